/*
 * Stand-in for the app's servers, which can't be had here: the shop API (UrlUtil.ROOT_URL +
 * /appapi.php?c=X&a=Y), the Retrofit API (NetWorkFactory.BASE_URL), the live cover upload
 * address and WeChat's sign-in servers. One small HTTP server on 127.0.0.1 answers the endpoints
 * the app calls, in the envelope the app reads, computing each answer from its state (read from
 * shop-data.json beside it) and the request.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ShopServer {

    /** One endpoint: computes the envelope's result from the request, or throws ApiError. */
    public interface Endpoint {
        JsonElement handle(Request request);
    }

    /** A refusal the app reads from errorCode and errorMsg. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The query and form parameters of one call, merged. */
    public static class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    static final Gson GSON = new Gson();

    /** The server's state: what one call changes, the next call reads back. */
    final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    private ShopServer(HttpServer http) {
        this.http = http;
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json", e);
        }
        http.createContext("/", this::serve);
        on("Login", "login", this::login);
        AccountApi.register(this);
        CommunityApi.register(this);
        ShopHomeApi.register(this);
        LiveSetupApi.register(this);
        LiveListApi.register(this);
        AnchorApi.register(this);
        ShortVideoApi.register(this);
        WatchLiveApi.register(this);
    }

    /** Starts a server on a free loopback port. */
    public static ShopServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ShopServer server = new ShopServer(http);
        http.start();
        System.out.println("ShopServer: listening on " + server.url());
        return server;
    }

    /** The base address, with no trailing slash: http://127.0.0.1:port */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    void on(String controller, String action, Endpoint endpoint) {
        endpoints.put(controller + "&" + action, endpoint);
    }

    /** The tickets handed out, by ticket: the uid of the user they name. */
    private final Map<String, Integer> tickets = new HashMap<>();

    /** The uid of the user the request's ticket names, or null when it names none. */
    Integer uidOf(Request request) {
        return uidOf(request.param("ticket"));
    }

    /** The uid of the user a ticket names, or null for no such ticket. */
    Integer uidOf(String ticket) {
        return ticket == null ? null : tickets.get(ticket);
    }

    /** Login&a=login: phone and password; the user with a new ticket. */
    private JsonElement login(Request request) {
        String phone = request.param("phone");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("phone").getAsString().equals(phone)) {
                if (!user.get("password").getAsString().equals(request.param("password"))) {
                    throw new ApiError(1001, "密码错误");
                }
                String ticket = "T" + UUID.randomUUID().toString().replace("-", "");
                tickets.put(ticket, user.get("uid").getAsInt());
                JsonObject result = user.deepCopy();
                result.remove("password");
                result.addProperty("ticket", ticket);
                return result;
            }
        }
        throw new ApiError(1002, "用户不存在");
    }

    /** The user the request's ticket names; ApiError 1000 when it names none. */
    JsonObject userOf(Request request) {
        Integer uid = tickets.get(request.param("ticket"));
        if (uid != null) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(1000, "请先登录");
    }

    /** A new ticket naming the user. */
    String ticketFor(JsonObject user) {
        String ticket = "T" + UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, user.get("uid").getAsInt());
        return ticket;
    }

    /** Serves a path outside the API (a download) with its own handler. */
    void onPath(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        JsonObject envelope = new JsonObject();
        Endpoint endpoint = endpoints.get(params.get("c") + "&" + params.get("a"));
        try {
            if (endpoint == null) {
                throw new ApiError(404, "no such endpoint: c=" + params.get("c") + "&a=" + params.get("a"));
            }
            JsonElement result;
            synchronized (data) {
                result = endpoint.handle(new Request(params));
            }
            envelope.addProperty("errorCode", 0);
            envelope.addProperty("errorMsg", "success");
            envelope.add("result", result);
        } catch (ApiError e) {
            envelope.addProperty("errorCode", e.code);
            envelope.addProperty("errorMsg", e.getMessage());
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
