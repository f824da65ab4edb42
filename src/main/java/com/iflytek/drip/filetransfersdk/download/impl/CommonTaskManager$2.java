package com.iflytek.drip.filetransfersdk.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

/**
 * 定义一个BroadcastReceiver来监听网络变化的广播
 */
class CommonTaskManager$2 extends BroadcastReceiver {

    final CommonTaskManager taskManager;

    CommonTaskManager$2(CommonTaskManager manager) {
        taskManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //首先判断开关是否关闭,false为关闭
        if (!DownloadMgrCreator.instance().isNetworkChangeAfter()) {
            Logging.d("CommonTaskManager", "网络发生变化，开关关闭，不执行后续逻辑");
            return;
        }
        String action = intent.getAction();
        // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可以使用的连接都会接到监听
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Forwarded as message 18 with the receiver context as obj, so the work runs on
            // mDownloadHandler's thread rather than inside onReceive.
            taskManager.mDownloadHandler.sendMessage(taskManager.mDownloadHandler.obtainMessage(18, context));
        }
    }
}
