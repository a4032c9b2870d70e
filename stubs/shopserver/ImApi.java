/*
 * Part of the shop-server replacement (see ShopServer): the IM service's home, which the IM
 * stand-in (com.tencent.imsdk) reaches at the shop's address. The endpoints post a live's group
 * notices here ("type{pigcms}arg...", to the whole group or to one member); the stand-in asks for
 * a group's notices after the last one it has (GET /im/group_notices?group_id=&seq=: answered at
 * once when there are newer ones, else held until one is posted; without seq, at once with only
 * the seq to start from), and hands in the chat its user sends (POST /im/group_chat: group_id,
 * text "nickname{pigcms}content"), which becomes the live's chat history (watch_im_history).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Json.array;
import static shopserver.Json.find;
import static shopserver.Json.str;

final class ImApi {

    /** Each group's notices, oldest first; a notice's seq is its place in the list. */
    private static final Map<String, List<JsonObject>> NOTICES = new HashMap<>();
    /** The calls held until their group has a notice after their seq, by group. */
    private static final Map<String, List<HttpExchange>> WAITING = new HashMap<>();

    private ImApi() {
    }

    static void register(ShopServer server) {
        server.onPath("/im/group_notices", ImApi::notices);
        server.onPath("/im/group_chat", exchange -> chat(server, exchange));
    }

    /** Posts a notice to the live's group; to is the one member ("user_<uid>") it is for, or null for all. */
    static void post(JsonObject live, String to, String text) {
        JsonObject notice = new JsonObject();
        notice.addProperty("to", to == null ? "" : to);
        notice.addProperty("text", text);
        String group = str(live, "im_group_id");
        synchronized (NOTICES) {
            NOTICES.computeIfAbsent(group, k -> new ArrayList<>()).add(notice);
            List<HttpExchange> held = WAITING.remove(group);
            for (HttpExchange exchange : held == null ? new ArrayList<HttpExchange>() : held) answer(exchange);
        }
    }

    /** The call's query and form parameters. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        ShopServer.parseForm(exchange.getRequestURI().getRawQuery(), q);
        ShopServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        return q;
    }

    private static void notices(HttpExchange exchange) throws IOException {
        synchronized (NOTICES) {
            Map<String, String> q = query(exchange);
            String group = q.getOrDefault("group_id", "");
            int seq = q.containsKey("seq") ? Integer.parseInt(q.get("seq")) : Integer.MAX_VALUE;
            if (NOTICES.computeIfAbsent(group, k -> new ArrayList<>()).size() > seq) {
                answer(exchange);
            } else if (seq < Integer.MAX_VALUE) {
                WAITING.computeIfAbsent(group, k -> new ArrayList<>()).add(exchange);
            } else {
                JsonObject start = new JsonObject();
                start.addProperty("seq", NOTICES.get(group).size());
                reply(exchange, start);
            }
        }
    }

    /** Answers a call for its group's notices after its seq, and the seq to ask from next. */
    private static void answer(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        ShopServer.parseForm(exchange.getRequestURI().getRawQuery(), q);
        List<JsonObject> all = NOTICES.get(q.get("group_id"));
        JsonArray list = new JsonArray();
        for (JsonObject n : all.subList(Integer.parseInt(q.get("seq")), all.size())) list.add(n);
        JsonObject answer = new JsonObject();
        answer.addProperty("seq", all.size());
        answer.add("notices", list);
        try {
            reply(exchange, answer);
        } catch (IOException gone) {
            // the asking side has gone away
        }
    }

    private static void chat(ShopServer server, HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String[] said = q.getOrDefault("text", "").split("\\{pigcms\\}", 2);
        synchronized (server.data) {
            JsonObject live = find(server, "live_shows", "im_group_id", q.getOrDefault("group_id", ""));
            if (live != null && said.length == 2) {
                JsonObject row = new JsonObject();
                row.addProperty("live_id", str(live, "live_id"));
                row.addProperty("nickname", said[0]);
                row.addProperty("content", said[1]);
                array(server, "watch_im_history").add(row);
            }
        }
        reply(exchange, new JsonObject());
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        ShopServer.send(exchange, "application/json; charset=utf-8", ShopServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
