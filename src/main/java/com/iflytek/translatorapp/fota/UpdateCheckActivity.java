/*
 * Update screen: it shows the app version, checks for a newer build, downloads the package and
 * launches the installer. A tap on the update row either offers to install a package already on
 * disk or starts a version check, and onUpdateVersionEvent reacts to posted ModuleInfo results by
 * opening the upgrade dialog. Choosing to upgrade runs startDownload, whose listener drives a
 * progress notification and, on completion, stores the file path in AppPrefs and calls
 * installUpdate. State is shared through AppPrefs keys and the static isDownloading flag.
 */
package com.iflytek.translatorapp.fota;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;
import com.iflytek.drip.filetransfersdk.download.factory.DownloadFactory;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.drip.filetransfersdk.download.interfaces.OnDownloadTaskListener;
import com.iflytek.translatorapp.BaseActivity;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.activity.DisclaimerInfoActivity;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.networkhandle.api.AppUpdateChecker;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.DeviceParams;
import com.iflytek.translatorapp.util.FileHelper;
import com.iflytek.translatorapp.util.FileUtil;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are set only in createNotification, which the download's onAdded callback runs, and are
     * then reused by onProgress.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    private TextView updateStateText;
    private TextView appVersionText;
    private TextView disclaimerLink;
    private ImageView loadingIcon;
    private final static String TAG = "LINGUA_Trans_CheckUpdateActivity";
    private Context context;
    private String downloadPath;
    private DownloadManager downloadManager;
    private DownloadTipDialog errorDialog;
    /**
     * Static, so every instance of this screen shares it; it is true while a download reports
     * under 100 percent, and onClick refuses taps while it is set.
     */
    private static boolean isDownloading = false;
    /**
     * Read from the launch intent; 2 marks a launch from the download notification and makes
     * onCreate show the install prompt.
     */
    private int notificationSource = 0;
    RelativeLayout updateLayout;
    /**
     * Set true after onCreate starts its automatic check and false after a manual check; onClick
     * consults it only while autoCheckEnabled is true.
     */
    public boolean requestPending = false;

    /**
     * Shared by the mobile-data prompt and the install prompt; declining only changes the screen
     * when a package is already downloaded, then it stops the spinner and shows the update text.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 已经下载好的提示用户安装
            if (UpdateStateHelper.isUpdateReady()) {
                updateStateText.setVisibility(View.VISIBLE);
                updateStateText.setText("有版本更新");
                loadingIcon.setVisibility(View.GONE);
                loadingIcon.clearAnimation();
            }
        }
    };
    /**
     * Channel id used for the notification channel created on Android O and later.
     */
    String channelId = "1";
    // 下载回调
    private OnDownloadTaskListener downloadListener = new OnDownloadTaskListener() {
        @Override
        public void onAdded(DownloadObserverInfo info) {
            LogUtil.logInfo(TAG, "add");
            createNotification();
        }

        @Override
        public void onProgress(final DownloadObserverInfo info) {
            // Percent and the flag are handled in the callback itself, and only view and
            // notification work is posted to the UI thread.
            final int percent = info.getPercent();
            if (percent != 100) {
                isDownloading = true;
            } else {
                isDownloading = false;
            }
            LogUtil.logInfo(TAG, "onProgress:" + percent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress maximum is 100, so percent maps directly: 42 puts the bar at 42
                    // of 100 and the text ends with 42%.
                    notificationBuilder.setProgress(100, percent, false);
                    if (percent == 100) {
                        notificationBuilder.setContentText("下载完成。");
                        // 已经下载好的提示用户安装
                        if (UpdateStateHelper.isUpdateReady()) {
                            updateStateText.setVisibility(View.VISIBLE);
                            updateStateText.setText(getString(R.string.find_app_need_update));
                        }
                        loadingIcon.setVisibility(View.GONE);
                        loadingIcon.clearAnimation();
                    } else {
                        notificationBuilder.setContentText("下载中，请稍等……    " + percent + "%");
                    }
                    // Id 0 is reused on every update so the same entry is replaced, and
                    // onStatusChanged cancels that id when the download finishes.
                    notificationManager.notify(0, notificationBuilder.build());
                }
            });
        }

        @Override
        public void onRemoved(DownloadObserverInfo info) {
            LogUtil.logInfo(TAG, "onRemoved");
        }

        @Override
        public void onStatusChanged(DownloadObserverInfo info) {
            LogUtil.logInfo(TAG, "onStatusChanged:" + info.getStatus());
            // 4: download finished, 6: download failed
            if (info.getStatus() == 4) {
                String filePath = info.getFilePath();
                // The saved path is what installApk and UpdateStateHelper.isUpdateReady read later
                // to find the downloaded package.
                AppPrefs.ensureEditor().putBoolean("key_app_have_update", true);
                AppPrefs.ensureEditor().putString("key_app_apk_path", filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel(0);
                    }
                });
                // Installation starts straight away, without waiting for the notification cancel
                // posted above.
                installUpdate();
            } else if (info.getStatus() == 6) {
                isDownloading = false;
                // Clears the manager's tasks and the downloading flag before the error tip
                // appears, so taps are accepted again.
                downloadManager.removeAll();
                showDownloadError();
            }
        }
    };
    /**
     * Turned off by onUpdateVersionEvent when a result has fromVersionQuery set; after that
     * onClick no longer blocks on requestPending.
     */
    public boolean autoCheckEnabled = true;

    /**
     * Initializes the views.
     */
    private void initViews() {
        // The update row and the disclaimer link both route to this activity's onClick, which
        // tells them apart by view id.
        updateLayout = findViewById(R.id.app_update);
        updateLayout.setOnClickListener(this);
        updateStateText = findViewById(R.id.update_state_app);
        appVersionText = findViewById(R.id.app_version);
        disclaimerLink = findViewById(R.id.tv_disclaimer_link);
        loadingIcon = findViewById(R.id.left_device);
        appVersionText.setText("v" + DeviceParams.getAppVersion());
        disclaimerLink.setOnClickListener(this);
    }

    /**
     * show update dialog
     *
     * @param updateType 3为普通更新，5为强制更新
     */
    private void showUpdateDialog(final int updateType) {
        //获取版本信息
        AppUpdateVersionMsg msg=(AppUpdateVersionMsg) AppPrefs.ensureEditor().getObject("key_app_date_msg");
        // Version, detail and URL come from the object stored under key_app_date_msg, so that
        // entry has to be present before this dialog is built.
        String updateVersion=msg.getUpdateVersion();
        String updateDetail=msg.getUpdateDetail();
        final String downloadUrl=msg.getDownloadUrl();
        LogUtil.logInfo(TAG, updateVersion);
        LogUtil.logInfo(TAG, updateDetail);
        LogUtil.logInfo(TAG, null);
        // The target directory is created before any download is offered.
        FileUtil.ensureDir(AppConfig.apkDir);
        final String savePath = AppConfig.apkDir;
        AppPrefs.ensureEditor().putBoolean("key_have_update_notice", true);
        LogUtil.logInfo(TAG, "DownloadUrl:" + downloadUrl + ", downloadPath" + savePath);
        DialogInterface.OnClickListener upgradeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Update type maps to a download mode: 3 becomes 1 and 5 becomes 2, and
                // startDownload treats mode 2 as forced when it asks about mobile data.
                if (updateType == 3) {
                    startDownload(savePath,downloadUrl,1);
                }else if (updateType == 5){
                    startDownload(savePath,downloadUrl,2);//强更
                }
                StatisticManager.reportEvent("FT04002");
            }
        };
        // Declining a normal update stops the spinner, and the update-available text appears only
        // if a package is already downloaded.
        DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 已经下载好的提示用户安装
                if (UpdateStateHelper.isUpdateReady()) {
                    updateStateText.setVisibility(View.VISIBLE);
                    updateStateText.setText(getString(R.string.find_app_need_update));
                }
                loadingIcon.setVisibility(View.GONE);
                loadingIcon.clearAnimation();
                StatisticManager.reportEvent("FT04003");
            }
        };
        // A forced update gets one upgrade button and no later listener; any type other than 3 or
        // 5 shows no dialog.
        if (updateType == 5) {
            //强制更新
            CommonUtils.showSingleButtonDialog(this, "应用升级" + updateVersion, updateDetail, upgradeListener, null, "马上升级", true);
        } else if (updateType == 3) {
            //普通更新提示
            CommonUtils.showDialog(this, "应用升级" + updateVersion, updateDetail, upgradeListener, laterListener, "不了", "马上升级");
        }
    }

    private void showDownloadError() {
        // Uses the context field set in onCreate; each failure builds a new tip and replaces the
        // earlier reference in errorDialog.
        errorDialog = new DownloadTipDialog(context).setTitleText(getString(R.string.download_error_app))
                .setContentText(getString(R.string.download_error_msg)).showKnowOnly();
        errorDialog.show();
    }

    /**
     * 创建通知栏
     */
    private void createNotification() {
        notificationManager = (NotificationManager) TranslatorApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later the notification needs a channel, and this one has sound,
        // vibration and lights off so progress updates stay silent; older versions only clear the
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "灵语", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setChannelId(channelId)
                    .setContentTitle("版本升级")
                    .setSmallIcon(R.mipmap.iflytek_trrans_ico);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle("版本升级")
                    .setSmallIcon(R.mipmap.iflytek_trrans_ico);
            notificationBuilder.setSound(null);
        }
        Intent intent;
        // Both branches open this activity in a new task with extra 2; when the app is in the
        // background the target is named by package and class string instead of by class.
        if (CommonUtils.isAppInForeground()) {
            intent = new Intent(TranslatorApplication.getInstance(), UpdateCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("update_dialog_from_notification", 2);
        } else {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("update_dialog_from_notification", 2);
            intent.setClassName("com.iflytek.translatorapp", "com.iflytek.translatorapp.fota.UpdateCheckActivity");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras each time a notification is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(TranslatorApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        // The bar starts at 0 of 100, and onProgress is what first posts the notification.
        notificationBuilder.setProgress(100, 0, false);
    }

    private void installUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When install permission is missing a settings prompt is shown, but installApk below
            // still runs at once either way.
            boolean canInstall = TranslatorApplication.getInstance().getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                CommonUtils.showSingleButtonDialog(this, "安装应用需要打开未知来源权限，请去设置中开启权限", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            openUnknownSourcesSettings();
                        }
                    }
                }, "不了", "去设置");
            }
        }
        installApk(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent systemIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                packageURI);
        startActivityForResult(systemIntent, 10086);
    }

    /**
     * install apk
     *
     * @param c context used to build the file provider uri
     */
    public void installApk(Context c) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // With no stored path the method returns without showing anything, for example when it is
        // called before any download has finished.
        String apkPath = AppPrefs.ensureEditor().getString("key_app_apk_path", null);
        if (apkPath == null) {
            return;
        }
        File file = new File(apkPath);
        Uri uri = null;
        // From Android N, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with a read grant is used; the authority string has to match the app's provider entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(c, "com.iflytek.translatorapp.fileprovider",
                    file);
            install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The package-archive MIME type makes the system send this view intent to the package
        // installer.
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * 下载更新
     */
    public void startDownload(final String savePath, final String url,int mode) {
        // downloadPath is stored before the URL is checked, so it changes even when the URL is
        // empty and no download starts.
        downloadPath = savePath;
        if (TextUtils.isEmpty(url)) {
            showDownloadError();
            return;
        }
        // Network type 0 asks for confirmation before downloading over mobile data, type 1
        // downloads at once, and any other value, such as -1 for no network, does nothing.
        if (NetworkUtils2.getNetworkType(getApplicationContext()) == 0) {
            // 移动网络提示
            String title = getString(R.string.check_net);
            String content = getString(R.string.download_mobile_tip_start);
            DialogInterface.OnClickListener begingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is attached only when the download actually starts, so
                    // declining the prompt registers nothing new.
                    downloadManager.

                            addOnDownloadTaskListener(downloadListener);
                    downloadManager.startDownload(null, null, url, savePath, 72);
                }
            };
            // Forced mode shows only the start button, while normal mode adds a decline button
            // wired to cancelListener.
            if (mode==2) { //强更
                CommonUtils.showSingleButtonDialog(this, title, content, begingListener, null,"马上升级",true);
            }else {
                CommonUtils.showDialog(this, title, content, begingListener, cancelListener,"不了","马上升级");
            }
        } else if (NetworkUtils2.getNetworkType(getApplicationContext()) == 1) {
            downloadManager.addOnDownloadTaskListener(downloadListener);
            downloadManager.startDownload(null, null, url, savePath, 72);
        }
    }

    /**
     * 弹出安装新版本提示对话框
     */
    public void showInstallDialog() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installUpdate();
            }
        };
        // The title carries the whole question and the message is null; confirming goes through
        // installUpdate, so the unknown-sources check runs first.
        CommonUtils.showDialog(this, "应用升级" + "app最新版本下载完成，是否安装", null, okListener,
                cancelListener,"取消","确定");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps and taps during a download are dropped before the view id is looked
        // at, so the disclaimer link is blocked too while downloading.
        if (CommonUtils.isFastClick()) {
            LogUtil.logInfo(TAG, "request fota is in isDoubleClick!!!");
            return;
        }
        if (isDownloading){
            ToastUtils.showDefaultToast(this, "下载中,请稍后...", Toast.LENGTH_SHORT);
            return;
        }
        switch (v.getId()) {
            case R.id.app_update:
                if (PermissionManager.hasPermissions(this, PermissionManager.phoneAndStoragePermissions)) {
                    StatisticManager.reportEvent("FT03012");
                    // A package already on disk skips the network and goes straight to the install
                    // prompt.
                    if (UpdateStateHelper.isUpdateReady()) {
                        LogUtil.logInfo(TAG, "it have had update info");
                        showInstallDialog();
                    } else {
                        // 判断网络情况
                        int netType = NetworkUtils2.getNetworkType(getApplicationContext());
                        if (netType == -1) {
                            ToastUtils.showToast(UpdateCheckActivity.this, "网络问题\n请检查设置", Toast.LENGTH_SHORT);
                            return;// 无网络直接不处理
                        }
                        // Duplicate checks are refused only while the automatic check from
                        // onCreate may still be running, that is, before any fromVersionQuery
                        // result clears autoCheckEnabled.
                        if (autoCheckEnabled) {
                            //如果正在请求检查更新接口，不再发起重复请求
                            if (requestPending) {
                                ToastUtils.showDefaultToast(this, "网络请求中请稍后...", Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // The spinner replaces the status text until onUpdateVersionEvent or one
                        // of the dialog listeners stops it.
                        updateStateText.setVisibility(View.GONE);
                        loadingIcon.setVisibility(View.VISIBLE);
                        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
                        loadingIcon.startAnimation(operatingAnim);
                        new AppUpdateChecker(this).checkVersion(true, false,false);
                        // requestPending is cleared right after the check is started, not when its
                        // result comes back.
                        requestPending = false;
                    }
                } else {
                    // Without phone and storage permissions the tap only requests them, and the
                    // user has to tap again afterwards.
                    PermissionManager.getInstance().requestPermissions(this, PermissionManager.phoneAndStoragePermissions);
                }

                break;
            case R.id.tv_disclaimer_link:
                startActivity(new Intent(UpdateCheckActivity.this, DisclaimerInfoActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_check_update);
        setTitleRes(R.string.about);
        context = this;
        initViews();
        downloadManager = DownloadFactory.createDownloadManager(getApplicationContext(), null);
        notificationSource = getIntent().getIntExtra("update_dialog_from_notification", 0);
        // A launch from the download notification reopens the install prompt at once.
        if (notificationSource == 2) {
            showInstallDialog();
        }
        // With cached update info, an online device runs an automatic check and marks a request
        // pending; offline, the cached package is discarded if its file is missing, the installed
        // version already equals the server version, or the stored path contains the installed
        // version string.
        if (AppPrefs.ensureEditor().getObject("key_app_date_msg") != null) {
            if (NetworkUtils2.isNetworkConnected(this)) {
                new AppUpdateChecker(this).checkVersion(true, false,true);
                requestPending = true;
            } else if (!new File(AppPrefs.ensureEditor().getString("key_app_apk_path", AppConfig.apkDir)).exists()
                    || DeviceParams.getAppVersion().equals(AppPrefs.ensureEditor().getString("key_app_version_from_server", "1.0.0000"))
                    || AppPrefs.ensureEditor().getString("key_app_apk_path", "").contains(DeviceParams.getAppVersion())) {
                // Deleting the directory together with all three keys keeps
                // UpdateStateHelper.isUpdateReady false afterwards.
                FileHelper.deletePath(AppConfig.apkDir);
                AppPrefs.ensureEditor().remove("key_app_date_msg");
                AppPrefs.ensureEditor().remove("key_app_have_update");
                AppPrefs.ensureEditor().remove("key_app_apk_path");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the download listener so progress callbacks stop reaching this activity's views
        // once it is destroyed.
        downloadManager.removeOnDownloadTaskListener(downloadListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVersionEvent(ModuleInfo event) {
        // 3: normal update, 4: no update, 5: force update
        if (event.updateType == 3) {
            // Results with fromVersionQuery only turn off autoCheckEnabled and leave the screen as
            // it is, except type 4, which still shows the latest-version text.
            if (event.fromVersionQuery) {
                LogUtil.logInfo(TAG, "normal update_getversion");
                autoCheckEnabled = false;
                return;
            }
            LogUtil.logInfo(TAG, "normal update");
            // Example: installed 1.0.0002 equals the stored server version 1.0.0002 and no package
            // is ready, so the dialog opens with the spinner untouched; installed 1.0.0001 fails
            // the test and falls through, which stops the spinner and then shows the same dialog.
            if (DeviceParams.getAppVersion().equals(AppPrefs.ensureEditor().getString("key_app_version_from_server", "1.0.0000"))
                    && !UpdateStateHelper.isUpdateReady()) {
                showUpdateDialog(3);
                return;
            }
        } else if (event.updateType == 5) {
            LogUtil.logInfo(TAG, "Force update");
            if (event.fromVersionQuery) {
                autoCheckEnabled = false;
                return;
            }
            // A forced update that is already downloaded falls through instead, which updates the
            // status text before the dialog opens.
            if (!UpdateStateHelper.isUpdateReady()) {
                showUpdateDialog(5);
                return;
            }
        } else if (event.updateType == 4) {
            if (event.fromVersionQuery) {
                autoCheckEnabled = false;
            }
            LogUtil.logInfo(TAG, "There isn't any update");
            loadingIcon.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
            updateStateText.setVisibility(View.VISIBLE);
            updateStateText.setText("当前为最新版本");
            return;
        } else {
            // Any other update type is ignored and leaves the spinner as it is.
            return;
        }
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        updateStateText.setVisibility(View.VISIBLE);
        updateStateText.setText(getString(R.string.find_app_need_update));
        showUpdateDialog(event.updateType);
    }
}
