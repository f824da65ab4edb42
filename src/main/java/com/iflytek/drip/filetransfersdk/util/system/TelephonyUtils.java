package com.iflytek.drip.filetransfersdk.util.system;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

public final class TelephonyUtils {

    public enum CarrierType {
        NULL, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN;

        /**
         * Returns the enum constant of this type with the specified name.The string must match
         * exactly an identifier used to declare an enum constant in this type. (Extraneous
         * whitespace characters are not permitted.)
         * 
         * @param name
         *            the name
         * @return the enum constant of the specified enum type with the specified name
         */
        public static CarrierType fromName(String name) {
            // Throws IllegalArgumentException for a name that matches no constant, and
            // NullPointerException for null.
            return Enum.valueOf(CarrierType.class, name);
        }

        public static CarrierType[] copyValues() {
            // Returns a fresh array on each call, so callers may change it without affecting the
            // enum.
            return values().clone();
        }
    }

    /**
     * 
     * The Class CellInfo.
     * 
     */
    public static class CellInfo {

        public static final int TYPE_GSM = 0;
        public static final int TYPE_CDMA = 1;

        private static final String SEPARATOR = "|";

        public int mcc;

        public int mnc;

        public int locationAreaCode;

        public int networkId;

        public int cellId;

        public int networkType;

        /**
         * Builds a "|"-separated key from the cell fields.
         * 
         * @return the key
         */
        public String toKey() {
            // For mcc 460, mnc 1, area 4100, cell 12345 and type 0 this gives
            // "460|1|4100|12345|0". Numbers are not zero-padded, so mnc "01" appears as "1".
            StringBuilder builder = new StringBuilder();
            builder.append(mcc).append(SEPARATOR);
            builder.append(mnc).append(SEPARATOR);
            int value = 0;
            // Cells from parseCellInfo always carry networkType 0, which equals TYPE_GSM, so their
            // key uses locationAreaCode. For CDMA cells that field holds the network id.
            if (networkType == TYPE_GSM) {
                value = locationAreaCode;
            } else {
                value = networkId;
            }
            builder.append(value).append(SEPARATOR);
            builder.append(cellId).append(SEPARATOR);
            builder.append(networkType);
            return builder.toString();
        }
    }

    /**
     * Instantiates a new telephony utils.
     */
    private TelephonyUtils() {
        super();
    }

    /**
     * Gets the sim mcc.
     * 
     * @param context
     *            the context
     * 
     * @return the sim mcc
     */
    public static String getSimMcc(Context context) {
        String simOperator = getSimOperator2(context);
        // The operator string is the MCC followed by the MNC, e.g. "46001" gives "460". Anything
        // shorter than five characters yields null.
        if (simOperator == null || simOperator.length() < 5) {
            return null;
        }
        return simOperator.substring(0, 3);
    }

    /**
     * Gets the sim mnc.
     * 
     * @param context
     *            the context
     * 
     * @return the sim mnc
     */
    public static String getSimMnc(Context context) {
        String simOperator = getSimOperator2(context);
        if (simOperator == null || simOperator.length() < 5) {
            return null;
        }
        // Only two MNC digits are taken, e.g. "46001" gives "01".
        return simOperator.substring(3, 5);
    }

    /**
     * Safe getCellLocation call.
     * 
     * @param context
     *            the context
     * 
     * @return the cell location2
     */
    public static CellLocation getCellLocation2(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);

        CellLocation cellLoc = telephonyManager.getCellLocation();

        return cellLoc;
    }

    /**
     * Safe getSimOperator call.
     * 
     * @param context
     *            the context
     * 
     * @return the sim operator2
     */
    public static String getSimOperator2(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimOperator();
    }

    /**
     * Get sim state.
     * 
     * @param context
     *            the context
     * 
     * @return the sim state2
     */
    public static int getSimState2(Context context) {
        if (context == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimState();
    }

    public static CarrierType getCarrierType(Context context) {
        String mcc = getSimMcc(context);
        // Only MCC 460 maps to a named carrier; any other or missing MCC gives UNKNOWN. MCC and
        // MNC are each read separately from the SIM operator string.
        if (mcc != null && mcc.equals("460")) {
            String mnc = getSimMnc(context);
            if (TextUtils.isEmpty(mnc)) {
                return CarrierType.NULL;
            }
            if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
                return CarrierType.CHINA_MOBILE;
            }
            else if (mnc.equals("01")) {
                return CarrierType.CHINA_UNICOM;
            }
            else if (mnc.equals("03") || mnc.equals("05")) {
                return CarrierType.CHINA_TELECOM;
            }
            else {
                return CarrierType.UNKNOWN;
            }
        } else {
            return CarrierType.UNKNOWN;
        }
    }

    /**
     * Safe getSubscriberId call.
     * 
     * @param context
     *            the context
     * 
     * @return the subscriber id2
     */
    public static String getSubscriberId2(Context context) {
        if (context == null) {
            return null;
        }

        TelephonyManager telephonyManager;
        String result = null;
        try {
            telephonyManager = getTelephonyManager(context);
            result = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            result = null;
        }

        return result;
    }

    /**
     * Safe getNetworkOperatorName call.
     * 
     * @param context
     *            the context
     * 
     * @return the network operator name2
     */
    public static String getNetworkOperatorName2(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String result = telephonyManager.getNetworkOperatorName();

        return result;
    }

    /**
     * Gets the cell info.
     * 
     * @param context
     *            the context
     * 
     * @return the cell info
     */
    public static CellInfo getCellInfo(Context context) {
        // Any failure during parsing ends as null, the same result as a SIM that is not ready.
        // This covers a short or non-numeric operator string and a location of an unexpected type.
        try {
            return parseCellInfo(context);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Gets the telephony manager.
     * 
     * @param context
     *            the context
     * 
     * @return the telephony manager
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    /**
     * Parses the cell info.
     * 
     * @param context
     *            the context
     * 
     * @return the cell info
     */
    private static CellInfo parseCellInfo(Context context) {
        int simSate = getSimState2(context);
        // The operator and the location are read only once the SIM is ready.
        if (simSate != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        CellInfo cellInfo = new CellInfo();
        String simOper = getSimOperator2(context);
        cellInfo.mcc = Integer.parseInt(simOper.substring(0, 3));
        cellInfo.mnc = Integer.parseInt(simOper.substring(3, 5));
        CellLocation location = getCellLocation2(context);
        // Without a location, the cell fields stay 0, but mcc and mnc are still filled.
        if (location != null) {
            int cellId;
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                cellInfo.locationAreaCode = gsmCellLocation.getLac();
                cellId = gsmCellLocation.getCid();
            } else {
                // Every non-GSM location is cast to CDMA. A location of any other type throws
                // ClassCastException, which getCellInfo turns into null.
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                // For CDMA, the network id goes into locationAreaCode, and networkId is never set
                // here.
                cellInfo.locationAreaCode = cdmaCellLocation.getNetworkId();
                cellId = cdmaCellLocation.getBaseStationId();
            }
            cellInfo.cellId = cellId;
            cellInfo.networkType = TelephonyManager.PHONE_TYPE_NONE;
        }
        return cellInfo;
    }

    /**
     * Gets the sim operator name.
     * 
     * @param context
     *            the context
     * 
     * @return the sim operator name
     */
    public static String getSimOperatorName2(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimOperatorName();
    }

}
