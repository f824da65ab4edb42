/*
 * Holds the body of a wx/saveShareRecord call. Param has no constructor, so each string field
 * stays null unless the caller sets it.
 */
package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * wx/saveShareRecord: records that the user shared something.
 */
public class SaveShareResultRequest extends BaseRequest {
    public Param param;

    public static class Param {
        public String userId;
        public String type;
        public String scene;
        public String resourceId;
        public String resourceType;
        public String remark;
        public String content;
    }
}
