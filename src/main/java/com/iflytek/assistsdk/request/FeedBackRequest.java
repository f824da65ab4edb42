/*
 * Builds the feedback body. The constructor stores the text, type, contact, mode, voice bytes and
 * image bytes. buildRequestPackage copies them into a Param inside a FeedbackRequest, adds the
 * common base and serialises it. parseResponse reads the reply back to its common part for the
 * listener created in the constructor.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.assistsdk.entity.pb.nano.FeedbackProtos.FeedbackRequest;
import com.iflytek.assistsdk.entity.pb.nano.FeedbackProtos.FeedbackResponse;
import com.iflytek.assistsdk.entity.pb.nano.FeedbackProtos.Param;
import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;
import com.iflytek.assistsdk.utils.Logging;

import java.util.Arrays;

/**
 * 反馈请求
 * 
 * 子类实现父类的抽象方法
 * 根据参数构建请求包
 */
public class FeedBackRequest extends AbsRequest {
    private final String TAG = "FeedBackRequest";

    private String info;
    private EFeedbackType feedbackType;
    private String contact;
    private EFeedbackMode mode;
    private byte[] voiceContent;
    private byte[][] appendImgs;

    /**
     * Package-private, so instances come from DripRequestFactory. The listener is set here because
     * AbsRequest.request() hands responseListener to the network request.
     */
    FeedBackRequest(Application application, String info,
            EFeedbackType feedbackType, String contact, EFeedbackMode mode,
            byte[] voiceContent, byte[]... appendImgs) {
        super(application);
        responseListener = new FeedbackResponseListener(this);
        this.info = info;
        this.feedbackType = feedbackType;
        this.contact = contact;
        this.mode = mode;
        this.voiceContent = voiceContent;
        this.appendImgs = appendImgs;
        Logging.d(TAG, "FeedBackRequest created");
    }

    @Override
    protected byte[] buildRequestPackage(CommonRequest baseRequest) {
        // 构建请求消息
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        Param param = new Param();
        // Null fields are left unset so the message keeps its defaults.
        if (info != null) {
            param.info = info;
        }

        if (feedbackType != null) {
            // The type is sent as the decimal string of the enum's int value.
            param.type = String.valueOf(feedbackType.getType());
        }

        if (mode != null) {
            String str;
            // The mode becomes a comma-separated code list; for example TEXT_SPEECH_SCREENSHOT
            // gives "0,1,2", and any mode without a case here gives "0".
            switch (mode) {
            case SPEECH:
                str = "1";
                break;
            case SCREENSHOT:
                str = "2";
                break;
            case TEXT_SPEECH:
                str = "0,1";
                break;
            case TEXT_SCREENSHOT:
                str = "0,2";
                break;
            case SPEECH_SCREENSHOT:
                str = "1,2";
                break;
            case TEXT_SPEECH_SCREENSHOT:
                str = "0,1,2";
                break;
            default:
                str = "0";
                break;
            }
            param.mode = str;
        }

        if (contact != null) {
            param.contact = contact;
        }

        if (voiceContent != null) {
            // Copies are sent, so later changes to the caller's arrays do not alter the built
            // message.
            param.voiceContent = Arrays.copyOf(voiceContent,
                    voiceContent.length);
        }

        if (appendImgs != null) {
            // Keeps the same length and slot positions; a null image leaves its slot null.
            param.appendImages = new byte[appendImgs.length][];
            for (int i = 0; i < appendImgs.length; i++) {
                if (appendImgs[i] != null) {
                    param.appendImages[i] = Arrays.copyOf(appendImgs[i],
                            appendImgs[i].length);
                }
            }
        }
        feedbackRequest.param = param;
        feedbackRequest.base = baseRequest;
        return MessageNano.toByteArray(feedbackRequest);
    }

    @Override
    protected String getCmdType() {
        return RequestCmdTypes.FEEDBACK_CMD;
    }

    @Override
    protected CommonResponse parseResponse(byte[] data) {
        // On a parse error this prints the trace and returns null, which getResponse turns into a
        // failed BaseResponse.
        FeedbackResponse protocolResponse = null;
        try {
            protocolResponse = FeedbackResponse.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        return protocolResponse == null ? null : protocolResponse.base;
    }

}
