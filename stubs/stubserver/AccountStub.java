// Stand-in for the web service's account and activation pages outside /SMSWebService/sms (unRegUser, regVip2, regVipEnt, the shop page): unregister answers from the accounts /regall made; activation always refuses.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import text.AesHelper;

/**
 * Paths the app names under its own hosts, now reached through SERVER_URL: /appwebssl/mc/unRegUser
 * (request {"request": url-safe Base64 of the cipher text under key ""}, answer {"response": cipher
 * text}), /appweb/... and /wzappweb/.../regVip2|regVipEnt?vps= (always "failed"), /en/* (a page).
 */
public class AccountStub {
    private static final List<String> unregistered = new ArrayList<>();
    private static final List<String> activations = new ArrayList<>();

    public static void register(HttpServer server) {
        server.createContext("/appwebssl/mc/unRegUser", AccountStub::unRegUser);
        server.createContext("/appweb/SMSWebService/sms/", AccountStub::refuseActivation);
        server.createContext("/wzappweb/SMSWebService/sms/", AccountStub::refuseActivation);
        server.createContext("/en/", ex -> reply(ex, "text/html", "<html><body>Nothing is for sale here.</body></html>"));
    }

    /** User names unregistered so far. */
    public static synchronized List<String> unregistered() {
        return new ArrayList<>(unregistered);
    }

    /** Activation requests received (path and query), all refused. */
    public static synchronized List<String> activations() {
        return Collections.unmodifiableList(new ArrayList<>(activations));
    }

    private static void unRegUser(HttpExchange ex) throws IOException {
        String body = StubServer.readBody(ex.getRequestBody());
        JsonObject answer = new JsonObject();
        try {
            String wrapped = JsonParser.parseString(body).getAsJsonObject().get("request").getAsString();
            String plain = AesHelper.crypt(new String(Base64.getUrlDecoder().decode(wrapped.trim()), StandardCharsets.UTF_8), "");
            JsonObject req = JsonParser.parseString(plain).getAsJsonObject();
            String userName = req.has("userName") && !req.get("userName").isJsonNull() ? req.get("userName").getAsString() : null;
            String passwd = req.has("userPasswd") && !req.get("userPasswd").isJsonNull() ? req.get("userPasswd").getAsString() : null;
            synchronized (AccountStub.class) {
                if (userName != null && isRegistered(userName, passwd) && !unregistered.contains(userName)) {
                    unregistered.add(userName);
                    answer.addProperty("code", 0);
                } else {
                    answer.addProperty("code", 2);
                    answer.addProperty("message", "no such user");
                }
            }
        } catch (Exception e) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "bad request");
        }
        answer.addProperty("time", String.valueOf(System.currentTimeMillis()));
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("response", AesHelper.crypt(answer.toString(), ""));
        reply(ex, "application/json", wrapper.toString());
    }

    /** An account /regall made with this user name and phone number (the app sends the phone as the password here). */
    private static boolean isRegistered(String userName, String phone) {
        for (String reg : StubServer.received("regall")) {
            JsonObject r = JsonParser.parseString(reg).getAsJsonObject();
            if (r.has("userName") && userName.equals(r.get("userName").getAsString())
                    && r.has("phoneNumber") && String.valueOf(phone).equals(r.get("phoneNumber").getAsString())) {
                return true;
            }
        }
        return false;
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
