/*
 * Part of the shop-server replacement (see ShopServer): the calls of the live list tabs
 * (recommended and followed lives, short videos) and of the author page (the author's live and
 * upcoming shows, the author's replays). Its starting data, under these keys of shop-data.json:
 * live_authors (author_id, the uid of the user who is that anchor, nickname, avatar, fans),
 * live_follows (uid follows author_id), live_shows (each live with its status: 1 playing,
 * 2 upcoming, 3 replay; estimate_time = seconds from the server's start to an upcoming live's
 * start), live_reminds (uid set a start reminder for live_id), live_banners, live_videos,
 * live_video_banners and live_video_zans (uid liked video_id).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static shopserver.Json.abs;
import static shopserver.Json.blank;
import static shopserver.Json.page;
import static shopserver.Json.pageOf;
import static shopserver.Json.str;

final class LiveListApi {

    static final int PAGE_SIZE = 10;

    private LiveListApi() {
    }

    static void register(ShopServer server) {
        long started = System.currentTimeMillis();
        server.on("Live", "show_list", r -> showList(server, r, started));
        server.on("Live", "video_list", r -> videoList(server, r));
        server.on("Live", "liveshow_author_index", r -> authorIndex(server, r, started));
        server.on("Live", "liveshow_author_backlist", r -> authorBacklist(server, r));
    }

    // ---- helpers ----

    /** The keyword, if given, found in the title, description or nickname (case ignored). */
    private static boolean matches(String keyword, String... texts) {
        if (blank(keyword)) return true;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** The key's array, or an empty one when absent (left out of the data, unlike Json.array). */
    private static JsonArray array(ShopServer server, String key) {
        JsonArray a = server.data.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    private static JsonObject author(ShopServer server, String authorId) {
        for (JsonElement e : array(server, "live_authors")) {
            if (str(e.getAsJsonObject(), "author_id").equals(authorId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The author record of the user, or null when the user is no anchor. */
    private static JsonObject authorOfUser(ShopServer server, int uid) {
        for (JsonElement e : array(server, "live_authors")) {
            JsonElement u = e.getAsJsonObject().get("uid");
            if (u != null && !u.isJsonNull() && u.getAsInt() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject show(ShopServer server, String liveId) {
        for (JsonElement e : array(server, "live_shows")) {
            if (str(e.getAsJsonObject(), "live_id").equals(liveId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the user follows the author. */
    private static boolean follows(ShopServer server, Integer uid, String authorId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "live_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsInt() == uid && str(f, "author_id").equals(authorId)) return true;
        }
        return false;
    }

    /** The author's followers: the fans they started with plus the users following now. */
    private static int followers(ShopServer server, JsonObject author) {
        int n = author.has("fans") ? author.get("fans").getAsInt() : 0;
        String id = str(author, "author_id");
        for (JsonElement e : array(server, "live_follows")) {
            if (str(e.getAsJsonObject(), "author_id").equals(id)) n++;
        }
        return n;
    }

    private static boolean reminded(ShopServer server, Integer uid, String liveId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "live_reminds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsInt() == uid && str(f, "live_id").equals(liveId)) return true;
        }
        return false;
    }

    /**
     * Seconds left until an upcoming live starts (never below 0): estimate_time is seconds from the
     * server's start, or the date an anchor set ("yyyy-MM-dd HH:mm:ss").
     */
    static long secondsLeft(JsonObject show, long started) {
        JsonElement at = show.get("estimate_time");
        if (at != null && at.isJsonPrimitive() && !at.getAsJsonPrimitive().isNumber()) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(at.getAsString());
                return Math.max(0, (date.getTime() - System.currentTimeMillis()) / 1000);
            } catch (java.text.ParseException e) {
                return 0;
            }
        }
        long elapsed = (System.currentTimeMillis() - started) / 1000;
        return Math.max(0, (at == null ? 0 : at.getAsLong()) - elapsed);
    }

    private static JsonArray goodsRows(ShopServer server, JsonObject item) {
        JsonArray list = new JsonArray();
        JsonArray goods = item.getAsJsonArray("goods");
        if (goods == null) return list;
        for (JsonElement g : goods) {
            JsonObject row = g.getAsJsonObject().deepCopy();
            row.addProperty("img", abs(server, str(row, "img")));
            list.add(row);
        }
        return list;
    }

    private static JsonArray banners(ShopServer server, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(server, key)) {
            JsonObject b = new JsonObject();
            b.addProperty("pic", abs(server, str(e.getAsJsonObject(), "pic")));
            list.add(b);
        }
        return list;
    }

    // ---- Live&a=show_list ----

    /**
     * The live list: type 1 every live (playing first, then upcoming, then replays), type 2 the
     * lives of the authors the user follows (none without a login); keyword filters; 10 a page.
     * The banners come with every page.
     */
    private static JsonElement showList(ShopServer server, ShopServer.Request r, long started) {
        Integer uid = server.uidOf(r);
        boolean followed = "2".equals(r.param("type"));
        String keyword = r.param("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (int status : new int[]{1, 2, 3}) {
            for (JsonElement e : array(server, "live_shows")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("status").getAsInt() != status) continue;
                String authorId = str(s, "author_id");
                if (followed && !follows(server, uid, authorId)) continue;
                JsonObject a = author(server, authorId);
                String nickname = a == null ? "" : str(a, "nickname");
                if (!matches(keyword, str(s, "title"), str(s, "desc"), nickname)) continue;
                rows.add(listRow(server, s, a, uid, started));
            }
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("slider", banners(server, "live_banners"));
        result.add("live_show_list", list);
        return result;
    }

    private static JsonObject listRow(ShopServer server, JsonObject s, JsonObject a, Integer uid, long started) {
        JsonObject row = new JsonObject();
        String authorId = str(s, "author_id");
        row.addProperty("live_id", str(s, "live_id"));
        row.addProperty("author_id", authorId);
        row.addProperty("avatar", a == null ? "" : abs(server, str(a, "avatar")));
        row.addProperty("nickname", a == null ? "" : str(a, "nickname"));
        row.addProperty("im_group_id", str(s, "im_group_id"));
        // 1 following, 2 not (the live room's codes).
        row.addProperty("follow", follows(server, uid, authorId) ? 1 : 2);
        row.addProperty("play_url", abs(server, str(s, "play_url")));
        row.addProperty("img", abs(server, str(s, "img")));
        row.addProperty("img2", abs(server, str(s, "img2")));
        row.addProperty("live_no", str(s, "live_no"));
        row.addProperty("area", str(s, "area"));
        int status = s.get("status").getAsInt();
        row.addProperty("status", status);
        row.addProperty("zan", str(s, "zan"));
        row.addProperty("top_watch_nums", str(s, "top_watch_nums"));
        // The list shows when an upcoming live starts.
        row.addProperty("estimate_time", status == 2
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT).format(new Date(System.currentTimeMillis() + secondsLeft(s, started) * 1000))
                : "");
        row.addProperty("title", str(s, "title"));
        row.addProperty("desc", str(s, "desc"));
        JsonArray goods = goodsRows(server, s);
        row.addProperty("nums", String.valueOf(goods.size()));
        row.add("goods_list", goods);
        return row;
    }

    // ---- Live&a=video_list ----

    /**
     * The short videos (live_videos, then sv_videos), newest first: all, or one author's
     * (author_id, or the author of live_id: the author page's tab); keyword filters; 10 a page;
     * banners with every page.
     */
    private static JsonElement videoList(ShopServer server, ShopServer.Request r) {
        Integer uid = server.uidOf(r);
        String keyword = r.param("keyword");
        String onlyAuthor = blank(r.param("author_id")) && blank(r.param("live_id")) ? null
                : str(authorOf(server, r), "author_id");
        List<JsonObject> rows = new ArrayList<>();
        // The short-video area's own videos (sv_videos, see ShortVideoApi) come after these: the newest.
        JsonArray videos = new JsonArray();
        videos.addAll(array(server, "live_videos"));
        videos.addAll(array(server, "sv_videos"));
        for (int i = videos.size() - 1; i >= 0; i--) {
            JsonObject v = videos.get(i).getAsJsonObject();
            if (onlyAuthor != null && !str(v, "author_id").equals(onlyAuthor)) continue;
            JsonObject a = author(server, str(v, "author_id"));
            String nickname = a == null ? "" : str(a, "nickname");
            if (!matches(keyword, str(v, "title"), nickname)) continue;
            rows.add(videoRow(server, v, a, uid));
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("slider", banners(server, "live_video_banners"));
        result.add("live_video_list", list);
        return result;
    }

    private static boolean liked(ShopServer server, Integer uid, String videoId) {
        if (uid == null) return false;
        for (JsonElement e : array(server, "live_video_zans")) {
            JsonObject z = e.getAsJsonObject();
            if (z.get("uid").getAsInt() == uid && str(z, "video_id").equals(videoId)) return true;
        }
        return false;
    }

    private static JsonObject videoRow(ShopServer server, JsonObject v, JsonObject a, Integer uid) {
        JsonObject row = new JsonObject();
        String videoId = str(v, "video_id");
        String authorId = str(v, "author_id");
        row.addProperty("video_id", videoId);
        row.addProperty("author_id", authorId);
        row.addProperty("nickname", a == null ? "" : str(a, "nickname"));
        row.addProperty("avatar", a == null ? "" : abs(server, str(a, "avatar")));
        row.addProperty("is_zan", liked(server, uid, videoId) ? 1 : 0);
        row.addProperty("zan", str(v, "zan"));
        // 1 following, 0 not (the video feed's codes).
        row.addProperty("follow", follows(server, uid, authorId) ? 1 : 0);
        row.addProperty("commonts", String.valueOf(ShortVideoApi.commentCount(server, videoId)));
        row.addProperty("video_url", abs(server, str(v, "video_url")));
        row.addProperty("cover", abs(server, str(v, "cover")));
        row.addProperty("title", str(v, "title"));
        row.add("goods_list", goodsRows(server, v));
        return row;
    }

    // ---- the author page ----

    /**
     * The author the call names: author_id, else the author of live_id, else the user's own
     * author record (the anchor's own home). ApiError when none.
     */
    private static JsonObject authorOf(ShopServer server, ShopServer.Request r) {
        String authorId = r.param("author_id");
        if (!blank(authorId)) {
            JsonObject a = author(server, authorId.trim());
            if (a == null) throw new ShopServer.ApiError(1, "主播不存在");
            return a;
        }
        String liveId = r.param("live_id");
        if (!blank(liveId)) {
            JsonObject s = show(server, liveId.trim());
            if (s == null) throw new ShopServer.ApiError(1, "直播不存在");
            JsonObject a = author(server, str(s, "author_id"));
            if (a == null) throw new ShopServer.ApiError(1, "主播不存在");
            return a;
        }
        Integer uid = server.uidOf(r);
        if (uid == null) throw new ShopServer.ApiError(20044013, "请先登录");
        JsonObject a = authorOfUser(server, uid);
        if (a == null) throw new ShopServer.ApiError(1, "您还不是主播");
        return a;
    }

    /** Live&a=liveshow_author_index: the author's header and their playing and upcoming lives. */
    private static JsonElement authorIndex(ShopServer server, ShopServer.Request r, long started) {
        Integer uid = server.uidOf(r);
        JsonObject a = authorOf(server, r);
        String authorId = str(a, "author_id");
        JsonObject anchor = new JsonObject();
        anchor.addProperty("author_id", authorId);
        anchor.addProperty("avatar", abs(server, str(a, "avatar")));
        anchor.addProperty("nickname", str(a, "nickname"));
        anchor.addProperty("follow", String.valueOf(followers(server, a)));
        anchor.addProperty("is_follow", follows(server, uid, authorId) ? 1 : 2);
        JsonArray playing = new JsonArray();
        JsonArray notice = new JsonArray();
        for (JsonElement e : array(server, "live_shows")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "author_id").equals(authorId)) continue;
            int status = s.get("status").getAsInt();
            if (status != 1 && status != 2) continue;
            JsonObject row = new JsonObject();
            row.addProperty("live_id", str(s, "live_id"));
            row.addProperty("title", str(s, "title"));
            row.addProperty("estimate_time", status == 2 ? secondsLeft(s, started) : 0);
            row.addProperty("remind", reminded(server, uid, str(s, "live_id")) ? 1 : -1);
            row.addProperty("watch_nums", str(s, "top_watch_nums"));
            (status == 1 ? playing : notice).add(row);
        }
        JsonObject liveshow = new JsonObject();
        liveshow.add("playing", playing);
        liveshow.add("play_notice", notice);
        JsonObject result = new JsonObject();
        result.add("anchor_info", anchor);
        result.add("liveshow", liveshow);
        return result;
    }

    /** Live&a=liveshow_author_backlist: the author's replays, 10 a page. */
    private static JsonElement authorBacklist(ShopServer server, ShopServer.Request r) {
        String authorId = str(authorOf(server, r), "author_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(server, "live_shows")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "author_id").equals(authorId) || s.get("status").getAsInt() != 3) continue;
            JsonObject row = new JsonObject();
            row.addProperty("live_id", str(s, "live_id"));
            row.addProperty("video_url", abs(server, str(s, "video_url")));
            row.addProperty("title", str(s, "title"));
            row.addProperty("img", abs(server, str(s, "img")));
            row.addProperty("seen", str(s, "seen"));
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("backlist", list);
        return result;
    }
}
