// ConfigServer: a small working replacement for the app's configuration web server (the maker's own
// web service, which cannot be had). It is NOT that service: it does only what the app's callers
// (AuthenticationAsynchTask, RestAsyncTask, BackupRestoreAsyncTask, RESTService, ImageProcessorThread)
// send and expect, on this machine only (127.0.0.1, host name "localhost"), plain http and https.
//
//   java stubs/ConfigServer.java [httpPort [httpsPort]]      (from the project folder; default 80 443)
//   in-process: stubs.ConfigServer.start() / stop(); ports also from -Dstubs.http.port / -Dstubs.https.port,
//   data folder from -Dstubs.server.dir (default stubs/server, relative to the working folder).
//
// POST login/applogin, Email + Password (form body or query string), checked against server/users.txt:
//   "SessionId=<new token>\r\n", or "ERROR:[600] wrong password" / "ERROR:[600] user doesn't exist".
// GET iruleweb/download{Handsets, Panels, Devices, Feedbacks, Images (handset=), Panel (panel=),
//   Device (device=), Image (image=, PNG)}: the logged-in user's file from server/<user folder>/, found
//   by the iRuleSessionId header; "ERROR:[601] User is not logged in." for a missing or unknown token,
//   "ERROR:[603] Handset is not available" for an unknown handset, panel, device or image.
//   downloadImage is also answered without a token (ImageProcessorThread sends none): the image is then
//   looked up in every user's folder; a token that is sent must be valid.
// POST iruleweb/uploadGateways (GatewaysBackup XML body) keeps the backup for the user, in memory only;
// GET iruleweb/downloadGateways returns it or "ERROR:[602] Gateways backup is not available".
// Answers are HTTP 200 (the callers read the text), 404 for other paths. stop() forgets sessions and
// backups, as a restarted server would. Every request is logged to stdout.
//
// https uses server/localhost.p12 (key + self-signed certificate for localhost and 127.0.0.1, valid
// 2000-2099); runs trust it through server/truststore.p12 (-Djavax.net.ssl.trustStore=...; it opens with
// or without -Djavax.net.ssl.trustStorePassword=changeit); server/localhost.pem is the same certificate
// for curl --cacert. Both stores use the password "changeit". Made once with:
//   keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 36500
//     -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -keystore localhost.p12 -storetype PKCS12
//     -storepass changeit -keypass changeit
//   keytool -exportcert -rfc -alias localhost -keystore localhost.p12 -storepass changeit -file localhost.pem
//   keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE
//     -importcert -noprompt -alias localhost -file localhost.pem -keystore truststore.p12
//     -storetype PKCS12 -storepass changeit
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {

    static final String NOT_LOGGED_IN = "ERROR:[601] User is not logged in.";
    static final String NO_BACKUP = "ERROR:[602] Gateways backup is not available";
    static final String NO_HANDSET = "ERROR:[603] Handset is not available";
    static final char[] STORE_PASSWORD = "changeit".toCharArray();
    // download path -> {request parameter naming the id (or null), file under the user's folder}
    static final Map<String, String[]> FILES = Map.of(
            "iruleweb/downloadHandsets", new String[] {null, "handsets.xml"},
            "iruleweb/downloadPanels", new String[] {"handset", "handset%s/panels.xml"},
            "iruleweb/downloadDevices", new String[] {"handset", "handset%s/devices.xml"},
            "iruleweb/downloadFeedbacks", new String[] {"handset", "handset%s/feedbacks.xml"},
            "iruleweb/downloadImages", new String[] {"handset", "handset%s/images.xml"},
            "iruleweb/downloadPanel", new String[] {"panel", "panel%s.xml"},
            "iruleweb/downloadDevice", new String[] {"device", "device%s.xml"},
            "iruleweb/downloadImage", new String[] {"image", "images/%s.png"});

    static final Path DIR = Paths.get(System.getProperty("stubs.server.dir", "stubs/server"));
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>(); // token -> user folder
    static final Map<String, byte[]> BACKUPS = new ConcurrentHashMap<>();  // user folder -> XML
    static final SecureRandom RANDOM = new SecureRandom();
    static HttpServer http;
    static HttpsServer https;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.http.port", 80),
                args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubs.https.port", 443));
    }

    public static void start() throws Exception {
        start(Integer.getInteger("stubs.http.port", 80), Integer.getInteger("stubs.https.port", 443));
    }

    public static synchronized void start(int httpPort, int httpsPort) throws Exception {
        if (http != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("localhost.p12"))) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        } catch (IOException e) {
            stop();
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", ConfigServer::handle);
        https.createContext("/", ConfigServer::handle);
        http.start();
        https.start();
        System.out.println("config-server: http://localhost:" + httpPort + "/ https://localhost:" + httpsPort
                + "/ data " + DIR.toAbsolutePath());
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = null;
        https = null;
        SESSIONS.clear();
        BACKUPS.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String token = ex.getRequestHeaders().getFirst("iRuleSessionId");
        String user = token == null ? null : SESSIONS.get(token);
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] out;
        try {
            String[] file = FILES.get(path);
            if (path.equals("login/applogin")) {
                out = text(login(params.get("Email"), params.get("Password")));
            } else if (file != null && path.equals("iruleweb/downloadImage") && token == null) {
                out = null;
                String id = params.get("image");
                for (String[] u : users()) {
                    if (out == null) {
                        out = read(u[2], file[1], id);
                    }
                }
            } else if (file != null || path.equals("iruleweb/uploadGateways") || path.equals("iruleweb/downloadGateways")) {
                if (user == null) {
                    out = text(NOT_LOGGED_IN);
                } else if (file != null) {
                    out = read(user, file[1], file[0] == null ? "" : params.get(file[0]));
                } else if (path.equals("iruleweb/uploadGateways")) {
                    if (new String(body, StandardCharsets.UTF_8).contains("<GatewaysBackup")) {
                        BACKUPS.put(user, body);
                        out = text("Gateways backup stored");
                    } else {
                        out = text("ERROR:[600] The request holds no GatewaysBackup");
                    }
                } else {
                    out = BACKUPS.containsKey(user) ? BACKUPS.get(user) : text(NO_BACKUP);
                }
            } else {
                status = 404;
                out = text("ERROR:[600] Unknown request " + path);
            }
            if (out == null) {
                out = text(NO_HANDSET);
            } else if (out.length > 4 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G') {
                type = "image/png";
            } else if (out.length > 0 && out[0] == '<') {
                type = "application/xml; charset=UTF-8";
            }
        } catch (Exception e) {
            status = 500;
            out = text("ERROR:[600] " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        if (params.containsKey("Password")) {
            params.put("Password", "***");
        }
        String shown = type.startsWith("text") ? new String(out, StandardCharsets.UTF_8).trim() : type + ", " + out.length + " bytes";
        System.out.println("config-server: " + (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestMethod()
                + " /" + path + " " + params + (body.length > 0 && params.isEmpty() ? " body " + body.length + " bytes" : "")
                + " session=" + (token == null ? "none" : user == null ? "unknown" : user) + " -> " + status + " " + shown);
    }

    static String login(String email, String password) throws IOException {
        for (String[] u : users()) {
            if (u[0].equalsIgnoreCase(String.valueOf(email))) {
                if (!u[1].equals(password)) {
                    return "ERROR:[600] wrong password";
                }
                byte[] bytes = new byte[16];
                RANDOM.nextBytes(bytes);
                String token = HexFormat.of().formatHex(bytes);
                SESSIONS.put(token, u[2]);
                return "SessionId=" + token + "\r\n";
            }
        }
        return "ERROR:[600] user doesn't exist";
    }

    // users.txt: "email password folder" per line; blank lines and lines starting with # are skipped
    static List<String[]> users() throws IOException {
        List<String[]> users = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("users.txt"))) {
            String[] u = line.trim().split("\\s+");
            if (u.length == 3 && !u[0].startsWith("#")) {
                users.add(u);
            }
        }
        return users;
    }

    // The user's file for a numeric id, or null when the id or the file is not there.
    static byte[] read(String user, String pattern, String id) throws IOException {
        if (id == null || !id.matches("\\d*")) {
            return null;
        }
        Path file = DIR.resolve(user).resolve(String.format(pattern, id));
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
