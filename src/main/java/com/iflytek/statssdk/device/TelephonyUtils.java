/*
 * Reads SIM and cell-tower data from TelephonyManager: the subscriber ID, and a CellInfo holding
 * country and network codes from the SIM operator plus area and cell IDs from the current cell
 * location. Each private helper obtains its own TelephonyManager and turns a null context or an
 * exception into null or 0. The two permission-gated reads check their permission through
 * PermissionChecker before touching the manager, and getCellInfo returns null unless the SIM is
 * ready.
 */
package com.iflytek.statssdk.device;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class TelephonyUtils {

    public static CellInfo getCellInfo(Context context) {
        try {
            int simState = TelephonyUtils.getSimState(context);
            // Only SIM_STATE_READY proceeds; a null context or failure gives 0, which is
            // SIM_STATE_UNKNOWN, so null is returned.
            if (simState != TelephonyManager.SIM_STATE_READY) {
                return null;
            } else {
                CellInfo cellInfo = new CellInfo();
                String simOperator = TelephonyUtils.getSimOperator(context);
                // The operator string is MCC then MNC, e.g. "12345" gives mcc 123 and mnc 45; only
                // two MNC digits are read. A null or shorter string throws, and the catch below
                // returns null.
                cellInfo.mcc = Integer.parseInt(simOperator.substring(0, 3));
                cellInfo.mnc = Integer.parseInt(simOperator.substring(3, 5));
                CellLocation cellLocation = TelephonyUtils.getCellLocation(context);
                // Without coarse-location permission the location is null, so the CellInfo keeps
                // mcc and mnc while lac, cid and radioType stay 0.
                if (cellLocation != null) {
                    if (cellLocation instanceof GsmCellLocation) {
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                        cellInfo.lac = gsmCellLocation.getLac();
                        cellInfo.cid = gsmCellLocation.getCid();
                    } else {
                        // Any location that is not GSM is cast to CDMA; the network ID fills lac
                        // and the base station ID fills cid, and another subclass would throw
                        // ClassCastException, caught below, giving null.
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                        cellInfo.lac = cdmaCellLocation.getNetworkId();
                        cellInfo.cid = cdmaCellLocation.getBaseStationId();
                    }

                    cellInfo.radioType = 0;
                }

                return cellInfo;
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String getSubscriberId(Context context) {
        if (context == null) {
            return null;
        } else if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                return telephonyManager.getSubscriberId();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Plain holder filled by getCellInfo; any field it does not set stays 0.
     */
    public static final class CellInfo {
        public int mcc;
        public int mnc;
        public int lac;
        public int signalStrength;
        public int cid;
        public int radioType;

        public CellInfo() {
        }
    }

    /**
     * Throwable is caught so that any lookup failure gives null; the callers then throw
     * NullPointerException inside their own catch and return their default.
     */
    private static TelephonyManager getTelephonyManager(Context context) {

        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable e) {
        }
        return null;
    }

    private static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                return telephonyManager.getSimOperator();
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static int getSimState(Context context) {
        if (context == null) {
            return 0;
        } else {
            try {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                return telephonyManager.getSimState();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    private static CellLocation getCellLocation(Context context) {
        if (context == null) {
            return null;
        } else if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                return telephonyManager.getCellLocation();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
