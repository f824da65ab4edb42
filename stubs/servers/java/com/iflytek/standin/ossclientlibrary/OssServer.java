/*
 * Stand-in for the OSS behind oss.translator-app.example that the in-tree ossclientlibrary uploads
 * to. It speaks the client's multipart protocol on {@code /<pool>/<object>?signature=..&timestamp=
 * ..&accessKeyId=..&...}: POST {@code uploads} opens an upload and answers its id; PUT
 * {@code uploadId&partNumber} stores a part after checking it against its Content-MD5; POST
 * {@code uploadId&action=multiquery} lists the stored parts; POST {@code uploadId} with the
 * CompleteMultipartUpload XML joins the listed parts into the object and answers its URL; DELETE
 * {@code uploadId} aborts. Every call must carry md5(md5(accessKeyId) + secret + timestamp) for a
 * known key. Completed objects are handed to the file host stand-in (FileServer), which serves
 * them back under {@code /<pool>/<object>}; that URL is the one complete answers. Replies are JSON
 * {"code", "message", "data"}, "000000" meaning success. Tests reach the store through the static
 * accessors.
 */
package com.iflytek.standin.ossclientlibrary;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OssServer {
    public static final String HOST = "oss.translator-app.example";
    private static final String SUCCESS = "000000";
    private static final Pattern PART = Pattern.compile(
            "<Part>\\s*<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>\\s*</Part>");

    /** The account table: the placeholder key pair that DripOssManager holds. */
    private static final Map<String, String> ACCESS_KEYS = new ConcurrentHashMap<>();

    static {
        ACCESS_KEYS.put("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
    }

    /** An upload in progress: where it goes and the parts received, by number. */
    private static final class Upload {
        final String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key) {
            this.key = key;
        }
    }

    private static final Map<String, Upload> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static volatile long maxObjectSize = Long.MAX_VALUE;

    private OssServer() {
    }

    public static void install(StandIns s) {
        s.register(HOST, OssServer::handle);
    }

    /** The stored object {@code pool/object}, or null. */
    public static byte[] object(String pool, String object) {
        return OBJECTS.get(pool + "/" + object);
    }

    /** Parts that would make an object larger than this are refused (413). */
    public static void setMaxObjectSize(long bytes) {
        maxObjectSize = bytes;
    }

    public static void reset() {
        UPLOADS.clear();
        OBJECTS.clear();
        maxObjectSize = Long.MAX_VALUE;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String key = StandIns.rest(exchange).substring(1);
        String method = exchange.getRequestMethod();
        Map<String, String> query = StandIns.query(exchange);
        String secret = ACCESS_KEYS.get(String.valueOf(query.get("accessKeyId")));
        String timestamp = query.get("timestamp");
        if (secret == null || timestamp == null
                || !md5(md5(query.get("accessKeyId")) + secret + timestamp).equals(query.get("signature"))) {
            reply(exchange, 403, "403001", "signature does not match", null);
            return;
        }
        String uploadId = query.get("uploadId");
        if ("POST".equals(method) && query.containsKey("uploads")) {
            uploadId = UUID.randomUUID().toString().replace("-", "");
            UPLOADS.put(uploadId, new Upload(key));
            reply(exchange, 200, SUCCESS, "success", "{\"uploadId\":\"" + uploadId + "\"}");
            return;
        }
        Upload upload = uploadId == null ? null : UPLOADS.get(uploadId);
        if (upload == null || !upload.key.equals(key)) {
            reply(exchange, 404, "404001", "no such upload", null);
        } else if ("PUT".equals(method)) {
            putPart(exchange, upload, query.get("partNumber"));
        } else if ("POST".equals(method) && "multiquery".equals(query.get("action"))) {
            StringBuilder parts = new StringBuilder();
            synchronized (upload) {
                for (Map.Entry<Integer, byte[]> part : upload.parts.entrySet()) {
                    parts.append(parts.length() == 0 ? "" : ",").append("{\"partNumber\":").append(part.getKey())
                            .append(",\"etag\":\"").append(md5(part.getValue())).append("\"}");
                }
            }
            reply(exchange, 200, SUCCESS, "success", "{\"parts\":[" + parts + "]}");
        } else if ("POST".equals(method)) {
            complete(exchange, uploadId, upload);
        } else if ("DELETE".equals(method)) {
            UPLOADS.remove(uploadId);
            reply(exchange, 200, SUCCESS, "success", null);
        } else {
            reply(exchange, 405, "405001", "method not allowed", null);
        }
    }

    private static void putPart(HttpExchange exchange, Upload upload, String partNumber) throws IOException {
        byte[] body = StandIns.body(exchange);
        int number;
        try {
            number = Integer.parseInt(String.valueOf(partNumber));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "400001", "bad partNumber", null);
            return;
        }
        if (number < 1 || !md5(body).equals(exchange.getRequestHeaders().getFirst("Content-MD5"))) {
            reply(exchange, 400, "400002", "part does not match its Content-MD5", null);
            return;
        }
        synchronized (upload) {
            long size = body.length;
            for (Map.Entry<Integer, byte[]> part : upload.parts.entrySet()) {
                size += part.getKey() == number ? 0 : part.getValue().length;
            }
            if (size > maxObjectSize) {
                reply(exchange, 413, "413001", "object too large", null);
                return;
            }
            upload.parts.put(number, body);
        }
        reply(exchange, 200, SUCCESS, "success", "{\"partNumber\":" + number + ",\"etag\":\"" + md5(body) + "\"}");
    }

    private static void complete(HttpExchange exchange, String uploadId, Upload upload) throws IOException {
        Matcher matcher = PART.matcher(new String(StandIns.body(exchange), StandardCharsets.UTF_8));
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        int last = 0;
        synchronized (upload) {
            while (matcher.find()) {
                int number = Integer.parseInt(matcher.group(1));
                byte[] part = upload.parts.get(number);
                if (number <= last || part == null || !md5(part).equals(matcher.group(2))) {
                    reply(exchange, 400, "400003", "part " + number + " is missing, out of order or changed", null);
                    return;
                }
                object.write(part);
                last = number;
            }
        }
        if (last == 0) {
            reply(exchange, 400, "400004", "no parts listed", null);
            return;
        }
        UPLOADS.remove(uploadId);
        OBJECTS.put(upload.key, object.toByteArray());
        String url = FileServer.put("/" + upload.key, object.toByteArray());
        reply(exchange, 200, SUCCESS, "success", "{\"url\":\"" + url + "\"}");
    }

    private static void reply(HttpExchange exchange, int status, String code, String message, String data)
            throws IOException {
        String json = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}";
        StandIns.send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
