/*
 * Opens calls on an RpcChannel for three translation services, each with its own request and reply
 * types marshalled as JSON. Every open method first fetches the method descriptor for its path
 * from a static cache. It then starts a call with fresh empty Metadata, default call options and
 * the executor given at construction.
 */
package com.iflytek.fanyi.api.rpc;

import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.api.marshal.JsonMarshaller;
import com.iflytek.fanyi.api.path.ApiPaths;
import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcChannel;

import io.grpc.CallOptions;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class TransRpcClient implements ChannelProvider {

    private RpcChannel rpcClient;
    /**
     * Shared by all instances and guarded by the static synchronized lookup. Soft references let
     * the collector drop descriptors under memory pressure; a dropped descriptor is rebuilt on its
     * next lookup.
     */
    private static Map<String, SoftReference<MethodDescriptor>> descriptorCache;
    private Executor executor;

    public TransRpcClient(RpcChannel rpcClient, Executor workExecutor) {
        this.rpcClient = rpcClient;
        this.executor = workExecutor;
    }

    /**
     * The cache key is the path alone, so a later lookup of a path returns the descriptor built
     * for the first classes used with that path.
     */
    private static synchronized <Req, Resp> MethodDescriptor<Req, Resp> getMethodDescriptor(
            String methodPath, Class<Req> requestClass, Class<Resp> responseClass) {
        // Created lazily inside the lock, so concurrent first calls all share one map.
        if (descriptorCache == null) {
            descriptorCache = new HashMap<String, SoftReference<MethodDescriptor>>();
        }

        SoftReference<MethodDescriptor> descriptorRef = descriptorCache.get(methodPath);
        MethodDescriptor<Req, Resp> descriptor = null;
        if (descriptorRef != null) {
            descriptor = descriptorRef.get();
        }

        // Covers both a missing entry and one whose referent was collected; the new descriptor
        // replaces the stale reference.
        if (descriptor == null) {
            descriptor = MethodDescriptor.<Req, Resp>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNKNOWN)
                    .setFullMethodName(methodPath)
                    .setRequestMarshaller(new JsonMarshaller<Req>(requestClass))
                    .setResponseMarshaller(new JsonMarshaller<Resp>(responseClass))
                    .build();
            descriptorCache.put(methodPath, new SoftReference<MethodDescriptor>(descriptor));
        }

        return descriptor;
    }

    @Override
    public RpcCall<StreamRequest, TranslateReply> openTextChannel() {
        MethodDescriptor<StreamRequest, TranslateReply> methodDescriptor = getMethodDescriptor(
                ApiPaths.audioTransPath,
                StreamRequest.class, TranslateReply.class);
        // Each call gets its own Metadata, so headers added to one call do not reach another.
        return rpcClient.newCall(methodDescriptor, new Metadata(), CallOptions.DEFAULT, executor);
    }

    @Override
    public RpcCall<SpeechRequest, TranslateResult> openLanguageChannel() {
        MethodDescriptor<SpeechRequest, TranslateResult> methodDescriptor = getMethodDescriptor(
                ApiPaths.ttsPath,
                SpeechRequest.class, TranslateResult.class);
        return rpcClient.newCall(methodDescriptor, new Metadata(), CallOptions.DEFAULT, executor);
    }

    @Override
    public RpcCall<TextStreamRequest, TranslateResultEx> openTranslateChannel() {
        MethodDescriptor<TextStreamRequest, TranslateResultEx> methodDescriptor = getMethodDescriptor(
                ApiPaths.textTransPath,
                TextStreamRequest.class, TranslateResultEx.class);
        return rpcClient.newCall(methodDescriptor, new Metadata(), CallOptions.DEFAULT, executor);
    }
}
