/*
 * Static lookup tables that relate short language codes, locale tags and display names, filled in
 * static initializers when the class loads. Lookups chain across the tables: zh maps through
 * shortToLocale to cn, cn maps through localeTags to cmn-Hans-CN, and that tag's label is in
 * localeDisplayNames. All nine maps are LinkedHashMaps, so iteration follows insertion order. The
 * maps are public and mutable, so a put by any caller changes them for everyone.
 */
package com.iflytek.translatorapp.translation;

import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageCodes {
    /**
     * Each key joins a source code and a target code with no separator, so cnen means cn to en.
     * The values run 0 to 7, with each pair followed by its reverse, so index XOR 1 gives the
     * opposite direction: cnja is 2 and jacn is 3.
     */
    public static final Map<String, Integer> pairIndexes = new LinkedHashMap<>();
    /**
     * Maps a two-letter code to the key form used by nativeNames and localeTags. Only zh and en
     * are present, and zh becomes cn, so zh → cn → cmn-Hans-CN through localeTags.
     */
    public static final Map<String, String> shortToLocale = new LinkedHashMap<>();
    /**
     * Goes straight from zh or en to a locale tag. For both codes this gives the same tag as
     * shortToLocale followed by localeTags.
     */
    public static final Map<String, String> localeByShortCode = new LinkedHashMap<>();
    /**
     * Holds each language's name in its own script, keyed by the cn-style code. It has seven keys,
     * including the cn_yy and cn_sc variants, and all of them are also keys of localeTags.
     */
    public static final Map<String, String> nativeNames = new LinkedHashMap<>();
    /**
     * Holds one-character labels for the same seven keys as nativeNames, in the same order.
     */
    public static final Map<String, String> shortNativeNames = new LinkedHashMap<>();
    /**
     * This is the widest table, with 42 keys. Its keys need not match the language part of the
     * tag, so lookups must use the keys exactly as written: iw gives he-IL, and no gives nb-NO.
     */
    public static final Map<String, String> localeTags = new LinkedHashMap<>();
    /**
     * Keyed by locale tag: it covers the tags from localeTags plus extra English regional tags
     * such as en-GB. It has no entry for sh-Hans-CN or sz-Hans-CN, so looking up cn_sh or cn_sz
     * through localeTags and then here returns null.
     */
    public static final Map<String, String> localeDisplayNames = new LinkedHashMap<>();
    /**
     * Holds only twelve tags, and its values are Chinese labels. Here en-US maps to a label
     * without the regional suffix that localeDisplayNames and localeFullNames use.
     */
    public static final Map<String, String> localeEnglishNames = new LinkedHashMap<>();
    /**
     * Has the same tags and labels as localeDisplayNames except the four dialect tags yue, sc, db
     * and hn. Its first twelve keys are the twelve keys of localeEnglishNames, in a slightly
     * different order.
     */
    public static final Map<String, String> localeFullNames = new LinkedHashMap<>();

    static {
        pairIndexes.put("cnen", 0);
        pairIndexes.put("encn", 1);
        pairIndexes.put("cnja", 2);
        pairIndexes.put("jacn", 3);
        pairIndexes.put("cnko", 4);
        pairIndexes.put("kocn", 5);
        pairIndexes.put("cnru", 6);
        pairIndexes.put("rucn", 7);
    }

    static {
        shortToLocale.put("zh", "cn");
        shortToLocale.put("en", "en");
    }

    static {
        localeByShortCode.put("zh", "cmn-Hans-CN");
        localeByShortCode.put("en", "en-US");
    }

    static {
        nativeNames.put("cn", "中文");
        nativeNames.put("cn_yy", "粤语");
        nativeNames.put("cn_sc", "四川话");
        nativeNames.put("en", "English");
        nativeNames.put("ja", "日本語");
        nativeNames.put("ko", "한국어");
        nativeNames.put("ru", "Русский язык");
    }

    static {
        shortNativeNames.put("cn", "中");
        shortNativeNames.put("cn_yy", "粤");
        shortNativeNames.put("cn_sc", "川");
        shortNativeNames.put("en", "英");
        shortNativeNames.put("ja", "日");
        shortNativeNames.put("ko", "韩");
        shortNativeNames.put("ru", "俄");
    }

    static {
        localeTags.put("cn", "cmn-Hans-CN");
        localeTags.put("cn_yy", "yue-Hans-CN");
        localeTags.put("cn_sc", "sc-Hans-CN");
        localeTags.put("en", "en-US");
        localeTags.put("ja", "ja-JP");
        localeTags.put("ko", "ko-KR");
        localeTags.put("ru", "ru-RU");
        localeTags.put("fr", "fr-FR");
        localeTags.put("de", "de-DE");
        localeTags.put("it", "it-IT");
        localeTags.put("es", "es-ES");
        localeTags.put("pt", "pt-PT");
        localeTags.put("ar", "ar-IL");
        localeTags.put("vi", "vi-VN");
        localeTags.put("id", "id-ID");
        localeTags.put("el", "el-GR");
        localeTags.put("cs", "cs-CZ");
        localeTags.put("no", "nb-NO");
        localeTags.put("sv", "sv-SE");
        localeTags.put("th", "th-TH");
        localeTags.put("da", "da-DK");
        localeTags.put("nl", "nl-NL");
        localeTags.put("tr", "tr-TR");
        localeTags.put("ms", "ms-MY");
        localeTags.put("fi", "fi-FI");
        localeTags.put("iw", "he-IL");
        localeTags.put("hi", "hi-IN");
        localeTags.put("hr", "hr-HR");
        localeTags.put("hu", "hu-HU");
        localeTags.put("pl", "pl-PL");
        localeTags.put("ro", "ro-RO");
        localeTags.put("sk", "sk-SK");
        localeTags.put("sl", "sl-SI");
        localeTags.put("ta", "ta-IN");
        localeTags.put("bg", "bg-BG");
        localeTags.put("ca", "ca-ES");
        localeTags.put("cn_db", "db-Hans-CN");
        localeTags.put("cn_hn", "hn-Hans-CN");
        localeTags.put("cn_sh", "sh-Hans-CN");
        localeTags.put("cn_sz", "sz-Hans-CN");
        // The values for ug and za begin with a full word rather than a short code, and the label
        // tables use these exact strings as keys.
        localeTags.put("ug", "uyghur-CN");
        localeTags.put("za", "tibetan-CN");
    }

    static {
        localeDisplayNames.put("cmn-Hans-CN", "中文-普通话");
        localeDisplayNames.put("en-US", "英语-美");
        localeDisplayNames.put("yue-Hans-CN", "中文-粤语");
        localeDisplayNames.put("sc-Hans-CN", "中文-四川话");
        localeDisplayNames.put("db-Hans-CN", "中文-东北话");
        localeDisplayNames.put("hn-Hans-CN", "中文-河南话");
        localeDisplayNames.put("ja-JP", "日语");
        localeDisplayNames.put("ko-KR", "韩语");
        localeDisplayNames.put("fr-FR", "法语");
        localeDisplayNames.put("es-ES", "西班牙语");
        localeDisplayNames.put("ru-RU", "俄语");
        localeDisplayNames.put("de-DE", "德语");
        localeDisplayNames.put("pt-PT", "葡萄牙语");
        localeDisplayNames.put("it-IT", "意大利语");
        localeDisplayNames.put("ar-IL", "阿拉伯语");
        localeDisplayNames.put("th-TH", "泰语");
        localeDisplayNames.put("en-CA", "英语-加拿大");
        localeDisplayNames.put("en-GB", "英语-英");
        localeDisplayNames.put("en-AU", "英语-澳大利亚");
        localeDisplayNames.put("en-IN", "英语-印度");
        localeDisplayNames.put("en-NZ", "英语-新西兰");
        localeDisplayNames.put("id-ID", "印尼语");
        localeDisplayNames.put("vi-VN", "越南语");
        localeDisplayNames.put("el-GR", "希腊语");
        localeDisplayNames.put("ms-MY", "马来西亚语");
        localeDisplayNames.put("cs-CZ", "捷克语");
        localeDisplayNames.put("da-DK", "丹麦语");
        localeDisplayNames.put("nb-NO", "挪威语");
        localeDisplayNames.put("nl-NL", "荷兰语");
        localeDisplayNames.put("sv-SE", "瑞典语");
        localeDisplayNames.put("tr-TR", "土耳其语");
        localeDisplayNames.put("fi-FI", "芬兰语");
        localeDisplayNames.put("he-IL", "希伯来语");
        localeDisplayNames.put("hi-IN", "印地语");
        localeDisplayNames.put("hr-HR", "克罗地亚语");
        localeDisplayNames.put("hu-HU", "匈牙利语");
        localeDisplayNames.put("pl-PL", "波兰语");
        localeDisplayNames.put("ro-RO", "罗马尼亚语");
        localeDisplayNames.put("sk-SK", "斯洛伐克语");
        localeDisplayNames.put("sl-SI", "斯洛文尼亚语");
        localeDisplayNames.put("ta-IN", "泰米尔语");
        localeDisplayNames.put("bg-BG", "保加利亚语");
        localeDisplayNames.put("ca-ES", "加泰罗尼亚");
        localeDisplayNames.put("tibetan-CN", "藏语-藏语");
        localeDisplayNames.put("uyghur-CN", "维语-维语");
    }

    static {
        localeEnglishNames.put("cmn-Hans-CN", "中文-普通话");
        localeEnglishNames.put("en-US", "英语");
        localeEnglishNames.put("ja-JP", "日语");
        localeEnglishNames.put("ko-KR", "韩语");
        localeEnglishNames.put("fr-FR", "法语");
        localeEnglishNames.put("es-ES", "西班牙语");
        localeEnglishNames.put("de-DE", "德语");
        localeEnglishNames.put("pt-PT", "葡萄牙语");
        localeEnglishNames.put("it-IT", "意大利语");
        localeEnglishNames.put("ru-RU", "俄语");
        localeEnglishNames.put("ar-IL", "阿拉伯语");
        localeEnglishNames.put("th-TH", "泰语");
    }

    static {
        localeFullNames.put("cmn-Hans-CN", "中文-普通话");
        localeFullNames.put("en-US", "英语-美");
        localeFullNames.put("ja-JP", "日语");
        localeFullNames.put("ko-KR", "韩语");
        localeFullNames.put("fr-FR", "法语");
        localeFullNames.put("es-ES", "西班牙语");
        localeFullNames.put("ru-RU", "俄语");
        localeFullNames.put("de-DE", "德语");
        localeFullNames.put("pt-PT", "葡萄牙语");
        localeFullNames.put("it-IT", "意大利语");
        localeFullNames.put("ar-IL", "阿拉伯语");
        localeFullNames.put("th-TH", "泰语");
        localeFullNames.put("en-CA", "英语-加拿大");
        localeFullNames.put("en-GB", "英语-英");
        localeFullNames.put("en-AU", "英语-澳大利亚");
        localeFullNames.put("en-IN", "英语-印度");
        localeFullNames.put("en-NZ", "英语-新西兰");
        localeFullNames.put("id-ID", "印尼语");
        localeFullNames.put("vi-VN", "越南语");
        localeFullNames.put("el-GR", "希腊语");
        localeFullNames.put("ms-MY", "马来西亚语");
        localeFullNames.put("cs-CZ", "捷克语");
        localeFullNames.put("da-DK", "丹麦语");
        localeFullNames.put("nb-NO", "挪威语");
        localeFullNames.put("nl-NL", "荷兰语");
        localeFullNames.put("sv-SE", "瑞典语");
        localeFullNames.put("tr-TR", "土耳其语");
        localeFullNames.put("fi-FI", "芬兰语");
        localeFullNames.put("he-IL", "希伯来语");
        localeFullNames.put("hi-IN", "印地语");
        localeFullNames.put("hr-HR", "克罗地亚语");
        localeFullNames.put("hu-HU", "匈牙利语");
        localeFullNames.put("pl-PL", "波兰语");
        localeFullNames.put("ro-RO", "罗马尼亚语");
        localeFullNames.put("sk-SK", "斯洛伐克语");
        localeFullNames.put("sl-SI", "斯洛文尼亚语");
        localeFullNames.put("ta-IN", "泰米尔语");
        localeFullNames.put("bg-BG", "保加利亚语");
        localeFullNames.put("ca-ES", "加泰罗尼亚");
        localeFullNames.put("tibetan-CN", "藏语-藏语");
        localeFullNames.put("uyghur-CN", "维语-维语");
    }
}
