/*
 * Asks the update service whether a newer app build exists and turns the answer into dialogs,
 * toasts, stored prefs and EventBus events. checkVersion registers business params on
 * DripRequestFactory, sends a VersionCheckRequest, and branches on the needUpdate string in its
 * end listener. "0" clears stored update data, "1" and "2" store the server's offer before showing
 * a dialog or posting an event, and a failed request posts the same code-4 event as "0". Dialog
 * and toast work is posted to the main looper so it runs on the UI thread whatever thread the
 * listener is called on.
 */
package com.iflytek.translatorapp.networkhandle.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos;
import com.iflytek.assistsdk.request.AbsRequest;
import com.iflytek.assistsdk.request.BusinessParams;
import com.iflytek.assistsdk.request.DripRequestFactory;
import com.iflytek.assistsdk.request.VersionCheckRequest;
import com.iflytek.assistsdk.upload.BaseResponse;
import com.iflytek.assistsdk.upload.OnRequestEndListener;
import com.iflytek.drip.filetransfersdk.download.factory.DownloadFactory;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.fota.AppUpdateVersionMsg;
import com.iflytek.translatorapp.fota.UpdateStateHelper;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.DeviceParams;
import com.iflytek.translatorapp.util.FileHelper;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateChecker {

    /**
     * Used for dialogs, toasts and the download manager; the version request itself is built with
     * the application instance instead.
     */
    Context context;
    private DownloadManager downloadManager;

    public AppUpdateChecker(Context context) {
        this.context = context;
        //初始化文件下载相关实例
        downloadManager = DownloadFactory.createDownloadManager(context,null);
    }
    /**
     * Copies the five fields of the server's update info into the app's own message type so it can
     * be stored in AppPrefs under key_app_date_msg; fileSize goes into setFileSeize.
     */
    private AppUpdateVersionMsg convertUpdateInfo(VersionProtos.UpdateInfo updateInfo){
        AppUpdateVersionMsg appUpdateVersionMsg = new AppUpdateVersionMsg();
        appUpdateVersionMsg.setDownloadUrl(updateInfo.downloadUrl);
        appUpdateVersionMsg.setFileCheck(updateInfo.fileCheck);
        appUpdateVersionMsg.setFileSeize(updateInfo.fileSize);
        appUpdateVersionMsg.setUpdateDetail(updateInfo.updateDetail);
        appUpdateVersionMsg.setUpdateVersion(updateInfo.updateVersion);
        return appUpdateVersionMsg;
    }
    /**
     * Both dialog kinds share one click listener. An updateType of 1 gives a dialog with a "不了"
     * button and a "马上升级" button; any other value gives only "马上升级" plus the extra true flag.
     */
    private void showUpdateDialog(String updateVersion, String updateDetail, final String downloadUrl, final int updateType) {
        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "showDialog for update from Main");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Passes the download URL and update type on with code 6 to whichever subscriber
                // handles it, and records the FT04002 statistic for the confirmed upgrade.
                EventBus.getDefault().post(new ModuleInfo(6, downloadUrl, updateType));
                StatisticManager.reportEvent("FT04002");
            }
        };
        // Dialogs must be shown on the main thread, so posting to the main looper lets this method
        // be called from the request listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateType == 1) {
                    LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "showDialog for normal update from Main");
                    CommonUtils.showSingleButtonDialog(context, "发现新版本" + updateVersion, updateDetail, onClickListener, "不了","马上升级");
                } else {
                    LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "showDialog for normal force from Main");
                    CommonUtils.showSingleButtonDialog(context, "发现新版本" + updateVersion, updateDetail, onClickListener, null, "马上升级", true);
                }

            }
        });
    }

    /**
     * The flag is checked inside the runnable, so a false value still posts a task that does
     * nothing.
     */
    private void showToast(final boolean showToast, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    ToastUtils.showDefaultToast(context, msg, Toast.LENGTH_SHORT);
                }
            }
        });


    }

    public void checkVersion(final boolean showToast, boolean showDialog, final boolean isFromMain) {
        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "versionName:" + DeviceParams.getAppVersion());
        // The params carry the current app version and are set on the factory before the request
        // is created on the following lines.
        BusinessParams businessParams = new BusinessParams.Builder("YOUR_APP_ID")
                .appendVersion(DeviceParams.getAppVersion())
                .build();
        DripRequestFactory.setBusinessParams(businessParams);
        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "request:" +new Gson().toJson(businessParams));
        // Built with the application instance rather than the stored context; the 0 is passed
        // through as given.
        VersionCheckRequest request = DripRequestFactory.createVersionCheckRequest(TranslatorApplication.getInstance(), 0);
        request.setRequestEndListener(new OnRequestEndListener() {
            @Override
            public void onResponse(AbsRequest request, BaseResponse response) {
                // Read before the success check; on failure it is only logged.
                VersionProtos.UpdateInfo updateInfo = ((VersionCheckRequest) request).getUpdateInfo();
                LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "updateInfo" + updateInfo);
                if (null != response && response.isSuccess()) {
                    LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "app version check success");
                    LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "app version msg ：" + updateInfo.toString());

                    // needUpdate is compared as a string. Any value other than "0", "1" or "2"
                    // reaches the last branch and returns with no event, toast or prefs change.
                    if (updateInfo.needUpdate.equals("0")) {
                        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "app not need update");
                        // The "no new version" toast appears only for checks not started from
                        // main, and then only if showToast is true.
                        if (!isFromMain) {
                            showToast(showToast, "未检测到新版本");
                        }
                        // The isFromMain flag is added to the code-4 event only when true;
                        // otherwise the plain code-4 event is posted.
                        if (isFromMain) {
                            EventBus.getDefault().post(new ModuleInfo(4, isFromMain));
                        } else {
                            EventBus.getDefault().post(new ModuleInfo(4));
                        }
                        // Deletes the APK directory and drops the three stored update keys so
                        // later code does not see leftovers of an earlier offer.
                        FileHelper.deletePath(AppConfig.apkDir);
                        AppPrefs.ensureEditor().remove("key_app_date_msg");
                        AppPrefs.ensureEditor().remove("key_app_have_update");
                        AppPrefs.ensureEditor().remove("key_app_apk_path");
                        return;
                    } else if (updateInfo.needUpdate.equals("1")) {
                        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "app  need normal update");
                        // When an update is already ready, only code 12 is posted; nothing is
                        // stored or shown, the same as in the force branch.
                        if (UpdateStateHelper.isUpdateReady()) {
                            EventBus.getDefault().post(new ModuleInfo(12));
                            return;
                        } else {
                            // Stores the server version and converted message before the dialog or
                            // event, so the data is already in AppPrefs when either is produced.
                            AppPrefs.ensureEditor().putString("key_app_version_from_server", updateInfo.updateVersion);
                            AppPrefs.ensureEditor().putObject("key_app_date_msg", convertUpdateInfo(updateInfo));
                            // showDialog chooses between showing the normal-update dialog here
                            // (type 1) and posting code 3. The FT04001 statistic is reported only
                            // in this path.
                            if (showDialog) {
                                StatisticManager.reportEvent("FT04001");
                                showUpdateDialog(updateInfo.updateVersion, updateInfo.updateDetail, updateInfo.downloadUrl, 1);
                            } else {
                                if (isFromMain) {
                                    EventBus.getDefault().post(new ModuleInfo(3, isFromMain));
                                } else {
                                    EventBus.getDefault().post(new ModuleInfo(3));
                                }
                            }
                        }
                    } else if (updateInfo.needUpdate.equals("2")) {
                        LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "app  need force update");
                        if (UpdateStateHelper.isUpdateReady()) {
                            EventBus.getDefault().post(new ModuleInfo(12));
                            return;
                        } else {
                            AppPrefs.ensureEditor().putString("key_app_version_from_server", updateInfo.updateVersion);
                            AppPrefs.ensureEditor().putObject("key_app_date_msg", convertUpdateInfo(updateInfo));
                            // Mirrors the normal branch but passes type 2, which gives the dialog
                            // without a dismiss button, posts code 5 instead of 3, and reports no
                            // statistic.
                            if (showDialog) {
                                showUpdateDialog(updateInfo.updateVersion, updateInfo.updateDetail, updateInfo.downloadUrl, 2);
                            } else {
                                if (isFromMain) {
                                    EventBus.getDefault().post(new ModuleInfo(5, isFromMain));
                                } else {
                                    EventBus.getDefault().post(new ModuleInfo(5));
                                }
                            }
                        }
                    } else {

                        return;
                    }

                } else {
                    // A null or unsuccessful response shows "未检测到新版本" even when the check came
                    // from main, and posts code 4 without the flag. Unlike the "0" branch, it
                    // leaves the stored update data and APK directory in place.
                    LogUtil.logInfo("IFLYTEK_Trans_UpdateVersionRequestImp", "版本检测失败");
                    showToast(showToast, "未检测到新版本");
                    EventBus.getDefault().post(new ModuleInfo(4));
                }
            }
        });
        // checkVersion itself returns nothing; every outcome comes through the listener set above.
        request.request();
    }
}
