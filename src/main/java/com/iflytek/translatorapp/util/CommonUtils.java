/*
 * Collects static helpers that screens call for sizing, dialogs, dates, device state and the
 * collect request on a translation record. Most helpers reach system services through the
 * application instance rather than a passed context. The only shared static state is the
 * click-debounce timestamp and the set of permission dialogs. operateCollect reads the user id and
 * session id from AppPrefs, sends the request through TransRequestManager, then flips the record's
 * synced flag and reports to a CollectListener. isCrossDay builds on parseDateToCalendar, and
 * showSingleButtonDialog and the short showDialog both pass everything to the full showDialog.
 */
package com.iflytek.translatorapp.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.activity.FullScreenTextActivity;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.PermissionDialog;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.OperateCollectRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.OperateCollectRecordResponse;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before the int cast truncates: 10 dp at density 1.5 is
        // 15.0 + 0.5 = 15.5, giving 15, and 3 dp at 1.5 is 4.5 + 0.5 = 5.0, giving 5. Negative
        // results are truncated toward zero after the shift, so -1 dp at density 1.0 gives 0.
        return (int) (dpValue * scale + 0.5f);

    }


    // 将字符串转为时间戳
    public static long parseDateTime(String user_time) {
        // Expects "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds, or
        // 0 for text in another form. A new formatter per call, since SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d = null;
        try {
            d = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return d.getTime();
    }

    /**
     * 震动
     */
    public static void vibrate() {
        // The vibrator is looked up on the application instance, so any caller can use this
        // without a context, and a missing service is skipped.
        Vibrator vibrator = (Vibrator) TranslatorApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    /**
     * 给activity的window设置背景色调
     * @param activity
     * @param alpha 范围 0-1.0f
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void setWindowAlpha(Activity activity, float alpha) {
        // Alpha applies to the whole window, content included: 1.0 is opaque and 0 is fully
        // transparent. The attributes are changed in place and then handed back, since the window
        // picks up the new value through setAttributes.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 跳转到app的设置界面
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        try {
            // NEW_TASK lets a non-activity context, such as the application, start the settings
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The two branches together cover every API level, so one of them always sets up the
            // intent. The first opens this package's details page through a package: URI.
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to build or launch the details page, for example when no activity
            // handles it, falls back to the general settings screen.
            Log.e("OpenSettings", e.getLocalizedMessage());
            //如果出现异常，则跳转到系统设置首页，让用户手动操作
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Static and shared by all callers. showPermissionDialog adds each dialog it opens, and the
     * dismiss handlers do not take it out.
     */
    public static Set<PermissionDialog> activeDialogs = new HashSet<>();

    /**
     * 复制到剪贴板
     * @param context
     * @param sentence
     */
    public static void copyToClipboard(Context context, String sentence) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(sentence);
        ToastUtils.showCustomToast(context, "复制成功", Toast.LENGTH_SHORT);
    }

    /**
     * 显示权限提示框
     *
     * @param content
     */
    public static void showPermissionDialog(final Context context, String content, int type) {
        // Both buttons dismiss; only "去设置" also opens this app's settings page. type is passed
        // to PermissionDialog unchanged.
        final PermissionDialog dialog = new PermissionDialog(context, type);
        // Registered before show, so the dialog is in activeDialogs for as long as it is open.
        activeDialogs.add(dialog);
        dialog.setMessage(content);
        dialog.setSettingAction("去设置", new PermissionDialog.SettingListener() {
            @Override
            public void onSetting() {
                // Dismiss runs first, then the settings launch. The dialog's own context is reused
                // for it, and openAppSettings adds NEW_TASK, so a non-activity context also works.
                dialog.dismiss();
                CommonUtils.openAppSettings(context);
            }
        });

        dialog.setBackHomeAction("不了", new PermissionDialog.BackHomeListener() {
            @Override
            public void onBackHome() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 自定义dialog
     */
    public static void showDialog(Context context, String title, String content,
                                  DialogInterface.OnClickListener positiveOnClickListener,
                                  DialogInterface.OnClickListener negativeOnClickListener,
                                  String negativeText, String positiveText) {
        // Forwards with isCancelable false.
        showDialog(context, title, content, positiveOnClickListener, negativeOnClickListener,
                negativeText, positiveText, false);
    }

    public static void showDialog(Context context, String title, String content,
                                  DialogInterface.OnClickListener positiveOnClickListener,
                                  DialogInterface.OnClickListener negativeOnClickListener,
                                  String negativeText, String positiveText, boolean isCancelable) {
        // A null or empty button text becomes "", so the builder never receives a null label.
        if (TextUtils.isEmpty(negativeText)) {
            negativeText = "";
        }
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = "";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Title and message are set only when non-empty, so a blank title leaves the dialog
        // without a title area.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dialog.setMessage(content);
        }
        // setCancelable receives the negation of isCancelable, both on the builder and again on
        // the dialog. The default overloads pass false, which leaves the dialog cancelable with
        // the back key. Touching outside never cancels it.
        AlertDialog alertDialog = dialog.setPositiveButton(positiveText, positiveOnClickListener)
                .setNegativeButton(negativeText, negativeOnClickListener)
                .setCancelable(!isCancelable)
                .create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(!isCancelable);
        // Shown before the styling below, because the button and message views exist only after
        // show, and getButton returns null before that.
        alertDialog.show();

        // 这里修改了内容的字体颜色
        try {
            // Reads the dialog's private controller field and then its message TextView by
            // reflection to recolour the message. If either field name is absent on the running
            // platform, the exception is caught and the message keeps its default colour.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            // 获得mAlert变量的实例
            Object obj = field.get(alertDialog);
            field = obj.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            // 获得mMessageView变量的实例
            TextView mMessageView = (TextView) field.get(obj);
            mMessageView.setTextColor(Color.parseColor("#FF8499B5"));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        //修改确定按钮颜色
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#069BFE"));
        // Both buttons are recoloured after show, including one whose label was set to "".
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }



    /**
     * 自定义dialog
     */
    public static void showSingleButtonDialog(Context context, String title, String content,
                                              DialogInterface.OnClickListener positiveOnClickListener,
                                              String negativeText, String positiveText) {
        // The negative listener is null, so a negative button, shown when negativeText is
        // non-empty, only dismisses the dialog. isCancelable is false here.
        showDialog(context, title, content, positiveOnClickListener, null,
                negativeText, positiveText, false);
    }

    public static void showSingleButtonDialog(Context context, String title, String content,
                                  DialogInterface.OnClickListener positiveOnClickListener,
                                  String negativeText, String positiveText, boolean isCancelable) {
        // Same as above, but passes the caller's isCancelable through.
        showDialog(context, title, content, positiveOnClickListener, null,
                negativeText, positiveText, isCancelable);
    }

    public static String getTypeOne() {
        return "1";
    }

    public static String getTypeTwo() {
        return "2";
    }

    /**
     * Shared by every caller, so there is one debounce window for the whole app rather than one
     * per view.
     */
    static int clickIntervalMs = 500;
    /**
     * Starts at 0, so the first call sees a huge gap and returns false.
     */
    static long lastClickTime;

    /**
     * Reports whether this call falls within clickIntervalMs of the previous one. The time is
     * recorded on every call, fast or not, so steady taps keep counting as fast: calls at t, t+300
     * and t+600 give false, true, true, and a call at t+1200 gives false.
     */
    public static boolean isFastClick() {
        boolean isFast = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < clickIntervalMs) {
            isFast = true;
        }
        lastClickTime = currentTime;
        return isFast;
    }


    /**
     * Scroll to bottom
     *
     * @param lvList
     */
    public static void scrollToBottom(RecyclerView lvList, RecyclerView.Adapter adapter) {
        // Scrolls to the last index, itemCount - 1, which is -1 when the adapter is empty.
        lvList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 收藏或取消收藏一条翻译记录
     */
    public static void operateCollect(CollectListener listener,
            String collect, VoiceTranslationRecord voiceinfo, VoiceTranslationInfo textTranslationInfo) {
        LogUtil.logInfo("IFLYTEK_Trans", "operateTheCollect,voiceinfo:" + voiceinfo + "textInfo:" + textTranslationInfo);
        // collect is the operation type and is sent unchanged. A null value ends the call with no
        // request and no listener callback.
        if (collect == null) {
            return;
        }
        final String operateType = collect;
        String recordId = "";
        // A voice record wins when both records are given. For either kind, a null record id falls
        // back to the server id, but an empty one does not.
        if (voiceinfo != null) {
            //voice
            recordId = voiceinfo.getRecordId();
            if (recordId == null) {
                recordId = voiceinfo.getServerId();
            }
            LogUtil.logInfo("IFLYTEK_Trans", "operateTheCollect_VoiceRecordId:" + recordId);
        } else if (textTranslationInfo != null) {
            //text
            LogUtil.logInfo("IFLYTEK_Trans", "textTranslationInfo" + textTranslationInfo);
            recordId = textTranslationInfo.getRecordId();
            if (recordId == null) {
                recordId = textTranslationInfo.getServerId();
            }
            LogUtil.logInfo("IFLYTEK_Trans", "operateTheCollect_TextRecordId：" + recordId);
        } else {
            // With neither record given there is nothing to send, and the listener is not told.
            return;
        }

        // The user id key supplies the appId field and the sId key supplies the token. Both come
        // from the default AppPrefs and are "" when unset.
        String appId = AppPrefs.getDefault().getString(AppConfig.userIdKey, "");
        //根据存储找到 token 值
        String token = AppPrefs.getDefault().getString(AppConfig.sIdKey, "");
        //请求接口
        if (!TextUtils.isEmpty(collect) && !TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(token)) {
            // An empty collect, record id, token or appId skips the request with no listener
            // callback, so a caller waiting on the listener hears nothing in these cases.
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            final OperateCollectRecordRequest operateCollectRecordRequest = new OperateCollectRecordRequest();
            operateCollectRecordRequest.param = new OperateCollectRecordRequest.Params(token, recordId,
                    operateType, appId
            );
            LogUtil.logInfo("OperateCollectRecordRequest ",
                    "OperateCollectRecordRequest  " + operateCollectRecordRequest.toString());

            TransRequestManager.getInstance().sendRequest(
                    operateCollectRecordRequest, "trans", "collectRecord",
                    new ApiCallback<OperateCollectRecordResponse>() {

                        @Override
                        public void onSuccess(OperateCollectRecordResponse response, ApiResponse apiResponse) {
                            LogUtil.logInfo("OperateCollectRecordResponse ",
                                    "OperateCollectRecordResponse  " + response);
                            // A null parsed response is reported as a failure, the same as a
                            // non-success code.
                            if (response == null) {
                                String errorMessage = operateType == "ADD" ? "收藏失败" : "取消收藏失败";
                                if (listener!=null) {
                                    listener.onCollectResult(operateType, false);
                                }
                                ToastUtils.showCustomToast(TranslatorApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT);

                            } else {
                                String code = response.code;

                                // Only code "000000" counts as success. Any other code, null
                                // included, takes the failure branch.
                                if ("000000".equals(code)) {

                                    if (voiceinfo != null) {
                                        // The synced flag is toggled, not set, so it matches the
                                        // collected state only if it did before this request. The
                                        // else branch always has a text record, because
                                        // operateCollect returned earlier when both records were
                                        // null.
                                        voiceinfo.setSynced(!voiceinfo.isSynced());
                                    } else {
                                        textTranslationInfo.setSynced(!textTranslationInfo.isSynced());
                                    }

                                    if (listener!=null) {
                                        listener.onCollectResult(operateType, true);
                                    }

                                    String message = operateType == "ADD" ? "收藏成功" : "取消收藏成功";
                                    ToastUtils.showCustomToast(TranslatorApplication.getInstance(), message, Toast.LENGTH_SHORT);
                                } else {
                                    String message = operateType == "ADD" ? "收藏失败" : "取消收藏失败";
                                    if (listener!=null) {
                                        listener.onCollectResult(operateType, false);
                                    }
                                    ToastUtils.showCustomToast(TranslatorApplication.getInstance(), message, Toast.LENGTH_SHORT);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            // A request-level failure is reported to the listener as false with
                            // the same failure text, but the toast goes through showToast rather
                            // than showCustomToast.
                            LogUtil.logInfo("OperateCollectRecordResponse ",
                                    "ApiException  " + exception.getErrorMessage());
                            String message = operateType == "ADD" ? "收藏失败" : "取消收藏失败";
                            if (listener!=null) {
                                listener.onCollectResult(operateType, false);
                            }

                            ToastUtils.showToast(TranslatorApplication.getInstance(), message, Toast.LENGTH_SHORT);
                        }
                    }
            );
        }
    }

    public interface CollectListener {
        void onCollectResult(String operateType, boolean isSuccess);
    }


    //判断是不是跨天
    public static boolean isCrossDay(String startTime, String endTime) {
        //将时间转换为日历格式，然后通过日历判断是否相差一天
        LogUtil.logInfo("IFLYTEK_Trans", "mStartDate:" + startTime + "||mEndDate:" + endTime);
        // Both dates go through parseDateToCalendar, which keeps the current time of day, so the
        // two instants differ by whole days when both parse.
        Calendar calendarStart = parseDateToCalendar(startTime);
        long startTimeInM = calendarStart.getTimeInMillis();
        Calendar calendarEnd = parseDateToCalendar(endTime);
        long endTimeInM = calendarEnd.getTimeInMillis();

        // Counts whole days by truncating division: dates one day apart give 86400000 / 86400000 =
        // 1, which returns true. The same day gives 0, and an end before the start gives a
        // negative count, and both return false.
        int temp = (int) ((endTimeInM - startTimeInM) / 86400000);//计算相差天数
        LogUtil.logInfo("IFLYTEK_Trans", "DayNum:" + temp);
        if (temp >= 1) {
            Log.d("IFLYTEK_Trans", "numberOfDays:" + temp);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects "year-month-day" with a 1-based month. Parts are parsed in order, so a part that
     * fails stops the loop but keeps the parts before it, and parts past the third are parsed but
     * ignored. A null date throws inside the try and is caught there.
     */
    public static Calendar parseDateToCalendar(String date) {
        int yearInt = 0;
        int monInt = 0;
        int dayInt = 0;
        try {
            String[] dateArray = date.split("-");
            int[] times = new int[dateArray.length];
            for (int i = 0; i < dateArray.length; i++) {
                times[i] = Integer.parseInt(dateArray[i]);
                if (i == 0) {
                    yearInt = times[0];
                } else if (i == 1) {
                    monInt = times[1];
                } else if (i == 2) {
                    dayInt = times[2];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts from now and replaces only year, month and day, so hour, minute and second keep
        // the current time.
        Calendar calendar = Calendar.getInstance();
        // The calendar stays at the current date unless a positive year parsed. A day that failed
        // to parse stays 0, which the lenient calendar turns into the last day of the month
        // before. A missing month gives -1, which it reads as December of the year before.
        if (yearInt > 0 && monInt >= 0 && dayInt >= 0) {
            calendar.set(yearInt, monInt - 1, dayInt);
        }

        return calendar;
    }

    public static void openFullScreenText(Context mContext, String text) {
        Intent intent = new Intent(mContext, FullScreenTextActivity.class);
        // setFlags replaces any existing flags with NEW_TASK, which allows launching from a
        // non-activity context. The text travels in the "text" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("text", text);
        mContext.startActivity(intent);
    }

    /**
     * @param str
     * @Description 判断是否包含emoji表情
     */
    public static boolean containsEmoji(String str) {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern emoji = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(str);

        // find() succeeds on the first match anywhere in the string. A null str throws from
        // matcher.
        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    /*
    * 判断是否包含表情
     * */
    public static boolean hasEmoji(String str) {
        // Gives the same result as containsEmoji for every input.
        if (containsEmoji(str)) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * 判断APP前后台
     */
    public static boolean isAppInForeground(){
        // Only the process whose name equals the package name counts, so another process of the
        // same app does not make this return true.
        ActivityManager activityManager = (ActivityManager) TranslatorApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = TranslatorApplication.getInstance().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The system returns null when it lists no processes, and that is treated as background.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * The last known position for the statistics logs, as text; empty when the app may not read
     * the location or none is known.
     */
    public static String getLatitude() {
        Location location = lastKnownLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * Calls lastKnownLocation again, so latitude and longitude read in two calls may come from
     * different fixes.
     */
    public static String getLongitude() {
        Location location = lastKnownLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    /**
     * Needs only coarse location permission and asks only the network provider. Returns null when
     * the permission is missing or that provider has no fix.
     */
    private static Location lastKnownLocation() {
        Context context = TranslatorApplication.getInstance();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
