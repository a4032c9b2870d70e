/*
 * The account endpoints of the shop-server replacement (ShopServer): area codes, SMS codes, phone,
 * password and nickname changes, delivery addresses, the place search, WeChat sign-in (WeChat's
 * code-for-user exchange stands in for WeChat's own servers) with phone binding, and the version
 * update's download. SMS codes are printed to the log and readable through lastCode(). Also the
 * app's config, which the app asks for at its start.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static shopserver.Json.blank;

public final class AccountApi {

    /** The last SMS code sent to each phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The server these endpoints answer for. */
    private static ShopServer server;

    private AccountApi() {
    }

    static void register(ShopServer s) {
        server = s;
        s.on("Config", "getNationalPhone", r -> s.data.getAsJsonArray("area_codes"));
        s.on("Config", "index", r -> config(s));
        s.on("Login", "sendCode", r -> sendCode(s, r));
        s.on("Login", "verifyCode", r -> {
            checkCode(r.param("phone"), r.param("code"));
            return new JsonObject();
        });
        s.on("Login", "modify_phone", r -> modifyPhone(s, r));
        s.on("Login", "forget", r -> forget(s, r));
        s.on("My", "set_passwd", r -> {
            setPassword(s.userOf(r), r);
            return new JsonObject();
        });
        s.on("My", "username", r -> {
            String nickname = r.param("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new ShopServer.ApiError(1010, "昵称不能为空");
            }
            s.userOf(r).addProperty("nickname", nickname);
            return new JsonObject();
        });
        s.on("My", "edit_adress", r -> editAddress(s, r));
        s.on("Map", "suggestion", r -> suggestion(s, r));
        s.on("Login", "weixin_login", r -> weixinLogin(s, r));
        s.on("Login", "platform_login", r -> platformLogin(s, r));
        s.on("Login", "bind_user", r -> bindUser(s, r));
        JsonObject update = s.data.getAsJsonObject("app_update");
        s.onPath(update.get("download_path").getAsString(), exchange -> {
            // The body is only filler, not a real Android package: it is `size` bytes counting up
            // from 0 and wrapping every 256, though it is served with the APK content type.
            byte[] apk = new byte[update.get("size").getAsInt()];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(apk);
            }
        });
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    private static JsonObject userByPhone(ShopServer s, String phone) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as a login answers it: without the password, with a new ticket. */
    private static JsonObject loggedIn(ShopServer s, JsonObject user) {
        JsonObject result = user.deepCopy();
        result.remove("password");
        result.addProperty("ticket", s.ticketFor(user));
        return result;
    }

    /** type 2: a registered phone (verify, forgot password); 3: a new phone; others: any phone. */
    private static JsonElement sendCode(ShopServer s, ShopServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("\\d{5,15}")) {
            throw new ShopServer.ApiError(1011, "手机号格式不正确");
        }
        JsonObject user = userByPhone(s, phone);
        if ("2".equals(r.param("type")) && user == null) {
            throw new ShopServer.ApiError(1002, "该手机号未注册");
        }
        if ("3".equals(r.param("type")) && user != null) {
            throw new ShopServer.ApiError(1012, "该手机号已被绑定");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("ShopServer: SMS code " + code + " to " + phone + " (type " + r.param("type") + ")");
        return new JsonObject();
    }

    private static void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(CODES.get(phone))) {
            throw new ShopServer.ApiError(1013, "验证码错误");
        }
    }

    /** The app's config: app_config, with app_update's version and the address of its APK. */
    private static JsonElement config(ShopServer s) {
        JsonObject config = s.data.getAsJsonObject("app_config").deepCopy();
        JsonObject update = s.data.getAsJsonObject("app_update");
        config.add("android_version", update.get("android_version"));
        config.add("android_version_desc", update.get("android_version_desc"));
        config.addProperty("android_download_url", s.url() + update.get("download_path").getAsString());
        return config;
    }

    /** The ticket's user takes the new phone its SMS code proves. */
    private static JsonElement modifyPhone(ShopServer s, ShopServer.Request r) {
        JsonObject user = s.userOf(r);
        String phone = r.param("phone");
        checkCode(phone, r.param("code"));
        if (userByPhone(s, phone) != null) {
            throw new ShopServer.ApiError(1012, "该手机号已被绑定");
        }
        user.addProperty("phone", phone);
        CODES.remove(phone);
        return new JsonObject();
    }

    private static void setPassword(JsonObject user, ShopServer.Request r) {
        String password = r.param("password");
        if (password == null || password.length() < 6 || password.length() > 32) {
            throw new ShopServer.ApiError(1015, "密码长度6-32位");
        }
        if (!password.equals(r.param("password2"))) {
            throw new ShopServer.ApiError(1016, "两次密码不一样");
        }
        user.addProperty("password", password);
    }

    private static JsonElement forget(ShopServer s, ShopServer.Request r) {
        String phone = r.param("phone");
        checkCode(phone, r.param("code"));
        JsonObject user = userByPhone(s, phone);
        if (user == null) {
            throw new ShopServer.ApiError(1002, "该手机号未注册");
        }
        setPassword(user, r);
        CODES.remove(phone);
        return new JsonObject();
    }

    /** Adds an address of the ticket's user, or with an adress_id changes that one. */
    private static JsonElement editAddress(ShopServer s, ShopServer.Request r) {
        JsonObject user = s.userOf(r);
        int uid = user.get("uid").getAsInt();
        if (blank(r.param("name")) || blank(r.param("phone"))) {
            throw new ShopServer.ApiError(1020, "请填写收货人和电话");
        }
        JsonArray addresses = s.data.getAsJsonArray("addresses");
        JsonObject address = null;
        String id = r.param("adress_id");
        if (blank(id)) {
            int max = 0;
            for (JsonElement e : addresses) {
                max = Math.max(max, e.getAsJsonObject().get("adress_id").getAsInt());
            }
            address = new JsonObject();
            address.addProperty("adress_id", String.valueOf(max + 1));
            address.addProperty("uid", uid);
            addresses.add(address);
        } else {
            for (JsonElement e : addresses) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("adress_id").getAsString().equals(id) && a.get("uid").getAsInt() == uid) {
                    address = a;
                }
            }
            if (address == null) {
                throw new ShopServer.ApiError(1021, "地址不存在");
            }
        }
        boolean isDefault = "1".equals(r.param("default"));
        if (isDefault) {
            for (JsonElement e : addresses) {
                if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                    e.getAsJsonObject().addProperty("defaults", 0);
                }
            }
        }
        for (String key : new String[]{"name", "phone", "adress", "detail", "zipcode", "phone_country_type"}) {
            address.addProperty(key, r.param(key) == null ? "" : r.param(key));
        }
        address.addProperty("defaults", isDefault ? 1 : 0);
        address.addProperty("lng", Double.parseDouble(r.param("lng")));
        address.addProperty("lat", Double.parseDouble(r.param("lat")));
        JsonObject result = new JsonObject();
        result.addProperty("adress_id", address.get("adress_id").getAsString());
        return result;
    }

    /** The user's addresses, as stored: a JSON array's text. */
    public static String addressesOf(int uid) {
        JsonArray list = new JsonArray();
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonArray("addresses")) {
                if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                    list.add(e.deepCopy());
                }
            }
        }
        return list.toString();
    }

    /** Places whose name or address holds the query, in the given city when one is given. */
    private static JsonElement suggestion(ShopServer s, ShopServer.Request r) {
        String query = r.param("query") == null ? "" : r.param("query").trim();
        String city = r.param("city");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (!blank(city) && !place.get("city").getAsString().equals(city)) {
                continue;
            }
            if (place.get("name").getAsString().contains(query) || place.get("address").getAsString().contains(query)) {
                list.add(place);
            }
        }
        return list;
    }

    /** WeChat's sign-in code for the WeChat user it was issued to. */
    private static JsonElement weixinLogin(ShopServer s, ShopServer.Request r) {
        for (JsonElement e : s.data.getAsJsonArray("wechat_accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("auth_code").getAsString().equals(r.param("code"))) {
                JsonObject user = account.deepCopy();
                user.remove("auth_code");
                return user;
            }
        }
        throw new ShopServer.ApiError(1030, "微信授权已失效");
    }

    private static JsonObject userOfUnionid(ShopServer s, String unionid) {
        for (JsonElement e : s.data.getAsJsonArray("wechat_bindings")) {
            JsonObject binding = e.getAsJsonObject();
            if (binding.get("unionid").getAsString().equals(unionid)) {
                int uid = binding.get("uid").getAsInt();
                for (JsonElement u : s.data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
                        return u.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Logs in the user the WeChat account is bound to; 1001 while it is bound to none. */
    private static JsonElement platformLogin(ShopServer s, ShopServer.Request r) {
        JsonObject user = blank(r.param("unionid")) ? null : userOfUnionid(s, r.param("unionid"));
        if (user == null) {
            throw new ShopServer.ApiError(1001, "请绑定手机号");
        }
        return loggedIn(s, user);
    }

    /**
     * Binds the WeChat account to the phone proven by its SMS code: to the phone's user, or to a
     * new user with the WeChat nickname and avatar; logs that user in.
     */
    private static JsonElement bindUser(ShopServer s, ShopServer.Request r) {
        String phone = r.param("phone");
        checkCode(phone, r.param("code"));
        String unionid = r.param("unionid");
        if (blank(unionid) || userOfUnionid(s, unionid) != null) {
            throw new ShopServer.ApiError(1031, "该微信已绑定");
        }
        JsonObject user = userByPhone(s, phone);
        if (user == null) {
            JsonArray users = s.data.getAsJsonArray("users");
            int max = 0;
            for (JsonElement e : users) {
                max = Math.max(max, e.getAsJsonObject().get("uid").getAsInt());
            }
            user = new JsonObject();
            user.addProperty("uid", max + 1);
            user.addProperty("phone", phone);
            user.addProperty("password", "");
            user.addProperty("nickname", r.param("nickname") == null ? phone : r.param("nickname"));
            user.addProperty("avatar", r.param("avatar") == null ? "" : r.param("avatar"));
            users.add(user);
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("unionid", unionid);
        binding.addProperty("uid", user.get("uid").getAsInt());
        s.data.getAsJsonArray("wechat_bindings").add(binding);
        CODES.remove(phone);
        return loggedIn(s, user);
    }
}
