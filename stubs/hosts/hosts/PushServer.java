// Stand-in for the push SDK's message server (PushService): on 127.0.0.1, serves the pending messages it holds for
// the audience asked about (?type=client|server) as {"count":N,"pages":[...]}, and records who asked.
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<JsonElement>> pending = new ConcurrentHashMap<>();
    private final List<String> fetches = new CopyOnWriteArrayList<>();

    public PushServer() throws IOException {
        server = Http.loopbackServer();
        server.createContext("/api/v1/push/messages", this::messages);
        server.start();
    }

    /** The address to set as pushsdk.url. */
    public String url() {
        return Http.baseUrl(server) + "/";
    }

    /** Holds a message (one MessageModel as JSON) for the audience "client" or "server". */
    public void hold(String audience, String messageJson) {
        pending.computeIfAbsent(audience, k -> new CopyOnWriteArrayList<>()).add(JsonParser.parseString(messageJson));
    }

    /** The audiences of the fetches answered so far, in order. */
    public List<String> fetches() {
        return fetches;
    }

    private void messages(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String audience = query != null && query.startsWith("type=") ? query.substring(5) : "client";
        fetches.add(audience);
        JsonArray pages = new JsonArray();
        pending.getOrDefault(audience, new CopyOnWriteArrayList<>()).forEach(pages::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("count", pages.size());
        reply.add("pages", pages);
        Http.json(exchange, reply);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
