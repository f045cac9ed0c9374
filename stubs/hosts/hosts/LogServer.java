// Stand-in for the log reporter's log server (account-cloud: upload policy, notify, report) and the object store
// its policies point at: on 127.0.0.1, issues upload policies to the products it knows, keeps the uploaded files
// and answers each report with a feedback code of its own making. shared() is the one a test JVM uses (the reporter
// reads logreporter.url once per process); setAvailable(false) refuses uploads.
package hosts;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chains four calls per log: policy issues a file key under logs/ with the request's suffix and a
 * random token; upload keeps the form's file part only under an issued key; notify needs that
 * key's token in the x-upload-token header and a kept file; report needs a known productCode and a
 * notified key, then maps a fresh eight-character code from CODE_CHARS to it, drawing again on a
 * clash. fileFor follows code to key to bytes.
 */
public class LogServer implements AutoCloseable {
    private static final String TOKEN_HEADER = "x-upload-token";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final Set<String> products = ConcurrentHashMap.newKeySet();
    /** file key → upload token of the policy that named it */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> notified = ConcurrentHashMap.newKeySet();
    /** feedback code → file key */
    private final Map<String, String> reports = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean available = true;
    private static LogServer shared;

    /** @param products the product codes (x-auth-app) it accepts */
    public LogServer(String... products) throws IOException {
        this.products.addAll(Arrays.asList(products));
        server = Http.loopbackServer();
        server.createContext("/api/v1/fileStore/getSimpleFileUploadPolicy", this::policy);
        server.createContext("/upload", this::upload);
        server.createContext("/api/v1/fileStore/notifyCstoreUploadResult", this::notifyUpload);
        server.createContext("/api/v1/log/report", this::report);
        server.start();
    }

    /** The server for the app's feedback product, started once and set as logreporter.url. */
    public static synchronized LogServer shared() throws IOException {
        if (shared == null) {
            shared = new LogServer("infocus-feedback");
            System.setProperty("logreporter.url", shared.url());
        }
        return shared;
    }

    /** While unavailable, upload policies are answered 503, so no upload starts. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The address to set as logreporter.url. */
    public String url() {
        return Http.baseUrl(server);
    }

    /** Every file kept so far. */
    public Collection<byte[]> files() {
        return files.values();
    }

    /** The file kept for a feedback code, or null. */
    public byte[] fileFor(String feedbackCode) {
        String key = feedbackCode == null ? null : reports.get(feedbackCode);
        return key == null ? null : files.get(key);
    }

    private static JsonObject request(HttpExchange exchange) throws IOException {
        return Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Map<String, Object> envelope(String status, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> field(String name, String value) {
        Map<String, String> field = new LinkedHashMap<>();
        field.put("name", name);
        field.put("value", value);
        return field;
    }

    private void policy(HttpExchange exchange) throws IOException {
        if (!available) {
            Http.send(exchange, 503, "text/plain", new byte[0]);
            return;
        }
        JsonObject request = request(exchange);
        String product = exchange.getRequestHeaders().getFirst("x-auth-app");
        if (!products.contains(product)) {
            Http.json(exchange, envelope("403", null));
            return;
        }
        String fileKey = "logs/" + UUID.randomUUID() + request.get("suffix").getAsString();
        String token = UUID.randomUUID().toString();
        tokens.put(fileKey, token);
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("httpMethod", "POST");
        policy.put("uploadUrl", url() + "/upload");
        policy.put("formFields", Arrays.asList(field("key", fileKey), field("accessType", request.get("accessType").getAsString())));
        policy.put("headerFields", Collections.singletonList(field(TOKEN_HEADER, token)));
        policy.put("needCallServer", true);
        policy.put("keyInfoFields", Collections.singletonList(field("productCode", product)));
        policy.put("needExtractHeaderNames", Collections.singletonList(TOKEN_HEADER));
        Http.json(exchange, envelope("0", policy));
    }

    /** The object store: a multipart form whose "key" field must name an issued policy. */
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), Http.body(exchange));
        byte[] key = parts.get("key");
        byte[] file = parts.get("file");
        String fileKey = key == null ? null : new String(key, StandardCharsets.UTF_8);
        if (fileKey == null || file == null || !tokens.containsKey(fileKey)) {
            Http.send(exchange, 403, "text/plain", "unknown upload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        files.put(fileKey, file);
        Http.send(exchange, 200, "text/plain", new byte[0]);
    }

    private void notifyUpload(HttpExchange exchange) throws IOException {
        String fileKey = request(exchange).get("fileKey").getAsString();
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (token == null || !token.equals(tokens.get(fileKey)) || !files.containsKey(fileKey)) {
            Http.json(exchange, envelope("404", null));
            return;
        }
        notified.add(fileKey);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileKey", fileKey);
        data.put("size", files.get(fileKey).length);
        Http.json(exchange, envelope("0", data));
    }

    private void report(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        String fileKey = request.get("fileKey").getAsString();
        if (!products.contains(request.get("productCode").getAsString()) || !notified.contains(fileKey)) {
            Http.json(exchange, envelope("404", null));
            return;
        }
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (reports.putIfAbsent(code, fileKey) != null);
        Http.json(exchange, envelope("0", code));
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        // Prepends CRLF so a boundary at the very start of the body matches the same
        // "\r\n--boundary" delimiter as the later ones; each part's bytes then end just before the
        // next delimiter's CRLF.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < data.length) {
            int start = pos + delimiter.length;
            if (data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            List<String> name = Arrays.asList(headers.split("name=\"", 2));
            if (name.size() == 2) {
                parts.put(name.get(1).substring(0, name.get(1).indexOf('"')), Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
