/*
 * Reads telephony data: the device ID, the subscriber ID, and the serving cell's MCC, MNC, area
 * code and cell ID. Each lookup gets TelephonyManager from the context. It returns null or 0 on a
 * null context, a missing permission where one is checked, or any exception. getMobileCellInfo
 * builds a result only when the SIM is ready, taking MCC and MNC from the SIM operator string and
 * the area and cell IDs from CellLocation. MobileCellInfo.getString then joins the fields with
 * '|'.
 */
package com.iflytek.assistsdk.utils.System;

import android.Manifest;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class SimUtils {

    private SimUtils() {
    }

    /**
     * 获取设备的IMEI
     *
     */
    public static String getIMEINumber(final Context context) {
        if (context == null) {
            return null;
        }

        // Below API 23 this check always passes, per PermissionChecker.
        if (!PermissionChecker.hasPhoneStatePermission(context)) {
            return null;
        }

        String imei = null;
        try {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 获取SIM卡的IMSI（国际移动用户识别码）
     */
    public static String getIMSINumber(final Context context) {
        if (context == null) {
            return null;
        }

        if (!PermissionChecker.hasPhoneStatePermission(context)) {
            return null;
        }

        String imsi = null;
        try {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {

        }
        return imsi;
    }

    /**
     * 获取SIM卡的运营商
     */
    private static String getSimOperator(final Context context) {
        if (context == null) {
            return null;
        }

        String opt = null;
        try {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                // The operator string is the MCC and MNC run together, which getCellByOldMethod
                // splits.
                opt = tm.getSimOperator();
            }
        } catch (Exception e) {
        }
        return opt;
    }

    /**
     * 获取SIM卡的状态
     */
    private static int getSimState(final Context context) {
        if (context == null) {
            // 0 equals TelephonyManager.SIM_STATE_UNKNOWN, so a null context or a failure never
            // matches SIM_STATE_READY.
            return 0;
        }

        int state = 0;
        try {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                state = tm.getSimState();
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * 获取电话管理器
     */
    private static TelephonyManager getTelephonyManager(final Context context) {
        try {
            // Catches Throwable, so even errors yield null and callers then skip the query.
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取手机当前的基站信息
     * <p/>
     * 权限需求： <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
     */
    private static CellLocation getCellLocation(final Context context) {
        if (context == null) {
            return null;
        }

        // Cell location needs ACCESS_COARSE_LOCATION; below API 23 the check always passes.
        if (!PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }

        CellLocation cellLocation = null;
        try {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                cellLocation = tm.getCellLocation();
            }
        } catch (Exception ex) {
        }
        return cellLocation;
    }

    /**
     * 通过老方法获取MobileCellInfo，主要针对GSM和CDMA
     */
    private static MobileCellInfo getCellByOldMethod(final Context context) {
        // Returns null unless the SIM state is SIM_STATE_READY.
        if (getSimState(context) == TelephonyManager.SIM_STATE_READY) {
            final MobileCellInfo info = new MobileCellInfo();
            final String operator = getSimOperator(context);
            // Splits the operator into a three-digit MCC and a two-digit MNC, so "46001" gives 460
            // and 1. A null or shorter string throws, and getMobileCellInfo catches that.
            info.mMcc = Integer.parseInt(operator.substring(0, 3));
            info.mMnc = Integer.parseInt(operator.substring(3, 5));

            int ci;
            final CellLocation obj = getCellLocation(context);
            // Without a cell location the info is still returned, with MCC and MNC set and LAC,
            // CID and type left at 0, which equals TYPE_DEF.
            if (obj != null) {
                // GSM supplies LAC and cell ID. Any other location is cast to CdmaCellLocation,
                // and its network ID and base station ID go into the same fields.
                if (obj instanceof GsmCellLocation) {
                    final GsmCellLocation loc = (GsmCellLocation) obj;
                    info.mLac = loc.getLac();
                    ci = loc.getCid();
                } else {
                    final CdmaCellLocation loc = (CdmaCellLocation) obj;
                    info.mLac = loc.getNetworkId();
                    ci = loc.getBaseStationId();
                }
                info.mCid = ci;
                info.mType = MobileCellInfo.TYPE_DEF;
                return info;
            }
            return info;
        }

        return null;
    }

    /**
     * 获取基站信息
     */
    public static MobileCellInfo getMobileCellInfo(final Context context) {
        // Any exception from the lookup, such as a bad operator string, gives null.
        MobileCellInfo info = null;
        try {
            info = getCellByOldMethod(context);
        } catch (Exception ex) {

        }
        return info;
    }

    /**
     * getString chooses between mLac and mENodeBid by mType, so mENodeBid matters only when mType
     * is not TYPE_DEF.
     */
    public static class MobileCellInfo {
        public static final int TYPE_LTE = 1;
        public static final int TYPE_DEF = 0;
        private static final String SPLIT = "|";

        public int mMcc;
        public int mMnc;
        public int mLac;
        public int mCid;
        public int mType;
        public int mENodeBid;

        /**
         * Format is mcc|mnc|area|cid|type, where area is mLac for TYPE_DEF and mENodeBid
         * otherwise. For example, MCC 460, MNC 0, LAC 4096, CID 1234 and TYPE_DEF give
         * "460|0|4096|1234|0".
         */
        public String getString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(mMcc).append(SPLIT);
            sb.append(mMnc).append(SPLIT);
            if (mType == TYPE_DEF) {
                sb.append(mLac).append(SPLIT);
            } else {
                sb.append(mENodeBid).append(SPLIT);
            }
            sb.append(mCid).append(SPLIT);
            sb.append(mType);
            return sb.toString();
        }
    }
}
