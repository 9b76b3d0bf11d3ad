package network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the recovery e-mail code service (ApiService), on the loopback address only.
 * POST email/send (email, lang) makes a 4-digit code for the address and "sends" it by printing
 * it; POST email/check (code, email) answers 200 true for the last code sent to that address,
 * else 400 with {"message": ...}. A new send replaces the address's earlier code.
 * Try: java -cp target/classes network.EmailCodeServer 8089
 */
public final class EmailCodeServer {
    private final HttpServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Port 0 takes a free one; see getPort. */
    public EmailCodeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/email/send", this::send);
        server.createContext("/email/check", this::check);
    }

    public EmailCodeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void send(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String email = form.get("email");
        if (email == null || email.isEmpty()) {
            answer(exchange, 400, "{\"message\":\"No e-mail address\"}");
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(email, code);
        System.out.println("EmailCodeServer: sent code " + code + " to " + email);
        answer(exchange, 200, "true");
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String expected = form.get("email") == null ? null : codes.get(form.get("email"));
        if (expected != null && expected.equals(form.get("code"))) {
            answer(exchange, 200, "true");
        } else {
            answer(exchange, 400, "{\"message\":\"Wrong code\"}");
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new EmailCodeServer(port).start();
        System.out.println("EmailCodeServer: listening on the loopback address, port " + port);
    }
}
