/*
 * Asks the server for configuration with a type and child type. On reply it keeps uid, caller and
 * the config list, which callers read through the getters once requestEndListener fires. Before
 * the list is stored, urlDecoder URL-decodes the value part of each key:value pair in entries of
 * type "1" keyed serveurls or funcparams.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.assistsdk.entity.pb.nano.GetConfigProtos.Config;
import com.iflytek.assistsdk.entity.pb.nano.GetConfigProtos.GetConfigRequest;
import com.iflytek.assistsdk.entity.pb.nano.GetConfigProtos.GetConfigResponse;
import com.iflytek.assistsdk.entity.pb.nano.GetConfigProtos.Param;
import com.iflytek.assistsdk.utils.Logging;

import java.net.URLDecoder;

/**
 * 获取配置请求
 * 
 * 子类实现父类的抽象方法
 * 根据参数构建请求包
 */
public class GetconfigRequest extends AbsRequest {
    private final String TAG = "GetconfigRequest";
    private String uid;
    private String caller;
    private Config[] config;
    private String type;
    private String childType;

    GetconfigRequest(Application application, String type, String childType) {
        super(application);
        responseListener = new GetconfigResponseListener(this);
        this.type = type;
        this.childType = childType;
        if (Logging.isDebugable()) {
            Logging.d(TAG, "GetconfigRequest created");
        }
    }

    /**
     * Rewrites matching entries in place and returns the same array. Value "a:x%3Dy;b" becomes
     * "a:x=y;b". Only the first colon splits an item, so "k:h%3A1:2" decodes to key k and value
     * h:1:2.
     */
    private Config[] urlDecoder(Config[] config) {
        if (config == null) {
            return null;
        }
        String key = null;
        String value = null;
        for (int i = 0; i < config.length; i++) {
            if (!"1".equals(config[i].type) || config[i].value == null) {
                continue;
            }
            if (!("serveurls".equals(config[i].key) || "funcparams"
                    .equals(config[i].key))) {
                continue;
            }
            // split drops trailing empty items, so "a:1;" is rebuilt as "a:1".
            String[] items = config[i].value.split(";");
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < items.length; j++) {
                String[] item = items[j].split(":", 2);
                if (item == null)
                    return config;
                // Items without a colon are copied unchanged.
                if (item.length != 2) {
                    sb.append(items[j]);
                } else {
                    key = item[0];
                    value = item[1];
                    sb.append(key + ":");
                    sb.append(URLDecoder.decode(value));
                }
                if (j != items.length - 1) {
                    sb.append(";");
                }
            }
            config[i].value = sb.toString();
        }
        return config;
    }

    @Override
    protected byte[] buildRequestPackage(CommonRequest baseRequest) {
        GetConfigRequest getConfigRequest = new GetConfigRequest();
        Param param = new Param();
        // type and childType are sent as given, empty strings included.
        param.type = type;
        param.childType = childType;
        getConfigRequest.param = param;
        getConfigRequest.base = baseRequest;
        return MessageNano.toByteArray(getConfigRequest);
    }

    public String getCaller() {
        return caller;
    }

    @Override
    protected String getCmdType() {
        return RequestCmdTypes.GET_CONFIG_CMD;
    }

    public Config[] getConfig() {
        return config;
    }

    public String getUid() {
        return uid;
    }

    @Override
    protected CommonResponse parseResponse(byte[] data) {
        GetConfigResponse protocolResponse = null;
        try {
            protocolResponse = GetConfigResponse.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            if (Logging.isDebugable()) {
                Logging.d(TAG, "parse config response failed");
            }
            return null;
        }
        // The fields change only after a successful parse; on failure the earlier values stay and
        // null is returned.
        uid = protocolResponse.uid;
        caller = protocolResponse.caller;
        config = urlDecoder(protocolResponse.config);
        return protocolResponse.base;
    }

}
