/*
 * Part of the shop-server replacement (see ShopServer): the calls of the live set-up screens that
 * pick a live's goods and stores. Merchants (live_merchants: who owns which mer_id), their stores
 * (live_stores), the stores' goods (live_goods) and the goods of each live (live_goods_of_show)
 * are kept in shop-data.json.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Json.blank;
import static shopserver.Json.page;
import static shopserver.Json.pageOf;
import static shopserver.Json.requireUser;

final class LiveSetupApi {

    static final int PAGE_SIZE = 10;

    private LiveSetupApi() {
    }

    static void register(ShopServer server) {
        server.on("Live", "check_own", r -> checkOwn(server, r));
        server.on("Live", "store_list", r -> storeList(server, r));
        server.on("Live", "select_goods_list", r -> selectGoodsList(server, r));
        server.on("Live", "get_goods_img", r -> getGoodsImg(server, r));
        server.on("Live", "live_change_goods", r -> changeGoods(server, r));
    }

    /** The mer_id of the merchant the user owns, or "" when they own none. */
    private static String ownMerId(ShopServer server, Integer uid) {
        if (uid == null) return "";
        for (JsonElement e : server.data.getAsJsonArray("live_merchants")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("uid").getAsInt() == uid) return m.get("mer_id").getAsString();
        }
        return "";
    }

    /** check_result 1 and the mer_id when the user owns a shop, else 0. */
    private static JsonElement checkOwn(ShopServer server, ShopServer.Request r) {
        String mer = ownMerId(server, requireUser(server, r));
        JsonObject result = new JsonObject();
        result.addProperty("check_result", mer.isEmpty() ? 0 : 1);
        result.addProperty("mer_id", mer);
        return result;
    }

    private static List<JsonObject> goodsOfStore(ShopServer server, String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("live_goods")) {
            if (e.getAsJsonObject().get("store_id").getAsString().equals(storeId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * The stores whose goods can go into a live: one merchant's (mer_id) or all, filtered by a
     * keyword in the name; is_own marks the user's own.
     */
    private static JsonElement storeList(ShopServer server, ShopServer.Request r) {
        String own = ownMerId(server, server.uidOf(r));
        String mer = r.param("mer_id");
        String keyword = r.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("live_stores")) {
            JsonObject store = e.getAsJsonObject();
            String storeMer = store.get("mer_id").getAsString();
            if (!blank(mer) && !storeMer.equals(mer)) continue;
            if (!blank(keyword) && !store.get("name").getAsString().toLowerCase().contains(keyword.trim().toLowerCase())) continue;
            JsonObject row = store.deepCopy();
            row.addProperty("can_select", String.valueOf(goodsOfStore(server, store.get("store_id").getAsString()).size()));
            row.addProperty("is_own", !own.isEmpty() && own.equals(storeMer) ? 1 : 0);
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("store_list", list);
        return result;
    }

    private static JsonObject goodsRow(JsonObject goods) {
        JsonObject row = new JsonObject();
        row.add("store_id", goods.get("store_id"));
        row.add("id", goods.get("id"));
        row.add("img", goods.get("img"));
        row.add("name", goods.get("name"));
        return row;
    }

    private static JsonObject goodsById(ShopServer server, String id) {
        for (JsonElement e : server.data.getAsJsonArray("live_goods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One store's goods (store_id), or the goods of all a merchant's stores (mer_id), paged. */
    private static JsonElement selectGoodsList(ShopServer server, ShopServer.Request r) {
        String storeId = r.param("store_id");
        String mer = r.param("mer_id");
        if (blank(storeId) && blank(mer)) throw new ShopServer.ApiError(1, "缺少店铺");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("live_stores")) {
            JsonObject store = e.getAsJsonObject();
            boolean match = blank(storeId) ? store.get("mer_id").getAsString().equals(mer)
                    : store.get("store_id").getAsString().equals(storeId);
            if (!match) continue;
            for (JsonObject goods : goodsOfStore(server, store.get("store_id").getAsString())) rows.add(goodsRow(goods));
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("goods", list);
        return result;
    }

    /** The goods named in goodids ("12,7,30"), in that order. */
    private static JsonElement getGoodsImg(ShopServer server, ShopServer.Request r) {
        JsonArray list = new JsonArray();
        String ids = r.param("goodids");
        if (!blank(ids)) {
            for (String id : ids.split(",")) {
                JsonObject goods = goodsById(server, id.trim());
                if (goods != null) list.add(goodsRow(goods));
            }
        }
        JsonObject result = new JsonObject();
        result.add("goods", list);
        return result;
    }

    /** Sets the goods of a live (live_id) to goodids; get_goods_img then reads them back. */
    private static JsonElement changeGoods(ShopServer server, ShopServer.Request r) {
        requireUser(server, r);
        String liveId = r.param("live_id");
        if (blank(liveId)) throw new ShopServer.ApiError(1, "缺少直播");
        JsonArray ids = new JsonArray();
        String goodids = r.param("goodids");
        if (!blank(goodids)) {
            for (String id : goodids.split(",")) {
                if (goodsById(server, id.trim()) == null) throw new ShopServer.ApiError(1, "商品不存在");
                ids.add(id.trim());
            }
        }
        server.data.getAsJsonObject("live_goods_of_show").add(liveId, ids);
        return new JsonObject();
    }
}
