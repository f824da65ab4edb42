/*
 * A mutable record of a voice translation that, unlike VoiceTranslationInfo, keeps both source and
 * target audio, each as a local path and a URL, plus a mode value. equals and hashCode use only
 * srcWords, tarWords and srcTime, so two records with the same text pair at the same time match
 * even when their ids or audio differ. isComplete flags records whose text and both audio URLs
 * exist but which carry no serverId. Three getters near the end return scope, synced and mode
 * under other names, so they always agree with getScope, isSynced and getMode.
 */
package com.iflytek.translatorapp.bean;

import android.text.TextUtils;

public class VoiceTranslationRecord {
    /**
     * Boxed, so it is null until the constructor or setId supplies it; srcTime below is boxed the
     * same way.
     */
    private Long id;
    private String userId;
    private String userLang;
    private String recordId;
    private String scene;
    private String srcWords;
    private String tarWords;
    private String srcAudioPath;
    private String tarAudioPath;
    private String fromLanguage;
    private String toLanguage;
    private Long srcTime;


    private int scope;
    private boolean synced;
    private String serverId;
    /**
     * Read back by both getMode and getTranslateState; setMode is its only setter here.
     */
    private int mode;
    // audio upload status
    private int srcAudioUploadStatus;
    private int tarAudioUploadStatus;
    private int recordUploadStatus;
    /**
     * isComplete checks this together with tarAudioUrl, so setting only one of the two URLs keeps
     * isComplete false.
     */
    private String srcAudioUrl;
    private String tarAudioUrl;

    private String unionId;

    public VoiceTranslationRecord() {
    }

    /**
     * Takes 22 positional arguments in an order unlike the field layout: srcAudioPath is fourth,
     * mode is eighteenth, userLang is nineteenth and the three upload statuses come last. Callers
     * must follow this parameter list exactly.
     */
    public VoiceTranslationRecord(Long id, String srcWords, String tarWords, String srcAudioPath, String tarAudioPath, String fromLanguage, String toLanguage, Long srcTime, String serverId, int scope, boolean synced, String srcAudioUrl, String tarAudioUrl, String userId, String unionId, String scene, String recordId, int mode, String userLang, int srcAudioUploadStatus, int tarAudioUploadStatus, int recordUploadStatus) {
        this.id = id;
        this.userLang = userLang;
        this.srcWords = srcWords;
        this.tarWords = tarWords;
        this.srcAudioPath = srcAudioPath;
        this.tarAudioPath = tarAudioPath;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.srcTime = srcTime;
        this.mode = mode;
        this.scope = scope;
        this.serverId = serverId;
        this.synced = synced;
        this.scene = scene;
        this.srcAudioUrl = srcAudioUrl;
        this.tarAudioUrl = tarAudioUrl;
        this.unionId = unionId;
        this.userId = userId;
        this.recordId = recordId;
        this.srcAudioUploadStatus = srcAudioUploadStatus;
        this.tarAudioUploadStatus = tarAudioUploadStatus;
        this.recordUploadStatus = recordUploadStatus;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSrcWords(String srcWords) {
        this.srcWords = srcWords;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }


    /**
     * Needs four non-empty texts (srcWords, tarWords, srcAudioUrl and tarAudioUrl) and a null or
     * empty serverId. A record with tarAudioUrl set and srcAudioUrl null gives false here,
     * although the VoiceTranslationInfo check never looks at source audio.
     */
    public boolean isComplete() {
        return (!TextUtils.isEmpty(srcWords) && !TextUtils.isEmpty(tarWords)
                && !TextUtils.isEmpty(srcAudioUrl) && !TextUtils.isEmpty(tarAudioUrl)
                && TextUtils.isEmpty(serverId));
    }

    public Long getId() {
        return id;
    }

    public void setSrcAudioUploadStatus(int srcAudioUploadStatus) {
        this.srcAudioUploadStatus = srcAudioUploadStatus;
    }

    public void setSrcTime(Long srcTime) {
        this.srcTime = srcTime;
    }

    public void setTarWords(String tarWords) {
        this.tarWords = tarWords;
    }

    public String getSrcWords() {
        return srcWords;
    }

    public void setTarAudioUploadStatus(int tarAudioUploadStatus) {
        this.tarAudioUploadStatus = tarAudioUploadStatus;
    }

    public void setSrcAudioPath(String srcAudioPath) {
        this.srcAudioPath = srcAudioPath;
    }

    public String getTarWords() {
        return tarWords;
    }

    public void setRecordUploadStatus(int recordUploadStatus) {
        this.recordUploadStatus = recordUploadStatus;
    }

    public void setTarAudioPath(String tarAudioPath) {
        this.tarAudioPath = tarAudioPath;
    }


    public String getSrcAudioPath() {
        return srcAudioPath;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }


    public String getTarAudioPath() {
        return tarAudioPath;
    }


    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }


