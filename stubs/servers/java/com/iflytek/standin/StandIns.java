/*
 * Stand-in servers for the hosts the app talks to, on 127.0.0.1 (never inside the app). One HTTP
 * server on {@code port} routes by the first path segment, the original host name that
 * {@code HostSetting.url} puts there; the gRPC stand-in listens on {@code port + 1}. Each part
 * registers its hosts in {@code install(StandIns)}.
 */
package com.iflytek.standin;

import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.standin.assistsdk.AssistServer;
import com.iflytek.standin.fanyi.FanyiStandIn;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.iflytek.standin.ossclientlibrary.OssServer;
import com.iflytek.standin.statssdk.StatsLogServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StandIns {
    private static StandIns running;

    private final HttpServer server;
    private final int port;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();

    private StandIns(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String host = path.length() > 1 ? path.substring(1).split("/", 2)[0] : "";
            HttpHandler handler = hosts.get(host);
            try {
                if (handler == null) {
                    send(exchange, 404, "text/plain", ("no stand-in for host " + host).getBytes("UTF-8"));
                } else {
                    handler.handle(exchange);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
    }

    /** Starts every part once per JVM, sets the host setting, and returns the running stand-ins. */
    public static synchronized StandIns start() throws Exception {
        if (running != null) {
            // another Robolectric sandbox may have started its own copy since
            System.setProperty("translator.local", "127.0.0.1:" + running.port);
            return running;
        }
        StandIns s = new StandIns(freePortPair());
        AssistServer.install(s);
        ApiGatewayStandIn.install(s);
        FanyiStandIn.install(s);
        StatsLogServer.install(s);
        FileServer.install(s);
        OssServer.install(s);
        s.server.start();
        System.setProperty("translator.local", "127.0.0.1:" + s.port);
        running = s;
        return s;
    }

    public int grpcPort() {
        return port + 1;
    }

    /** Base URL under which a host's requests arrive, e.g. for URLs that a stand-in hands out. */
    public String base(String host) {
        return "http://127.0.0.1:" + port + "/" + host;
    }

    public void register(String host, HttpHandler handler) {
        hosts.put(host, handler);
    }

    /** The request path after the host segment, e.g. "/trans/getLangs". */
    public static String rest(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        int slash = path.indexOf('/', 1);
        return slash < 0 ? "/" : path.substring(slash);
    }

    /** The query's keys with their URL-decoded values; a bare key (e.g. "uploads") maps to "". */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The framing of the assist and statistics SDKs: the first bytes XORed with the ASCII of
     * {@code time + data.length}; the same call undoes it.
     */
    public static byte[] xor(byte[] data, String time) {
        byte[] key = (time + data.length).getBytes(StandardCharsets.US_ASCII);
        byte[] out = data.clone();
        for (int i = 0; i < out.length && i < key.length; i++) {
            out[i] ^= key[i];
        }
        return out;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int p;
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            try (ServerSocket next = new ServerSocket(p + 1)) {
                return p;
            } catch (IOException busy) {
                // try another pair
            }
        }
        throw new IOException("no two free ports in a row");
    }
}
