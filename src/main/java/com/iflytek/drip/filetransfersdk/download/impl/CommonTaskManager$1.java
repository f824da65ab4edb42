package com.iflytek.drip.filetransfersdk.download.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;
import com.iflytek.drip.filetransfersdk.download.interfaces.OnTaskListener;

/**
 * 内部处理逻辑
 */
class CommonTaskManager$1 extends Handler {

    final CommonTaskManager taskManager;

    CommonTaskManager$1(CommonTaskManager manager, Looper looper) {
        super(looper);
        taskManager = manager;
    }

    @Override
    public void handleMessage(Message mesaage) {

        switch (mesaage.what) {
            case 4:
                taskManager.handleOnProgress((String) mesaage.obj, mesaage.arg1);
                break;
            case 1:
                taskManager.handleOnAdded((Observer_Info) (CommonObserverInfo) mesaage.obj);
                break;
            case 2:
                taskManager.handleOnRemoved(mesaage.arg1, (String) mesaage.obj);
                break;
            case 3:
                taskManager.handleOnStatusChanged(mesaage.arg1, mesaage.arg2, mesaage.obj);
                break;
            case 5:
                taskManager.handleVisibilityChange((Observer_Info) (CommonObserverInfo) mesaage.obj);
                break;
            case 6:
                taskManager.handleBindObserver(mesaage.arg1, (Task_Listener) (OnTaskListener) mesaage.obj);
                break;
            case 7:
                taskManager.handleunBindObserver((Task_Listener) (OnTaskListener) mesaage.obj);
                break;
        }
    }
}
