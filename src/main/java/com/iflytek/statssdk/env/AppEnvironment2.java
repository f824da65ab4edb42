/*
 * Collects and caches app and device identity data for a stats SDK in one process-wide instance.
 * init must run first: it stores the Context that most getters query, reads the app id, channel
 * and an optional log-configuration class name from manifest meta-data, runs the config callbacks,
 * settles the persisted origin channel, then calls each caching getter and sets initialized.
 * Getters fill their field on first use and return the cached value afterwards. Several also
 * publish identifiers into ServerConfig's shared parameter map, so that map's contents depend on
 * init having run. Every setter ignores empty input, so none can clear a value.
 */
package com.iflytek.statssdk.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.statssdk.control.ControlSettings;
import com.iflytek.statssdk.storage.SettingsPersistHelper;
import com.iflytek.statssdk.util.ClassLoaderUtils;
import com.iflytek.statssdk.util.crypto.CipherUtil;
import com.iflytek.statssdk.util.crypto.HexEncoder;
import com.iflytek.statssdk.device.DeviceIdentity;
import com.iflytek.statssdk.device.DeviceSerial;
import com.iflytek.statssdk.util.device.LegacyImeiUtil;
import com.iflytek.statssdk.util.device.LollipopImeiUtil;
import com.iflytek.statssdk.device.NetworkUtils2;
import com.iflytek.statssdk.device.PermissionChecker;
import com.iflytek.statssdk.device.ScreenUtils;
import com.iflytek.statssdk.device.TelephonyUtils;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.interfaces.ILogConfig;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;

import java.lang.reflect.Field;

/**
 *    desc   : 应用环境
 */

public final class AppEnvironment2 {
    /**
     * Created on first getInstance call while holding the class lock, and never replaced
     * afterwards.
     */
    private static AppEnvironment2 instance = null;

    /**
     * Assigned by init; most getters pass it to system services, so they depend on init having run
     * first.
     */
    private Context context = null;


    /**
     * 日志开関
     */
    private boolean logEnabled = false;

    /**
     * 应用标识
     */
    private String appId = null;
    /**
     * 客户化标识
     */
    private String channel = null;
    /**
     * 流水渠道标识
     */
    private String originChannel = null;
    /**
     * 应用版本號
     */
    private String appVersion = null;
    /**
     * 终端信息
     */
    private static String systemInfo = null;
    /**
     * 手机号碼，可能為空
     */
    private String phoneNo = null;

    /**
     * WLAN MAC地址
     */
    private String macAddress = null;
    /**
     * 操作系統類型（ios、android、windows...）
     */
    private final String platform = "android";
    /**
     * 硬件信息
     */
    private volatile String cpuSerial = null;
    /**
     * IMSI
     */
    private String subscriberId = null;
    /**
     * IMEI号
     */
    private DeviceIdentity deviceIdInfo = null;
    /**
     * Android_id
     */
    private String androidId = "";

    /**
     * Set only as init's last step, after the getters have filled their caches; volatile so other
     * threads see the write.
     */
    private volatile boolean initialized = false;

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private AppEnvironment2() {
    }

    /**
     * Get class instance.
     *
     * @return AppEnvironment The class instance.
     */

    public static synchronized AppEnvironment2 getInstance() {
        if (instance == null) {
            instance = new AppEnvironment2();
        }

        return instance;
    }

