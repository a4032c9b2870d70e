/*
 * Part of the shop-server replacement (see ShopServer): the small helpers its endpoint classes
 * share for reading the server's data and a request: a field as text or number, a blank
 * parameter, the page a request asks for and that page of a list, a data path as an address, a
 * key's array or object (made empty if absent), the first row with a field's value, and the
 * ticket's user.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {

    private Json() {
    }

    /** The field as text: "" when the object, the field or its value is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The field's text as a whole number (spaces around it ignored); 0 when it is none. */
    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The request's page: 1 when it names none (or a bad one), never below 1. */
    static int page(ShopServer.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** That page (from 1) of the list, pageSize a page; empty past its end. */
    static <T> List<T> pageOf(List<T> all, int page, int pageSize) {
        int from = Math.min(all.size(), (page - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** A path of the data ("/img/...") as an address on this server; "" stays "", others stay. */
    static String abs(ShopServer server, String path) {
        return blank(path) || !path.startsWith("/") ? (path == null ? "" : path) : server.url() + path;
    }

    /** The key's array (made empty if absent). */
    static JsonArray array(ShopServer server, String key) {
        JsonArray a = server.data.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            server.data.add(key, a);
        }
        return a;
    }

    /** The key's object (made empty if absent). */
    static JsonObject object(ShopServer server, String key) {
        JsonObject o = server.data.getAsJsonObject(key);
        if (o == null) {
            o = new JsonObject();
            server.data.add(key, o);
        }
        return o;
    }

    /** The first row of the key's array whose field is the value, or null. */
    static JsonObject find(ShopServer server, String key, String field, String value) {
        for (JsonElement e : array(server, key)) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The uid of the user the request's ticket names; ApiError 20044013 when it names none. */
    static int requireUser(ShopServer server, ShopServer.Request r) {
        Integer uid = server.uidOf(r);
        if (uid == null) throw new ShopServer.ApiError(20044013, "请先登录");
        return uid;
    }
}
