/*
 * Part of the shop-server replacement (see ShopServer): the store page. Its part of a store's
 * Shop_new&a=ajax_shop answer (header, tickets, opening hours, tiles, categories), the goods of a
 * category with their cart rules, the comments, the ticket claim, the cart's count per store and
 * the cart's order. Stores are shop_stores, and live_stores made up as store() says; the page's
 * settings are store_pages ("default" under each store's own), goods rules store_goods_rules,
 * comments store_comments, claims store_ticket_claims {uid: [coupon_id]}, counts shop_carts
 * {uid: {store_id: count}} (read by Cart&a=storeNum) and orders shop_orders. ShopHomeApi extends this class and registers its
 * endpoints with its own.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Set;

import static shopserver.Json.array;
import static shopserver.Json.find;
import static shopserver.Json.num;
import static shopserver.Json.object;
import static shopserver.Json.requireUser;
import static shopserver.Json.str;

class StoreApi {

    final ShopServer server;

    StoreApi(ShopServer server) {
        this.server = server;
    }

    /** The store with that id, for ShopHomeApi's ajax_shop too; ApiError 1 when there is none. */
    static JsonObject store(ShopServer server, String storeId) {
        for (JsonElement e : server.data.getAsJsonArray("shop_stores")) {
            if (e.getAsJsonObject().get("store_id").getAsString().equals(storeId)) {
                return e.getAsJsonObject();
            }
        }
        // The live goods chooser's stores (live_stores; their lives' goods are bought there), not
        // in the lists: the live stores' page (live_store_page) with the store's name and goods
        // (live_goods, at the lives' prices).
        JsonObject chosen = find(server, "live_stores", "store_id", storeId);
        if (chosen == null) {
            throw new ShopServer.ApiError(1, "店铺不存在");
        }
        JsonObject s = object(server, "live_store_page").deepCopy();
        s.addProperty("store_id", storeId);
        s.add("name", chosen.get("name"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : array(server, "live_goods")) {
            if (str(e.getAsJsonObject(), "store_id").equals(storeId)) {
                JsonObject g = new JsonObject();
                g.add("id", e.getAsJsonObject().get("id"));
                g.add("name", e.getAsJsonObject().get("name"));
                g.addProperty("price", Double.parseDouble(AnchorApi.priceOf(server, str(g, "id"))));
                g.add("sort_id", s.get("sort_id"));
                goods.add(g);
            }
        }
        s.add("goods", goods);
        return s;
    }

    /** The store's page settings: the defaults under its own. */
    private static JsonObject page(ShopServer server, String storeId) {
        JsonObject pages = server.data.getAsJsonObject("store_pages");
        JsonObject page = pages.getAsJsonObject("default").deepCopy();
        JsonObject own = pages.getAsJsonObject(storeId);
        if (own != null) {
            for (String key : own.keySet()) {
                page.add(key, own.get(key).deepCopy());
            }
        }
        return page;
    }

    private static JsonArray claims(ShopServer server, Integer uid) {
        JsonObject all = server.data.getAsJsonObject("store_ticket_claims");
        if (uid == null) {
            return new JsonArray();
        }
        if (!all.has(String.valueOf(uid))) {
            all.add(String.valueOf(uid), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(uid));
    }

    /** Adds the store page's fields to the store's Shop_new&a=ajax_shop answer. */
    static void addStorePage(ShopServer server, ShopServer.Request r, JsonObject result) {
        String storeId = r.param("store_id");
        JsonObject s = store(server, storeId);
        for (String key : new String[]{"store_id", "delivery_time", "delivery_time_type", "delivery_price",
                "delivery_money", "adress", "current_liveshow_id", "coupon_list"}) {
            result.add(key, s.get(key));
        }
        result.addProperty("image", server.url() + s.get("image").getAsString());
        JsonObject page = page(server, storeId);
        JsonArray claimed = claims(server, server.uidOf(r));
        for (JsonElement t : page.getAsJsonArray("ticket_list")) {
            t.getAsJsonObject().addProperty("active", claimed.contains(t.getAsJsonObject().get("coupon_id")));
        }
        for (JsonElement t : page.getAsJsonArray("store_live_urls")) {
            t.getAsJsonObject().addProperty("live_pic", server.url() + t.getAsJsonObject().get("live_pic").getAsString());
        }
        for (String key : page.keySet()) {
            result.add(key, page.get(key));
        }
        Set<String> sorts = new LinkedHashSet<>();
        for (JsonElement g : s.getAsJsonArray("goods")) {
            sorts.add(g.getAsJsonObject().get("sort_id").getAsString());
        }
        JsonArray sortList = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("shop_goods_sorts")) {
            if (sorts.contains(e.getAsJsonObject().get("sort_id").getAsString())) {
                sortList.add(e.deepCopy());
            }
        }
        result.add("sort_list", sortList);
    }

    /** Shop_new&a=getGoodsBySortId: the store's goods of the category, as cart lines with their rules. */
    JsonElement goods(ShopServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store(server, r.param("store_id")).getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("sort_id").getAsString().equals(r.param("sort_id"))) {
                out.add(line(r.param("store_id"), g));
            }
        }
        return out;
    }

    /** The store's goods g as a cart line: the default rules under the goods' own. */
    private JsonObject line(String storeId, JsonObject g) {
        JsonObject rules = server.data.getAsJsonObject("store_goods_rules");
        JsonObject line = rules.getAsJsonObject("default").deepCopy();
        line.addProperty("store_id", storeId);
        line.add("product_id", g.get("id"));
        line.add("product_name", g.get("name"));
        line.add("product_price", g.get("price"));
        line.add("o_price", g.get("price"));
        JsonObject own = rules.getAsJsonObject(g.get("id").getAsString());
        if (own != null) {
            for (String key : own.keySet()) {
                line.add(key, own.get(key));
            }
        }
        return line;
    }

    /** Shop&a=ajax_reply: the store's comments, ten a page. */
    JsonElement comments(ShopServer.Request r) {
        JsonArray all = server.data.getAsJsonObject("store_comments").getAsJsonArray(r.param("store_id"));
        all = all == null ? new JsonArray() : all;
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", all.size());
        result.add("list", list);
        return result;
    }

    /** Shop&a=had_pull: claims the store's ticket coupon_id (all its tickets without one) for the user. */
    JsonElement claim(ShopServer.Request r) {
        JsonArray claimed = claims(server, requireUser(server, r));
        String couponId = r.param("coupon_id");
        int added = 0;
        for (JsonElement t : page(server, r.param("store_id")).getAsJsonArray("ticket_list")) {
            JsonElement id = t.getAsJsonObject().get("coupon_id");
            if ((couponId == null || couponId.isEmpty() || id.getAsString().equals(couponId)) && !claimed.contains(id)) {
                claimed.add(id);
                added++;
            }
        }
        if (added == 0) {
            throw new ShopServer.ApiError(1, "已领取过了");
        }
        JsonObject result = new JsonObject();
        result.addProperty("msg", "领取成功");
        return result;
    }

    /** Shop&a=saveCart: the user's goods count in the store (num; 0 empties it). */
    JsonElement saveCart(ShopServer.Request r) {
        String uid = String.valueOf(requireUser(server, r));
        JsonObject carts = server.data.getAsJsonObject("shop_carts");
        if (!carts.has(uid)) {
            carts.add(uid, new JsonObject());
        }
        int num = Integer.parseInt(r.param("num"));
        if (num > 0) {
            carts.getAsJsonObject(uid).add(r.param("store_id"), new JsonPrimitive(num));
        } else {
            carts.getAsJsonObject(uid).remove(r.param("store_id"));
        }
        return new JsonObject();
    }

    /**
     * Shop&a=save_order: the user's order of the cart lines goods ([{product_id, counts}]) at the
     * store's prices, counted as the store's settle bar counts them: seckill units past max_num at
     * o_price, and each unit's packing charge.
     */
    JsonElement saveOrder(ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonArray lines = new JsonArray();
        double money = 0;
        for (JsonElement e : JsonParser.parseString(r.params.getOrDefault("goods", "[]")).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            for (JsonElement g : store(server, r.param("store_id")).getAsJsonArray("goods")) {
                if (str(g.getAsJsonObject(), "id").equals(str(line, "product_id")) && num(line, "counts") > 0) {
                    JsonObject bought = new JsonObject();
                    bought.add("product_id", line.get("product_id"));
                    bought.add("counts", line.get("counts"));
                    bought.add("price", g.getAsJsonObject().get("price"));
                    lines.add(bought);
                    JsonObject rule = line(r.param("store_id"), g.getAsJsonObject());
                    int counts = num(line, "counts");
                    int max = num(rule, "max_num");
                    int dear = rule.get("is_seckill_price").getAsBoolean() && num(rule, "limit_type") != 1 && max > 0
                            ? Math.max(0, counts - max) : 0;
                    money += (counts - dear) * rule.get("product_price").getAsDouble() + dear * rule.get("o_price").getAsDouble()
                            + counts * rule.get("packing_charge").getAsDouble();
                }
            }
        }
        if (lines.size() == 0) {
            throw new ShopServer.ApiError(1, "请选择商品");
        }
        return addOrder(uid, Math.round(money * 100) / 100.0, "goods", lines);
    }

    /** Records the user's order of money in shop_orders, with what was bought under key; its number. */
    JsonElement addOrder(int uid, double money, String key, JsonElement bought) {
        JsonArray orders = array(server, "shop_orders");
        int last = 0;
        for (JsonElement e : orders) {
            last = Math.max(last, num(e.getAsJsonObject(), "order_id"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(last + 1));
        order.addProperty("uid", uid);
        order.addProperty("money", money);
        order.add(key, bought);
        orders.add(order);
        JsonObject result = new JsonObject();
        result.add("order_id", order.get("order_id"));
        return result;
    }
}
