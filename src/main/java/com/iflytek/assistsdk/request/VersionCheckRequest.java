/*
 * Sends an update check carrying isAuto and the common base. When the reply parses, it keeps the
 * reply's updateInfo for getUpdateInfo. Replies reach it through the listener set in the
 * constructor, which calls parseResponse.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.UpdateInfo;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.VersionRequest;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.VersionResponse;
import com.iflytek.assistsdk.utils.Logging;

/**
 * 版本更新请求
 * 
 * 子类实现父类的抽象方法
 * 根据参数构建请求包
 */
public class VersionCheckRequest extends AbsRequest {
    private final String TAG = "VersionCheckRequest";
    private int isAuto;
    private UpdateInfo updateInfo;

    VersionCheckRequest(Application application, int isAuto) {
        super(application);
        responseListener = new VersionCheckResponseListener(this);
        this.isAuto = isAuto;
        if (Logging.isDebugable()) {
            Logging.d(TAG, "VersionCheckRequest created");
        }
    }

    @Override
    protected byte[] buildRequestPackage(CommonRequest baseRequest) {
        VersionRequest versionRequest = new VersionRequest();
        // isAuto is sent as the caller gave it, with no range check.
        versionRequest.isAuto = isAuto;
        versionRequest.base = baseRequest;

        return MessageNano.toByteArray(versionRequest);
    }

    @Override
    protected String getCmdType() {
        return RequestCmdTypes.VERSION_CHECK_CMD;
    }

    public int getIsAuto() {
        return isAuto;
    }

    /**
     * 获取有效响应数据
     */
    public UpdateInfo getUpdateInfo() {
        // Null until a reply parses; afterwards it holds whatever updateInfo that reply carried.
        return updateInfo;
    }

    @Override
    protected CommonResponse parseResponse(byte[] data) {
        // On a parse failure this returns null and leaves updateInfo unchanged; otherwise
        // updateInfo is replaced before the base is returned.
        VersionResponse protocolResponse = null;
        try {
            protocolResponse = VersionResponse.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return null;
        }

        // UpdateInfo数据赋值
        updateInfo = protocolResponse.updateInfo;

        return protocolResponse.base;
    }

}
