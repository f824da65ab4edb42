package com.iflytek.statssdk.device;

/**
 * Telephony identity of the device; any field may be null.
 */
public final class DeviceIdentity {
    public String deviceId;
    public String imei;
    public String imei1;
    public String imei2;
}