    public String getFromLanguage() {
        return fromLanguage;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }


    public String getToLanguage() {
        return toLanguage;
    }

    public void setSrcAudioUrl(String srcAudioUrl) {
        this.srcAudioUrl = srcAudioUrl;
    }


    public Long getSrcTime() {
        return srcTime;
    }

    public void setTarAudioUrl(String tarAudioUrl) {
        this.tarAudioUrl = tarAudioUrl;
    }


    public String getServerId() {
        return serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getScope() {
        return scope;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }


    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }


    public boolean isSynced() {
        return synced;
    }

    /**
     * Matches on srcWords, tarWords and srcTime. srcTime is compared with Long.equals, so equal
     * timestamps held in different Long objects still match; id, serverId and the audio fields
     * play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof VoiceTranslationRecord))
            return false;
        VoiceTranslationRecord record = (VoiceTranslationRecord) obj;
        return srcWords.equals(record.srcWords) && tarWords.equals(record.tarWords) && srcTime.equals(record.srcTime);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals: srcWords, tarWords and srcTime. A null field counts as 0.
        int result = srcWords != null ? srcWords.hashCode() : 0;
        result = 31 * result + (tarWords != null ? tarWords.hashCode() : 0);
        result = 31 * result + (srcTime != null ? srcTime.hashCode() : 0);
        return result;
    }

    public String getSrcAudioUrl() {
        return srcAudioUrl;
    }

    public void setUserLang(String userLang) {
        this.userLang = userLang;
    }

    public String getTarAudioUrl() {
        return tarAudioUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getScene() {
        return scene;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getUserLang() {
        return userLang;
    }

    public int getSrcAudioUploadStatus() {
        return srcAudioUploadStatus;
    }

    public int getTarAudioUploadStatus() {
        return tarAudioUploadStatus;
    }

    public int getRecordUploadStatus() {
        return recordUploadStatus;
    }

    @Override
    public String toString() {
        // Uses the same voiceTranslationInfo{ prefix as VoiceTranslationInfo, so log lines from
        // the two classes start alike; scope, synced and mode are not printed.
        return "voiceTranslationInfo{" +
                "id=" + id +
                ", recordId'" + recordId + '\'' +
                ", scene'" + scene + '\'' +
                ", srcWords'" + srcWords + '\'' +
                ", tarWords='" + tarWords + '\'' +
                ", srcAudioPath='" + srcAudioPath + '\'' +
                ", tarAudioPath='" + tarAudioPath + '\'' +
                ", fromToLanguage='" + fromLanguage + '\'' +
                ", ToLanguage='" + toLanguage + '\'' +
                ", srcTime='" + srcTime + '\'' +
                ", srcAudioUrl='" + srcAudioUrl + '\'' +
                ", tarAudioUrl='" + tarAudioUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", userLang='" + userLang + '\'' +
                ", serverId='" + serverId + '\'' +
                ", srcAudioUploadStatus='" + srcAudioUploadStatus + '\'' +
                ", tarAudioUploadStatus='" + tarAudioUploadStatus + '\'' +
                ", recordUploadStatus='" + recordUploadStatus + '\'' +
                '}';
    }

    public int getMode() {
        return mode;
    }

    /**
     * The names VoiceTranslationInfoDao binds and reads: TRANSLATE_TYPE is scope, IS_COLLECTED is
     * synced and TRANSLATE_STATE is mode, in the order of the constructor above.
     */
    public int getTranslateType() {
        // Returns the same value as getScope; there is no separate field or setter, so change it
        // through setScope.
        return scope;
    }

    public boolean getIsCollected() {
        // Returns the same value as isSynced and changes only through setSynced.
        return synced;
    }

    public int getTranslateState() {
        // Returns the same value as getMode and changes only through setMode.
        return mode;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
