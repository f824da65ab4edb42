/*
 * Stand-in for the JSON API gateway that the in-tree drip apigateway client posts to (host
 * gateway.translator-app.example, invented: the real one is not in the tree). It checks what the
 * client computes: the app id, Content-MD5 and the MD5 signature over method, Accept,
 * Content-MD5, Content-Type, Date, the X-Ca-* headers named in X-Ca-Signature-Headers and the
 * path, with the app's secret; a failure is HTTP 403 (400 for a bad Content-MD5). The body is XOR
 * coded with X-Ca-Timestamp both ways, as the client's default encryption mode does. X-Ca-Group
 * and X-Ca-Api pick one of the 12 APIs, served from the small in-memory store below; API errors
 * are HTTP 200 with a code other than "000000" and a message. GET /code/N.png and
 * /avatar/ID.png serve the images whose URLs it hands out. Tests reach the store through the
 * static accessors.
 */
package com.iflytek.standin.apigateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.standin.StandIns;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers the app's gateway calls from static in-memory maps: handle routes GET to the image
 * server, and otherwise checks app id, Content-MD5 and signature in that order, XOR-decodes the
 * body with the X-Ca-Timestamp header, takes its "param" object and runs the group/api handler
 * under LOCK, then adds a random traceId and XOR-encodes the JSON reply with the same key. Records
 * sit in a map sorted by descending id, so paging walks newest first. The static initializer fills
 * the store via reset, which tests can call again. install must run before login or share codes so
 * their image URLs point at the local server.
 */
public final class ApiGatewayStandIn {
    public static final String HOST = "gateway.translator-app.example";
    public static final String OK = "000000";
    public static final String BAD_PARAM = "200001";
    public static final String NOT_LOGGED_IN = "200002";
    public static final String NOT_FOUND = "200003";

    /** The apps this gateway knows: the app's local placeholder pair. */
    private static final Map<String, String> APPS =
            Collections.singletonMap("local-placeholder-app-id", "local-placeholder-app-secret");
    private static final byte[] SIGN_KEY = "stand-in-encrypt-key".getBytes(StandardCharsets.UTF_8);
    private static final Gson GSON = new Gson();

    /** One language pair row of trans/getLangs. */
    public static final class Pair {
        public final String src;
        public final String srcName;
        public final String target;
        public final String targetName;
        public final boolean dialect;

        public Pair(String src, String srcName, String target, String targetName, boolean dialect) {
            this.src = src;
            this.srcName = srcName;
            this.target = target;
            this.targetName = targetName;
            this.dialect = dialect;
        }
    }

    /** One user, made by user/login from a code. */
    public static final class User {
        public final String userId;
        public final String unionId;
        public final String code;
        public String sid;

