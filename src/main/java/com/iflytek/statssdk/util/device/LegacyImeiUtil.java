package com.iflytek.statssdk.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.statssdk.device.DeviceIdentity;

/**
 * Device identity before Android 5: one device id, which is also the first IMEI.
 */
public final class LegacyImeiUtil {

    public static DeviceIdentity getIdentity(Context context) {
        DeviceIdentity identity = new DeviceIdentity();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            identity.deviceId = tm.getDeviceId();
        } catch (Throwable e) {
            // no permission or no telephony: the identity stays empty
        }
        identity.imei = identity.deviceId;
        identity.imei1 = identity.deviceId;
        return identity;
    }
}
