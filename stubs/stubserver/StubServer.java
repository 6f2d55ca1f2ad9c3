// Stand-in for the app's servers school-chime.example, school-api.example and payments.example:
// registration, licence server that always refuses, licence packages, and a payment page whose
// billing always answers unpaid. Used by the tests and the start.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final Map<String, Map<String, String>> REGS = new ConcurrentHashMap<>();

    public static void main(String[] a) throws Exception {
        char[] pw = a[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[0])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String packages = Files.readString(Path.of(a[2]));
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", x -> {
            Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), UTF_8));
            String r, type = "text/plain";
            switch (x.getRequestURI().getPath()) {
                case "/api/app/reg.php":
                    r = REGS.putIfAbsent(g(f, "school_mail"), f) == null ? "success" : "exists";
                    break;
                case "/app/status.php":
                    r = "[{\"School Id\":\"" + g(f, "school_id") + "\",\"School Mail\":\"" + g(f, "school_mail")
                        + "\",\"Registered Date\":\"\",\"Expiry Date\":\"\"}]";
                    break;
                case "/api/app/check_status.php":
                    Map<String, String> m = REGS.get(g(f, "school_mail"));
                    r = m == null || !g(m, "school_id").equals(g(f, "school_id")) ? "not found"
                        : "[{\"username\":\"" + g(m, "school_username") + "\",\"password\":\"" + g(m, "school_password")
                        + "\",\"name\":\"" + g(m, "school_name") + "\",\"mobile\":\"" + g(m, "school_contact_number")
                        + "\",\"email\":\"" + g(m, "school_mail") + "\",\"expiry_date\":\"\"}";
                    break;
                case "/app/packages.php":
                    r = packages;
                    break;
                case "/app/license":
                    type = "text/html";
                    r = "<html><body><p>Payment not completed</p><script>DAndroid.execStatus(\"failure\")</script></body></html>";
                    break;
                default:
                    x.sendResponseHeaders(404, -1);
                    x.close();
                    return;
            }
            byte[] b = r.getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        s.start();
    }

    // Form field value, JSON-escaped; "" if absent.
    static String g(Map<String, String> f, String k) {
        return f.getOrDefault(k, "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String p : body.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return f;
    }
}
