/*
 * Stand-in for the assist service (feedback and version check) behind api.example and
 * feedback.example, which the in-tree assistsdk posts to. It speaks the client's framing:
 * {@code ?v=3.1&c=<cmd>&t=<time>}, body = protobuf-nano, gzipped, first bytes XORed with
 * {@code t + length}; the answer is framed the same way. Command 4006 stores the feedback it
 * receives; command 1003 compares the client's version with the newer version held here and
 * answers needUpdate with the URL at which the file stand-in serves the newer package. Tests reach
 * the store through the static accessors.
 */
package com.iflytek.standin.assistsdk;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.assistsdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.assistsdk.entity.pb.nano.FeedbackProtos.FeedbackRequest;
import com.iflytek.assistsdk.entity.pb.nano.FeedbackProtos.FeedbackResponse;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.UpdateInfo;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.VersionRequest;
import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.VersionResponse;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AssistServer {
    private static final String SUCCESS = "000000";

    /** One stored feedback. */
    public static final class Feedback {
        public final String info;
        public final String contact;
        public final String type;
        public final String mode;

        Feedback(String info, String contact, String type, String mode) {
            this.info = info;
            this.contact = contact;
            this.type = type;
            this.mode = mode;
        }
    }

    private static final List<Feedback> FEEDBACKS = new ArrayList<>();
    private static volatile String latestVersion = "1.0.0";

    private AssistServer() {
    }

    public static void install(StandIns s) {
        s.register("api.example", AssistServer::handle);
        s.register("feedback.example", AssistServer::handle);
    }

    public static synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(FEEDBACKS);
    }

    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The package offered for a version: placeholder bytes that name it, some 200 KB. */
    public static byte[] apk(String version) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 200000; i++) {
            text.append("stand-in package ").append(version).append(' ').append(i).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIns.query(exchange);
        String time = query.get("t");
        String cmd = query.get("c");
        if (time == null || cmd == null || !"3.1".equals(query.get("v"))) {
            StandIns.send(exchange, 400, "text/plain", "missing v, c or t".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = StandIns.gunzip(StandIns.xor(StandIns.body(exchange), time));
        MessageNano answer;
        if ("4006".equals(cmd)) {
            answer = feedback(FeedbackRequest.parseFrom(body));
        } else if ("1003".equals(cmd)) {
            answer = version(VersionRequest.parseFrom(body));
        } else {
            StandIns.send(exchange, 404, "text/plain", ("unknown command " + cmd).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] out = StandIns.xor(StandIns.gzip(MessageNano.toByteArray(answer)), time);
        StandIns.send(exchange, 200, "binary/octet-stream", out);
    }

    private static FeedbackResponse feedback(FeedbackRequest request) {
        FeedbackResponse response = new FeedbackResponse();
        response.base = new CommonResponse();
        if (request.param == null) {
            response.base.retCode = "100001";
            response.base.desc = "no feedback param";
            return response;
        }
        synchronized (AssistServer.class) {
            FEEDBACKS.add(new Feedback(request.param.info, request.param.contact,
                    request.param.type, request.param.mode));
        }
        response.base.retCode = SUCCESS;
        return response;
    }

    private static VersionResponse version(VersionRequest request) {
        VersionResponse response = new VersionResponse();
        response.base = new CommonResponse();
        response.base.retCode = SUCCESS;
        String clientVersion = request.base == null ? "" : request.base.version;
        String latest = latestVersion;
        UpdateInfo info = new UpdateInfo();
        if (compare(latest, clientVersion) > 0) {
            info.needUpdate = "1";
            info.updateVersion = latest;
            info.updateInfo = "New version " + latest;
            info.updateDetail = "Update from " + clientVersion + " to " + latest;
            info.downloadUrl = FileServer.put("/apk/translator-" + latest + ".apk", apk(latest));
        } else {
            info.needUpdate = "0";
        }
        response.updateInfo = info;
        return response;
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
