/*
 * Generic contract for an HTTP task that is started with an info object and reports its status to
 * a listener typed by the concrete task interface.
 */
package com.iflytek.drip.filetransfersdk.http.common;

import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;

public interface CommonHttpTask
        <Common_HttpRequest extends CommonHttpTask,
                Common_Info extends CommonInfo>
        extends BaseHttpRequest {

    void start(Common_Info info);

    /**
     * 设置状态监听器
     */
    void setOnCommonHttpStatusListener(HttpStatusListener<Common_HttpRequest> httpStatusListener);

}
