/*
 * Part of the shop-server replacement (see ShopServer): the shop home page, the store list and
 * search, store info, barcodes, cart counts, the address search, the global search's words, the
 * self-service stores, an order's coupons, the group-buy deals (a category's list, a deal's detail
 * and its order) and the errands (categories, publishing). Stores, categories, filters, places
 * and deals are the shop_* keys of shop-data.json, errands service_categories and
 * service_errands. It is a StoreApi, and registers the store page's endpoints too.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static shopserver.Json.blank;
import static shopserver.Json.find;
import static shopserver.Json.page;
import static shopserver.Json.requireUser;

class ShopHomeApi extends StoreApi {

    static final int PAGE_SIZE = 10;

    private ShopHomeApi(ShopServer server) {
        super(server);
    }

    static void register(ShopServer server) {
        ShopHomeApi api = new ShopHomeApi(server);
        server.on("Shop", "had_pull", api::claim);
        server.on("Shop_new", "getGoodsBySortId", api::goods);
        server.on("Shop", "ajax_reply", api::comments);
        server.on("Shop", "saveCart", api::saveCart);
        server.on("Shop", "save_order", api::saveOrder);
        server.on("Shop_new", "index", api::index);
        server.on("Shop_new", "ajax_list", api::storeList);
        server.on("Shop_new", "plat_recommend", api::categoryList);
        server.on("Shop_new", "ajax_shop", api::storeInfo);
        server.on("Shop_new", "barcodeGetName", api::barcodeName);
        server.on("Cart", "storeNum", api::cartCounts);
        server.on("Search", "index", api::hotWords);
        server.on("Search", "check_group_category", api::groupCategory);
        server.on("Shop_new", "near_offline_shop", api::offlineStores);
        server.on("My", "new_select_coupon", api::orderCoupons);
        server.on("Group", "detail_content", api::groupDetail);
        server.on("Group", "ajaxList", api::groupList);
        server.on("Group", "detail", api::groupDeal);
        server.on("Group", "buy", api::groupBuy);
        server.on("Service", "cat_list", api::errandCategories);
        server.on("Service", "publish_buy_data", api::publishErrand);
    }

    private JsonArray array(String key) {
        return server.data.getAsJsonArray(key);
    }

    private JsonObject home() {
        return server.data.getAsJsonObject("shop_home");
    }

    /** A picture path of the data as an address on this server. */
    private String pic(String path) {
        return path == null || path.isEmpty() ? "" : server.url() + path;
    }

    private JsonElement withPics(JsonElement e) {
        JsonElement copy = e.deepCopy();
        if (copy.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : copy.getAsJsonArray()) {
                out.add(withPics(item));
            }
            return out;
        }
        if (copy.isJsonObject()) {
            JsonObject o = copy.getAsJsonObject();
            for (String key : new String[]{"pic", "icon", "image", "store_image", "merchant_logo"}) {
                if (o.has(key) && o.get(key).isJsonPrimitive()) {
                    o.addProperty(key, pic(o.get(key).getAsString()));
                }
            }
            for (String key : o.keySet()) {
                if (o.get(key).isJsonArray() || o.get(key).isJsonObject()) {
                    o.add(key, withPics(o.get(key)));
                }
            }
        }
        return copy;
    }

    private static double num(ShopServer.Request r, String name) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between two points. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The place nearest the request's lat/lng (the first place when it sends none). */
    private JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = array("places").get(0).getAsJsonObject();
        if (lat == 0 && lng == 0) {
            return best;
        }
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : array("places")) {
            JsonObject p = e.getAsJsonObject();
            double d = distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Shop_new&a=index: the home page for the address at lat/lng. */
    private JsonElement index(ShopServer.Request r) {
        double lat = num(r, "lat"), lng = num(r, "lng");
        JsonObject place = nearestPlace(lat, lng);
        JsonObject city = new JsonObject();
        city.addProperty("city_name", place.get("city").getAsString());
        city.addProperty("address_name", place.get("name").getAsString());
        city.addProperty("lat", lat == 0 && lng == 0 ? place.get("lat").getAsDouble() : lat);
        city.addProperty("lng", lat == 0 && lng == 0 ? place.get("lng").getAsDouble() : lng);
        city.addProperty("city_id", place.get("city_id").getAsString());

        JsonObject result = new JsonObject();
        result.add("city_info", city);
        JsonObject home = home();
        for (String key : new String[]{"showcase_adver", "now_weather", "banner_list", "slider_list",
                "center_slider_type", "center_slider", "center_adver_list", "type_list_title",
                "special_list_title", "shop_index_find_good_goods_show", "shop_index_find_good_goods_title"}) {
            result.add(key, withPics(home.get(key)));
        }
        result.addProperty("slider_list_length", home.getAsJsonArray("slider_list").size());
        JsonArray recommend = new JsonArray();
        JsonArray preference = new JsonArray();
        for (JsonElement e : array("shop_stores")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("recommend").getAsBoolean()) {
                JsonObject card = new JsonObject();
                card.add("store_id", s.get("store_id"));
                card.add("store_name", s.get("name"));
                card.add("store_image", s.get("image"));
                card.add("merchant_logo", s.get("merchant_logo"));
                card.add("recommend_desc", s.get("recommend_desc"));
                card.add("goods_list", s.get("goods"));
                card.add("coupon_list", s.get("coupon_list"));
                recommend.add(withPics(card));
            }
            if (s.get("preference").getAsBoolean()) {
                JsonObject cell = new JsonObject();
                cell.add("store_id", s.get("store_id"));
                cell.add("name", s.get("name"));
                cell.add("image", s.get("image"));
                cell.add("desc", s.getAsJsonArray("coupon_list").get(0).getAsJsonObject().get("text"));
                preference.add(withPics(cell));
            }
        }
        result.add("recommend_shop_list", recommend);
        result.add("preference_shop_list", preference);
        result.add("category_list", array("shop_categories"));
        result.add("sort_list", array("shop_sorts"));
        result.add("type_list", array("shop_types"));
        result.add("special_list", array("shop_specials"));
        result.add("shop_goods_sort_list", array("shop_goods_sorts"));
        return result;
    }

    /** The stores that pass the request's filters, nearest first unless sort_url says otherwise. */
    private List<JsonObject> filtered(ShopServer.Request r, String sortId) {
        double lat = num(r, "lat"), lng = num(r, "lng");
        String cat = r.param("cat_url");
        String type = r.param("type_url");
        List<String> specials = r.param("special_url") == null || r.param("special_url").isEmpty()
                ? new ArrayList<>() : Arrays.asList(r.param("special_url").split(","));
        String key = r.param("key");
        boolean barcode = "barcode".equals(r.param("search_type"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array("shop_stores")) {
            JsonObject s = e.getAsJsonObject();
            if (cat != null && !cat.isEmpty() && !"all".equals(cat) && !cat.equals(s.get("cat").getAsString())) {
                continue;
            }
            if (type != null && !type.isEmpty() && !type.equals(s.get("type").getAsString())) {
                continue;
            }
            List<String> has = new ArrayList<>();
            s.getAsJsonArray("specials").forEach(x -> has.add(x.getAsString()));
            if (!has.containsAll(specials)) {
                continue;
            }
            JsonObject row = (JsonObject) withPics(s);
            JsonArray goods = new JsonArray();
            for (JsonElement g : row.getAsJsonArray("goods")) {
                String name = g.getAsJsonObject().get("name").getAsString();
                boolean keyHit = key == null || key.isEmpty() || (barcode ? name.equals(key) : name.contains(key));
                boolean sortHit = sortId == null || sortId.equals(g.getAsJsonObject().get("sort_id").getAsString());
                if (keyHit && sortHit) {
                    goods.add(g);
                }
            }
            boolean nameHit = key != null && !key.isEmpty() && !barcode && s.get("name").getAsString().contains(key);
            if ((key != null && !key.isEmpty() || sortId != null) && goods.size() == 0 && !nameHit) {
                continue;
            }
            row.add("goods_list", goods);
            double d = lat == 0 && lng == 0 ? 0 : distance(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            row.addProperty("distance", d);
            row.addProperty("range", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
            out.add(row);
        }
        String sort = r.param("sort_url");
        Comparator<JsonObject> order = Comparator.comparingDouble(o -> o.get("distance").getAsDouble());
        if ("star".equals(sort)) {
            order = Comparator.comparingDouble((JsonObject o) -> -o.get("star").getAsDouble());
        } else if ("sales".equals(sort)) {
            order = Comparator.comparingInt((JsonObject o) -> -o.get("month_sale_count").getAsInt());
        }
        out.sort(order);
        return out;
    }

    private static JsonArray slice(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private void hotKeywords(JsonObject result) {
        result.add("hot_keywords", home().get("hot_keywords"));
        result.add("hot_keywords_time", home().get("hot_keywords_time"));
    }

    /** Shop_new&a=ajax_list: a page of the stores near lat/lng that pass the filters or the key. */
    private JsonElement storeList(ShopServer.Request r) {
        List<JsonObject> rows = filtered(r, null);
        int page = page(r);
        JsonObject result = new JsonObject();
        result.add("store_list", slice(rows, page));
        result.addProperty("has_more", rows.size() > page * PAGE_SIZE);
        boolean filtered = r.param("key") != null || r.param("cat_url") != null
                || r.param("type_url") != null || r.param("special_url") != null;
        JsonArray activities = page == 1 && !filtered ? (JsonArray) withPics(array("shop_activities")) : new JsonArray();
        result.add("activity_list", activities);
        hotKeywords(result);
        return result;
    }

    /** Shop_new&a=plat_recommend: a page of the stores with goods of the category sort_id. */
    private JsonElement categoryList(ShopServer.Request r) {
        String sortId = r.param("sort_id");
        List<JsonObject> rows = filtered(r, sortId == null || sortId.isEmpty() ? null : sortId);
        JsonObject result = new JsonObject();
        result.add("list", slice(rows, page(r)));
        result.addProperty("count", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        hotKeywords(result);
        return result;
    }

    /** Shop_new&a=ajax_shop: a store's page settings. */
    private JsonElement storeInfo(ShopServer.Request r) {
        JsonObject s = StoreApi.store(server, r.param("store_id"));
        JsonObject result = new JsonObject();
        result.add("store_live_is_show", s.get("store_live_is_show"));
        result.add("name", s.get("name"));
        result.add("shop_fitment_color", s.get("shop_fitment_color"));
        result.addProperty("goods_count", s.getAsJsonArray("goods").size());
        StoreApi.addStorePage(server, r, result);
        return result;
    }

    /** Shop_new&a=barcodeGetName: the name of the goods with that barcode. */
    private JsonElement barcodeName(ShopServer.Request r) {
        for (JsonElement e : array("shop_stores")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("barcode").getAsString().equals(r.param("barcode"))) {
                    JsonObject result = new JsonObject();
                    result.add("name", g.getAsJsonObject().get("name"));
                    return result;
                }
            }
        }
        throw new ShopServer.ApiError(1, "没有该商品");
    }

    /** Cart&a=storeNum: the ticket's user's goods count per store. */
    private JsonElement cartCounts(ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject carts = server.data.getAsJsonObject("shop_carts");
        JsonElement mine = carts.get(String.valueOf(uid));
        return mine == null ? new JsonObject() : mine.deepCopy();
    }

    /** Search&a=index: the hot words of the global search. */
    private JsonElement hotWords(ShopServer.Request r) {
        return array("shop_hot_words").deepCopy();
    }

    /** Search&a=check_group_category: whether the word w names a group-buy category. */
    private JsonElement groupCategory(ShopServer.Request r) {
        JsonObject result = new JsonObject();
        result.addProperty("is_group_category", 0);
        result.addProperty("cat_url", "");
        for (JsonElement e : array("shop_group_categories")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(r.param("w"))) {
                result.addProperty("is_group_category", 1);
                result.add("cat_url", e.getAsJsonObject().get("cat_url"));
            }
        }
        return result;
    }

    /** Shop_new&a=near_offline_shop: a page of the stores nearest lat/lng whose name holds key. */
    private JsonElement offlineStores(ShopServer.Request r) {
        double lat = num(r, "lat"), lng = num(r, "lng");
        String key = r.param("key");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array("shop_stores")) {
            JsonObject s = e.getAsJsonObject();
            if (key != null && !s.get("name").getAsString().contains(key)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("store_id", s.get("store_id"));
            row.add("name", s.get("name"));
            row.add("adress", s.get("adress"));
            double d = distance(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            row.addProperty("distance", d);
            row.addProperty("range", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        int page = page(r);
        JsonObject result = new JsonObject();
        result.add("shop_list", slice(rows, page));
        result.addProperty("has_more", rows.size() > page * PAGE_SIZE);
        return result;
    }

    /** My&a=new_select_coupon: the user's coupons of coupon_type that the order's amount reaches. */
    private JsonElement orderCoupons(ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject order = null;
        for (JsonElement e : array("shop_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("order_id").getAsString().equals(r.param("order_id")) && o.get("uid").getAsInt() == uid) {
                order = o;
            }
        }
        if (order == null) {
            throw new ShopServer.ApiError(1, "订单不存在");
        }
        JsonArray out = new JsonArray();
        JsonElement mine = server.data.getAsJsonObject("shop_coupons").get(String.valueOf(uid));
        for (JsonElement e : mine == null ? new JsonArray() : mine.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("coupon_type").getAsString().equals(r.param("coupon_type"))
                    && c.get("order_money").getAsDouble() <= order.get("money").getAsDouble()) {
                out.add(c);
            }
        }
        return out;
    }

    /** The group-buy deal group_id; ApiError 1 when there is none. */
    private JsonObject deal(String groupId) {
        JsonObject g = find(server, "shop_groups", "group_id", groupId);
        if (g == null) {
            throw new ShopServer.ApiError(1, "团购不存在");
        }
        return g;
    }

    /** Group&a=detail_content: a group-buy deal's picture-and-text detail. */
    private JsonElement groupDetail(ShopServer.Request r) {
        JsonObject g = deal(r.param("group_id"));
        JsonObject result = new JsonObject();
        result.add("is_time", g.get("is_time"));
        result.add("url", g.get("url"));
        result.addProperty("content", g.get("content").getAsString().replace("src=\"/", "src=\"" + server.url() + "/"));
        return result;
    }

    /** A deal's row: its id, name and prices. */
    private static JsonObject dealRow(JsonObject g) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"group_id", "name", "price", "old_price"}) {
            row.add(key, g.get(key));
        }
        return row;
    }

    /** Group&a=ajaxList: the group-buy deals of the category cat_url. */
    private JsonElement groupList(ShopServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("shop_groups")) {
            if (e.getAsJsonObject().get("cat_url").getAsString().equals(r.param("cat_url"))) {
                out.add(dealRow(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Group&a=detail: a group-buy deal's name and prices. */
    private JsonElement groupDeal(ShopServer.Request r) {
        return dealRow(deal(r.param("group_id")));
    }

    /** Group&a=buy: the user's order of one deal group_id at its price. */
    private JsonElement groupBuy(ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject g = deal(r.param("group_id"));
        return addOrder(uid, g.get("price").getAsDouble(), "group_id", g.get("group_id"));
    }

    /** Service&a=cat_list: the errand categories. */
    private JsonElement errandCategories(ShopServer.Request r) {
        return array("service_categories").deepCopy();
    }

    /** Service&a=publish_buy_data: the user's errand, to buy goods_name (of cat_id) and bring it to address. */
    private JsonElement publishErrand(ShopServer.Request r) {
        int uid = requireUser(server, r);
        if (blank(r.param("goods_name")) || blank(r.param("address"))) {
            throw new ShopServer.ApiError(1, "请填写要买的商品和收货地址");
        }
        JsonArray errands = Json.array(server, "service_errands");
        JsonObject errand = new JsonObject();
        errand.addProperty("publish_id", String.valueOf(errands.size() + 1));
        errand.addProperty("uid", uid);
        for (String key : new String[]{"cat_id", "goods_name", "address"}) {
            errand.addProperty(key, r.param(key));
        }
        errands.add(errand);
        JsonObject result = new JsonObject();
        result.add("publish_id", errand.get("publish_id"));
        return result;
    }
}
