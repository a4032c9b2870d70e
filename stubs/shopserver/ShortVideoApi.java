/*
 * Part of the shop-server replacement (see ShopServer): the short-video feed (a video's detail with
 * its neighbours, likes, comments, my videos). Following an author and the replay player's calls on
 * a live (its detail, likes, goods, buying) are WatchLiveApi's, which answers them for every live.
 *
 * Videos, authors, follows, likes and lives are the live area's (live_videos, live_authors,
 * live_follows, live_video_zans, live_shows), so a like or a follow made here shows in the lists
 * and the other way round. sv_videos adds more videos (and the published ones) to live_videos,
 * and sv_comments holds the videos' comments (a video's comment count is its rows there).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static shopserver.Json.abs;
import static shopserver.Json.array;
import static shopserver.Json.blank;
import static shopserver.Json.find;
import static shopserver.Json.num;
import static shopserver.Json.page;
import static shopserver.Json.pageOf;
import static shopserver.Json.requireUser;
import static shopserver.Json.str;

final class ShortVideoApi {

    static final int PAGE_SIZE = 10;

    private ShortVideoApi() {
    }

    static void register(ShopServer server) {
        server.on("Live", "livevideo_detail", r -> videoDetail(server, r));
        server.on("Live", "livevideo_zan", r -> videoZan(server, r));
        server.on("Live", "livevideo_comments", r -> comments(server, r));
        server.on("Live", "comment_submit", r -> commentSubmit(server, r));
        server.on("Live", "my_video_list", r -> myVideos(server, r));
        server.on("Live", "del_my_live_video", r -> deleteMyVideo(server, r));
        server.on("Live", "create_video", r -> createVideo(server, r));
    }

    // ---- helpers ----

    private static JsonArray authors(ShopServer s) { return array(s, "live_authors"); }
    private static JsonArray follows(ShopServer s) { return array(s, "live_follows"); }
    private static JsonArray zans(ShopServer s) { return array(s, "live_video_zans"); }
    private static JsonArray comments(ShopServer s) { return array(s, "sv_comments"); }

    /** The arrays that hold videos: live_videos (if present), then sv_videos. */
    private static List<JsonArray> videoArrays(ShopServer s) {
        List<JsonArray> list = new ArrayList<>();
        JsonArray live = s.data.getAsJsonArray("live_videos");
        if (live != null) list.add(live);
        JsonArray own = s.data.getAsJsonArray("sv_videos");
        if (own != null) list.add(own);
        return list;
    }

    /** Every video, newest first (the later in the data, the newer; sv_videos are the newest). */
    private static List<JsonObject> videosNewestFirst(ShopServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonArray a : videoArrays(s)) {
            for (JsonElement e : a) all.add(e.getAsJsonObject());
        }
        List<JsonObject> rev = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) rev.add(all.get(i));
        return rev;
    }

    /** The video the request's video_id names, in either array; ApiError when there is none. */
    static JsonObject video(ShopServer s, ShopServer.Request r) {
        for (JsonObject v : videosNewestFirst(s)) {
            if (str(v, "video_id").equals(r.param("video_id"))) return v;
        }
        throw new ShopServer.ApiError(1, "视频不存在");
    }

    private static JsonObject author(ShopServer s, String authorId) {
        return find(s, "live_authors", "author_id", authorId);
    }

    private static JsonObject authorOfUser(ShopServer s, int uid) {
        for (JsonElement e : authors(s)) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("uid") && !a.get("uid").isJsonNull() && a.get("uid").getAsInt() == uid) return a;
        }
        return null;
    }

    private static boolean following(ShopServer s, Integer uid, String authorId) {
        if (uid == null) return false;
        for (JsonElement e : follows(s)) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsInt() == uid && str(f, "author_id").equals(authorId)) return true;
        }
        return false;
    }

    private static boolean liked(ShopServer s, Integer uid, String videoId) {
        if (uid == null) return false;
        for (JsonElement e : zans(s)) {
            JsonObject z = e.getAsJsonObject();
            if (z.get("uid").getAsInt() == uid && str(z, "video_id").equals(videoId)) return true;
        }
        return false;
    }

    static int commentCount(ShopServer s, String videoId) {
        int n = 0;
        for (JsonElement e : comments(s)) {
            if (str(e.getAsJsonObject(), "video_id").equals(videoId)) n++;
        }
        return n;
    }

    /** A goods row as the app's goods models read it (ZBRecommendSonGoodsModel). */
    private static JsonObject goodsRow(ShopServer s, JsonObject g) {
        JsonObject row = g.deepCopy();
        row.addProperty("img", abs(s, str(g, "img")));
        return row;
    }

    /** A video as SVItemModel reads it, for the user uid. */
    private static JsonObject videoRow(ShopServer s, JsonObject v, Integer uid) {
        String videoId = str(v, "video_id");
        String authorId = str(v, "author_id");
        JsonObject a = author(s, authorId);
        JsonObject row = new JsonObject();
        row.addProperty("video_id", videoId);
        row.addProperty("author_id", authorId);
        row.addProperty("nickname", str(a, "nickname"));
        row.addProperty("avatar", abs(s, str(a, "avatar")));
        row.addProperty("title", str(v, "title"));
        row.addProperty("cover", abs(s, str(v, "cover")));
        row.addProperty("video_url", abs(s, str(v, "video_url")));
        row.addProperty("zan", String.valueOf(num(v, "zan")));
        row.addProperty("is_zan", liked(s, uid, videoId) ? 1 : 0);
        // 1 following, 0 not (the video feed's codes).
        row.addProperty("follow", following(s, uid, authorId) ? 1 : 0);
        row.addProperty("commonts", String.valueOf(commentCount(s, videoId)));
        JsonArray goods = new JsonArray();
        JsonArray src = v.getAsJsonArray("goods");
        if (src != null) for (JsonElement e : src) goods.add(goodsRow(s, e.getAsJsonObject()));
        row.add("goods_list", goods);
        return row;
    }

    // ---- short videos ----

    /**
     * video_id's detail for the feed, with the videos before and after it: in the order of the
     * video list (newest first), or among author_id's videos when that is given. A missing
     * neighbour is left out (the app then adds none).
     */
    private static JsonElement videoDetail(ShopServer s, ShopServer.Request r) {
        Integer uid = s.uidOf(r);
        String id = r.param("video_id");
        JsonObject v = video(s, r);
        String authorId = r.param("author_id");
        List<JsonObject> order = new ArrayList<>();
        for (JsonObject x : videosNewestFirst(s)) {
            if (blank(authorId) || str(x, "author_id").equals(authorId)) order.add(x);
        }
        int at = order.indexOf(v);
        JsonObject slider = new JsonObject();
        slider.add("pre_video", at > 0 ? videoRow(s, order.get(at - 1), uid) : JsonNull.INSTANCE);
        slider.add("next_video", at >= 0 && at + 1 < order.size() ? videoRow(s, order.get(at + 1), uid) : JsonNull.INSTANCE);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(v, "title"));
        share.addProperty("desc", str(author(s, str(v, "author_id")), "nickname"));
        share.addProperty("url", s.url() + "/wap.php?c=Live&a=video&video_id=" + id);
        JsonObject result = new JsonObject();
        result.add("basic_info", videoRow(s, v, uid));
        result.add("share", share);
        result.add("slider", slider);
        return result;
    }

    /** Likes video_id for the user, or takes the like back when they already like it. */
    private static JsonElement videoZan(ShopServer s, ShopServer.Request r) {
        int uid = requireUser(s, r);
        String id = r.param("video_id");
        JsonObject v = video(s, r);
        boolean had = false;
        for (Iterator<JsonElement> it = zans(s).iterator(); it.hasNext(); ) {
            JsonObject z = it.next().getAsJsonObject();
            if (z.get("uid").getAsInt() == uid && str(z, "video_id").equals(id)) {
                it.remove();
                had = true;
            }
        }
        int zan = num(v, "zan");
        if (had) {
            zan = Math.max(0, zan - 1);
        } else {
            JsonObject z = new JsonObject();
            z.addProperty("uid", uid);
            z.addProperty("video_id", id);
            zans(s).add(z);
            zan++;
        }
        v.addProperty("zan", zan);
        JsonObject result = new JsonObject();
        result.addProperty("is_zan", had ? 0 : 1);
        result.addProperty("zan", zan);
        return result;
    }

    /** video_id's comments, newest first, 10 a page. */
    private static JsonElement comments(ShopServer s, ShopServer.Request r) {
        String id = str(video(s, r), "video_id");
        List<JsonObject> rows = new ArrayList<>();
        JsonArray all = comments(s);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (!str(c, "video_id").equals(id)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("nickname", str(c, "nickname"));
            row.addProperty("avatar", abs(s, str(c, "avatar")));
            row.addProperty("comment", str(c, "comment"));
            row.addProperty("date", str(c, "date"));
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("comments_list", list);
        return result;
    }

    /** Adds the user's comment to video_id; the next page 1 starts with it. */
    private static JsonElement commentSubmit(ShopServer s, ShopServer.Request r) {
        JsonObject user = s.userOf(r);
        String id = str(video(s, r), "video_id");
        String text = r.param("comment");
        if (blank(text)) throw new ShopServer.ApiError(1, "请输入评论内容");
        JsonObject c = new JsonObject();
        c.addProperty("video_id", id);
        c.add("uid", user.get("uid"));
        c.addProperty("nickname", str(user, "nickname"));
        c.addProperty("avatar", str(user, "avatar"));
        c.addProperty("comment", text.trim());
        c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        comments(s).add(c);
        JsonObject result = new JsonObject();
        result.addProperty("commonts", String.valueOf(commentCount(s, id)));
        return result;
    }

    /** The user's own short videos (as an author), newest first, 10 a page. */
    private static JsonElement myVideos(ShopServer s, ShopServer.Request r) {
        int uid = requireUser(s, r);
        JsonObject me = authorOfUser(s, uid);
        List<JsonObject> rows = new ArrayList<>();
        if (me != null) {
            for (JsonObject v : videosNewestFirst(s)) {
                if (str(v, "author_id").equals(str(me, "author_id"))) rows.add(videoRow(s, v, uid));
            }
        }
        JsonArray list = new JsonArray();
        pageOf(rows, page(r), PAGE_SIZE).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("live_video_list", list);
        return result;
    }

    /** Deletes one of the user's own videos (and its comments and likes). */
    private static JsonElement deleteMyVideo(ShopServer s, ShopServer.Request r) {
        int uid = requireUser(s, r);
        String id = r.param("video_id");
        JsonObject v = video(s, r);
        JsonObject me = authorOfUser(s, uid);
        if (me == null || !str(me, "author_id").equals(str(v, "author_id"))) {
            throw new ShopServer.ApiError(1, "只能删除自己的视频");
        }
        for (JsonArray a : videoArrays(s)) a.remove(v);
        comments(s).asList().removeIf(e -> str(e.getAsJsonObject(), "video_id").equals(id));
        zans(s).asList().removeIf(e -> str(e.getAsJsonObject(), "video_id").equals(id));
        return new JsonObject();
    }

    /**
     * Publishes the user's recorded video (video_url and cover as the upload answered them, title,
     * goods_ids "301,302" of the live goods): the newest video, in my videos and the feed.
     */
    private static JsonElement createVideo(ShopServer s, ShopServer.Request r) {
        int uid = requireUser(s, r);
        JsonObject me = authorOfUser(s, uid);
        if (me == null) throw new ShopServer.ApiError(1, "请先开通主播");
        if (blank(r.param("video_url"))) throw new ShopServer.ApiError(1, "请上传视频");
        int id = 0;
        for (JsonObject v : videosNewestFirst(s)) id = Math.max(id, num(v, "video_id"));
        JsonArray goods = new JsonArray();
        String ids = r.param("goods_ids");
        if (!blank(ids)) {
            for (String gid : ids.split(",")) {
                JsonObject g = null;
                for (JsonElement e : s.data.getAsJsonArray("live_goods")) {
                    if (str(e.getAsJsonObject(), "id").equals(gid.trim())) g = e.getAsJsonObject();
                }
                if (g == null) throw new ShopServer.ApiError(1, "商品不存在");
                JsonObject redirect = new JsonObject();
                redirect.addProperty("store_id", str(g, "store_id"));
                redirect.addProperty("goods_id", str(g, "id"));
                redirect.addProperty("cate_id", str(g, "cate_id"));
                JsonObject row = new JsonObject();
                row.addProperty("img", str(g, "img"));
                row.addProperty("price", str(g, "price"));
                row.addProperty("type", "shop");
                row.add("shop_redirect_info", redirect);
                row.addProperty("redirect_url", "");
                goods.add(row);
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("video_id", String.valueOf(id + 1));
        v.addProperty("author_id", str(me, "author_id"));
        v.addProperty("title", blank(r.param("title")) ? "" : r.param("title").trim());
        v.addProperty("cover", r.param("cover") == null ? "" : r.param("cover"));
        v.addProperty("video_url", r.param("video_url"));
        v.addProperty("zan", 0);
        v.add("goods", goods);
        array(s, "sv_videos").add(v);
        JsonObject result = new JsonObject();
        result.addProperty("video_id", String.valueOf(id + 1));
        return result;
    }
}
