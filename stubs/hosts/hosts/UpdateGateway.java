// Stand-in for the update SDK's Dubbo HTTP gateway (DubboApi: infoCheck, getUpdateData) and the host of its update
// packages: on 127.0.0.1, checks each request's signature (SignUtil's scheme) with the secret of the app key it names,
// answers from the version it holds against the one asked about, and serves the package file with Range support.
// For callers that ship local_mode false it also takes the REST statistic reports (/ota/statistic/*/info) of the app
// keys it knows and keeps them.
// checks() records the methods asked.
package hosts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateGateway implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> secrets;
    private final String packageName;
    private final String version;
    private final byte[] packageFile;
    private final List<Long> rangeStarts = new CopyOnWriteArrayList<>();
    private final List<String> statistics = new CopyOnWriteArrayList<>();
    private final List<String> checks = new CopyOnWriteArrayList<>();

    /**
     * @param appKey      the app key it knows, signed with secret
     * @param packageName the app it holds a version of
     * @param version     that version (dotted)
     * @param packageFile its update package
     */
    public UpdateGateway(String appKey, String secret, String packageName, String version, byte[] packageFile) throws IOException {
        this.secrets = Collections.singletonMap(appKey, secret);
        this.packageName = packageName;
        this.version = version;
        this.packageFile = packageFile;
        server = Http.loopbackServer();
        server.createContext("/", this::gateway);
        server.createContext("/packages/", this::packageFile);
        server.createContext("/ota/statistic/", this::statistic);
        server.start();
    }

    /** The address to set as myousdk.gateway.url. */
    public String url() {
        return Http.baseUrl(server);
    }

    /** The methods of the signed requests answered so far, with what they asked about ("infoCheck com.x"). */
    public List<String> checks() {
        return checks;
    }

    /** Start offsets of the ranged package requests served so far. */
    public List<Long> rangeStarts() {
        return rangeStarts;
    }

    /** The statistic reports taken so far, each as "kind form" (e.g. "check appKey=k&auto=true"). */
    public List<String> statistics() {
        return statistics;
    }

    private static Map<String, Object> reply(String status, Object data, String errCode, String errMsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        reply.put("errCode", errCode);
        reply.put("errMsg", errMsg);
        return reply;
    }

    private void gateway(HttpExchange exchange) throws IOException {
        String body = new String(Http.body(exchange), StandardCharsets.UTF_8);
        Headers headers = exchange.getRequestHeaders();
        JsonObject request = Http.GSON.fromJson(body, JsonObject.class);
        String method = request.get("method").getAsString();
        String secret = secrets.get(headers.getFirst("appKey"));
        String timestamp = headers.getFirst("timestamp");
        if (secret == null || timestamp == null || !method.equals(headers.getFirst("method"))
                || !sign(body, method, headers.getFirst("module"), timestamp, secret).equals(headers.getFirst("sign"))) {
            Http.json(exchange, reply("0", null, "SIGN_ERROR", "signature does not match"));
            return;
        }
        JsonElement value = request.getAsJsonArray("superParams").get(0).getAsJsonObject().get("value");
        checks.add(method + " " + (value.isJsonPrimitive() ? value.getAsString() : value));
        Map<String, Object> data = new LinkedHashMap<>();
        if ("infoCheck".equals(method) && packageName.equals(value.getAsString())) {
            data.put("appVersion", version);
            data.put("description", packageName + " " + version);
        } else if ("getUpdateData".equals(method)) {
            // android_rom, android_app, or in_app_update: a resource update of the app its tag names
            JsonObject check = value.getAsJsonObject();
            String platform = check.get("platform").getAsString();
            boolean held = !"in_app_update".equals(platform)
                    || (check.has("resourceTag") && packageName.equals(check.get("resourceTag").getAsString()));
            boolean newer = held && compare(version, check.get("versionCode").getAsString()) > 0;
            data.put("hasUpdate", newer);
            if (newer) {
                data.put("policyId", platform + "-" + version);
                data.put("downloadUrl", url() + "/packages/" + packageName + "-" + version + ".apk");
                if ("in_app_update".equals(platform)) {
                    data.put("resourceTag", packageName);
                }
            }
        } else {
            Http.json(exchange, reply("0", null, "NOT_FOUND", method + " " + value));
            return;
        }
        Http.json(exchange, reply("1", data, null, null));
    }

    /** A form POST to /ota/statistic/{kind}/info; code 0 for an app key it knows. */
    private void statistic(HttpExchange exchange) throws IOException {
        String form = URLDecoder.decode(new String(Http.body(exchange), StandardCharsets.UTF_8), "UTF-8");
        String appKey = null;
        for (String field : form.split("&")) {
            if (field.startsWith("appKey=")) {
                appKey = field.substring(7);
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !secrets.containsKey(appKey)) {
            Http.json(exchange, Collections.singletonMap("code", 1));
            return;
        }
        statistics.add(exchange.getRequestURI().getPath().split("/")[3] + " " + form);
        Http.json(exchange, Collections.singletonMap("code", 0));
    }

    /** SignUtil's scheme: body (quotes removed), method, module, rpcType, timestamp in key order, then the secret. */
    private static String sign(String body, String method, String module, String timestamp, String secret) {
        String text = ("body" + body.replace("\"", "") + "method" + method + "module" + module
                + "rpcType" + "dubbo" + "timestamp" + timestamp + secret).replace(" ", "");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compare(String a, String b) {
        List<String> x = Arrays.asList(a.split("\\."));
        List<String> y = Arrays.asList(b.split("\\."));
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            long p = i < x.size() ? Long.parseLong(x.get(i)) : 0;
            long q = i < y.size() ? Long.parseLong(y.get(i)) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private void packageFile(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/packages/" + packageName + "-" + version + ".apk")) {
            Http.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            Http.send(exchange, 200, "application/vnd.android.package-archive", packageFile);
            return;
        }
        String[] bounds = range.substring(6).split("-", 2);
        long start = Long.parseLong(bounds[0]);
        long end = bounds[1].isEmpty() ? packageFile.length - 1 : Math.min(Long.parseLong(bounds[1]), packageFile.length - 1);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + packageFile.length);
            Http.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        rangeStarts.add(start);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + packageFile.length);
        Http.send(exchange, 206, "application/vnd.android.package-archive",
                Arrays.copyOfRange(packageFile, (int) start, (int) end + 1));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
