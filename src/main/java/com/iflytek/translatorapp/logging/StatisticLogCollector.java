/*
 * Turns translation SDK report callbacks into statistics events. Each callback builds a String map
 * that starts from the device, network and location fields of buildBaseParams and then adds event
 * fields. It sends the map through StatisticManager.reportPerformEvent with category translate,
 * then writes the raw object to LogFacade when that log is enabled. onConnectionLog reports a
 * TimingInfo as linklog by copying its top-level JSON keys, while onTranslateLog reports a
 * TranslateLog as performlog after unpacking per-module timings. The latest TimingInfo is kept in
 * linkRecord.
 */
package com.iflytek.translatorapp.logging;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.fanyi.a.log.LogFacade;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TimingInfo;
import com.iflytek.fanyi.a.report.model.TranslateLog;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.DeviceParams;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for collecting statistics record
 */

public class StatisticLogCollector implements ReportListener {
    /**
     * Shared serializer used only by logJson; the other builders create a fresh Gson on each call.
     */
    private static final Gson gson = new Gson();
    private TimingInfo linkRecord;

    /**
     * Each call builds a new map, so callers can add to it freely. deviceId falls back to the IMSI
     * when the IMEI is null or empty: an imei of "" and an imsi of "X" give a deviceId of "X",
     * while the imei key keeps the IMEI exactly as returned.
     */
    private HashMap<String, String> buildBaseParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ap", DeviceParams.getNetworkType());
        map.put("productId", "xftrans_app");
        map.put("latitude", CommonUtils.getLatitude());
        map.put("longitude", CommonUtils.getLongitude());
        map.put("osId", AppConfig.platformAndroid);
        map.put("clientVer", DeviceParams.getAppVersion());
        String imei = DeviceParams.getImei();
        String imsi = DeviceParams.getImsi();
        map.put("imei", DeviceParams.getImei());
        map.put("deviceId", TextUtils.isEmpty(imei) ? imsi : imei);
        return map;
    }

    private void logJson(Object data) {
        // Serialising happens only inside this check, so nothing is converted when the log is off.
        if (LogFacade.isEnabled()) {
            LogFacade.info("DripSDK.CollectLogger", gson.toJson(data));
        }
    }

    private HashMap<String, String> buildPerformParams(TranslateLog translateLog) {
        HashMap<String, String> map = buildBaseParams();
        map.put("p_cmd", translateLog.cmd);
        map.put("sid", translateLog.sid);
        map.put("p_connId", translateLog.connId);
        map.put("p_seqId", translateLog.seqId);
        map.put("p_reqAdd", translateLog.reqAdd);
        map.put("p_retCode", translateLog.retCode);
        map.put("p_clientCode", translateLog.clientCode);
        map.put("p_source", new Gson().toJson(translateLog.source));
        map.put("p_target", translateLog.target);
        map.put("p_modules", new Gson().toJson(translateLog.modules));
        // An ocrtranslate command switches the up and its modules to OCR key names; any other cmd
        // uses the audio and plain translation names.
        boolean isOcrTranslate = TextUtils.equals(translateLog.cmd, "ocrtranslate");
        try {
            // The modules are serialised and re-read so that each entry can be handled as a
            // JSONObject with module and detail keys. detail must itself be a JSON string, which
            // Gson maps onto DetailEntry.
            JSONArray jsonArray = new JSONArray(new Gson().toJson(translateLog.modules));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject != null) {
                    DetailEntry detailEntry = new Gson().fromJson(jsonObject.getString("detail"), DetailEntry.class);
                    // Timestamps are stored as Long values in the String map
                    switch (jsonObject.getString("module")) {
                        // Example: cmd ocrtranslate with an up module writes p_ocrUpFirst and
                        // p_ocrUpLast, while any other cmd writes p_audioFirst and p_audioLast. A
                        // module name outside these five adds nothing.
                        case "up":
                            if (isOcrTranslate) {
                                ((HashMap) map).put("p_ocrUpFirst", detailEntry.getFirstTime());
                                ((HashMap) map).put("p_ocrUpLast", detailEntry.getLastTime());
                            } else {
                                ((HashMap) map).put("p_audioFirst", detailEntry.getFirstTime());
                                ((HashMap) map).put("p_audioLast", detailEntry.getLastTime());
                            }
                            break;
                        case "iat":
                            ((HashMap) map).put("p_iatFirst", detailEntry.getFirstTime());
                            map.put("p_iatResult", detailEntry.getResult());
                            map.put("p_iatCode", detailEntry.getCode());
                            ((HashMap) map).put("p_iatLast", detailEntry.getLastTime());
                            break;
                        case "ocr":
                            ((HashMap) map).put("p_ocrIatFirst", detailEntry.getFirstTime());
                            map.put("p_ocrIatResult", detailEntry.getResult());
                            map.put("p_ocrCode", detailEntry.getCode());
                            ((HashMap) map).put("p_ocrIatLast", detailEntry.getLastTime());
                            break;
                        case "its":
                            if (isOcrTranslate) {
                                ((HashMap) map).put("p_ocrTransFirst", detailEntry.getFirstTime());
                                map.put("p_ocrTransResult", detailEntry.getResult());
                                // Both branches of its write the code under p_transCode, so the
                                // key is the same for OCR and plain translation.
                                map.put("p_transCode", detailEntry.getCode());
                                ((HashMap) map).put("p_ocrTransLast", detailEntry.getLastTime());
                            } else {
                                ((HashMap) map).put("p_transFirst", detailEntry.getFirstTime());
                                map.put("p_transResult", detailEntry.getResult());
                                map.put("p_transCode", detailEntry.getCode());
                                ((HashMap) map).put("p_transLast", detailEntry.getLastTime());
                            }
                            break;
                        // Only the tts timings and code are recorded; its result is not copied.
                        case "tts":
                            ((HashMap) map).put("p_ttsFirst", detailEntry.getFirstTime());
                            map.put("p_ttsCode", detailEntry.getCode());
                            ((HashMap) map).put("p_ttsLast", detailEntry.getLastTime());
                            break;
                    }
                } else {
                    LogUtil.logInfo("CollectLogger", "JSONObject is null.");
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as one from a module without a module or detail key, ends the
            // loop. The map is still returned with the base fields, the p_ fields and whatever
            // module keys were added before the failure.
            LogUtil.logError("CollectLogger", "performLogCollect: JSON parse failed.");
            e.printStackTrace();
        }
        LogUtil.logInfo("CollectLogger", map.toString());
        return map;
    }

    /**
     * Flattens the object's top-level JSON fields into the base map. getString turns numbers into
     * text and nested objects into their JSON text. A key that matches a base key, such as ap,
     * replaces that base value.
     */
    private HashMap<String, String> buildLinkParams(Object data) {
        HashMap<String, String> map = buildBaseParams();
        String dataString = new Gson().toJson(data);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            // On a parse failure the keys copied so far stay in the map, and the map is still
            // returned.
            LogUtil.logError("CollectLogger", "linkLogCollect: JSON parse failed.");
            e.printStackTrace();
        }
        LogUtil.logInfo("CollectLogger", map.toString());
        return map;
    }

    @Override
    public void onConnectionLog(TimingInfo timingInfo) {
        // Stored before reporting, so linkRecord holds this TimingInfo even if building or
        // reporting fails afterwards.
        linkRecord = timingInfo;
        StatisticManager.reportPerformEvent("linklog", "translate", buildLinkParams(timingInfo));
        logJson(timingInfo);
    }

    @Override
    public void onTranslateLog(TranslateLog translateLog) {
        // Reports before logging; the map is built fresh for each TranslateLog.
        StatisticManager.reportPerformEvent("performlog", "translate", buildPerformParams(translateLog));
        logJson(translateLog);
    }

    /**
     * Filled only by Gson from a module's detail JSON. The field names are the keys it reads, and
     * a missing key leaves 0 for the times or null for result and code.
     */
    private class DetailEntry {

        private long firstTime;
        private String result;
        private String code;
        private long lastTime;

        private long getFirstTime() {
            return firstTime;
        }

        private String getResult() {
            return result;
        }

        private String getCode() {
            return code;
        }

        private long getLastTime() {
            return lastTime;
        }
    }
}
