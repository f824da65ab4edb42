/*
 * Response model for the supported languages: data holds a langVersion and a list of
 * LanguageTranslator pairs, each with a direction, a lock flag and src and target Language
 * entries.
 */
package com.iflytek.translatorapp.networkhandle.response;

import com.iflytek.translatorapp.networkhandle.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LanguageResponse extends BaseResponse {
    private static final long serialVersionUID = 921626635478277537L;
    public Result data;

    public static class LanguageTranslator implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable across recompiles that
         * leave the fields compatible.
         */
        private static final long serialVersionUID = -1145918334572394293L;
        public String direction;
        public boolean isLock;
        public Language src;
        public Language target;
    }

    public static class Language implements Serializable {
        public String langCode;
        public String nativeName;
        public String langName;
        public String langImageCode;
        public boolean isDialect;
        /**
         * iatExternal and ttsExternal are untyped, so callers must check the runtime type before
         * use.
         */
        public Object iatExternal;
        public Object ttsExternal;
    }

    public static class Result implements Serializable {
        public String langVersion;
        public List<LanguageTranslator> langList;
    }

}
