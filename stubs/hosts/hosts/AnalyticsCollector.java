// Stand-in for the Friday analytics collector (HTTP): on 127.0.0.1, records each event body it receives and answers {"code":0}.
package hosts;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsCollector implements AutoCloseable {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public AnalyticsCollector() throws IOException {
        server = Http.loopbackServer();
        server.createContext("/", exchange -> {
            events.add(new String(Http.body(exchange), StandardCharsets.UTF_8));
            Http.json(exchange, Collections.singletonMap("code", 0));
        });
        server.start();
    }

    /** The address to set as the app's fridayreport.url. */
    public String url() {
        return Http.baseUrl(server) + "/api/report";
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
