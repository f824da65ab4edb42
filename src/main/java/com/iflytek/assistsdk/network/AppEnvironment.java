/*
 * Collects and caches the device, app and network values that the SDK's requests carry, in one
 * shared instance. init stores the Context, reads app id, channel and server URLs from manifest
 * meta-data, then calls the lazy getters once so their results are cached, and finally seeds
 * BusinessParams.customBaseParams with the serial number and cid. Getters that query the system
 * read mContext, so they must not run before init. App id and channel set in code before init take
 * precedence over meta-data, because meta-data is only read while either is still null. The phone
 * number is stored through LogSettings in an encoded form and decoded on first read.
 */
package com.iflytek.assistsdk.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.assistsdk.request.BusinessParams;
import com.iflytek.assistsdk.settings.LogSettings;
import com.iflytek.assistsdk.utils.Logging;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.assistsdk.utils.System.NetworkUtils;
import com.iflytek.assistsdk.utils.System.PhoneUtils;
import com.iflytek.assistsdk.utils.System.SerialNoUtils;
import com.iflytek.assistsdk.utils.System.SimUtils;
import com.iflytek.assistsdk.utils.security.Base64Utils;
import com.iflytek.assistsdk.utils.security.XorUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用环境
 *
 */
public class AppEnvironment
{
    private static final String TAG = "AppEnvironment";
    /**参数默认值**/
    private final static String EMPTY_STRING = "";
    /**
     * Manifest meta-data keys read by initSettingsInMetaData; the two URL keys feed
     * RequestConstant.
     */
    private static final String META_SERVER_URL = "IFLY_STATS_SERVER_URL";
    private static final String META_TEST_URL = "IFLY_STATS_TEST_URL";
    private static final String META_APP_ID = "IFLY_STATS_APP_ID";
    private static final String META_APP_CHANNEL = "IFLY_STATS_APP_CHANNEL";
    /**
     * The bytes of this key are used by both encryptPhone and decryptPhone, so changing it makes
     * stored numbers unreadable.
     */
    private static final String PHONE_ENCRYPT_KEY = "phone_no_key";

    /**实例对象**/
    private static AppEnvironment mInstance;
    /**
     * Static, so a value given through setmUserAgent is kept. getUserAgent only builds its own
     * value while this is empty.
     */
    private static String mUserAgent;
    /**是否已经初始化**/
    private volatile boolean mBeenInit;
    /**应用ID**/
    private String mAppId;
    /**渠道号**/
    private String mChannel;
    private Context mContext;
    /**
     * null means not read yet. getMac stores "" when the lookup fails, so the file is read only
     * once.
     */
    private String mMac;
    /**电话号码**/
    private String mPhoneNo;
    /**
     * Same null-versus-"" rule as mMac, applied in getCpuSerial.
     */
    private volatile String mCpuSerial;
    private String mIMSI;
    private String mIMEI;
    private String mAndroidId;
    /**
     * Only set through setUuid, so getUuid returns null until then.
     */
    private String uuid;
    private final String mOSID= "android";
    /**版本号**/
    private String mVersionName;

    /**
     * Starting empty makes the first getAndroidId call query Settings.
     */
    private AppEnvironment(){
        mAndroidId = EMPTY_STRING;
    }

    /**应用编译环境参数**/
    private String GetBuildParams(String fieldname)
    {
        try
        {
            // getField finds only public fields. An unknown name throws NoSuchFieldException,
            // which the catch turns into "".
            Field fd = Build.class.getField(fieldname);
            Build bd=new Build();
            if(fd!=null)
            {
                // The Build fields read here are static, so Field.get ignores the instance passed
                // in. A null field value throws on toString and also ends as "".
                return fd.get(bd).toString();
            }
        }
        catch (Exception e)
        {
        }
        return EMPTY_STRING;
    }

    private String decryptPhone(String encryptPhone){
        // Empty input returns null, which keeps getPhoneNo's cache unset.
        if(StringUtils.isEmpty(encryptPhone)){
            return null;
        }
        // Undoes encryptPhone in reverse order: Base64-decode first, then the same XorUtils call
        // with the same key bytes.
        byte[] data = Base64Utils.decode(encryptPhone);
        data = XorUtils.encryptAllByte(data, PHONE_ENCRYPT_KEY.getBytes());
        return new String(data);
    }

