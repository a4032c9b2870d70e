/*
 * Part of the shop-server replacement (see ShopServer): the anchor's calls — the live's
 * categories and places, the cover upload, creating, editing, listing and deleting one's lives,
 * going on air (begin_push), sharing a live, the real-time data
 * and ending a live. The lives are the live list's live_shows (the anchor is the user of the
 * row's author in live_authors; the anchor's own fields: nickname, category_1/2, area_id,
 * estimate_time as a date, share); the goods panel's calls and the coupons are WatchLiveApi's,
 * over the same rows. A live's numbers are counted from what the server records: its views and
 * buys (WatchLiveApi's room), who is online, the author's follows since it went on air, its chat
 * (watch_im_history). Going on air, ending and sharing are posted to the live's IM group
 * (ImApi). An upload is kept and served back at the path it is answered. Starting data: anchor_categories,
 * anchor_areas, anchor_goods_prices. A live's goods are the ids in LiveSetupApi's
 * live_goods_of_show (which live_change_goods also writes), else those of the row's goods.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Json.array;
import static shopserver.Json.blank;
import static shopserver.Json.find;
import static shopserver.Json.object;
import static shopserver.Json.page;
import static shopserver.Json.pageOf;
import static shopserver.Json.requireUser;
import static shopserver.Json.str;

final class AnchorApi {

    static final int PAGE_SIZE = 10;
    /** Lives: 2 scheduled, 1 on air, 3 ended (replay). */
    static final int SCHEDULED = 2, ON_AIR = 1, ENDED = 3;

    private static int uploads;

    private AnchorApi() {
    }

    static void register(ShopServer server) {
        server.on("Live", "area", r -> area(server));
        server.on("Live", "show_category", r -> category(server));
        server.on("Live", "upload_img", r -> uploadImg(server, r));
        server.on("Live", "create_show", r -> createShow(server, r));
        server.on("Live", "update_show", r -> updateShow(server, r));
        server.on("Live", "my_live_show", r -> myLiveShow(server, r));
        server.on("Live", "del_my_live_show", r -> delMyLiveShow(server, r));
        server.on("Live", "author_liveshow_detail", r -> detail(server, r));
        server.on("Live", "begin_push", r -> beginPush(server, r));
        server.on("Live", "live_real_count", r -> realCount(server, r));
        server.on("Live", "live_ending", r -> liveEnding(server, r));
        server.on("Live", "share", r -> share(server, r));
    }

    // ---- helpers ----

    /** The field's number as Gson reads it (0 when missing or null), not Json.num's text rule. */
    private static int integer(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String require(ShopServer.Request r, String name, String msg) {
        String v = r.param(name);
        if (blank(v)) throw new ShopServer.ApiError(1, msg);
        return v.trim();
    }

    private static JsonObject userById(ShopServer server, int uid) {
        for (JsonElement e : array(server, "users")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject liveById(ShopServer server, String liveId) {
        if (blank(liveId)) throw new ShopServer.ApiError(1, "缺少直播");
        for (JsonElement e : array(server, "live_shows")) {
            if (str(e.getAsJsonObject(), "live_id").equals(liveId.trim())) return e.getAsJsonObject();
        }
        throw new ShopServer.ApiError(1, "直播不存在");
    }

    /** The uid of the user who is the live's author (0 for none). */
    private static int anchorOf(ShopServer server, JsonObject live) {
        return integer(authorOf(server, live), "uid");
    }

    /** The live, which must be the user's own. */
    private static JsonObject ownLive(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject live = liveById(server, r.param("live_id"));
        if (anchorOf(server, live) != uid) throw new ShopServer.ApiError(1, "无权操作该直播");
        return live;
    }

    /** The live, which must be the user's own or one the anchor made the user an admin of. */
    private static JsonObject adminLive(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject live = liveById(server, r.param("live_id"));
        if (!WatchLiveApi.isAdmin(server, live, uid)) throw new ShopServer.ApiError(1, "无权操作该直播");
        return live;
    }

    private static JsonObject onAir(ShopServer server, ShopServer.Request r) {
        JsonObject live = ownLive(server, r);
        if (integer(live, "status") != ON_AIR) throw new ShopServer.ApiError(1, "直播未开始或已结束");
        return live;
    }

    /** A node of a {id, name, son_list} tree, searched to any depth. */
    private static JsonObject node(JsonArray tree, String id, String idKey) {
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, idKey).equals(id)) return n;
            if (n.has("son_list")) {
                JsonObject found = node(n.getAsJsonArray("son_list"), id, idKey);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The names from the root down to the node with that id, or null. */
    private static List<String> pathOf(JsonArray tree, String id, String idKey, String nameKey) {
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, idKey).equals(id)) {
                List<String> p = new ArrayList<>();
                p.add(str(n, nameKey));
                return p;
            }
            if (n.has("son_list")) {
                List<String> p = pathOf(n.getAsJsonArray("son_list"), id, idKey, nameKey);
                if (p != null) {
                    p.add(0, str(n, nameKey));
                    return p;
                }
            }
        }
        return null;
    }

    private static JsonArray goodsIdsOf(ShopServer server, String liveId) {
        JsonObject map = object(server, "live_goods_of_show");
        if (map.has(liveId)) return map.getAsJsonArray(liveId);
        // a starting live's goods (the shop goods of its row) until live_change_goods sets them
        JsonArray ids = new JsonArray();
        JsonArray goods = liveById(server, liveId).getAsJsonArray("goods");
        for (JsonElement g : goods == null ? new JsonArray() : goods) {
            JsonElement info = g.getAsJsonObject().get("shop_redirect_info");
            if (info != null && info.isJsonObject() && !ids.contains(info.getAsJsonObject().get("goods_id"))) ids.add(info.getAsJsonObject().get("goods_id"));
        }
        return ids;
    }

    private static JsonObject goodsById(ShopServer server, String id) {
        return find(server, "live_goods", "id", id);
    }

    /** The goods' price as the live room sells it (watch_goods), else anchor_goods_prices. */
    static String priceOf(ShopServer server, String goodsId) {
        for (JsonElement e : array(server, "watch_goods")) {
            if (str(e.getAsJsonObject(), "id").equals(goodsId)) return str(e.getAsJsonObject(), "price");
        }
        JsonObject prices = object(server, "anchor_goods_prices");
        return prices.has(goodsId) ? prices.get(goodsId).getAsString() : "9.90";
    }

    private static JsonArray buyRows(ShopServer server, JsonObject live) {
        JsonArray rows = new JsonArray();
        JsonObject sales = WatchLiveApi.sales(server, live);
        for (JsonElement id : goodsIdsOf(server, str(live, "live_id"))) {
            JsonObject goods = goodsById(server, id.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("name", goods == null ? "Goods " + id.getAsString() : str(goods, "name"));
            row.addProperty("buy", String.valueOf(sales.has(id.getAsString()) ? sales.get(id.getAsString()).getAsInt() : 0));
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject updateInfo(ShopServer server, JsonObject live) {
        JsonObject info = new JsonObject();
        info.addProperty("img_1", url(server, str(live, "img")));
        info.addProperty("img_2", url(server, str(live, "img2")));
        info.addProperty("thumbimg_1", str(live, "img"));
        info.addProperty("thumbimg_2", str(live, "img2"));
        info.addProperty("title", str(live, "title"));
        info.addProperty("desc", str(live, "desc"));
        info.addProperty("nickname", live.has("nickname") ? str(live, "nickname") : str(authorOf(server, live), "nickname"));
        if (!live.has("category_1")) {
            // a live of the list's starting data: its category and place are in watch_live_info
            for (JsonElement e : array(server, "watch_live_info")) {
                if (!str(e.getAsJsonObject(), "live_id").equals(str(live, "live_id"))) continue;
                for (String k : new String[]{"category_1", "category_2", "category_txt", "area_id", "area_name"}) info.add(k, e.getAsJsonObject().get(k));
            }
            return info;
        }
        info.addProperty("category_1", str(live, "category_1"));
        info.addProperty("category_2", str(live, "category_2"));
        JsonArray cat = new JsonArray();
        List<String> cp = pathOf(array(server, "anchor_categories"), str(live, "category_2"), "id", "name");
        if (cp != null) cp.forEach(cat::add);
        info.add("category_txt", cat);
        info.addProperty("area_id", str(live, "area_id"));
        JsonArray area = new JsonArray();
        List<String> ap = blank(str(live, "area_id")) ? null : pathOf(array(server, "anchor_areas"), str(live, "area_id"), "area_id", "area_name");
        if (ap != null) ap.forEach(area::add);
        info.add("area_name", area);
        return info;
    }

    private static JsonObject authorOf(ShopServer server, JsonObject live) {
        for (JsonElement e : array(server, "live_authors")) {
            if (str(e.getAsJsonObject(), "author_id").equals(str(live, "author_id"))) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static String areaText(ShopServer server, JsonObject live) {
        List<String> ap = blank(str(live, "area_id")) ? null : pathOf(array(server, "anchor_areas"), str(live, "area_id"), "area_id", "area_name");
        return ap == null || ap.isEmpty() ? "" : ap.get(ap.size() - 1);
    }

    /** A server path as the address the app loads it from. */
    private static String url(ShopServer server, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
    }

    private static JsonElement ok(int submit) {
        JsonObject result = new JsonObject();
        result.addProperty("submit", submit);
        return result;
    }

    // ---- set-up ----

    /** Live&a=area: the place tree (area_id, area_name, son_list; three levels). */
    private static JsonElement area(ShopServer server) {
        JsonObject result = new JsonObject();
        result.add("area", array(server, "anchor_areas").deepCopy());
        return result;
    }

    /** Live&a=show_category: the category tree (id, name, son_list; two levels). */
    private static JsonElement category(ShopServer server) {
        JsonObject result = new JsonObject();
        result.add("category", array(server, "anchor_categories").deepCopy());
        return result;
    }

    /**
     * Live&a=upload_img: the upload of a file (imgFile: a cover, or a recorded video). The file is
     * kept and served at the new path answered, with the file name's ending; create_show and
     * update_show take a cover's path as thumbimg_1 / thumbimg_2, create_video a video's.
     */
    private static JsonElement uploadImg(ShopServer server, ShopServer.Request r) {
        byte[] file = r.files.get("imgFile");
        if (file == null) throw new ShopServer.ApiError(1, "请选择要上传的文件");
        String name = r.param("imgFile");
        String path = "/upload/live/" + System.currentTimeMillis() + "_" + ++uploads + name.substring(Math.max(0, name.lastIndexOf('.')));
        server.keep(path, file);
        JsonObject result = new JsonObject();
        result.addProperty("path", path);
        return result;
    }

    private static void fillInfo(ShopServer server, JsonObject live, ShopServer.Request r) {
        live.addProperty("img", require(r, "thumbimg_1", "请设置1:1封面图"));
        live.addProperty("img2", require(r, "thumbimg_2", "请设置9:16封面图"));
        live.addProperty("title", require(r, "title", "请设置直播标题"));
        live.addProperty("desc", require(r, "desc", "请填写主播内容或注意事项"));
        live.addProperty("nickname", require(r, "nickname", "请设置主播昵称"));
        String c1 = require(r, "category_1", "请选择分类");
        String c2 = require(r, "category_2", "请选择分类");
        JsonObject parent = node(array(server, "anchor_categories"), c1, "id");
        if (parent == null || node(parent.has("son_list") ? parent.getAsJsonArray("son_list") : new JsonArray(), c2, "id") == null) {
            throw new ShopServer.ApiError(1, "分类不存在");
        }
        live.addProperty("category_1", c1);
        live.addProperty("category_2", c2);
        String areaId = r.param("area_id");
        if (!blank(areaId) && node(array(server, "anchor_areas"), areaId.trim(), "area_id") == null) {
            throw new ShopServer.ApiError(1, "直播地点不存在");
        }
        live.addProperty("area_id", blank(areaId) ? "" : areaId.trim());
        live.addProperty("area", areaText(server, live));
    }

    /** Live&a=create_show: a new scheduled live of the user, with its goods; answers its live_id. */
    private static JsonElement createShow(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject live = new JsonObject();
        fillInfo(server, live, r);
        live.addProperty("estimate_time", require(r, "estimate_time", "请设置预开始时间"));
        JsonArray ids = new JsonArray();
        for (String id : require(r, "goodids", "请添加宝贝").split(",")) {
            if (blank(id)) continue;
            if (goodsById(server, id.trim()) == null) throw new ShopServer.ApiError(1, "商品不存在");
            ids.add(id.trim());
        }
        int max = 8000;
        for (JsonElement e : array(server, "live_shows")) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "live_id")));
        }
        String liveId = String.valueOf(max + 1);
        live.addProperty("live_id", liveId);
        live.addProperty("live_no", "66" + liveId);
        live.addProperty("author_id", str(authorOfUser(server, uid, str(live, "nickname")), "author_id"));
        live.addProperty("status", SCHEDULED);
        live.addProperty("im_group_id", "@live_group_" + liveId);
        live.addProperty("play_url", "");
        live.addProperty("video_url", "");
        // the goods as the live lists show them
        JsonArray shown = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject info = new JsonObject();
            info.addProperty("store_id", str(goodsById(server, id.getAsString()), "store_id"));
            info.addProperty("goods_id", id.getAsString());
            info.addProperty("cate_id", "");
            JsonObject g = new JsonObject();
            g.addProperty("img", str(goodsById(server, id.getAsString()), "img"));
            g.addProperty("price", priceOf(server, id.getAsString()));
            g.addProperty("type", "shop");
            g.add("shop_redirect_info", info);
            g.addProperty("redirect_url", "");
            shown.add(g);
        }
        live.add("goods", shown);
        array(server, "live_shows").add(live);
        object(server, "live_goods_of_show").add(liveId, ids);
        JsonObject result = new JsonObject();
        result.addProperty("live_id", liveId);
        return result;
    }

    /** The user's author (live_authors) row; a user's first live makes one, named as the live's anchor. */
    private static JsonObject authorOfUser(ShopServer server, int uid, String nickname) {
        int max = 500;
        for (JsonElement e : array(server, "live_authors")) {
            if (integer(e.getAsJsonObject(), "uid") == uid) return e.getAsJsonObject();
            max = Math.max(max, integer(e.getAsJsonObject(), "author_id"));
        }
        JsonObject user = userById(server, uid);
        JsonObject author = new JsonObject();
        author.addProperty("author_id", String.valueOf(max + 1));
        author.addProperty("uid", uid);
        author.addProperty("nickname", nickname);
        author.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        author.addProperty("fans", 0);
        array(server, "live_authors").add(author);
        return author;
    }

    /** Live&a=update_show: new info for one of the user's lives (or one they are an admin of). */
    private static JsonElement updateShow(ShopServer server, ShopServer.Request r) {
        JsonObject live = adminLive(server, r);
        JsonObject copy = live.deepCopy();
        fillInfo(server, copy, r);
        for (String k : copy.keySet()) live.add(k, copy.get(k));
        return ok(1);
    }

    /** Live&a=my_live_show: the user's lives, newest first, 10 a page. */
    private static JsonElement myLiveShow(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : array(server, "live_shows")) {
            if (anchorOf(server, e.getAsJsonObject()) == uid) mine.add(0, e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject live : pageOf(mine, page(r), PAGE_SIZE)) {
            JsonObject row = new JsonObject();
            row.addProperty("live_id", str(live, "live_id"));
            row.addProperty("status", integer(live, "status"));
            row.addProperty("video_url", str(live, "video_url"));
            row.addProperty("title", str(live, "title"));
            row.addProperty("img", url(server, str(live, "img")));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("live_show_list", list);
        return result;
    }

    /** Live&a=del_my_live_show: deletes one of the user's lives that is not on air. */
    private static JsonElement delMyLiveShow(ShopServer server, ShopServer.Request r) {
        JsonObject live = ownLive(server, r);
        if (integer(live, "status") == ON_AIR) throw new ShopServer.ApiError(1, "直播进行中，不能删除");
        array(server, "live_shows").remove(live);
        object(server, "live_goods_of_show").remove(str(live, "live_id"));
        object(server, "watch_rooms").remove(str(live, "live_id"));
        return new JsonObject();
    }

    /** Live&a=author_liveshow_detail: the live's editable info (update_info), for its anchor and admins. */
    private static JsonElement detail(ShopServer server, ShopServer.Request r) {
        JsonObject live = adminLive(server, r);
        JsonObject result = new JsonObject();
        result.add("update_info", updateInfo(server, live));
        return result;
    }

    // ---- on air ----

    /**
     * Live&a=begin_push: puts the user's scheduled live on air; answers where to push, the IM
     * identity and group, the anchor, the live's info and its goods count.
     */
    private static JsonElement beginPush(ShopServer server, ShopServer.Request r) {
        JsonObject live = ownLive(server, r);
        if (integer(live, "status") == ENDED) throw new ShopServer.ApiError(1, "直播已结束");
        if (integer(live, "status") != ON_AIR) {
            live.addProperty("status", ON_AIR);
            live.addProperty("start_time", System.currentTimeMillis() / 1000);
            live.addProperty("play_url", "/media/live/" + str(live, "live_id") + ".m3u8");
            object(server, "watch_rooms").remove(str(live, "live_id"));
        }
        ImApi.post(live, null, "begin_push{pigcms}");
        String liveId = str(live, "live_id");
        int uid = anchorOf(server, live);
        JsonObject user = userById(server, uid);
        JsonObject author = new JsonObject();
        author.addProperty("live_id", liveId);
        author.addProperty("live_no", str(live, "live_no"));
        author.addProperty("nickname", live.has("nickname") ? str(live, "nickname") : str(authorOf(server, live), "nickname"));
        author.addProperty("author_img", user == null ? "" : str(user, "avatar"));
        author.addProperty("area", areaText(server, live));
        JsonObject result = new JsonObject();
        result.addProperty("push_url", "rtmp://127.0.0.1/live/" + liveId);
        result.addProperty("anchor_userid", "user_" + uid);
        result.addProperty("anchor_usersig", "sig_user_" + uid);
        result.addProperty("im_group_id", str(live, "im_group_id"));
        result.addProperty("goods_count", String.valueOf(goodsIdsOf(server, liveId).size()));
        result.add("author", author);
        result.add("update_info", updateInfo(server, live));
        return result;
    }

    private static String views(ShopServer server, JsonObject live) {
        return String.valueOf(WatchLiveApi.seen(live, WatchLiveApi.room(server, str(live, "live_id"))));
    }

    /** Live&a=live_real_count: the live's counts so far and its goods' sales. */
    private static JsonElement realCount(ShopServer server, ShopServer.Request r) {
        JsonObject live = ownLive(server, r);
        long start = live.has("start_time") ? live.get("start_time").getAsLong() : 0;
        int follows = 0;
        for (JsonElement e : array(server, "live_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "author_id").equals(str(live, "author_id")) && f.has("time") && f.get("time").getAsLong() >= start) follows++;
        }
        String online = String.valueOf(WatchLiveApi.online(server, live).size());
        JsonObject part1 = new JsonObject();
        part1.addProperty("watch_nums", views(server, live));
        part1.addProperty("online_nums", online);
        part1.addProperty("new_follow", String.valueOf(follows));
        // no one leaves a room here, so the most at once is everyone online now
        part1.addProperty("top_watch", online);
        JsonObject result = new JsonObject();
        result.add("part_1", part1);
        result.add("part_2", buyRows(server, live));
        return result;
    }

    /** Live&a=share: what a live is shared as (its title, a line about it, its link); counts the share. */
    private static JsonElement share(ShopServer server, ShopServer.Request r) {
        JsonObject live = liveById(server, r.param("live_id"));
        live.addProperty("share", integer(live, "share") + 1);
        ImApi.post(live, null, "share_live{pigcms}" + WatchLiveApi.nicknameOf(server, server.uidOf(r)));
        JsonObject result = new JsonObject();
        result.addProperty("title", str(live, "title"));
        result.addProperty("desc", str(live, "desc"));
        result.addProperty("url", server.url() + "/wap.php?c=Live&a=index&live_id=" + str(live, "live_id"));
        return result;
    }

    /** Live&a=live_ending: ends the live (status 3) and answers its summary. */
    private static JsonElement liveEnding(ShopServer server, ShopServer.Request r) {
        JsonObject live = onAir(server, r);
        long now = System.currentTimeMillis() / 1000;
        long start = live.has("start_time") ? live.get("start_time").getAsLong() : now;
        live.addProperty("status", ENDED);
        live.addProperty("time", Math.max(0, now - start));
        live.addProperty("video_url", "/media/replay/" + str(live, "live_id") + ".mp4");
        live.addProperty("play_url", "");
        JsonObject room = WatchLiveApi.room(server, str(live, "live_id"));
        room.addProperty("recording", "");
        room.addProperty("upper", "");
        ImApi.post(live, null, "live_ending{pigcms}");
        JsonObject sales = WatchLiveApi.sales(server, live);
        int buy = 0;
        for (String k : sales.keySet()) buy += sales.get(k).getAsInt();
        int comments = 0;
        for (JsonElement e : array(server, "watch_im_history")) {
            if (str(e.getAsJsonObject(), "live_id").equals(str(live, "live_id"))) comments++;
        }
        JsonObject count = new JsonObject();
        count.addProperty("watch", views(server, live));
        count.addProperty("buy", String.valueOf(buy));
        count.addProperty("share", String.valueOf(integer(live, "share")));
        count.addProperty("comment", String.valueOf(comments));
        count.addProperty("zan", String.valueOf(integer(live, "zan") + integer(room, "zan")));
        JsonObject result = new JsonObject();
        result.addProperty("time", live.get("time").getAsLong());
        result.add("count", count);
        result.add("goods_list", buyRows(server, live));
        return result;
    }
}
