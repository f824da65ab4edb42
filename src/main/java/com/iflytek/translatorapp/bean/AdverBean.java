/*
 * Serializable holder for an advert's type and URL strings; each field has a plain getter and
 * setter and stays null until set.
 */
package com.iflytek.translatorapp.bean;

import java.io.Serializable;

public class AdverBean implements Serializable {
    private String advertType;
    private String advertUrl;

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }


}
