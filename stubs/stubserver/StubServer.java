// Stand-in for the app's web service (/SMSWebService/sms on 127.0.0.1): records what the app forwards, stores backups, feedback and accounts; licence, VIP and payment always refuse.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import text.AesHelper;

/**
 * The web service the app talks to (base URL = setting SERVER_URL + /SMSWebService/sms). Every
 * request is kept, by endpoint name (e.g. "wxSave", "msgGroup/Add"), with its body decrypted where
 * the app encrypts it (the app's own text.AesHelper and keys), so tests can read what arrived:
 * {@link #received(String)}. Answers are made from what was sent: accounts registered by /regall
 * with the code /verifyEmail mailed log in by /login2 until /unRegUser removes them, /backup3 data comes back from /restore3, net groups made by /msgGroup/Add can be
 * imported and deleted. /lcInfo, /regVipP2 and /unregVip2 refuse; price, order and payment answer
 * unpaid; /versionEn offers the app's own version (or stub.version).
 */
public class StubServer {
    public static final String BASE = "/SMSWebService/sms";
    private static HttpServer server;
    private static final Gson gson = new Gson();
    private static final Map<String, List<String>> received = new LinkedHashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> emailCodes = new HashMap<>();
    private static final Map<String, String> backups = new HashMap<>();
    private static final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private static final Random random = new Random();

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        AccountStub.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port it listens on, or -1 when stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Bodies received at one endpoint, oldest first (decrypted where the app encrypts). */
    public static List<String> received(String endpoint) {
        synchronized (received) {
            List<String> list = received.get(endpoint);
            return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
        }
    }