        User(String userId, String unionId, String code) {
            this.userId = userId;
            this.unionId = unionId;
            this.code = code;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, String> LANG_VERSIONS = new HashMap<>();
    private static final Map<String, List<Pair>> LANGS = new HashMap<>();
    private static final Set<String> UNLOCKED = new LinkedHashSet<>();
    private static final Map<Long, Map<String, Object>> RECORDS = new TreeMap<>(Collections.reverseOrder());
    private static final Map<String, Set<Long>> COLLECTS = new HashMap<>();
    private static final List<Map<String, Object>> HOT_WORDS = new ArrayList<>();
    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final List<Map<String, String>> SHARES = new ArrayList<>();
    private static final List<String> CODES = new ArrayList<>();
    private static long nextRecordId = 1;
    private static String base = "http://" + HOST;

    static {
        reset();
    }

    private ApiGatewayStandIn() {
    }

    public static void install(StandIns s) {
        base = s.base(HOST);
        s.register(HOST, ApiGatewayStandIn::handle);
    }

    /** Empties the store and puts back the initial languages and hot words. */
    public static void reset() {
        synchronized (LOCK) {
            LANG_VERSIONS.put("VOICE", "1");
            LANG_VERSIONS.put("TEXT", "1");
            LANGS.put("VOICE", new ArrayList<>(java.util.Arrays.asList(
                    new Pair("cn", "中文", "en", "English", false),
                    new Pair("en", "English", "cn", "中文", false),
                    new Pair("cn_yy", "粤语", "en", "English", true),
                    new Pair("cn_sc", "四川话", "en", "English", true))));
            LANGS.put("TEXT", new ArrayList<>(java.util.Arrays.asList(
                    new Pair("cn", "中文", "en", "English", false),
                    new Pair("en", "English", "cn", "中文", false),
                    new Pair("cn", "中文", "ja", "日本語", false))));
            UNLOCKED.clear();
            RECORDS.clear();
            COLLECTS.clear();
            HOT_WORDS.clear();
            HOT_WORDS.add(hotWord(1, "你好", "cn", "en", "Hello"));
            HOT_WORDS.add(hotWord(2, "谢谢", "cn", "en", "Thank you"));
            HOT_WORDS.add(hotWord(3, "早上好", "cn", "en", "Good morning"));
            USERS.clear();
            SHARES.clear();
            CODES.clear();
            nextRecordId = 1;
        }
    }

    // ---- accessors for tests ----

    public static void setLangVersion(String type, String version) {
        synchronized (LOCK) {
            LANG_VERSIONS.put(type, version);
        }
    }

    public static List<Pair> langs(String type) {
        synchronized (LOCK) {
            return LANGS.get(type);
        }
    }

    public static List<Map<String, Object>> hotWords() {
        return HOT_WORDS;
    }

    /** Stored records, newest first: the fields that trans/getRecord returns. */
    public static List<Map<String, Object>> records() {
        synchronized (LOCK) {
            return new ArrayList<>(RECORDS.values());
        }
    }

    public static Set<Long> collects(String userId) {
        synchronized (LOCK) {
            Set<Long> ids = COLLECTS.get(userId);
            return ids == null ? Collections.<Long>emptySet() : new LinkedHashSet<>(ids);
        }
    }

    public static List<Map<String, String>> shares() {
        synchronized (LOCK) {
            return new ArrayList<>(SHARES);
        }
    }

    /** The user that user/login made from a code, or null. */
    public static User user(String code) {
        synchronized (LOCK) {
            return USERS.get(code);
        }
    }

    /** The encryptResult of trans/encrypt: Base64 of HMAC-SHA256 over timestamp, newline, body. */
    public static String encrypt(String timestamp, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(
                    mac.doFinal((timestamp + "\n" + body).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the gateway ----

    private static void handle(HttpExchange ex) throws IOException {
        String rest = StandIns.rest(ex);
        if ("GET".equals(ex.getRequestMethod())) {
            serveImage(ex, rest);
            return;
        }
        String appId = ex.getRequestHeaders().getFirst("X-Ca-Appid");
        String secret = appId == null ? null : APPS.get(appId);
        if (secret == null) {
            refuse(ex, 403, "Invalid AppId");
            return;
        }
        byte[] body = StandIns.body(ex);
        if (!Base64.getEncoder().encodeToString(md5(body)).equals(header(ex, "Content-MD5"))) {
            refuse(ex, 400, "Invalid Content-MD5");
            return;
        }
        if (!signature(ex, secret).equals(header(ex, "X-Ca-Signature"))) {
            refuse(ex, 403, "Invalid Signature");
            return;
        }
        byte[] key = header(ex, "X-Ca-Timestamp").getBytes(StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(new String(xor(body, key), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject p = request.has("param") && request.get("param").isJsonObject()
                ? request.getAsJsonObject("param") : new JsonObject();
        Map<String, Object> answer;
        synchronized (LOCK) {
            answer = serve(header(ex, "X-Ca-Group") + "/" + header(ex, "X-Ca-Api"), p);
        }
        answer.put("traceId", UUID.randomUUID().toString());
        StandIns.send(ex, 200, "application/json",
                xor(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), key));
    }

    private static String signature(HttpExchange ex, String secret) {
        StringBuilder sb = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String name : new String[]{"Accept", "Content-MD5", "Content-Type", "Date"}) {
            sb.append(header(ex, name)).append('\n');
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : header(ex, "X-Ca-Signature-Headers").split(",")) {
            if (!name.isEmpty()) {
                signed.put(name, header(ex, name));
            }
        }
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        sb.append(ex.getRequestURI().getRawPath()).append(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, Object> serve(String api, JsonObject p) {
        switch (api) {
            case "trans/getLangs":
                return getLangs(p);
            case "trans/uploadRecord":
                return uploadRecord(p);
            case "trans/getRecord":
                return getRecord(p);
            case "trans/deleteRecord":
                return deleteRecord(p);
            case "trans/collectRecord":
                return collectRecord(p);
            case "trans/getCollect":
                return getCollect(p);
            case "trans/getHotWords":
                return ok(Collections.singletonMap("hotWordList", HOT_WORDS));
            case "trans/encrypt":
                return str(p, "timestamp").isEmpty() || str(p, "body").isEmpty()
                        ? error(BAD_PARAM, "timestamp and body are required")
                        : ok(Collections.singletonMap("encryptResult", encrypt(str(p, "timestamp"), str(p, "body"))));
            case "user/login":
                return login(p);
            case "user/logoff":
                return logoff(p);
            case "wx/getShareSpcode":
                return shareCode(p);
            case "wx/saveShareRecord":
                return saveShare(p);
            default:
                return error("100404", "no such api: " + api);
        }
    }

    private static Map<String, Object> getLangs(JsonObject p) {
        String type = str(p, "type");
        List<Pair> pairs = LANGS.get(type);
        if (pairs == null) {
            return error(BAD_PARAM, "unknown type: " + type);
        }
        boolean unlocked = UNLOCKED.contains(userOf(str(p, "userId")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pair pair : pairs) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("direction", pair.src + "_" + pair.target);
            row.put("isLock", pair.dialect && !unlocked);
            row.put("src", lang(pair.src, pair.srcName, pair.dialect));
            row.put("target", lang(pair.target, pair.targetName, false));
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("langVersion", LANG_VERSIONS.get(type));
        data.put("langList", list);
        return ok(data);
    }

    private static Map<String, Object> lang(String code, String name, boolean dialect) {
        Map<String, Object> lang = new LinkedHashMap<>();
        lang.put("langCode", code);
        lang.put("nativeName", name);
        lang.put("langName", name);
        lang.put("langImageCode", code);
        lang.put("isDialect", dialect);
        return lang;
    }

    private static Map<String, Object> uploadRecord(JsonObject p) {
        if (str(p, "scene").isEmpty() || str(p, "srcLang").isEmpty() || str(p, "targetLang").isEmpty()) {
            return error(BAD_PARAM, "scene, srcLang and targetLang are required");
        }
        long id = nextRecordId++;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(id));
        r.put("recordId", String.valueOf(id));
        r.put("userId", str(p, "userId"));
        r.put("unionId", str(p, "unionId"));
        r.put("scene", str(p, "scene"));
        r.put("srcLang", str(p, "srcLang"));
        r.put("targetLang", str(p, "targetLang"));
        r.put("useLang", str(p, "useLang"));
        r.put("iatText", str(p, "srcText"));
        r.put("transText", str(p, "targetText"));
        r.put("srcAudioUrl", str(p, "srcAudioUrl"));
        r.put("ttsAudioUrl", str(p, "targetAudioUrl"));
        r.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("isCollect", false);
        RECORDS.put(id, r);
        return ok(Collections.singletonMap("recordId", String.valueOf(id)));
    }

    /** Records of the user and scene, newest first; "MORE" gives those older than recordId. */
    private static Map<String, Object> getRecord(JsonObject p) {
        return page(p, e -> e.getValue().get("userId").equals(str(p, "userId"))
                && e.getValue().get("scene").equals(str(p, "scene")));
    }

    /** The records that match, counted, and one page of them after the recordId cursor. */
    private static Map<String, Object> page(JsonObject p, Predicate<Map.Entry<Long, Map<String, Object>>> match) {
        long cursor = number(str(p, "recordId"));
        int size = (int) number(str(p, "pageSize"));
        List<Map<String, Object>> page = new ArrayList<>();
        int count = 0;
        for (Map.Entry<Long, Map<String, Object>> e : RECORDS.entrySet()) {
            if (match.test(e)) {
                count++;
                if ((cursor <= 0 || e.getKey() < cursor) && page.size() < size) {
                    page.add(e.getValue());
                }
            }
        }
        return ok(pageOf(count, page));
    }

    private static Map<String, Object> deleteRecord(JsonObject p) {
        String type = str(p, "type");
        if ("SINGLE".equals(type)) {
            Map<String, Object> r = RECORDS.get(number(str(p, "recordId")));
            if (r == null || !r.get("userId").equals(str(p, "userId"))) {
                return error(NOT_FOUND, "no such record");
            }
            RECORDS.remove(number(str(p, "recordId")));
        } else if ("ALL".equals(type)) {
            RECORDS.values().removeIf(r -> r.get("userId").equals(str(p, "userId"))
                    && r.get("scene").equals(str(p, "scene")));
        } else {
            return error(BAD_PARAM, "type must be SINGLE or ALL");
        }
        return ok(null);
    }

    private static Map<String, Object> collectRecord(JsonObject p) {
        User user = session(str(p, "userId"), str(p, "sid"));
        if (user == null) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        long id = number(str(p, "recordId"));
        Map<String, Object> r = RECORDS.get(id);
        if (r == null) {
            return error(NOT_FOUND, "no such record");
        }
        Set<Long> ids = COLLECTS.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
        if ("ADD".equals(str(p, "optType"))) {
            ids.add(id);
        } else if ("DELETE".equals(str(p, "optType"))) {
            if (!ids.remove(id)) {
                return error(NOT_FOUND, "record not collected");
            }
        } else {
            return error(BAD_PARAM, "optType must be ADD or DELETE");
        }
        r.put("isCollect", ids.contains(id));
        return ok(null);
    }

    /** The user's collected records, newest first; "MORE" gives those older than recordId. */
    private static Map<String, Object> getCollect(JsonObject p) {
        User user = session(str(p, "userId"), str(p, "sid"));
        if (user == null) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        Set<Long> ids = COLLECTS.getOrDefault(user.userId, Collections.<Long>emptySet());
        return page(p, e -> ids.contains(e.getKey()));
    }

    private static Map<String, Object> login(JsonObject p) {
        String code = str(p, "code");
        if (code.isEmpty()) {
            return error(BAD_PARAM, "code is required");
        }
        User user = USERS.get(code);
        if (user == null) {
            String id = String.valueOf(10000 + USERS.size());
            user = new User(id, "union-" + id, code);
            USERS.put(code, user);
        }
        user.sid = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("unionId", user.unionId);
        data.put("sid", user.sid);
        data.put("userName", "user" + user.userId);
        data.put("nickName", "User " + user.userId);
        data.put("figureUrl", base + "/avatar/" + user.userId + ".png");
        data.put("gender", "0");
        return ok(data);
    }

    private static Map<String, Object> logoff(JsonObject p) {
        User user = session(str(p, "userId"), str(p, "sid"));
        if (user == null) {
            return error(NOT_LOGGED_IN, "not logged in");
        }
        user.sid = null;
        return ok(null);
    }

    private static Map<String, Object> shareCode(JsonObject p) {
        if (str(p, "page").isEmpty() || str(p, "scene").isEmpty()) {
            return error(BAD_PARAM, "page and scene are required");
        }
        CODES.add(str(p, "page") + "?" + str(p, "scene") + "&type=" + str(p, "type"));
        return ok(Collections.singletonMap("codeUrl", base + "/code/" + (CODES.size() - 1) + ".png"));
    }

    private static Map<String, Object> saveShare(JsonObject p) {
        if (str(p, "type").isEmpty() || str(p, "scene").isEmpty()) {
            return error(BAD_PARAM, "type and scene are required");
        }
        Map<String, String> share = new LinkedHashMap<>();
        for (String name : new String[]{"userId", "type", "scene", "resourceId", "resourceType", "remark", "content"}) {
            share.put(name, str(p, name));
        }
        SHARES.add(share);
        if ("unlock".equals(share.get("scene"))) {
            UNLOCKED.add(userOf(share.get("userId")));
        }
        return ok(null);
    }

    /** The user id of a user named by id or by a live session id (the app sends either). */
    private static String userOf(String id) {
        for (User user : USERS.values()) {
            if (id.equals(user.sid)) {
                return user.userId;
            }
        }
        return id;
    }

    /** The user whose live session is sid, if userId names that user. */
    private static User session(String userId, String sid) {
        for (User user : USERS.values()) {
            if (user.userId.equals(userId) && user.sid != null && user.sid.equals(sid)) {
                return user;
            }
        }
        return null;
    }

    /** A code image: each module of a 25 x 25 grid is dark or light by a hash bit of the text. */
    private static void serveImage(HttpExchange ex, String rest) throws IOException {
        String text = null;
        synchronized (LOCK) {
            if (rest.matches("/code/\\d+\\.png") && number(rest.replaceAll("\\D", "")) < CODES.size()) {
                text = CODES.get((int) number(rest.replaceAll("\\D", "")));
            } else if (rest.matches("/avatar/\\d+\\.png")) {
                text = rest;
            }
        }
        if (text == null) {
            StandIns.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bits = new byte[0];
        for (int i = 0; bits.length * 8 < 625; i++) {
            byte[] more = md5((i + text).getBytes(StandardCharsets.UTF_8));
            byte[] joined = java.util.Arrays.copyOf(bits, bits.length + more.length);
            System.arraycopy(more, 0, joined, bits.length, more.length);
            bits = joined;
        }
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                int m = (y / 8) * 25 + x / 8;
                boolean dark = (bits[m / 8] >> (m % 8) & 1) == 1;
                image.setRGB(x, y, dark ? 0x202020 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandIns.send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- helpers ----

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", OK);
        answer.put("message", "success");
        answer.put("tip", "");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("tip", message);
        return answer;
    }

    private static Map<String, Object> pageOf(int count, List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", count);
        data.put("list", list);
        return data;
    }

    private static Map<String, Object> hotWord(int id, String word, String src, String target, String trans) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", id);
        w.put("hotWord", word);
        w.put("srcLang", src);
        w.put("targetLang", target);
        w.put("transText", trans);
        return w;
    }

    private static void refuse(HttpExchange ex, int status, String message) throws IOException {
        ex.getResponseHeaders().set("X-Ca-Error-Message", message);
        StandIns.send(ex, status, "application/json",
                GSON.toJson(error("100" + status, message)).getBytes(StandardCharsets.UTF_8));
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
