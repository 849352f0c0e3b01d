/*
 * Stand-in for the push registration server that the app posts its device to (the stored server
 * URL + "api-user//"); the real one can't be had here. It listens on 127.0.0.1 only.
 * Run: java stubs/server/stubserver/RegistrationServer.java PORT
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationServer {

    private static final Pattern FIELD = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    /** The registered devices by their gcm_regid, each with the fields it was posted with. */
    public static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Registration server on http://127.0.0.1:" + server.getAddress().getPort() + "/api-user/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api-user/", RegistrationServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"stored\":false,\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> device = parse(read(exchange.getRequestBody()));
        String regId = device.get("gcm_regid");
        if (regId == null || regId.isEmpty()) {
            reply(exchange, 400, "{\"stored\":false,\"error\":\"gcm_regid missing\"}");
            return;
        }
        DEVICES.put(regId, device);
        System.out.println("Stored device " + device);
        reply(exchange, 200, "{\"stored\":true,\"devices\":" + DEVICES.size() + "}");
    }

    /** Reads the string, number, boolean and null fields of a flat JSON object. */
    static Map<String, String> parse(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return fields;
    }

    private static String unescape(String s) {
        return s.replace("\\n", "\n").replaceAll("\\\\(.)", "$1");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
