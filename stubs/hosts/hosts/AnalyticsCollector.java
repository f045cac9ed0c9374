// Stand-in for the Friday analytics collector (HTTP): on 127.0.0.1, records each event body it receives and answers {"code":0};
// a GET lists the events recorded so far as a JSON array.
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsCollector implements AutoCloseable {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<String> recorded = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AnalyticsCollector() throws IOException {
        server = Http.loopbackServer();
        server.createContext("/", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                JsonArray list = new JsonArray();
                recorded.forEach(event -> list.add(JsonParser.parseString(event)));
                Http.json(exchange, list);
                return;
            }
            String event = new String(Http.body(exchange), StandardCharsets.UTF_8);
            recorded.add(event);
            events.add(event);
            Http.json(exchange, Collections.singletonMap("code", 0));
        });
        server.start();
    }

    /** The address to set as the app's fridayreport.url. */
    public String url() {
        return Http.baseUrl(server) + "/api/report";
    }

    /** The event bodies recorded so far, in order. */
    public List<String> recorded() {
        return recorded;
    }

    /** The next recorded event body, or null if none arrives within the timeout. */
    public String poll(long timeout, TimeUnit unit) throws InterruptedException {
        return events.poll(timeout, unit);
    }

    /** Waits for an event of that name, passing over others, for at most the timeout; its body or null. */
    public String await(String event, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; left > 0; left = deadline - System.currentTimeMillis()) {
            String body = events.poll(left, TimeUnit.MILLISECONDS);
            if (body != null && body.contains("\"event\":\"" + event + "\"")) {
                return body;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
