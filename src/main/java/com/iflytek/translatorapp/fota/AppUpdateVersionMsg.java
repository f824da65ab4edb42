/*
 * Serializable value object for one update offer, holding the version, detail text, download URL
 * and further string fields behind getters and setters. UpdateCheckActivity reads it back from
 * AppPrefs under key_app_date_msg and uses only the version, detail and URL.
 */
package com.iflytek.translatorapp.fota;

import java.io.Serializable;

/**
 * All fields are strings and stay null until their setters run; nothing here validates or parses
 * them.
 */
public class AppUpdateVersionMsg implements Serializable {
    private String downloadCtrl;
    private String downloadUrl;
    private String fileCheck;
    private String fileSeize;
    private String updateDetail;
    private String updateVersion;

    public String getDownloadCtrl() {
        return downloadCtrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileCheck() {
        return fileCheck;
    }

    public String getFileSeize() {
        return fileSeize;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }
    public void setDownlaodCtrl(){
        this.downloadCtrl=downloadCtrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileCheck(String fileCheck) {
        this.fileCheck = fileCheck;
    }

    public void setFileSeize(String fileSeize) {
        this.fileSeize = fileSeize;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

}
