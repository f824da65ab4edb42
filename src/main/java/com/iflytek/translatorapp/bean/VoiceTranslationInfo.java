/*
 * A mutable record of one voice translation: source and target text, target audio path and URL,
 * the language pair, user and scene ids, a time and three upload status codes. equals and hashCode
 * rest only on srcWords, tarWords and tarAudioPath, so ids and statuses play no part in set or map
 * lookups. isComplete reports a row whose text and target audio URL are present but which has no
 * serverId yet. A second group of setters near the end writes into existing fields under other
 * names, so two setters can change the same value.
 */
package com.iflytek.translatorapp.bean;

import android.text.TextUtils;

public class VoiceTranslationInfo {
    /**
     * Boxed, so it stays null until the constructor or setId supplies a value.
     */
    private Long id;
    private String srcWords;
    private String tarWords;
    private String tarAudioPath;
    private String fromLanguage;
    private String toLanguage;
    /**
     * These upload status codes, like the two below, start at 0 when the no-argument constructor
     * is used.
     */
    private int srcAudioUploadStatus;
    private String userId;
    private String recordId;
    private String scene;

    /**
     * Boxed, so it is null until it is set by the constructor, setSrcTime or setCreateTime.
     */
    private Long srcTime;
    private int itemType;
    private String tarAudioUrl;
    private int scope;
    private boolean synced;
    private String serverId;
    private String unionId;
    private int tarAudioUploadStatus;
    private int recordUploadStatus;

    private String userLang;

    private boolean uploaded;

    public VoiceTranslationInfo() {
    }

    /**
     * Fills every field from 21 positional arguments whose order differs from the field layout:
     * srcAudioUploadStatus is seventh, before srcTime, and uploaded is last. Callers must follow
     * this parameter list exactly.
     */
    public VoiceTranslationInfo(Long id, String srcWords, String tarWords,
                                String tarAudioPath, String fromLanguage, String toLanguage,
                                int srcAudioUploadStatus, Long srcTime, String serverId, int scope, boolean synced, int itemType, String tarAudioUrl, String userId, String unionId, String userLang, String scene, String recordId, int tarAudioUploadStatus, int recordUploadStatus, boolean uploaded) {
        this.id = id;
        this.srcWords = srcWords;
        this.tarWords = tarWords;
        this.tarAudioPath = tarAudioPath;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.srcAudioUploadStatus = srcAudioUploadStatus;
        this.srcTime = srcTime;
        this.serverId = serverId;
        this.scope = scope;
        this.synced = synced;
        this.itemType = itemType;
        this.tarAudioUrl = tarAudioUrl;
        this.userId = userId;
        this.unionId = unionId;
        this.userLang = userLang;
        this.scene = scene;
        this.recordId = recordId;
        this.tarAudioUploadStatus = tarAudioUploadStatus;
        this.recordUploadStatus = recordUploadStatus;
        this.uploaded = uploaded;
    }

