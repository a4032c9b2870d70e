/*
 * Part of the shop-server replacement (see ShopServer): the calls of the live room a viewer (or
 * the room's admin) watches (zb.WatchLiveActivity and its dialogs): the room's IM login and
 * detail, follow, start reminder, likes, goods, buying, coupons, chat history, the admin's
 * recording and on-screen goods, and the online users with their admin and mute switches.
 *
 * The lives themselves are the live list's data (live_shows, live_authors, live_follows,
 * live_reminds, live_videos); the goods chosen for a live by its anchor are live_goods_of_show,
 * else the goods of the live_shows row. Its own keys in shop-data.json:
 * watch_viewers (the audience online in every playing live), watch_goods (each goods' name,
 * price, clip and where buying leads), watch_coupons (live_id, goods_id, discount, total left),
 * watch_coupon_claims (uid claimed coupon_id), watch_admins and watch_muted (live_id, uid),
 * watch_im_history (live_id, nickname, content: the chat, which ImApi adds to), watch_joined (per
 * live: the users who opened it), watch_rooms (per live on air: likes, views, the goods being
 * recorded or on screen, recording closed, buys per goods) and watch_live_info (what the edit
 * screen of a live reads besides title and covers). What a viewer or the anchor does is also
 * posted to the live's IM group as the notice the room screens parse (ImApi.post).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static shopserver.Json.abs;
import static shopserver.Json.array;
import static shopserver.Json.blank;
import static shopserver.Json.find;
import static shopserver.Json.num;
import static shopserver.Json.object;
import static shopserver.Json.page;
import static shopserver.Json.pageOf;
import static shopserver.Json.requireUser;
import static shopserver.Json.str;

final class WatchLiveApi {

    static final int PAGE_SIZE = 10;

    private WatchLiveApi() {
    }

    static void register(ShopServer server) {
        long started = System.currentTimeMillis();
        server.on("Live", "im_login", r -> imLogin(server, r));
        server.on("Live", "liveshow_detail", r -> detail(server, r, started));
        server.on("Live", "follow_live", r -> follow(server, r));
        server.on("Live", "setup_remind", r -> remind(server, r));
        server.on("Live", "liveshow_zan", r -> zan(server, r));
        server.on("Live", "show_goods_list", r -> goodsList(server, r));
        server.on("Live", "get_goods_info", r -> goodsInfo(server, r));
        server.on("Live", "goto_buy", r -> gotoBuy(server, r));
        server.on("Live", "liveshow_coupon", r -> coupons(server, r));
        server.on("Live", "get_coupon", r -> getCoupon(server, r));
        server.on("Live", "get_coupon_info", r -> couponInfo(server, r));
        server.on("Live", "goods_discount_list", r -> goodsCoupons(server, r));
        server.on("Live", "send_coupon", r -> sendCoupon(server, r));
        server.on("Live", "start_recording", r -> setGoods(server, r, "recording", true));
        server.on("Live", "end_recording", r -> setGoods(server, r, "recording", false));
        server.on("Live", "upper_screen", r -> setGoods(server, r, "upper", true));
        server.on("Live", "live_cutdown", r -> cutdown(server, r));
        server.on("Live", "im_history_list", r -> history(server, r));
        server.on("Live", "live_online_user", r -> onlineUsers(server, r));
        server.on("Live", "set_user_to_admin", r -> setAdmin(server, r));
        server.on("Live", "no_speaking", r -> setMuted(server, r));
    }

    // ---- helpers ----

    /** The live named by live_id; ApiError when there is none. */
    private static JsonObject show(ShopServer server, ShopServer.Request r) {
        JsonObject s = find(server, "live_shows", "live_id", r.param("live_id") == null ? "" : r.param("live_id"));
        if (s == null) throw new ShopServer.ApiError(1, "直播不存在");
        return s;
    }

    private static JsonObject author(ShopServer server, String authorId) {
        return find(server, "live_authors", "author_id", authorId);
    }

    /** The changing counts and on-screen goods of a live. */
    static JsonObject room(ShopServer server, String liveId) {
        JsonObject rooms = object(server, "watch_rooms");
        JsonObject room = rooms.getAsJsonObject(liveId);
        if (room == null) {
            room = new JsonObject();
            rooms.add(liveId, room);
        }
        return room;
    }

    /** The live's views: those before this data's start and each detail call since. */
    static int seen(JsonObject show, JsonObject room) {
        return num(show, "seen") + num(room, "views");
    }

    /** The buys of each goods (by id) in the live on air. */
    static JsonObject sales(ShopServer server, JsonObject show) {
        JsonObject room = room(server, str(show, "live_id"));
        if (!room.has("sales")) room.add("sales", new JsonObject());
        return room.getAsJsonObject("sales");
    }

    /** A pair list (live_id, uid) such as watch_admins: whether it holds the pair. */
    private static boolean hasPair(ShopServer server, String key, String liveId, int uid) {
        for (JsonElement e : array(server, key)) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "live_id").equals(liveId) && num(p, "uid") == uid) return true;
        }
        return false;
    }

    private static void setPair(ShopServer server, String key, String liveId, int uid, boolean on) {
        JsonArray a = array(server, key);
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject p = a.get(i).getAsJsonObject();
            if (str(p, "live_id").equals(liveId) && num(p, "uid") == uid) a.remove(i);
        }
        if (on) {
            JsonObject p = new JsonObject();
            p.addProperty("live_id", liveId);
            p.addProperty("uid", uid);
            a.add(p);
        }
    }

    /** The anchor of the live (the author's user) or an admin the anchor set. */
    static boolean isAdmin(ShopServer server, JsonObject show, Integer uid) {
        if (uid == null) return false;
        JsonObject a = author(server, str(show, "author_id"));
        if (a != null && num(a, "uid") == uid) return true;
        return hasPair(server, "watch_admins", str(show, "live_id"), uid);
    }

    private static void requireAdmin(ShopServer server, ShopServer.Request r, JsonObject show) {
        if (!isAdmin(server, show, requireUser(server, r))) throw new ShopServer.ApiError(2, "没有权限");
    }

    private static boolean follows(ShopServer server, Integer uid, String authorId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "live_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "uid") == uid && str(f, "author_id").equals(authorId)) return true;
        }
        return false;
    }

    private static int followers(ShopServer server, String authorId) {
        JsonObject a = author(server, authorId);
        int n = a == null ? 0 : num(a, "fans");
        for (JsonElement e : array(server, "live_follows")) {
            if (str(e.getAsJsonObject(), "author_id").equals(authorId)) n++;
        }
        return n;
    }

    private static boolean reminded(ShopServer server, Integer uid, String liveId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "live_reminds")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "uid") == uid && str(f, "live_id").equals(liveId)) return true;
        }
        return false;
    }

    static String nicknameOf(ShopServer server, Integer uid) {
        if (uid == null) return "";
        for (JsonElement e : array(server, "users")) {
            if (num(e.getAsJsonObject(), "uid") == uid) return str(e.getAsJsonObject(), "nickname");
        }
        for (JsonElement e : array(server, "watch_viewers")) {
            if (num(e.getAsJsonObject(), "uid") == uid) return str(e.getAsJsonObject(), "nickname");
        }
        return "";
    }

    /** The ids of the live's goods: as its anchor chose them, else as the live was listed. */
    private static List<String> goodsIds(ShopServer server, JsonObject show) {
        List<String> ids = new ArrayList<>();
        JsonObject chosen = server.data.getAsJsonObject("live_goods_of_show");
        JsonArray picked = chosen == null ? null : chosen.getAsJsonArray(str(show, "live_id"));
        if (picked != null) {
            for (JsonElement e : picked) ids.add(e.getAsString());
            return ids;
        }
        JsonArray goods = show.getAsJsonArray("goods");
        if (goods != null) {
            for (JsonElement g : goods) {
                JsonElement info = g.getAsJsonObject().get("shop_redirect_info");
                String id = info != null && info.isJsonObject() ? str(info.getAsJsonObject(), "goods_id") : "";
                if (!id.isEmpty() && !ids.contains(id)) ids.add(id);
            }
        }
        return ids;
    }

    /** A goods' details: watch_goods, else the set-up screens' live_goods (no price known). */
    private static JsonObject goods(ShopServer server, String id) {
        JsonObject g = find(server, "watch_goods", "id", id);
        if (g != null) return g;
        JsonObject lg = find(server, "live_goods", "id", id);
        if (lg == null) return null;
        JsonObject made = new JsonObject();
        made.addProperty("id", id);
        made.addProperty("name", str(lg, "name"));
        made.addProperty("img", str(lg, "img"));
        JsonObject prices = server.data.getAsJsonObject("anchor_goods_prices");
        made.addProperty("price", prices != null && prices.has(id) ? prices.get(id).getAsString() : "0.00");
        made.addProperty("video_url", "");
        made.addProperty("store_id", str(lg, "store_id"));
        made.addProperty("cate_id", "");
        made.addProperty("type", "shop");
        made.addProperty("redirect_url", "");
        return made;
    }


    /** The goods' row of a live: its number in the live (1-based), name, price, image. */
    private static JsonObject goodsRow(ShopServer server, JsonObject show, String id) {
        JsonObject g = goods(server, id);
        if (g == null) throw new ShopServer.ApiError(3, "商品不存在");
        List<String> ids = goodsIds(server, show);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", str(g, "name"));
        row.addProperty("img", abs(server, str(g, "img")));
        row.addProperty("price", str(g, "price"));
        row.addProperty("no", String.valueOf(ids.indexOf(id) + 1));
        row.addProperty("video_url", abs(server, str(g, "video_url")));
        row.addProperty("recording", id.equals(str(room(server, str(show, "live_id")), "recording")) ? 1 : 0);
        return row;
    }

    private static long secondsLeft(JsonObject show, long started) {
        return LiveListApi.secondsLeft(show, started);
    }

    // ---- the room ----

    /** im_login: the IM account of the user (or of this device when no one is logged in). */
    private static JsonElement imLogin(ShopServer server, ShopServer.Request r) {
        Integer uid = server.uidOf(r);
        String userid;
        String nickname;
        if (uid != null) {
            userid = "user_" + uid;
            nickname = nicknameOf(server, uid);
        } else {
            String device = blank(r.param("Device-Id")) ? "device" : r.param("Device-Id");
            userid = "guest_" + device;
            nickname = "游客" + Integer.toHexString(device.hashCode() & 0xffff);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userid", userid);
        info.addProperty("usersig", "sig_" + Integer.toHexString(userid.hashCode()));
        info.addProperty("nickname", nickname);
        JsonObject result = new JsonObject();
        result.add("user_info", info);
        return result;
    }

    /** liveshow_detail: the live's state for this user; each call counts one more view. */
    private static JsonElement detail(ShopServer server, ShopServer.Request r, long started) {
        JsonObject s = show(server, r);
        Integer uid = server.uidOf(r);
        String liveId = str(s, "live_id");
        String authorId = str(s, "author_id");
        JsonObject a = author(server, authorId);
        JsonObject room = room(server, liveId);
        room.addProperty("views", num(room, "views") + 1);
        if (uid != null) {
            JsonObject joined = object(server, "watch_joined");
            JsonArray in = joined.getAsJsonArray(liveId);
            if (in == null) joined.add(liveId, in = new JsonArray());
            boolean there = false;
            for (JsonElement e : in) there |= e.getAsInt() == uid;
            if (!there) in.add(uid);
            if (!there && s.get("status").getAsInt() == 1) {
                ImApi.post(s, null, "join_new_member{pigcms}" + nicknameOf(server, uid) + "{pigcms}" + seen(s, room)
                        + "{pigcms}" + online(server, s).size() + "{pigcms}enter");
            }
        }
        int status = s.get("status").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("author_id", authorId);
        info.addProperty("avatar", a == null ? "" : abs(server, str(a, "avatar")));
        info.addProperty("nickname", a == null ? "" : str(a, "nickname"));
        info.addProperty("live_no", str(s, "live_no"));
        info.addProperty("follow", follows(server, uid, authorId) ? 1 : 2);
        info.addProperty("follow_nums", String.valueOf(followers(server, authorId)));
        info.addProperty("play_url", abs(server, str(s, "play_url")));
        info.addProperty("video_url", abs(server, str(s, "video_url")));
        info.addProperty("zan", num(s, "zan") + num(room, "zan"));
        info.addProperty("seen", String.valueOf(seen(s, room)));
        info.addProperty("status", status);
        info.addProperty("goods_nums", String.valueOf(goodsIds(server, s).size()));
        info.addProperty("im_group_id", str(s, "im_group_id"));
        info.addProperty("estimate_time", status == 2 ? secondsLeft(s, started) : 0);
        info.addProperty("title", str(s, "title"));
        info.addProperty("remind", reminded(server, uid, liveId) ? 1 : -1);
        info.addProperty("area", str(s, "area"));
        JsonObject result = new JsonObject();
        result.add("basic_info", info);
        String shown = !str(room, "recording").isEmpty() ? str(room, "recording") : str(room, "upper");
        if (!shown.isEmpty() && goods(server, shown) != null) {
            JsonObject current = goodsRow(server, s, shown);
            current.addProperty("explain", str(room, "recording").isEmpty() ? "0" : "1");
            JsonObject gi = new JsonObject();
            for (String k : new String[]{"img", "name", "price", "no"}) gi.add(k, current.get(k));
            current.add("goods_info", gi);
            result.add("current_goods_detail", current);
        }
        result.addProperty("is_admin", isAdmin(server, s, uid) ? 1 : 0);
        result.addProperty("no_speaking", uid != null && hasPair(server, "watch_muted", liveId, uid) ? 1 : 0);
        return result;
    }

    /**
     * follow_live: type 1 follows the author of live_id (or of the short video video_id); 2 (the
     * live room) or 0 (the short videos) unfollows. A follow keeps its time (the live's new
     * follows are those since it went on air) and is told to the live's group.
     */
    private static JsonElement follow(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        String authorId;
        JsonObject s = null;
        if (!blank(r.param("video_id")) && blank(r.param("live_id"))) {
            authorId = str(ShortVideoApi.video(server, r), "author_id");
        } else {
            s = show(server, r);
            authorId = str(s, "author_id");
        }
        boolean on = "1".equals(r.param("type"));
        JsonArray follows = array(server, "live_follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (num(f, "uid") == uid && str(f, "author_id").equals(authorId)) follows.remove(i);
        }
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("author_id", authorId);
            f.addProperty("time", System.currentTimeMillis() / 1000);
            follows.add(f);
            if (s != null) ImApi.post(s, null, "follow_live{pigcms}" + nicknameOf(server, uid));
        }
        JsonObject result = new JsonObject();
        result.addProperty("follow", on ? 1 : 2);
        result.addProperty("follow_nums", String.valueOf(followers(server, authorId)));
        return result;
    }

    /** setup_remind: switches the user's start reminder of an upcoming live on or off. */
    private static JsonElement remind(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        String liveId = str(show(server, r), "live_id");
        boolean on = !reminded(server, uid, liveId);
        JsonArray reminds = array(server, "live_reminds");
        for (int i = reminds.size() - 1; i >= 0; i--) {
            JsonObject f = reminds.get(i).getAsJsonObject();
            if (num(f, "uid") == uid && str(f, "live_id").equals(liveId)) reminds.remove(i);
        }
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("live_id", liveId);
            reminds.add(f);
        }
        JsonObject result = new JsonObject();
        result.addProperty("remind", on ? 1 : -1);
        return result;
    }

    /** liveshow_zan: adds zan likes (at least 1) to the live; the new total. */
    private static JsonElement zan(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        int add;
        try {
            add = Math.max(1, Integer.parseInt(r.param("zan")));
        } catch (RuntimeException e) {
            add = 1;
        }
        JsonObject room = room(server, str(s, "live_id"));
        room.addProperty("zan", num(room, "zan") + add);
        ImApi.post(s, null, "liveshow_zan{pigcms}" + (num(s, "zan") + num(room, "zan")));
        JsonObject result = new JsonObject();
        result.addProperty("zan", num(s, "zan") + num(room, "zan"));
        return result;
    }

    // ---- goods ----

    /** show_goods_list: the live's goods, numbered, with the one being recorded flagged. */
    private static JsonElement goodsList(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        JsonArray list = new JsonArray();
        for (String id : goodsIds(server, s)) {
            if (goods(server, id) != null) list.add(goodsRow(server, s, id));
        }
        JsonObject result = new JsonObject();
        result.add("goods_list", list);
        return result;
    }

    /** get_goods_info: one goods of the live (for the on-screen and recording cards). */
    private static JsonElement goodsInfo(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        JsonObject row = goodsRow(server, s, r.param("goods_id") == null ? "" : r.param("goods_id"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"img", "name", "price", "no"}) info.add(k, row.get(k));
        JsonObject result = new JsonObject();
        result.add("goods_info", info);
        return result;
    }

    /** goto_buy: where buying the goods leads: its store's page ("shop") or an address; counts the buy. */
    private static JsonElement gotoBuy(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        String id = r.param("goods_id") == null ? "" : r.param("goods_id");
        JsonObject g = goods(server, id);
        if (g == null) throw new ShopServer.ApiError(3, "商品不存在");
        JsonObject buys = sales(server, s);
        buys.addProperty(id, num(buys, id) + 1);
        ImApi.post(s, null, "goto_buy{pigcms}" + nicknameOf(server, server.uidOf(r)));
        JsonObject result = new JsonObject();
        String type = blank(str(g, "type")) ? "shop" : str(g, "type");
        result.addProperty("type", type);
        JsonObject redirect = new JsonObject();
        redirect.addProperty("store_id", str(g, "store_id"));
        redirect.addProperty("goods_id", id);
        redirect.addProperty("cate_id", str(g, "cate_id"));
        result.add("shop_redirect_info", redirect);
        result.addProperty("redirect_url", str(g, "redirect_url"));
        return result;
    }

    /**
     * start_recording / end_recording / upper_screen (admins): which goods the anchor explains
     * (recording) or shows on screen (upper); end_recording clears the recording.
     */
    private static JsonElement setGoods(ShopServer server, ShopServer.Request r, String what, boolean on) {
        JsonObject s = show(server, r);
        requireAdmin(server, r, s);
        if (s.get("status").getAsInt() != 1) throw new ShopServer.ApiError(1, "直播未开始或已结束");
        String id = r.param("goods_id") == null ? "" : r.param("goods_id");
        if (on && goods(server, id) == null) throw new ShopServer.ApiError(3, "商品不存在");
        if (on && !goodsIds(server, s).contains(id)) throw new ShopServer.ApiError(1, "该商品不在本场直播中");
        JsonObject room = room(server, str(s, "live_id"));
        if (on && "recording".equals(what) && room.has("record_closed") && room.get("record_closed").getAsBoolean()) {
            throw new ShopServer.ApiError(1, "录屏已关闭");
        }
        if (on) {
            room.addProperty(what, id);
            ImApi.post(s, null, ("recording".equals(what) ? "start_recording" : "upper_screen") + "{pigcms}" + id);
        } else if (str(room, what).equals(id) || blank(id)) {
            room.addProperty(what, "");
        }
        return new JsonObject();
    }

    /** live_cutdown (the anchor sends type 1, an admin type 2): closes the live's screen recording for good. */
    private static JsonElement cutdown(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        requireAdmin(server, r, s);
        JsonObject room = room(server, str(s, "live_id"));
        if (room.has("record_closed") && room.get("record_closed").getAsBoolean()) throw new ShopServer.ApiError(1, "录屏已关闭");
        room.addProperty("record_closed", true);
        room.addProperty("recording", "");
        return new JsonObject();
    }

    // ---- coupons ----

    private static List<JsonObject> couponsOf(ShopServer server, String liveId, String goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(server, "watch_coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "live_id").equals(liveId)) continue;
            // a coupon with no goods fits every goods of the live
            if (goodsId != null && !str(c, "goods_id").isEmpty() && !str(c, "goods_id").equals(goodsId)) continue;
            list.add(c);
        }
        return list;
    }

    private static boolean claimed(ShopServer server, Integer uid, int couponId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "watch_coupon_claims")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "uid") == uid && num(c, "coupon_id") == couponId) return true;
        }
        return false;
    }

    private static JsonObject couponRow(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("coupon_id", num(c, "coupon_id"));
        row.addProperty("discount", str(c, "discount"));
        row.addProperty("order_money", str(c, "order_money"));
        return row;
    }

    private static int couponId(ShopServer.Request r) {
        try {
            return Integer.parseInt(r.param("coupon_id"));
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError(4, "优惠券不存在");
        }
    }

    private static JsonObject coupon(ShopServer server, JsonObject show, int id) {
        for (JsonObject c : couponsOf(server, str(show, "live_id"), null)) {
            if (num(c, "coupon_id") == id) return c;
        }
        throw new ShopServer.ApiError(4, "优惠券不存在");
    }

    /** liveshow_coupon: the live's coupons that are left, and how many. */
    private static JsonElement coupons(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        JsonArray list = new JsonArray();
        for (JsonObject c : couponsOf(server, str(s, "live_id"), null)) {
            if (num(c, "total") > 0) list.add(couponRow(c));
        }
        JsonObject result = new JsonObject();
        result.add("coupon_list", list);
        result.addProperty("coupon_nums", list.size());
        return result;
    }

    /** get_coupon: submit 1 claimed now, 2 none left, 0 already claimed by the user. */
    private static JsonElement getCoupon(ShopServer server, ShopServer.Request r) {
        int uid = requireUser(server, r);
        JsonObject c = coupon(server, show(server, r), couponId(r));
        int submit;
        if (claimed(server, uid, num(c, "coupon_id"))) {
            submit = 0;
        } else if (num(c, "total") <= 0) {
            submit = 2;
        } else {
            c.addProperty("total", num(c, "total") - 1);
            JsonObject claim = new JsonObject();
            claim.addProperty("uid", uid);
            claim.addProperty("coupon_id", num(c, "coupon_id"));
            array(server, "watch_coupon_claims").add(claim);
            submit = 1;
        }
        JsonObject result = new JsonObject();
        result.addProperty("submit", submit);
        return result;
    }

    /** get_coupon_info: one coupon, get 0 can be claimed, 1 claimed by the user, 2 none left. */
    private static JsonElement couponInfo(ShopServer server, ShopServer.Request r) {
        Integer uid = server.uidOf(r);
        JsonObject c = coupon(server, show(server, r), couponId(r));
        JsonObject info = couponRow(c);
        info.addProperty("limit_tips", str(c, "limit_tips"));
        info.addProperty("get", claimed(server, uid, num(c, "coupon_id")) ? 1 : num(c, "total") > 0 ? 0 : 2);
        JsonObject result = new JsonObject();
        result.add("coupon_info", info);
        return result;
    }

    /** goods_discount_list: the live's coupons for one goods that are left (for the admin). */
    private static JsonElement goodsCoupons(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        JsonArray list = new JsonArray();
        for (JsonObject c : couponsOf(server, str(s, "live_id"), r.param("goods_id") == null ? "" : r.param("goods_id"))) {
            if (num(c, "total") > 0) list.add(couponRow(c));
        }
        JsonObject result = new JsonObject();
        result.add("discount_list", list);
        result.addProperty("nums", list.size());
        return result;
    }

    /** send_coupon (admins): pushes a coupon to the room; submit 1 sent, 0 none left. */
    private static JsonElement sendCoupon(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        requireAdmin(server, r, s);
        JsonObject c = coupon(server, s, couponId(r));
        int submit = num(c, "total") > 0 ? 1 : 0;
        if (submit == 1) ImApi.post(s, null, "send_coupon{pigcms}" + num(c, "coupon_id"));
        JsonObject result = new JsonObject();
        result.addProperty("submit", submit);
        return result;
    }

    // ---- chat history ----

    /** im_history_list: the live's chat, newest first, 10 a page. */
    private static JsonElement history(ShopServer server, ShopServer.Request r) {
        String liveId = str(show(server, r), "live_id");
        List<JsonObject> rows = new ArrayList<>();
        JsonArray all = array(server, "watch_im_history");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject h = all.get(i).getAsJsonObject();
            if (!str(h, "live_id").equals(liveId)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("nickname", str(h, "nickname"));
            row.addProperty("content", str(h, "content"));
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("historyList", list);
        return result;
    }

    // ---- admin ----

    /**
     * live_online_user: who is in a playing live (the audience of watch_viewers and the users who
     * opened it), keyword on nickname or uid, 10 a page, each with its admin and mute state.
     */
    private static JsonElement onlineUsers(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        String liveId = str(s, "live_id");
        String keyword = r.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : online(server, s)) {
            String uid = str(u, "uid");
            String nickname = str(u, "nickname");
            if (!blank(keyword)) {
                String k = keyword.trim().toLowerCase(Locale.ROOT);
                if (!nickname.toLowerCase(Locale.ROOT).contains(k) && !uid.equals(keyword.trim())) continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("nickname", nickname);
            row.addProperty("avatar", abs(server, str(u, "avatar")));
            row.addProperty("is_admin", hasPair(server, "watch_admins", liveId, num(u, "uid")) ? 1 : 0);
            row.addProperty("no_speaking", hasPair(server, "watch_muted", liveId, num(u, "uid")) ? 1 : 0);
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("user_nums", String.valueOf(rows.size()));
        result.add("user_list", list);
        return result;
    }

    /** Who is in a live on air: the users who opened it (the anchor left out), then watch_viewers. */
    static List<JsonObject> online(ShopServer server, JsonObject s) {
        String liveId = str(s, "live_id");
        List<JsonObject> users = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        JsonObject author = author(server, str(s, "author_id"));
        int authorUid = author == null ? -1 : num(author, "uid");
        if (s.get("status").getAsInt() == 1) {
            JsonObject joined = object(server, "watch_joined");
            JsonArray in = joined.getAsJsonArray(liveId);
            if (in != null) {
                for (JsonElement e : in) {
                    int uid = e.getAsInt();
                    if (uid == authorUid || seen.contains(uid)) continue;
                    seen.add(uid);
                    JsonObject u = new JsonObject();
                    u.addProperty("uid", uid);
                    u.addProperty("nickname", nicknameOf(server, uid));
                    u.addProperty("avatar", "");
                    users.add(u);
                }
            }
            for (JsonElement e : array(server, "watch_viewers")) {
                JsonObject v = e.getAsJsonObject();
                if (seen.contains(num(v, "uid"))) continue;
                seen.add(num(v, "uid"));
                users.add(v);
            }
        }
        return users;
    }

    private static int targetUid(ShopServer.Request r, String key) {
        try {
            return Integer.parseInt(r.param(key).trim());
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError(5, "用户不存在");
        }
    }

    /** set_user_to_admin (admins): cancel 0 makes uid an admin of the live, 1 takes it back. */
    private static JsonElement setAdmin(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        requireAdmin(server, r, s);
        int uid = targetUid(r, "uid");
        boolean on = !"1".equals(r.param("cancel"));
        setPair(server, "watch_admins", str(s, "live_id"), uid, on);
        ImApi.post(s, "user_" + uid, "set_admin{pigcms}" + (on ? 1 : 0));
        JsonObject result = new JsonObject();
        result.addProperty("submit", 1);
        return result;
    }

    /** no_speaking (admins): cancel 0 mutes point_uid in the live, 1 lets them speak again. */
    private static JsonElement setMuted(ShopServer server, ShopServer.Request r) {
        JsonObject s = show(server, r);
        requireAdmin(server, r, s);
        int uid = targetUid(r, "point_uid");
        boolean on = !"1".equals(r.param("cancel"));
        setPair(server, "watch_muted", str(s, "live_id"), uid, on);
        ImApi.post(s, "user_" + uid, "set_speaking{pigcms}" + (on ? 1 : 0));
        JsonObject result = new JsonObject();
        result.addProperty("submit", 1);
        return result;
    }
}
