/*
 * NetworkClient that installs an HTTP stack only when one is given. With a null stack, the
 * constructor stops after the superclass setup and skips initHttpStack.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import com.iflytek.drip.filetransfersdk.http.volley.toolbox.HttpStack;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;

public class DefaultNetwork extends NetworkClient {

    public DefaultNetwork(HttpStack httpStack, long sleepMilliSecond, MonitorListener monitorListener) {
        super(sleepMilliSecond, monitorListener);
        if (httpStack == null) {
            return;
        }
        initHttpStack(httpStack, sleepMilliSecond, monitorListener);
    }

}
