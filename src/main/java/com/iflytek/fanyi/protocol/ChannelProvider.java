/*
 * Opens the three streamed calls, each pairing a request type with its reply type: text streams,
 * language streams and the translate call used by TranslateCall; TranslateClient supplies a
 * TransRpcClient built on its channel.
 */
package com.iflytek.fanyi.protocol;

import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.rpc.RpcCall;

public interface ChannelProvider {

    RpcCall<StreamRequest, TranslateReply> openTextChannel();

    RpcCall<SpeechRequest, TranslateResult> openLanguageChannel();

    RpcCall<TextStreamRequest, TranslateResultEx> openTranslateChannel();
}
