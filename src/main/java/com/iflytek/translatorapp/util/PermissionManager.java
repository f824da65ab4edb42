/*
 * Checks and requests Android runtime permissions and passes a phone-state grant on to registered
 * listeners. A single instance from getInstance holds a copy-on-write list of callbacks. Its
 * requestPermissions asks for each named permission through RxPermissions and calls onGranted on
 * every callback when READ_PHONE_STATE is granted. A refused phone, microphone or storage
 * permission that has no rationale to show leads to a dialog pointing the user to system settings.
 */
package com.iflytek.translatorapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.iflytek.translatorapp.MainActivity;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.popup.LoggedTipPopup;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionManager {

  /**
   * Groups of permission names for the varargs of hasPermissions or requestPermissions;
   * installPermissions adds INSTALL_PACKAGES to the phone and storage set.
   */
  public static String[] requiredPermissions = {
      "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
  };
  public static String[] phoneAndStoragePermissions = {
      "android.permission.READ_PHONE_STATE",
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
  };

  public static String[] phoneStatePermissions = {
      "android.permission.READ_PHONE_STATE",
  };

  public static String[] installPermissions = {
      "android.permission.READ_PHONE_STATE",
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.INSTALL_PACKAGES"
  };

  public static Set<LoggedTipPopup> observers = new HashSet<>();

  private static PermissionManager instance;
  private List<PermissionCallback> callbacks = new CopyOnWriteArrayList<>();

  public interface PermissionCallback {
    /**
     * 电话权限已授权
     */
    void onGranted();
  }

  private PermissionManager() {
  }

  /**
   * Double-checked locking: the outer check skips the lock once the instance exists, and the inner
   * check stops two threads that both saw null from each building one.
   */
  public static PermissionManager getInstance() {
    if (instance == null) {
      synchronized (PermissionManager.class) {
        if (instance == null) {
          instance = new PermissionManager();
        }
      }
    }
    return instance;
  }

  /**
   * 判断是否有权限
   */
  public static boolean hasPermissions(ContextWrapper context,
      String... permissions) {
    // Returns false at the first permission not granted; an empty list yields true because the
    // loop never runs.
    for (String permission : permissions) {
      if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * 通知权限回调
   */
  private void notifyCallbacks() {
    // Callbacks run in registration order; null entries are skipped.
    for (int i = 0; i < callbacks.size(); i++) {
      PermissionCallback callback = callbacks.get(i);
      if (callback != null) {
        callback.onGranted();
      }
    }
  }

  /**
   * 申请权限
   */
  public void requestPermissions(final Activity activity, String... permissions) {
    // The activity must be a FragmentActivity, or this cast throws ClassCastException; requestEach
    // emits one Permission result per requested name, and the consumer handles each separately.
    RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
    rxPermissions.requestEach(permissions)
        .subscribe(new Consumer<Permission>() {
          @Override
          public void accept(Permission permission) throws Exception {
            // Only a phone-state grant notifies callbacks; grants of other permissions pass
            // silently.
            if (permission.granted) {
              if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                notifyCallbacks();
              }
            } else if (permission.shouldShowRequestPermissionRationale) {

              // Denied, but the user may still be asked again
            } else {
              // Refused with no rationale to show, so the user is pointed to system settings;
              // MainActivity gets the configured tip while other activities get the built-in text,
              // and the last argument passes 0, 1 or 2 for phone, microphone or storage.
              if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                String tip = " ";
                if(activity instanceof MainActivity){
                  tip = AppConfig.phonePermissionTip;
                }else {
                  tip =     "请前往系统设置-应用程序权限中开"+"电话权限";
                }
                CommonUtils.showPermissionDialog(activity,tip,0);
              }
              if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {

                String tip = " ";
                if(activity instanceof MainActivity){
                  tip = AppConfig.micPermissionTip;
                }else {
                  tip =     "请前往系统设置-应用程序权限中开"+"麦克风权限";
                }
                CommonUtils.showPermissionDialog(activity,tip,1);
              }
              if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                // No separate tip; the storage tip is shown for WRITE_EXTERNAL_STORAGE
              }
              if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                String tip = " ";
                if(activity instanceof MainActivity){
                  tip = AppConfig.storagePermissionTip;
                }else {
                  tip =     "请前往系统设置-应用程序权限中开"+"存储权限";
                }
                CommonUtils.showPermissionDialog(activity,tip,2);
              }
            }
          }
        });
  }

  /**
   * 添加权限回调
   */
  public void addCallback(PermissionCallback callback) {
    // Duplicates are found with contains, so a listener registered twice is still stored and
    // notified once per grant.
    if (callback != null && !callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  /**
   * 移除权限回调
   */
  public void removeCallback(PermissionCallback callback) {
    if (callback != null && callbacks.contains(callback)) {
      callbacks.remove(callback);
    }
  }

  /**
   * Checks through the application instance, so no activity is needed; the result matches
   * hasPermissions with READ_PHONE_STATE.
   */
  public boolean hasPhoneStatePermission(){
    if (TranslatorApplication.getInstance().
        checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    return false;
  }
}