    public void setSrcAudioUploadStatus(int srcAudioUploadStatus) {
        this.srcAudioUploadStatus = srcAudioUploadStatus;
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
     * TextUtils.isEmpty treats null and "" alike. The result is true only when srcWords, tarWords
     * and tarAudioUrl each hold text and serverId is null or empty; for example, a row with all
     * three texts and serverId "s1" gives false.
     */
    public boolean isComplete() {
        return (!TextUtils.isEmpty(srcWords) && !TextUtils.isEmpty(tarWords) && !TextUtils.isEmpty(tarAudioUrl)
                && TextUtils.isEmpty(serverId));
    }

    public Long getId() {
        return id;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setSrcTime(Long srcTime) {
        this.srcTime = srcTime;
    }

    public void setTarWords(String tarWords) {
        this.tarWords = tarWords;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getSrcWords() {
        return srcWords;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTarAudioPath(String tarAudioPath) {
        this.tarAudioPath = tarAudioPath;
    }

    public String getTarWords() {
        return tarWords;
    }

    public void setTarAudioUploadStatus(int tarAudioUploadStatus) {
        this.tarAudioUploadStatus = tarAudioUploadStatus;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public String getTarAudioPath() {
        return tarAudioPath;
    }

    public void setRecordUploadStatus(int recordUploadStatus) {
        this.recordUploadStatus = recordUploadStatus;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    /**
     * Two infos are equal when srcWords, tarWords and tarAudioPath match by String.equals. id,
     * serverId, the languages and the statuses are ignored, so two rows with different ids but the
     * same text and audio path compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof VoiceTranslationInfo))
            return false;

        VoiceTranslationInfo info = (VoiceTranslationInfo) obj;
        return srcWords.equals(info.srcWords) && tarWords.equals(info.tarWords) && tarAudioPath.equals(info.tarAudioPath);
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

    public void setTarAudioUrl(String tarAudioUrl) {
        this.tarAudioUrl = tarAudioUrl;
    }

    public int getSrcAudioUploadStatus() {
        return srcAudioUploadStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; a null field counts as 0.
        int result = srcWords != null ? srcWords.hashCode() : 0;
        result = 31 * result + (tarWords != null ? tarWords.hashCode() : 0);
        result = 31 * result + (tarAudioPath != null ? tarAudioPath.hashCode() : 0);
        return result;
    }

    public Long getSrcTime() {
        return srcTime;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setUserLang(String userLang) {
        this.userLang = userLang;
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

    @Override
    public String toString() {
        // Both language fields are printed under the label fromToLanguage, fromLanguage first and
        // toLanguage second. scope, synced, uploaded and srcAudioUploadStatus are left out of the
        // text.
        return "voiceTranslationInfo{" +
                "id=" + id +
                ", scene=" + scene +
                "', recordId='" + recordId + '\'' +
                ", srcWords='" + srcWords + '\'' +
                ", tarWords='" + tarWords + '\'' +
                ", tarAudioPath='" + tarAudioPath + '\'' +
                ", fromToLanguage='" + fromLanguage + '\'' +
                ", fromToLanguage='" + toLanguage + '\'' +
                ", srcTime='" + srcTime + '\'' +
                ", itemType='" + itemType + '\'' +
                ", tarAudioUrl='" + tarAudioUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", userLang='" + userLang + '\'' +
                ", serverId='" + serverId + '\'' +
                ", tarAudioUploadStatus='" + tarAudioUploadStatus + '\'' +
                ", recordUploadStatus='" + recordUploadStatus + '\'' +
                '}';
    }

    public int getItemType() {
        return itemType;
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

    public String getUserLang() {
        return userLang;
    }

    public String getScene() {
        return scene;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getTarAudioUploadStatus() {
        return tarAudioUploadStatus;
    }

    public int getRecordUploadStatus() {
        return recordUploadStatus;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    /**
     * The names the text screen uses for fields stored above: a hot-word translation is kept in
     * uploaded (IS_FROM_HOTWORD_TRANSLATION), the source code in fromLanguage, the creation time in
     * srcTime, the server's record id in serverId, the speech URL in tarAudioUrl and the collect
     * state in synced (IS_COLLECTED).
     */
    public void setFromRecord(boolean fromRecord) {
        // Writes the same uploaded field as setUploaded, so whichever of the two runs last decides
        // what isUploaded returns.
        this.uploaded = fromRecord;
    }

    public void setSourceLanCode(String sourceLanCode) {
        // Writes the same field as setFromLanguage, which is read back through getFromLanguage.
        this.fromLanguage = sourceLanCode;
    }

    public void setCreateTime(long createTime) {
        // The primitive long is boxed into srcTime, so after this call getSrcTime cannot return
        // null.
        this.srcTime = createTime;
    }

    public void setCloudId(String cloudId) {
        // Shares serverId with setServerId; a non-empty cloud id makes isComplete return false.
        this.serverId = cloudId;
    }

    public void setTtsAudioUrl(String ttsAudioUrl) {
        // Shares tarAudioUrl with setTarAudioUrl, which is one of the three texts isComplete
        // requires.
        this.tarAudioUrl = ttsAudioUrl;
    }

    public void setCollected(boolean collected) {
        // Shares synced with setSynced, so isSynced reports the collect state.
        this.synced = collected;
    }
}
