package com.iflytek.statssdk.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.statssdk.device.DeviceIdentity;

import java.lang.reflect.Method;

/**
 * Device identity from Android 5 on, with the IMEI of each SIM slot where the system gives it.
 * Slot ids are read by reflection (getImei from Android 8, getDeviceId(int) before).
 */
public final class LollipopImeiUtil {

    public static DeviceIdentity getIdentity(Context context) {
        DeviceIdentity identity = new DeviceIdentity();
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            identity.deviceId = tm.getDeviceId();
        } catch (Throwable e) {
            return identity;
        }
        identity.imei1 = slotId(tm, 0);
        identity.imei2 = slotId(tm, 1);
        identity.imei = identity.imei1 != null ? identity.imei1 : identity.deviceId;
        return identity;
    }

    private static String slotId(TelephonyManager tm, int slot) {
        for (String name : new String[] {"getImei", "getDeviceId"}) {
            try {
                Method m = TelephonyManager.class.getMethod(name, int.class);
                String id = (String) m.invoke(tm, slot);
                if (id != null && id.length() > 0) {
                    return id;
                }
            } catch (Throwable e) {
                // try the next way
            }
        }
        return null;
    }
}
