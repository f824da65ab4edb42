/*
 * Stand-in for the file host files.translator-app.example, from which the app downloads record
 * audio and update packages through the in-tree file-transfer SDK. Files live in memory; other
 * stand-ins and tests add them with {@link #put}, which returns the URL to hand out. GET serves a
 * file whole (200) or one "Range: bytes=a-b | a- | -n" of it (206 with Content-Range, 416 if it
 * lies outside); each file has an ETag, and an If-Match naming another one answers 412. A path
 * that holds no file answers 404. {@link #failAfter} makes answers for a path break off at an
 * offset, as a dropped connection does, until it is cleared. The Range header of every request
 * is kept per path.
 */
package com.iflytek.standin.filetransfersdk;

import com.iflytek.standin.StandIns;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileServer {
    public static final String HOST = "files.translator-app.example";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> ETAGS = new ConcurrentHashMap<>();
    private static final Map<String, Long> BREAKS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> RANGES = new ConcurrentHashMap<>();

    private static volatile StandIns installed;

    private FileServer() {
    }

    public static void install(StandIns s) {
        installed = s;
        s.register(HOST, FileServer::handle);
    }

    /** Stores a file under a path such as "/audio/a.mp3" and returns the URL it is served at. */
    public static String put(String path, byte[] data) {
        FILES.put(path, data.clone());
        ETAGS.put(path, etag(data));
        RANGES.remove(path);
        return url(path);
    }

    /**
     * The URL of a path on this host, whether or not it holds a file. Starts the stand-ins if
     * they are not running, so it is not for use inside another part's install.
     */
    public static String url(String path) {
        try {
            StandIns s = installed;
            return (s != null ? s : StandIns.start()).base(HOST) + path;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers for the path stop at that byte offset of the file; a negative offset clears it. */
    public static void failAfter(String path, long offset) {
        if (offset < 0) {
            BREAKS.remove(path);
        } else {
            BREAKS.put(path, offset);
        }
    }

    /** The Range headers of the requests for the path, in order ("" for none). */
    public static List<String> ranges(String path) {
        List<String> list = RANGES.get(path);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String type(String path) {
        if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = StandIns.rest(exchange);
        String range = exchange.getRequestHeaders().getFirst("Range");
        RANGES.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(range == null ? "" : range);
        byte[] data = FILES.get(path);
        if (!"GET".equals(exchange.getRequestMethod())) {
            StandIns.send(exchange, 405, "text/plain", "GET only".getBytes("UTF-8"));
            return;
        }
        if (data == null) {
            StandIns.send(exchange, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
            return;
        }
        String etag = ETAGS.get(path);
        String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
        if (ifMatch != null && !"*".equals(ifMatch) && !ifMatch.equals(etag)) {
            StandIns.send(exchange, 412, "text/plain", "changed".getBytes("UTF-8"));
            return;
        }
        long start = 0;
        long end = data.length - 1;
        int status = 200;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                start = Math.max(0, data.length - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                StandIns.send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", type(path));
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = end - start + 1;
        exchange.sendResponseHeaders(status, length);
        Long cut = BREAKS.get(path);
        long stop = cut != null && cut > start && cut <= end ? cut : end + 1;
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(data, (int) start, (int) (stop - start));
            out.flush();
        } catch (IOException closedByClient) {
            // The SDK drops its length probe once the headers are in.
        } finally {
            // Closing short of the announced length breaks the connection off.
            exchange.close();
        }
    }
}