    /**
     * Reads a public Build field by name through reflection, e.g. "MODEL" yields Build.MODEL as a
     * string; any exception, including a missing field or a null value, yields "".
     */
    private static String getBuildProperty(String propertyID) {
        try {
            Field field = Build.class.getField(propertyID);
            Build b = new Build();
            if (field != null) {
                return field.get(b).toString();
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }
    /** 初始化 */
    public final void init(Context context, boolean logEnabled, IStatsDataInterface statsImp) {
        // Init application environment.
        this.context = context;

        this.logEnabled = logEnabled;

        String logConfigClass = null;
        // 应用信息中无meta-data时不初始化日志配置
        boolean hasMetaData = true;
        {
            try {
                // GET_META_DATA is required for appInfo.metaData to be filled; an unknown package
                // name is rethrown as IllegalArgumentException.
                ApplicationInfo appInfo = this.context.getPackageManager()
                        .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (null != appInfo && null != appInfo.metaData) {
                    metaData = appInfo.metaData;
                    // Meta-data only fills fields that are still null, so values passed to
                    // setAppId or setChannel before init take precedence.
                    if (this.appId == null) {
                        if (metaData.containsKey("IFLY_STATS_APP_ID")) {
                            this.appId = metaData.getString("IFLY_STATS_APP_ID");
                            // Bundle.getString returns null when the stored value is not a String,
                            // e.g. a manifest value made only of digits, which is kept as a
                            // number; the key being present therefore makes null an error.
                            if (this.appId == null) {
                                throw new RuntimeException(
                                        "meta-data not support digital-only appId, def in strings.xml, or set in code!");
                            }
                        }
                    }
                    if (this.channel == null) {
                        if (metaData.containsKey("IFLY_STATS_APP_CHANNEL")) {
                            this.channel = metaData.getString("IFLY_STATS_APP_CHANNEL");
                            if (this.channel == null) {
                                throw new RuntimeException(
                                        "meta-data not support digital-only channel, def in string.xml, or set in code!");
                            }
                        }
                    }

                    // The class name read here is instantiated later as an ILogConfig.
                    if (metaData.containsKey("LogConfiguration")) {
                        logConfigClass = metaData.getString("LogConfiguration");
                        if (logConfigClass == null) {
                            throw new RuntimeException(
                                    "meta-data not support digital-only channel, def in string.xml, or set in code!");
                        }
                    }
                } else {
                    // Without any meta-data bundle, the config callbacks below run only if both
                    // appId and channel were already set in code.
                    hasMetaData = this.appId != null && this.channel != null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(" get application info error! ", e);
            }

        }

        if (hasMetaData) {
            ILogConfig logConfig = null;
            if (logConfigClass != null) {
                // The named class is created as an ILogConfig; a null result skips the
                // manifest-driven config step.
                logConfig = ClassLoaderUtils.newInstance(logConfigClass, ILogConfig.class);
            }


            com.iflytek.statssdk.config.LogConfigurationImpl logCfg;
            logCfg = null;

            if (logConfig != null) {
                logCfg = new com.iflytek.statssdk.config.LogConfigurationImpl();
                logConfig.initConfig(this.context, logCfg);
            }

            if (statsImp != null) {
                // One LogConfigurationImpl is shared: the manifest config fills it first, then
                // statsImp receives the same object and can add to or override those settings.
                if (null == logCfg)
                    logCfg = new com.iflytek.statssdk.config.LogConfigurationImpl();
                statsImp.initConfig(this.context, logCfg);
            }
        }
        //读取流水渠道号
        originChannel = SettingsPersistHelper.readValue("origin_channel");
        // Lookup order is preferences first, then the file. A value found only in the file is
        // copied back to preferences. If both are empty, the current channel is written to both,
        // so the first channel seen sticks: a first install with channel "A" keeps reporting "A"
        // after a later build sets channel "B".
        if (StringUtils.isEmpty(originChannel)) {
             originChannel = SettingsPersistHelper.readValueFromFile(this.context,
                    "origin_channel");
            if (!StringUtils.isEmpty(originChannel)) {
                //写入sp
                SettingsPersistHelper.saveValue("origin_channel", originChannel);
            } else {
                // 写入sp及文件
                if (StringUtils.isEmpty(originChannel)) {
                    // channel can still be null here when there was no meta-data and setChannel
                    // was not called.
                    originChannel = channel;
                }
                SettingsPersistHelper.saveValue("origin_channel", originChannel);
                SettingsPersistHelper.saveValueToFile(context,"origin_channel",originChannel);
            }
        }
               // These calls run only to fill the caches and, for getDeviceIdInfo, to publish
               // device ids into ServerConfig; their return values are discarded.
               getAppVersion();

               this.getAndroidId();
               this.getSubscriberId();
               this.getDeviceIdInfo();
               getMacAddress();
               this.getCpuSerial();
               getSystemInfo();
               String phone = ControlSettings.getString("phone_no", null);
               // The stored value is hex text: it is decoded to bytes, passed through
               // CipherUtil.crypt with a fixed key, and turned back into a String, reversing the
               // encoding done in setPhoneNo.
               this.phoneNo = (StringUtils.isEmpty(phone) ? null :
                       new String(CipherUtil.crypt(HexEncoder.decode(phone), "phone_no_key".getBytes())));

               String serialNo = DeviceSerial.getSerialNumber();
               String shaDeviceId = DeviceSerial.getMmcCid();
               // putParam rejects only null values, so these empty checks are what keep empty
               // serial entries out of the parameter map.
               if (!StringUtils.isEmpty(serialNo)) {
                   ServerConfig.putParam("serialno", serialNo);
               }
               if (!StringUtils.isEmpty(shaDeviceId)) {
                   ServerConfig.putParam("sdid", shaDeviceId);
               }
               this.initialized = true;

    }


    public final void setAppVersion(String appVersion) {
        // An empty version is ignored, so getAppVersion keeps the version it read from the
        // package.
        if (TextUtils.isEmpty(appVersion))
            return;
        this.appVersion = appVersion;
    }

    public final Context getContext() {
        return context;
    }

    public final void setAppId(String appId) {
        if (StringUtils.isEmpty(appId))
            return;
        this.appId = appId;
    }

    //获取安卓设备ID
    public final String getAndroidId() {
        // Emptiness, not null, marks the cache as missing, so a failed lookup is retried on every
        // call. Settings.Secure is tried first and Settings.System second.
        if (TextUtils.isEmpty(androidId)) {
            try {
                // 方式1
                this.androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
            } catch (Exception e) {
                Logger2.debug("AppEnvironment", "Exception " + e.getMessage());
            }
            // 方式2
            if (TextUtils.isEmpty(androidId))
                try {
                    androidId = Settings.System.getString(this.context.getContentResolver(), "android_id");
                } catch (Exception e) {
                    Logger2.debug("AppEnvironment", "Exception " + e.getMessage());
                }
            Logger2.debug("AppEnvironment", "value = " + androidId);
        }
        return this.androidId;
    }



    public final void setChannel(String channel) {
        if (StringUtils.isEmpty(channel))
            return;
        this.channel = channel;
    }


    public final String getSubscriberId() {
        // Retried on each call while the cached value is empty.
        if (StringUtils.isEmpty(subscriberId))
            subscriberId = TelephonyUtils.getSubscriberId(this.context);
        return subscriberId;
    }




    public final void setPhoneNo(String phoneNo) {
        if (StringUtils.isEmpty(phoneNo))
            return;
        // An unchanged number returns early, so ControlSettings is not rewritten.
        if (StringUtils.equals(this.phoneNo, phoneNo))
            return;
        Logger2.info("AppEnvironment", "save new phoneNo");
        this.phoneNo = phoneNo;

        // The number is encrypted with the same fixed key, then hex-encoded for storage; init
        // decodes it in the reverse order.
        ControlSettings.putString("phone_no", StringUtils.isEmpty(phoneNo) ? null : HexEncoder.encode(
                CipherUtil.crypt(phoneNo.getBytes(), "phone_no_key".getBytes())));
    }


    //获取设备标识 IMEI号
    public final DeviceIdentity getDeviceIdInfo() {
        // The lookup repeats until a non-empty deviceId is cached. Without READ_PHONE_STATE, or
        // before init, the result is null and the check runs again on the next call.
        // Build.VERSION.SDK_INT 21 is Lollipop, which picks between the two lookup helpers.
        if (this.deviceIdInfo == null || StringUtils.isEmpty(deviceIdInfo.deviceId)) {
            {
                if (context != null
                        && PermissionChecker.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT < 21) {
                        this.deviceIdInfo = LegacyImeiUtil.getIdentity(context);
                    } else {
                        this.deviceIdInfo = LollipopImeiUtil.getIdentity(context);
                    }
                } else {
                    this.deviceIdInfo = null;
                }
            }
            if (deviceIdInfo != null) {
                String fixedDeviceId;
                // imei1 is preferred and deviceId is the fallback; for example, an empty imei1
                // with deviceId "X" publishes fixedDeviceId "X". putParam drops null values, so a
                // null imei1 or imei2 is simply not published.
                if (StringUtils.isEmpty(deviceIdInfo.imei1))
                {
                    fixedDeviceId = deviceIdInfo.deviceId;
                }
                else {
                    fixedDeviceId = deviceIdInfo.imei1;
                }
                ServerConfig.putParam("fixedDeviceId", fixedDeviceId);
                ServerConfig.putParam("imei1", deviceIdInfo.imei1);
                ServerConfig.putParam("imei2", deviceIdInfo.imei2);
            }

        }
        return this.deviceIdInfo;
    }



    public final String getMacAddress() {
        // Only null triggers the lookup, and a failed lookup is stored as "", so unlike the
        // android id the MAC lookup never runs twice.
        if (this.macAddress == null) {
            this.macAddress = NetworkUtils2.getWifiMacAddress();
            this.macAddress = (this.macAddress == null) ? "" : this.macAddress;
        }
        return this.macAddress;
    }

    public final String getCpuSerial() {
        // Same single-attempt caching as the MAC address; cpuSerial is volatile so other threads
        // see the cached string once it is written.
        if (this.cpuSerial == null) {
            cpuSerial = DeviceSerial.getCpuSerial();
            cpuSerial = (cpuSerial == null) ? "" : cpuSerial;
        }
        return cpuSerial;
    }





    // 系统信息（显示屏体尺寸等）
    public final String getSystemInfo() {
        // 使用Build中设备产品、厂商和型号来拼接字符串
        if (StringUtils.isEmpty(systemInfo)) {
            StringBuilder sb = new StringBuilder();


            sb.append(getBuildProperty("MANUFACTURER"));
            sb.append("|");

            sb.append(getBuildProperty("MODEL"));
            sb.append("|");

            sb.append(getBuildProperty("PRODUCT"));
            sb.append("|");

            sb.append("ANDROID");
            sb.append(Build.VERSION.RELEASE);

            // 获取屏幕参数信息
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(this.context);
            int width = 0;
            int height = 0;
            // Without display metrics both sides stay 0 and the size part becomes "0*0".
            if (dm != null) {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            StringBuilder screenSize = new StringBuilder();
            // The smaller side goes first, so the result does not depend on orientation: 1080 by
            // 2340 and 2340 by 1080 both give "1080*2340".
            if (width < height) {
                screenSize.append(width);
                screenSize.append("*");
                screenSize.append(height);
            }
            else {
                screenSize.append(height);
                screenSize.append("*");
                screenSize.append(width);
            }
            sb.append("|");
            sb.append(screenSize.toString());

            systemInfo = sb.toString();
        }

        return systemInfo;
    }




    // 应用版本号

    public final String getAppVersion() {
        // Any exception sets the fixed "1.1.0". A null versionName leaves the field empty, so the
        // lookup runs again on the next call.
        if (StringUtils.isEmpty(appVersion)) {
            try {
                final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                appVersion = pInfo.versionName;
            } catch (Exception e) {
                appVersion = "1.1.0";
            }
        }

        return appVersion;
    }

    /**
     * Get app id.
     *
     * @return appId The app id.
     */

    public final String getAppId() {
        return appId;
    }

    /**
     * Get channel.
     *
     * @return channel The channel.
     */

    public final String getChannel() {
        return channel;
    }



    public final String getOriginChannel() {
        return originChannel;
    }

    public final String getPhoneNo() {
        return phoneNo;
    }


    /**
     * Returns "mcc|lac|cid|mnc|radioType", or "" when TelephonyUtils returns no cell.
     */
    public final String getCellInfo() {
        String cellstr = "";

        TelephonyUtils.CellInfo cell = TelephonyUtils.getCellInfo(context);
        if (cell != null) {
            int cellId;
            if (cell.radioType == 0) {
                cellId = cell.cid;
            } else {
                cellId = cell.cid;
            }
            cellstr = cell.mcc + "|" + cell.lac + "|" + cellId + "|" + cell.mnc + "|" + cell.radioType;
        }
        return cellstr;
    }

    /**
     * 获取网络类型
     */
    public final String getNetworkType() {
        String networkType = "";
        // A Wi-Fi connection takes precedence over the mobile network type.
        if (NetworkUtils2.isWifiConnected(context)) {
            networkType = "wifi";
        } else {
            networkType = NetworkUtils2.getNetworkType(context);
        }
       return networkType;
    }
    /**
     * getCarrier.
     *
     * @return carrier
     */

    public final String getCarrier() {
        return NetworkUtils2.getNetworkTypeName(context);
    }

    /**
     * 日志开関
     */
    public final boolean isLogEnabled() {
        return this.logEnabled;
    }
}
