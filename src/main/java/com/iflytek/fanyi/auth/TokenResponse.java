/*
 * Gson-mapped token reply. Success means retcode "000000". A null or non-numeric expiresin gives 0
 * seconds, which AuthClient treats as failure.
 */
package com.iflytek.fanyi.auth;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("accesstoken")
    public String accessToken;

    @SerializedName("expiresin")
    public String expiresIn;

    @SerializedName("retcode")
    public String retcode;

    public boolean isSuccess() {
        return "000000".equals(this.retcode);
    }

    public int getExpiresSeconds() {
        try {
            return Integer.parseInt(expiresIn);
        } catch (Exception e) {
            return 0;
        }
    }
}
