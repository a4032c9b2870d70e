/*
 * Stand-in for the app's servers, which can't be had here: the shop API (UrlUtil.ROOT_URL +
 * /appapi.php?c=X&a=Y), the Retrofit API (NetWorkFactory.BASE_URL), the live cover upload
 * address and WeChat's sign-in servers. One small HTTP server on 127.0.0.1 answers the endpoints
 * the app calls, in the envelope the app reads, computing each answer from its state (read from
 * shop-data.json beside it) and the request. It also serves files: every picture path the data
 * names as a plain image of one colour, and each uploaded file as it was uploaded. It is the IM
 * service's home too (ImApi).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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

    /**
     * The query and form parameters of one call, merged, and the files of a multipart body by
     * field (the field's parameter is then the file's name).
     */
    public static class Request {
        public final Map<String, String> params;
        final Map<String, byte[]> files;

        Request(Map<String, String> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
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
    /** The picture paths the data names ("/img/live/c1.png"), each served as a plain image. */
    private final Set<String> pictures = new HashSet<>();
    /** The uploaded files by the path they are served at. */
    private final Map<String, byte[]> files = new HashMap<>();

    private ShopServer(HttpServer http) {
        this.http = http;
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json", e);
        }
        collectPictures(data);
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
        ImApi.register(this);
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

    /** Keeps an uploaded file, served from then on at the path. */
    void keep(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    private void collectPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (String k : e.getAsJsonObject().keySet()) collectPictures(e.getAsJsonObject().get(k));
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) collectPictures(item);
        } else if (e.isJsonPrimitive() && e.getAsString().matches("/\\S*\\.(png|jpe?g|gif)")) {
            pictures.add(e.getAsString());
        }
    }

    /** A small PNG of one colour, the path's own. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) image.setRGB(i % 16, i / 16, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (files.containsKey(path)) {
            send(exchange, "application/octet-stream", files.get(path));
            return;
        }
        if (pictures.contains(path)) {
            send(exchange, "image/png", picture(path));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> uploaded = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, params, uploaded);
        }
        JsonObject envelope = new JsonObject();
        Endpoint endpoint = endpoints.get(params.get("c") + "&" + params.get("a"));
        try {
            if (endpoint == null) {
                throw new ApiError(404, "no such endpoint: c=" + params.get("c") + "&a=" + params.get("a"));
            }
            JsonElement result;
            synchronized (data) {
                result = endpoint.handle(new Request(params, uploaded));
            }
            envelope.addProperty("errorCode", 0);
            envelope.addProperty("errorMsg", "success");
            envelope.add("result", result);
        } catch (ApiError e) {
            envelope.addProperty("errorCode", e.code);
            envelope.addProperty("errorMsg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body: text parts into params, file parts into files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            int file = part.indexOf("filename=\"");
            if (file >= 0 && file < head) {
                params.put(key, part.substring(file + 10, part.indexOf('"', file + 10)));
                files.put(key, value);
            } else {
                params.put(key, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    static void parseForm(String form, Map<String, String> into) {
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