    /** Forgets every request, account, backup and group. */
    public static void clear() {
        synchronized (received) {
            received.clear();
        }
        synchronized (StubServer.class) {
            users.clear();
            emailCodes.clear();
            backups.clear();
            groups.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("stub web service on http://127.0.0.1:" + port + BASE);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        try {
            // The service's own paths, plus the VIP paths of its other hosts (.../SMSWebService/sms/
            // regVip2, regVipEnt) and the account host's /appwebssl/mc/unRegUser.
            String path = ex.getRequestURI().getPath();
            int at = path.indexOf(BASE + "/");
            String endpoint = at >= 0 ? path.substring(at + BASE.length() + 1)
                    : path.startsWith("/appwebssl/mc/") ? path.substring("/appwebssl/mc/".length()) : "";
            String query = ex.getRequestURI().getRawQuery();
            String body = readBody(ex.getRequestBody());
            reply = answer(endpoint, query, body);
            if (reply == null) {
                status = 404;
                reply = "unknown endpoint " + endpoint;
            }
        } catch (Exception e) {
            status = 500;
            reply = "failed: " + e;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void record(String endpoint, String body) {
        synchronized (received) {
            received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(body);
        }
    }

    private static synchronized String answer(String endpoint, String query, String body) {
        switch (endpoint) {
            // forwards: kept for the tests, accepted with "ok"
            case "webSave":
            case "wxSave":
            case "netSave":
            case "wzbot":
                record(endpoint, body);
                return "ok";
            case "feedback":
                record(endpoint, body);
                return "ok";
            case "reg3":
                return reg3(endpoint, body);
            case "lcInfo": {
                // d = Base64(crypt("deviceId@@@time@@@count", "lcInfoD")); the reply refuses.
                String d = AesHelper.crypt(decodeB64(param(query, "d")), "lcInfoD");
                record(endpoint, d);
                String[] parts = d.split("@@@");
                String plain = parts[0] + "@@@false@@@" + (parts.length > 2 ? parts[2] : "0");
                JsonObject r = new JsonObject();
                r.addProperty("result", AesHelper.crypt(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)), "lcInfo"));
                return gson.toJson(r);
            }
            case "versionEn": {
                // The version offered: system property stub.version, by default the app's own
                // versionName, so the app is up to date.
                record(endpoint, query == null ? "" : query);
                JsonObject r = new JsonObject();
                r.addProperty("version", System.getProperty("stub.version", appVersionName()));
                r.addProperty("desc", "no newer version");
                return gson.toJson(r);
            }
            case "verifyEmail":
                return verifyEmail(endpoint, body);
            case "regall":
                return regAll(endpoint, body);
            case "login2":
                return login(endpoint, body);
            case "backup3": {
                record(endpoint, body);
                JsonObject req = json(body);
                backups.put(owner(req, "username"), str(req, "backupString"));
                return "ok";
            }
            case "restore3": {
                record(endpoint, body);
                String data = backups.get(owner(json(body), "username"));
                return data == null ? "" : data;
            }
            case "regVipP2":
            case "unregVip2":
                return refuseVip(endpoint, body);
            case "regVip2":
            case "regVipEnt":
                record(endpoint, query == null ? "" : query);
                return "failed, activation refused";
            case "unRegUser":
                return unRegUser(endpoint, body);
            case "sendEmail":
                // The cloud mail relay: the mail is kept here (no mail leaves this machine).
                record(endpoint, body);
                return "ok";
            case "queryEmailInfo": {
                String plain = AesHelper.crypt(decodeB64Url(body.trim()), "emailquota");
                record(endpoint, plain);
                return Base64.getUrlEncoder().encodeToString(
                        AesHelper.crypt(gson.toJson(emailQuota()), "emailquota").getBytes(StandardCharsets.UTF_8));
            }
            case "cloudemailquota": {
                record(endpoint, body);
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                r.addProperty("message", gson.toJson(emailQuota()));
                return gson.toJson(r);
            }
            case "queryPrice": {
                // Nothing is for sale here: an empty price list.
                record(endpoint, body);
                JsonObject r = new JsonObject();
                r.addProperty("respTime", System.currentTimeMillis());
                r.add("priceMap", new JsonObject());
                return gson.toJson(r);
            }
            case "emailOrderInfo":
            case "queryOrder": {
                // The order comes back as sent, unpaid (ipnResult 0).
                record(endpoint, body);
                JsonObject order = json(body);
                order.addProperty("ipnResult", 0);
                order.addProperty("lcKey", "");
                return gson.toJson(order);
            }
            case "sendCodes":
                record(endpoint, body);
                return "failed, order unpaid";
            default:
                if (endpoint.startsWith("msgGroup/")) {
                    return netGroup(endpoint, body);
                }
                record(endpoint, body);
                return null;
        }
    }

    private static String reg3(String endpoint, String body) {
        String user = AesHelper.crypt(str(json(body), "reqJson"), "reg3");
        record(endpoint, user);
        JsonObject r = new JsonObject();
        r.addProperty("deviceId", str(json(user), "deviceId"));
        r.addProperty("statusCode", 200);
        r.addProperty("statusMessage", "ok");
        return gson.toJson(r);
    }

    private static String verifyEmail(String endpoint, String body) {
        record(endpoint, body);
        String email = str(json(body), "theEmailAddress");
        JsonObject r = new JsonObject();
        if (email == null || !email.contains("@")) {
            r.addProperty("code", 1);
            r.addProperty("message", "email not valid");
        } else {
            String code = String.valueOf(100000 + random.nextInt(900000));
            emailCodes.put(email, code);
            mailCode(email, code);
            r.addProperty("code", 0);
        }
        return gson.toJson(r);
    }

    /**
     * Mails the registration code through the SMTP server on 127.0.0.1 (port: system property
     * stub.smtp.port, default 3025, where the start command runs GreenMail); without one it is
     * printed here.
     */
    private static void mailCode(String email, String code) {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", "127.0.0.1");
            props.put("mail.smtp.port", String.valueOf(Integer.getInteger("stub.smtp.port", 3025)));
            MimeMessage mail = new MimeMessage(Session.getInstance(props));
            mail.setFrom(new InternetAddress("service@127.0.0.1"));
            mail.setRecipients(Message.RecipientType.TO, email);
            mail.setSubject("Your registration code");
            mail.setText("Your registration code is " + code);
            Transport.send(mail);
        } catch (Exception e) {
            System.out.println("registration code for " + email + ": " + code + " (not mailed: " + e + ")");
        }
    }

    private static String regAll(String endpoint, String body) {
        record(endpoint, body);
        JsonObject req = json(body);
        String userName = str(req, "userName");
        JsonObject props = req.has("otherProps") && req.get("otherProps").isJsonObject() ? req.getAsJsonObject("otherProps") : new JsonObject();
        String email = str(props, "email");
        JsonObject r = new JsonObject();
        if (userName == null || userName.trim().isEmpty() || email == null || !email.contains("@")) {
            r.addProperty("code", 1);
        } else if (users.containsKey(userName)) {
            r.addProperty("code", 2);
        } else if (!String.valueOf(str(props, "emailCode")).equals(emailCodes.get(email))) {
            r.addProperty("code", 6);
        } else {
            users.put(userName, req);
            r.addProperty("code", 0);
        }
        return gson.toJson(r);
    }

    private static String login(String endpoint, String body) {
        record(endpoint, body);
        JsonObject req = json(body);
        String userName = str(req, "userName");
        JsonObject user = userName == null ? null : users.get(userName);
        JsonObject r = new JsonObject();
        r.addProperty("time", System.currentTimeMillis());
        if (user == null) {
            r.addProperty("code", 2);
            r.addProperty("message", "no such user");
        } else if (!String.valueOf(str(user, "userPasswd")).equals(str(req, "userPasswd"))) {
            r.addProperty("code", 4);
            r.addProperty("message", "wrong user name or password");
        } else {
            r.addProperty("code", 0);
            r.addProperty("mobileNumber", str(user, "phoneNumber"));
            r.addProperty("nickName", str(user, "nickName"));
            r.addProperty("hasBackup", backups.containsKey(userName));
        }
        return gson.toJson(r);
    }

