package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which can't be had here: the cloud backup and restore of a
 * user's games, and the counter that adding and deleting a game ping. stubs/hosts points the URLs'
 * host names at 127.0.0.1, where this listens on port 80 (counter) and 443 (backup and restore,
 * over TLS with the self-signed key of standin.p12, which the test JVM trusts).
 * Start, from the project folder: java stubs/server/standin/StandInServer.java
 */
public class StandInServer {
    private final Map<String, String[]> backups = new ConcurrentHashMap<>();
    private final AtomicInteger games = new AtomicInteger();
    private final HttpServer server;
    private final HttpsServer secure;

    public static void main(String[] args) throws IOException {
        start(80);
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls("stubs/server/standin/standin.p12", "standin")));
        // Keeps the posted content per email, with its time; answers "1".
        secure.createContext("/myrefcalendar/myrefcalendar_backup.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parse(read(exchange.getRequestBody()));
                SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                backups.put(form.get("email"), new String[]{form.get("content"), gmt.format(new Date())});
                answer(exchange, "1");
            }
        });
        // "0" when the email has no backup, else [{"backup_content": …, "backup_time": …}], with
        // each + sent as ADDCHAR, which the app turns back.
        secure.createContext("/myrefcalendar/myrefcalendar_restore.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] backup = backups.get(parse(read(exchange.getRequestBody())).get("email"));
                answer(exchange, backup == null ? "0" : ("[{\"backup_content\":" + quote(backup[0])
                        + ",\"backup_time\":" + quote(backup[1]) + "}]").replace("+", "ADDCHAR"));
            }
        });
        // add=1 for a game added, add=-1 for one deleted; answers the count.
        server.createContext("/myrefcalendar/myrefcalendar_android.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String add = parse(exchange.getRequestURI().getRawQuery()).get("add");
                answer(exchange, Integer.toString(games.addAndGet(add == null ? 0 : Integer.parseInt(add))));
            }
        });
        server.start();
        secure.start();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
    }

    private static SSLContext tls(String keyStore, String password) throws IOException {
        try (FileInputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null) return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') json.append('\\').append(ch);
            else if (ch < 0x20) json.append(String.format("\\u%04x", (int) ch));
            else json.append(ch);
        }
        return json.append('"').toString();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