    private String encryptPhone(String phoneNo){
        if(StringUtils.isEmpty(phoneNo)){
            return null;
        }
        // getBytes here and new String in decryptPhone both use the platform default charset, so
        // both sides need the same charset to round-trip.
        byte[] data = XorUtils.encryptAllByte(phoneNo.getBytes(), PHONE_ENCRYPT_KEY.getBytes());
        return Base64Utils.encode(data);
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AppEnvironment getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new AppEnvironment();
        }
        return mInstance;
    }

    /**
     * 初始化位于MATE-DATA中的参数指
     */
    private void initSettingsInMetaData(){
        // Meta-data, including the two URLs, is skipped entirely once both app id and channel were
        // set in code.
        if(mAppId == null || mChannel == null ){
            try{
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null != info)
                {
                    if (info.metaData == null)
                        return;
                    Bundle metaBundle = info.metaData;
                    String value;
                    // A URL key that is present but empty is a configuration error and throws,
                    // instead of being ignored.
                    if(metaBundle.containsKey(META_SERVER_URL)){
                        value = metaBundle.getString(META_SERVER_URL);
                        if(StringUtils.isEmpty(value)){
                            throw new RuntimeException("url in meta-data is illegal");
                        }
                        RequestConstant.setServerUrl(value);
                    }
                    if(metaBundle.containsKey(META_TEST_URL)){
                        value = metaBundle.getString(META_TEST_URL);
                        if(StringUtils.isEmpty(value)){
                            throw new RuntimeException("url in meta-data is illegal");
                        }
                        RequestConstant.setTestServerUrl(value);
                    }
                    if(mAppId == null && metaBundle.containsKey(META_APP_ID)){
                        mAppId = metaBundle.getString(META_APP_ID);
                        // Bundle.getString returns null when the stored value is not a String. For
                        // example, a manifest value of 12345 is stored as an integer, so a purely
                        // numeric id ends up here.
                        if(mAppId == null){
                            throw new RuntimeException("meta-data not support digital-only appId, def in strings.xml, or set in code!");
                        }
                    }
                    if(mChannel == null && metaBundle.containsKey(META_APP_CHANNEL)){
                        mChannel = metaBundle.getString(META_APP_CHANNEL);
                        if(mChannel == null){
                            throw new RuntimeException("meta-data not support digital-only channel, def in string.xml, or set in code!");
                        }
                    }
                }
            }catch (PackageManager.NameNotFoundException e){
                // Failing to find the app's own package is wrapped and propagates out of init,
                // leaving mBeenInit false.
                throw new IllegalArgumentException(
                        " get application info error! ",
                        e);
            }
        }
    }

    public static void setmUserAgent(String mUserAgent) {
        AppEnvironment.mUserAgent = mUserAgent;
    }

    /**返回安卓编号**/
    public String getAndroidId()
    {
        // An empty result is not cached, so Settings is queried again on the next call.
        if(TextUtils.isEmpty(mAndroidId)) {
            try {
                mAndroidId = Settings.Secure.getString(mContext.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                if (Logging.isDebugable()) {
                    Logging.d(TAG, "Exception " + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(mAndroidId)) {
                try {
                    // Fallback: the same key is read from Settings.System when Settings.Secure
                    // gave nothing or threw.
                    mAndroidId = Settings.System.getString(mContext.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    if (Logging.isDebugable()) {
                        Logging.d(TAG, "Exception " + e.getMessage());
                    }
                }
            }
            if (Logging.isDebugable()) {
                Logging.d(TAG, "value = " + mAndroidId);
            }
        }
        return mAndroidId;
    }

    /**获取网络插入点名称**/
    public String getApName()
    {
        // When Wi-Fi is active, "wifi" is reported instead of the mobile APN type.
        if(NetworkUtils.isWifiNetworkType(mContext))
            return "wifi";
        return NetworkUtils.getApnType(mContext, true);
    }

    /**获取应用ID**/
    public String getAppId()
    {
        return mAppId;
    }

    /**获取基站信息**/
    public String getCellId()
    {
        // Returns "" when SimUtils gives no cell info.
        SimUtils.MobileCellInfo cellInfo = SimUtils.getMobileCellInfo(mContext);
        if (null != cellInfo)
        {
            return cellInfo.getString();
        }
        return EMPTY_STRING;
    }

    /**获取渠道**/
    public String getChannel()
    {
        return mChannel;
    }

    /**获取CPuID（处理机编号）**/
    public String getCpuSerial()
    {
        if (null == mCpuSerial)
        {
            mCpuSerial = SerialNoUtils.getCpuSerial();
            mCpuSerial = (null == mCpuSerial) ? EMPTY_STRING : mCpuSerial;
        }
        return mCpuSerial;
    }

    /**
     * 返回IMEI唯一序列号
     **/
    public String getIMEI()
    {
        // Unlike the MAC address and CPU serial, an empty IMEI is not cached, so the SimUtils
        // lookup repeats until it returns something.
        if(StringUtils.isEmpty(mIMEI)){
            mIMEI = SimUtils.getIMEINumber(mContext);
        }
        return mIMEI;
    }

    /**返回IMSI号**/
    public String getIMSI(){
        // Same repeat-until-non-empty rule as getIMEI.
        if(StringUtils.isEmpty(mIMSI)){
            mIMSI =  SimUtils.getIMSINumber(mContext);
        }
        return mIMSI;
    }

    /**获取MAC地址**/
    public String getMac(){
        if (null == mMac)
        {
            mMac = NetworkUtils.getLocalMacAddrFromFile();
            mMac = (null == mMac) ? EMPTY_STRING : mMac;
        }
        return mMac;
    }

    /**获取操作系统编号**/
    public String getOsId(){
        return mOSID;
    }

    /**返回电话号码**/
    public String getPhoneNo()
    {
        if (null == mPhoneNo)
        {
            // If nothing is stored, decryptPhone returns null, so mPhoneNo stays null and settings
            // are read again on the next call.
            mPhoneNo = decryptPhone(LogSettings.getStringSettingOrNull("phone_no"));
        }
        return mPhoneNo;
    }

    public String getUserAgent()
    {
        // Builds MANUFACTURER|MODEL|PRODUCT|ANDROID<release>|<short side>*<long side>.
        if (StringUtils.isEmpty(mUserAgent))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(GetBuildParams("MANUFACTURER").toString());
            sb.append("|").append(GetBuildParams("MODEL").toString());
            sb.append("|").append(GetBuildParams("PRODUCT").toString());
            sb.append("|ANDROID").append(android.os.Build.VERSION.RELEASE);
            sb.append("|");
            DisplayMetrics dm = PhoneUtils.getDisplayMetrics(mContext);
            int width = 0;
            int height = 0;
            if (null != dm)
            {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            String resolution;
            // The smaller side always comes first. A 1080x1920 portrait screen and a 1920x1080
            // landscape screen both give "1080*1920"; missing DisplayMetrics gives "0*0".
            if (width < height)
            {
                resolution = new StringBuilder().append(width).append("*").append(height).toString();
            } else
            {
                resolution = new StringBuilder().append(height).append("*").append(width).toString();
            }
            sb.append(resolution);

            // Stored in the static field, so the string is built once per process unless
            // setmUserAgent replaces it.
            mUserAgent = sb.toString();
        }
        return mUserAgent;
    }

    /**
     * 返回唯一编号
     */
    public String getUuid() {
        return uuid;
    }

    /**版本号**/
    public String getVersionName()
    {
        if (StringUtils.isEmpty(mVersionName))
        {
            try {
                mVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA).versionName;
            } catch (Exception e) {
                // On any exception the version falls back to "1.1.0" and is cached. A null
                // versionName leaves the field empty, so it is queried again next time.
                mVersionName = "1.1.0";
            }
        }
        return mVersionName;
    }

    /**初始化参数**/
    public void init(final Context context)
    {
        // Must be set first, because every later step reads mContext.
        mContext = context;
        //配置应用的相关参数
        initSettingsInMetaData();
        // These calls only warm the caches; their return values are discarded.
        getVersionName();
        getAndroidId();
        getIMSI();
        getIMEI();
        getMac();
        getCpuSerial();
        getUserAgent();
        String serialNo = SerialNoUtils.getSerialNo();
        String cid = SerialNoUtils.getCid();
        Map<String, String> customBaseParams = new HashMap<String, String>();
        if (!StringUtils.isEmpty(serialNo)) {
            customBaseParams.put("serialno", serialNo);
        }
        if (!StringUtils.isEmpty(cid)) {
            customBaseParams.put("sdid", cid);
        }
        // BusinessParams is seeded only while its map is still null, so a map set elsewhere is
        // left untouched. Nothing is created when both serial number and cid are empty.
        if (!customBaseParams.isEmpty() && BusinessParams.customBaseParams == null) {
            BusinessParams.customBaseParams = new HashMap<String, String>();
            BusinessParams.customBaseParams.putAll(customBaseParams);
        }
        // Set last, so isInited reports true only after every earlier step finished without
        // throwing.
        mBeenInit = true;
    }

    public boolean isInited(){
        return mBeenInit;
    }

    public void setAppId(String appId)
    {
        // Empty ids are ignored, so they cannot clear an earlier value. setChannel follows the
        // same rule.
        if (StringUtils.isEmpty(appId))
        {
            return;
        }
        mAppId = appId;
    }

    public void setChannel(String channel)
    {
        if (StringUtils.isEmpty(channel))
        {
            return;
        }
        mChannel = channel;
    }

    public void setPhoneNo(String number){
        if(StringUtils.isEmpty(number)){
            return;
        }
        // An unchanged number skips rewriting the stored setting.
        if(StringUtils.equals(mPhoneNo, number)){
            return;
        }
        if(Logging.isDebugable()){
            Logging.i(TAG, "save new phoneNo:"+number);
        }
        mPhoneNo = number;
        // Stored encoded, so that a later getPhoneNo with an empty cache can decode it.
        LogSettings.setStringSetting("phone_no", encryptPhone(number));
    }

    /**
     * 设置唯一编号
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Unlike setAppId, these setters store any value. An empty Android ID, IMEI or version set
     * here is queried again by the matching getter.
     */
    public void setmAndroidId(String mAndroidId) {
        this.mAndroidId = mAndroidId;
    }

    public void setmIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }


}