    /** Unregisters an account made by /regall; request and reply are wrapped, key "". */
    private static String unRegUser(String endpoint, String body) {
        String plain = AesHelper.crypt(decodeB64Url(str(json(body), "request")), "");
        record(endpoint, plain);
        JsonObject req = json(plain);
        String userName = str(req, "userName");
        JsonObject user = userName == null ? null : users.get(userName);
        JsonObject r = new JsonObject();
        // the app sends the account's mobile number (from the login answer) as its password here
        if (user == null) {
            r.addProperty("code", 2);
        } else if (!String.valueOf(str(user, "phoneNumber")).equals(str(req, "userPasswd"))) {
            r.addProperty("code", 4);
        } else {
            users.remove(userName);
            r.addProperty("code", 0);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("response", AesHelper.crypt(gson.toJson(r), ""));
        return gson.toJson(wrapper);
    }

    private static String appVersionName() {
        try {
            String manifest = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("versionName=\"([^\"]*)\"").matcher(manifest);
            return m.find() ? m.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static String refuseVip(String endpoint, String body) {
        record(endpoint, body);
        if (endpoint.equals("unregVip2")) {
            return "failed, no licence for this device";
        }
        JsonObject vip = new JsonObject();
        vip.addProperty("vipResult", "failed");
        vip.addProperty("theTime", System.currentTimeMillis());
        JsonObject r = new JsonObject();
        r.addProperty("vipResponseEncrypted", AesHelper.crypt(gson.toJson(vip), "vipresponse"));
        return gson.toJson(r);
    }

    private static JsonObject emailQuota() {
        // Nothing is bought here, so no quota; used counts the mails the relay took.
        JsonObject q = new JsonObject();
        q.addProperty("time", System.currentTimeMillis());
        q.addProperty("quota", 0);
        q.addProperty("used", received("sendEmail").size());
        return q;
    }

    /** Net groups: Add makes one, Import and Join check it, Leave and Del end it. */
    private static String netGroup(String endpoint, String body) {
        record(endpoint, body);
        String action = endpoint.substring("msgGroup/".length());
        JsonObject req = json(body);
        JsonObject props = req.has("properties") && req.get("properties").isJsonObject() ? req.getAsJsonObject("properties") : new JsonObject();
        String groupId = str(props, "group_id");
        String groupName = str(props, "group_name");
        JsonObject group = groupId == null ? null : groups.get(groupId);
        JsonObject resp = new JsonObject();
        resp.addProperty("requestId", req.has("requestId") ? req.get("requestId").getAsLong() : 0);
        JsonObject outProps = new JsonObject();
        int error = 0;
        switch (action) {
            case "Add":
                if (groupName == null || groupName.trim().isEmpty()) {
                    error = 1010;
                } else {
                    String id = String.valueOf(100000 + groups.size() + 1);
                    JsonObject g = new JsonObject();
                    g.addProperty("name", groupName);
                    g.addProperty("owner", str(req, "deviceId"));
                    groups.put(id, g);
                    outProps.addProperty("groupId", id);
                }
                break;
            case "Import":
            case "Join":
                if (group == null) {
                    error = 1002;
                } else if (groupName != null && !groupName.trim().equals(str(group, "name").trim())) {
                    error = 1006;
                } else {
                    outProps.addProperty("groupId", groupId);
                }
                break;
            case "Leave":
            case "Del":
                if (group == null) {
                    error = 1002;
                } else {
                    groups.remove(groupId);
                }
                break;
            default:
                error = 1004;
        }
        resp.addProperty("success", error == 0);
        resp.addProperty("errorCode", error);
        resp.add("properties", outProps);
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("message", gson.toJson(resp));
        return gson.toJson(r);
    }

    private static String owner(JsonObject req, String userField) {
        String user = str(req, userField);
        return user != null && !user.trim().isEmpty() ? user : "device:" + str(req, "deviceId");
    }

    private static JsonObject json(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String param(String query, String name) {
        if (query == null) {
            return "";
        }
        for (String p : query.split("&")) {
            if (p.startsWith(name + "=")) {
                // Taken raw: the app puts plain Base64 ('+', '/', '=') in the query.
                return p.substring(name.length() + 1).replace("%0A", "").replace("%0D", "").replace("%2B", "+").replace("%2F", "/").replace("%3D", "=");
            }
        }
        return "";
    }

    private static String decodeB64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static String decodeB64Url(String s) {
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
