// Stand-in for the app's backend, for local runs and tests: an HTTP (port 80) and HTTPS (port 443)
// server on 127.0.0.1 that does the real work in memory (see Store), with no canned answers except
// the static banner, version, menu and share page files in stubs/server/data.
// Usage: java -cp <classes>:<gson.jar> stubserver.BackendServer <keystore.jks> <password> <log file>
// System properties: stub.data (data dir, default stubs/server/data relative to the working dir),
// stub.smsInterval (seconds between two SMS codes for the same phone and type, default 60).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final TextTally textTally;
    private final String banner, version, menu, sharePage;
    private final PrintStream log;

    BackendServer(File dataDir, File logFile, long smsIntervalMs) throws IOException {
        log = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8");
        store = new Store(this::log, smsIntervalMs);
        banner = readJson(new File(dataDir, "banner.json")).toString();
        version = readJson(new File(dataDir, "version.json")).toString();
        JsonObject m = readJson(new File(dataDir, "menu.json"));
        menu = m.toString();
        textTally = new TextTally(m.getAsJsonArray("menuList"));
        sharePage = new String(Files.readAllBytes(new File(dataDir, "share.html").toPath()), StandardCharsets.UTF_8);
    }

    /** Reads a data file, dropping its "_comment" member. */
    private static JsonObject readJson(File f) throws IOException {
        JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        o.remove("_comment");
        return o;
    }

    synchronized void log(String line) {
        log.println(line);
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: stubserver.BackendServer <keystore.jks> <keystore password> <log file>");
            System.exit(2);
        }
        File dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
        long interval = Long.parseLong(System.getProperty("stub.smsInterval", "60")) * 1000;
        BackendServer app = new BackendServer(dataDir, new File(args[2]), interval);

        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[0])) { ks.load(in, args[1].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", app::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub backend listening on 127.0.0.1:80 (http) and :443 (https), data=" + dataDir.getAbsolutePath());
    }

    // ---------- HTTP plumbing ----------
    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            if (path.startsWith("/youcaiFile/user/getIcon/")) {
                String id = path.substring("/youcaiFile/user/getIcon/".length()).replaceAll("\\.png$", "");
                byte[] png = store.icon(id);
                ex.getResponseHeaders().set("Content-Type", png == null ? "text/plain" : "image/png");
                byte[] b = png != null ? png : "no icon".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(png == null ? 404 : 200, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            String route = path.replaceFirst("^/(youcai|app)(?=/)", "");
            if (route.equals("/phone_page/share.jsp")) {
                send(ex, sharePage, "text/html; charset=utf-8");
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type, form, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Object answer;
            try {
                answer = route(route, form, files);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = Store.res("6", "msg", "服务器异常: " + e);
            }
            send(ex, answer instanceof String ? (String) answer : GSON.toJson(answer));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, GSON.toJson(Store.res("6", "msg", "服务器异常: " + e))); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private Object route(String p, Map<String, String> f, Map<String, byte[]> files) {
        switch (p) {
            case "/login/doLogin.htm": return store.login(f);
            case "/login/doRegister.htm": return store.register(f);
            case "/login/askSMS.htm": return store.askSms(f);
            case "/login/thirdPartyReg.htm": return store.thirdPartyReg(f);
            case "/login/doBindPhone.htm": return store.bindPhone(f);
            case "/login/doBindThird.htm": return store.bindThird(f);
            case "/user/getUserInfo.htm": return store.getUserInfo(f);
            case "/user/saveUserInfo.htm": return store.saveUserInfo(f);
            case "/user/updateUserInfo.htm": return store.updateUserInfo(f);
            case "/user/uploadIcon.htm": return store.uploadIcon(f.get("loginId"), files.get("file"));
            case "/tally/doTally.htm": return store.doTally(f);
            case "/tally/doTallyByList.htm": return store.doTallyByList(f);
            case "/tally/findTallyList.htm": return store.findTallyList(f);
            case "/tally/findNewestTallyList.htm": return store.findNewest(f);
            case "/tally/findTodayTally.htm": return store.findToday(f);
            case "/tally/beforeTally.htm": return textTally.parse(f.get("remark"));
            case "/menu/initMenu.htm": return store.known(f.get("loginId")) ? menu : Store.res("3", "msg", "用户不存在");
            case "/menu/sendEmail.htm": return store.sendEmail(f);
            case "/budget/modifyBudget.htm": return store.modifyBudget(f);
            case "/banner/getBannerInfo.htm": return banner;
            case "/about/app.htm": return version;
            default: return Store.res("404", "msg", "unknown path " + p);
        }
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        send(ex, json, "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> form) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body on its boundary: file parts go to files, the others to form. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // drop the CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) files.put(name, data);
                else form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
