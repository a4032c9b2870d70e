/*
 * Part of the shop-server replacement (see ShopServer): the community endpoints (c=House,
 * House_bbs and Login&a=door_list), computed from the "villages", "village_houses",
 * "village_phones", "lbs_places", "village_links" and "doors" of its data. The ticket names the
 * user; lists page by 10 where the app sends `page`, and come whole where it sends none.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommunityApi {

    private static final int PAGE_SIZE = 10;

    private CommunityApi() {
    }

    static void register(ShopServer server) {
        server.on("House", "index", request -> page(server.data.getAsJsonArray("villages"), request));
        server.on("House", "village_list", request -> houses(server, request));
        server.on("House", "village_tourist", request -> tourist(server, request));
        server.on("House", "house_phone", request -> phones(server, request));
        server.on("House", "lbs_search", request -> search(server, request));
        server.on("House", "house_service", request -> links(server, request, "service"));
        server.on("House_bbs", "index", request -> links(server, request, "bbs"));
        server.on("Login", "door_list", request -> doors(server, request));
    }

    /** The page the request asks for (the whole list when it names none). */
    private static JsonArray page(JsonArray all, ShopServer.Request request) {
        String p = request.param("page");
        if (p == null || p.isEmpty()) {
            return all;
        }
        int page = Integer.parseInt(p);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject village(ShopServer server, ShopServer.Request request) {
        for (JsonElement e : server.data.getAsJsonArray("villages")) {
            if (e.getAsJsonObject().get("village_id").getAsString().equals(request.param("village_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.ApiError(1004, "小区不存在");
    }

    /** The households of the ticket's user in the village (none for a visitor). */
    private static JsonArray houses(ShopServer server, ShopServer.Request request) {
        String villageId = village(server, request).get("village_id").getAsString();
        Integer uid = server.uidOf(request);
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("village_houses")) {
            JsonObject house = e.getAsJsonObject();
            if (uid != null && house.get("uid").getAsInt() == uid && house.get("village_id").getAsString().equals(villageId)) {
                JsonObject item = new JsonObject();
                item.add("pigcms_id", house.get("pigcms_id"));
                item.add("address", house.get("address"));
                item.add("usernum", house.get("usernum"));
                out.add(item);
            }
        }
        return out;
    }

    /**
     * is_house_bind 1 when the user owns no household of the village; 2 when the household named is
     * not one of theirs there, with is_redirect the page of their households in the village; else 0.
     */
    private static JsonObject tourist(ShopServer server, ShopServer.Request request) {
        JsonArray houses = houses(server, request);
        String pigcmsId = request.param("pigcms_id");
        boolean named = pigcmsId == null;
        for (JsonElement e : houses) {
            named |= e.getAsJsonObject().get("pigcms_id").getAsString().equals(pigcmsId);
        }
        int bind = houses.size() == 0 ? 1 : named ? 0 : 2;
        JsonObject result = new JsonObject();
        result.addProperty("is_house_bind", bind);
        result.addProperty("is_redirect", bind != 2 ? ""
                : "https://community.example/wap.php?g=Wap&c=House&a=village_list&village_id=" + request.param("village_id"));
        return result;
    }

    /** The service centre's name and number, then the village's numbers grouped by f_name. */
    private static JsonObject phones(ShopServer server, ShopServer.Request request) {
        JsonObject village = village(server, request);
        JsonObject result = new JsonObject();
        result.add("name", village.get("service_name"));
        result.add("phone", village.get("service_phone"));
        JsonArray groups = new JsonArray();
        java.util.Map<String, JsonArray> byName = new java.util.LinkedHashMap<>();
        for (JsonElement e : server.data.getAsJsonArray("village_phones")) {
            JsonObject phone = e.getAsJsonObject();
            if (phone.get("village_id").equals(village.get("village_id"))) {
                byName.computeIfAbsent(phone.get("f_name").getAsString(), k -> new JsonArray()).add(phone);
            }
        }
        byName.values().forEach(groups::add);
        result.add("groups", groups);
        return result;
    }

    /** The village's nearby places whose name or address holds the keyword. */
    private static JsonArray search(ShopServer server, ShopServer.Request request) {
        String villageId = village(server, request).get("village_id").getAsString();
        String keyword = request.param("keyword") == null ? "" : request.param("keyword");
        JsonArray found = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("lbs_places")) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("village_id").getAsString().equals(villageId)
                    && (place.get("name").getAsString().contains(keyword) || place.get("address").getAsString().contains(keyword))) {
                found.add(place);
            }
        }
        return page(found, request);
    }

    private static JsonArray links(ShopServer server, ShopServer.Request request, String kind) {
        String villageId = village(server, request).get("village_id").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("village_links")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("village_id").getAsString().equals(villageId) && link.get("kind").getAsString().equals(kind)) {
                out.add(link);
            }
        }
        return out;
    }

    /** The doors of every village where the ticket's user has a household. */
    private static JsonArray doors(ShopServer server, ShopServer.Request request) {
        Integer uid = server.uidOf(request);
        if (uid == null) {
            throw new ShopServer.ApiError(1003, "请先登录");
        }
        java.util.Set<String> villages = new java.util.HashSet<>();
        for (JsonElement e : server.data.getAsJsonArray("village_houses")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                villages.add(e.getAsJsonObject().get("village_id").getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("doors")) {
            if (villages.contains(e.getAsJsonObject().get("village_id").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }
}
