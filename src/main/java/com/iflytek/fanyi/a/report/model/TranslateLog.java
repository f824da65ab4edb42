/*
 * Builds the per-session report that a session hands to ReportListener. create stamps the command
 * and start time, setConnection records the endpoint, markStart and markEnd time each named stage,
 * and setSession plus setSource add the outcome, end time and text results. Stages live in a list
 * that is created on first use and searched by id, so repeated calls with one id update a single
 * entry. The setters return this for chaining, and list lookups and inserts are synchronized on
 * the log.
 */
package com.iflytek.fanyi.a.report.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TranslateLog extends ClientInfo {
    @SerializedName("sid")
    public String sid;
    @SerializedName("connid")
    public String connId;
    @SerializedName("seqid")
    public String seqId;
    @SerializedName("logtype")
    public String logType;
    @SerializedName("cmd")
    public String cmd;
    @SerializedName("reqadd")
    public String reqAdd;
    @SerializedName("rettype")
    public String retType;
    @SerializedName("retcode")
    public String retCode;
    @SerializedName("status")
    public String status;
    @SerializedName("starttime")
    public long startTime;
    @SerializedName("endtime")
    public long endTime;
    @SerializedName("module")
    public List<TraceModule> modules;
    @SerializedName("source")
    public String[] source;
    @SerializedName("target")
    public String target;

    /**
     * The start time is taken here, so the log spans from session start until setSession stamps
     * endTime.
     */
    public static TranslateLog create(String cmd) {
        TranslateLog n = new TranslateLog();
        n.startTime = System.currentTimeMillis();
        n.seqId = "0";
        n.logType = "translateclientlog";
        n.cmd = cmd;
        return n;
    }

    public TranslateLog() {
    }

    /**
     * Unlike getOrCreateModule, this returns null when the list or the id is missing, so setSource
     * never adds stages.
     */
    private synchronized TraceModule findModule(String id) {
        if (null == modules) return null;
        for (TraceModule info : modules) {
            if (info.module.equals(id)) return info;
        }
        return null;
    }

    public TranslateLog setConnection(String reqUaId, String reqAdd) {
        this.connId = reqUaId;
        this.reqAdd = reqAdd;
        return this;
    }

    /**
     * Also stamps endTime. When retType is set, it copies retCode into the stage of that name,
     * creating the stage if needed; e.g. a failed "its" reply puts its content into the its
     * stage's retCode even if no its reply was timed.
     */
    public TranslateLog setSession(String retType, String retCode, String status,Integer clientCode, String clientStatus, String sessionId) {
        endTime = System.currentTimeMillis();
        // A null clientCode stays null instead of becoming the string "null".
        this.clientCode=clientCode!=null?clientCode.toString():null;
        this.clientStatus = clientStatus;
        this.sid = sessionId;

        this.retType = retType;
        this.retCode = retCode;
        this.status = status;
        if (null != this.retType) {
            getOrCreateModule(this.retType).detail.retCode = retCode;
        }
        return this;
    }

    public TranslateLog setSource(String[] languages, String targetLanguage, String recogResult, String transResult) {
        source = languages;
        target = targetLanguage;
        if (null != recogResult) {
            // Recognition text goes to the iat stage, or to ocr when there is no iat stage; if
            // neither stage exists, the text is dropped.
            TraceModule info = findModule("iat");
            if (null == info) info = findModule("ocr");
            if (null != info) {
                info.detail.result = recogResult;
            }
        }
        TraceModule transModule = findModule("its");
        if (null != transModule && null != transResult) {
            transModule.detail.result = transResult;
        }
        return this;
    }

    public synchronized TraceModule getOrCreateModule(String id) {
        if (null == modules) {
            modules = new ArrayList<TraceModule>();
        }
        for (TraceModule info : modules) {
            if (info.module.equals(id)) return info;
        }
        TraceModule info = new TraceModule();
        info.module = id;
        modules.add(info);
        return info;
    }

    public TranslateLog markStart(String id) {
        // Each start resets the stage's code to "000000", the value ResultCodes.isSuccess accepts;
        // setSession may overwrite it later.
        getOrCreateModule(id).detail.startTime = System.currentTimeMillis();
        getOrCreateModule(id).detail.retCode = "000000";

        return this;
    }

    public TranslateLog markEnd(String id) {
        getOrCreateModule(id).detail.endTime = System.currentTimeMillis();
        return this;
    }

}
