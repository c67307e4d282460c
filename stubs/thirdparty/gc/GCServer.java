// Stand-in for the third-party caller-id server that GCRequester talks to (the real one cannot be had): a JDK HttpServer on 127.0.0.1 speaking the same JSON protocol.
package thirdparty.gc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * POST {apiPath}session gives a token; GET search?number=N with "Authorization: Bearer token"
 * answers the body stored in answers (404 without one) once the token has passed a captcha, and
 * asks for one before (403, errorCode 403004, result.image); POST {apiPath}verify-code with
 * {token, validationCode} passes the token when the code is captchaCode (200) or asks again.
 */
public class GCServer {

    /** A 1x1 PNG, the captcha picture. */
    public static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    public final String captchaCode;
    public final String apiPath = "api/";
    public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    public volatile int lookups;
    private final Set<String> tokens = new HashSet<String>();
    private final Set<String> verified = new HashSet<String>();
    private HttpServer server;

    public GCServer(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public GCServer start() throws IOException {
        // Port 0 lets the system choose a free port, so getBaseUrl and getSearchUrlTemplate work
        // only after start has set server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "{\"meta\":{\"httpStatusCode\":500}}");
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String getSearchUrlTemplate() {
        return getBaseUrl() + "search?number=%s";
    }

    private synchronized void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/" + apiPath + "session")) {
            // Tokens follow a fixed sequence (t1, t2, ...) taken from the count issued so far, so
            // any client can predict them.
            String token = "t" + (tokens.size() + 1);
            tokens.add(token);
            send(exchange, 200, new JSONObject().put("meta", meta(200, null)).put("result", new JSONObject().put("token", token)).toString());
        } else if (path.equals("/" + apiPath + "verify-code")) {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String token = request.optString("token");
            if (!tokens.contains(token)) {
                send(exchange, 401, new JSONObject().put("meta", meta(401, "401001")).toString());
            } else if (captchaCode.equals(request.optString("validationCode"))) {
                verified.add(token);
                send(exchange, 200, new JSONObject().put("meta", meta(200, null)).toString());
            } else {
                sendCaptcha(exchange);
            }
        } else if (path.equals("/search")) {
            lookups++;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // A request without the header gets an empty token, which is never verified, so it is
            // answered with a captcha.
            String token = auth == null ? "" : auth.replace("Bearer ", "");
            if (!verified.contains(token)) {
                sendCaptcha(exchange);
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            // The whole raw query minus "number=" becomes the key, so any extra parameter stays in
            // it and finds no answer.
            String number = query == null ? "" : URLDecoder.decode(query.replace("number=", ""), "UTF-8");
            String answer = answers.get(number);
            if (answer == null) send(exchange, 404, new JSONObject().put("meta", meta(404, "404001")).toString());
            else send(exchange, 200, answer);
        } else {
            send(exchange, 404, new JSONObject().put("meta", meta(404, null)).toString());
        }
    }

    private static JSONObject meta(int status, String errorCode) throws Exception {
        JSONObject meta = new JSONObject().put("httpStatusCode", status);
        if (errorCode != null) meta.put("errorCode", errorCode);
        return meta;
    }

    private static void sendCaptcha(HttpExchange exchange) throws Exception {
        send(exchange, 403, new JSONObject().put("meta", meta(403, "403004"))
                .put("result", new JSONObject().put("image", IMAGE)).toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) out.write(chunk, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
