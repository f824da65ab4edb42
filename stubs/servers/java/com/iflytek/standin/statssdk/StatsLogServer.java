/*
 * Stand-in for the statistics log servers of the in-tree statssdk (d., l1., l2., log. and
 * test.stats.example). It undoes the client's framing ({@code ?v=3.1&c=<cmd>&t=<time>}, body =
 * protobuf-nano, gzipped, first bytes XORed with {@code t + length}), parses the request with the
 * SDK's own message classes and answers framed the same way with a CommonResponse: "000000" when
 * the request was understood, else an error code. 1017 (anonymous login) gives each device, told
 * apart by its android id, a uid of its own; 1018 (active) keeps the report and answers the server
 * time and the client configuration, a control code that switches the monitor log on; 1002 (logs)
 * and 9003 (monitor logs) keep every log of the JSON data part under its name: the opcode of an
 * operation log, each counted event of a daily statistic, or the section name of a monitor log.
 * Tests reach what it holds through the static accessors.
 */
package com.iflytek.standin.statssdk;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.standin.StandIns;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos.ActiveRequest;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos.ActiveResponse;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos.ParamConf;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.AnonLoginRequest;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.AnonLoginResponse;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin.UserInfo;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonRequest;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonResponse;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos.Entry;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos.UplogRequest;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos.UplogResponse;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos.UpmdRequest;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos.UpmdResponse;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatsLogServer {
    private static final String SUCCESS = "000000";

    private static final Map<String, List<JSONObject>> LOGS = new HashMap<>();
    private static final Map<String, String> UIDS = new HashMap<>();
    private static final List<JSONObject> ACTIVES = new ArrayList<>();

    private StatsLogServer() {
    }

    public static void install(StandIns s) {
        for (String host : new String[] {"d.stats.example", "l1.stats.example", "l2.stats.example",
                "log.stats.example", "test.stats.example"}) {
            s.register(host, StatsLogServer::handle);
        }
    }

    /** The logs received under this name, oldest first. */
    public static synchronized List<JSONObject> logs(String name) {
        List<JSONObject> logs = LOGS.get(name);
        return logs == null ? new ArrayList<>() : new ArrayList<>(logs);
    }

    /** The active reports received, oldest first. */
    public static synchronized List<JSONObject> actives() {
        return new ArrayList<>(ACTIVES);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIns.query(exchange);
        String time = query.get("t");
        String cmd = query.get("c");
        if (time == null || cmd == null || !"3.1".equals(query.get("v"))) {
            StandIns.send(exchange, 400, "text/plain", "missing v, c or t".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = StandIns.body(exchange);
        MessageNano answer;
        try {
            answer = answer(cmd, StandIns.gunzip(StandIns.xor(body, time)));
        } catch (Exception e) {
            answer = new UplogResponse();
            ((UplogResponse) answer).base = response("800001", "cannot read request: " + e);
        }
        byte[] gz = StandIns.gzip(MessageNano.toByteArray(answer));
        StandIns.send(exchange, 200, "binary/octet-stream", StandIns.xor(gz, time));
    }

    private static MessageNano answer(String cmd, byte[] request) throws Exception {
        switch (cmd) {
            case "1017": {
                AnonLoginRequest login = AnonLoginRequest.parseFrom(request);
                AnonLoginResponse response = new AnonLoginResponse();
                response.base = response(SUCCESS, "success");
                response.userInfo = new UserInfo();
                response.userInfo.uid = uidFor(login.base);
                return response;
            }
            case "1018": {
                ActiveRequest active = ActiveRequest.parseFrom(request);
                synchronized (StatsLogServer.class) {
                    ACTIVES.add(new JSONObject(data(active.base)));
                }
                ActiveResponse response = new ActiveResponse();
                response.base = response(SUCCESS, "success");
                response.serverTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                response.config = new ParamConf[] {monitorLogOn()};
                return response;
            }
            case "1002": {
                UplogResponse response = new UplogResponse();
                response.base = keepLogs(UplogRequest.parseFrom(request).base);
                return response;
            }
            case "9003": {
                UpmdResponse response = new UpmdResponse();
                response.base = keepLogs(UpmdRequest.parseFrom(request).base);
                return response;
            }
            default: {
                UplogResponse response = new UplogResponse();
                response.base = response("800002", "unknown command " + cmd);
                return response;
            }
        }
    }

    /** Control code "monitorlog": on, cached before it is stored (importance 2), sent in real time. */
    private static ParamConf monitorLogOn() {
        ParamConf conf = new ParamConf();
        conf.type = "2";
        conf.code = "monitorlog";
        conf.ctrls = new Entry[] {entry("switch", "1"), entry("importance", "2"), entry("timely", "1")};
        return conf;
    }

    private static Entry entry(String key, String value) {
        Entry entry = new Entry();
        entry.key = key;
        entry.value = value;
        return entry;
    }

    private static synchronized String uidFor(CommonRequest base) {
        String device = base == null ? "" : base.androidId;
        String uid = UIDS.get(device);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            UIDS.put(device, uid);
        }
        return uid;
    }

    /** Keeps each log of the data part, {"<log type>": [log, ...]}, under its names. */
    private static CommonResponse keepLogs(CommonRequest base) throws Exception {
        if (base == null || base.mimes.length == 0) {
            return response("800003", "no log data");
        }
        JSONObject data = new JSONObject(data(base));
        synchronized (StatsLogServer.class) {
            for (Iterator<String> types = data.keys(); types.hasNext(); ) {
                String type = types.next();
                Object value = data.get(type);
                JSONArray logs = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
                for (int i = 0; i < logs.length(); i++) {
                    JSONObject log = logs.getJSONObject(i);
                    for (String name : names(type, log)) {
                        List<JSONObject> kept = LOGS.get(name);
                        if (kept == null) {
                            kept = new ArrayList<>();
                            LOGS.put(name, kept);
                        }
                        kept.add(log);
                    }
                }
            }
        }
        return response(SUCCESS, "success");
    }

    private static List<String> names(String type, JSONObject log) {
        List<String> names = new ArrayList<>();
        if (log.has("opcode")) {
            names.add(log.optString("opcode"));
        } else if (log.has("date")) {
            for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"date".equals(key) && !"version".equals(key) && !"df".equals(key)) {
                    names.add(key);
                }
            }
        } else {
            names.add(type);
        }
        return names;
    }

    private static String data(CommonRequest base) {
        return new String(base.mimes[0].data, StandardCharsets.UTF_8);
    }

    private static CommonResponse response(String code, String desc) {
        CommonResponse base = new CommonResponse();
        base.retCode = code;
        base.desc = desc;
        return base;
    }
}
