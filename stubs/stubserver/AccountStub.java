// Stand-in for the web service's activation pages outside /SMSWebService/sms (regVip2, regVipEnt, the shop page): activation always refuses.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths the app names under its own hosts, now reached through SERVER_URL: /appweb/... and
 * /wzappweb/.../regVip2|regVipEnt?vps= (always "failed"), /en/* (a page). StubServer answers
 * /appwebssl/mc/unRegUser.
 */
public class AccountStub {
    private static final List<String> activations = new ArrayList<>();

    public static void register(HttpServer server) {
        server.createContext("/appweb/SMSWebService/sms/", AccountStub::refuseActivation);
        server.createContext("/wzappweb/SMSWebService/sms/", AccountStub::refuseActivation);
        server.createContext("/en/", ex -> reply(ex, "text/html", "<html><body>Nothing is for sale here.</body></html>"));
    }

    /** Activation requests received (path and query), all refused. */
    public static synchronized List<String> activations() {
        return Collections.unmodifiableList(new ArrayList<>(activations));
    }

    private static void refuseActivation(HttpExchange ex) throws IOException {
        StubServer.readBody(ex.getRequestBody());
        synchronized (AccountStub.class) {
            activations.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
        }
        reply(ex, "text/plain", "failed, activation code not valid");
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
