package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's backend (sign-in, billing, settings, red packets and the pages it serves),
 * which is not rebuilt here. A small HTTP server on this machine's loopback answering the paths the
 * app calls, with the JSON fields the app reads, from a little state kept in memory. The app is
 * pointed at it by the ZENTAVO_*DOMAIN meta-data in the manifest.
 *
 * Run it by itself with {@link #main}, or in-process with {@link #start()} (tests do).
 * Requests carry form parameters as the app sends them: k=v pairs joined by '&', not URL-encoded.
 * Replies always carry Content-Length, and are never deflated.
 */
public class StubServer {

    public static final int PORT = 18380;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** A path's handler: returns a String (JSON or HTML), or a {@link Reply}. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final HttpExchange exchange;

        Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            parse(body);
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)); // as a server reads a form
                }
            }
        }

        /** The parameter's value, "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The signed-in user named by the request's token, or null. */
        public String user() {
            return TOKENS.get(get("token"));
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();

    /** Accounts: user name → plain password. */
    public static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
    /** Session tokens → user name. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private static HttpServer server;

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Starts the server once per process; does nothing when one already answers on the port. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
            return;
        } catch (IOException notRunning) {
            // start one below
        }
        CoreApi.register();
        LoginApi.register();
        PayApi.register();
        FloatApi.register();
        RedPackApi.register();
        WebApi.register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::serve);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in backend listening on " + BASE);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Route route = ROUTES.get(request.path);
            Object result = route == null ? null : route.handle(request);
            if (result == null) {
                reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof Reply) {
                reply = (Reply) result;
            } else {
                String text = result.toString();
                String type = text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
                reply = new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"code":0,"msg":"ok","data":data} */
    public static String ok(Object data) throws Exception {
        return ok("ok", data);
    }

    /** {"code":0,"msg":msg,"data":data} */
    public static String ok(String msg, Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString();
    }

    /** {"code":code,"msg":msg} */
    public static String fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    /** Signs a user in: a fresh token kept for later requests. */
    public static String newToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }
}
