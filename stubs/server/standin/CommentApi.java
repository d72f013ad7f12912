package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Comments and reviews (getComment, laudComment, addCommentReply, getWaitCommentList and the review
 * post xjj_add_comment), theatre tickets (getTicketDetail and the seat page under /seat/ that a
 * show's selectSeatUrl names) and the group-buy orders (postGroupOrder, postGroupOnlyPay,
 * getMyGroupDetail, getTeamSign, postInviteUrl). Data: social.json; its groupOrders join the
 * shared orders table (type "4") when the server starts, so the order calls of ShopApi see them.
 */
class CommentApi implements StandInServer.Api {
    /** The largest picture a review may carry. */
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer s) {
        Store store = s.store;
        store.table("orders").addAll(store.table("groupOrders"));
        store.tables.remove("groupOrders");

        s.on("getComment", r -> {
            JsonArray rows = sorted(store.filter("comments", c -> Store.str(c, "goodsId").equals(r.param("goods_id"))), "commentTime");
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
                page.add(commentView(e.getAsJsonObject(), r.param("user_id")));
            }
            JsonObject data = new JsonObject();
            data.add("comment", page);
            data.addProperty("commentTotalNum", rows.size());
            return Store.ok(data);
        });
        s.on("laudComment", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonObject comment = store.find("comments", "commentId", r.param("comment_id"));
            if (comment == null) {
                return Store.noData();
            }
            JsonArray likedBy = comment.getAsJsonArray("likedBy");
            likedBy.remove(new JsonPrimitive(userId));
            if ("1".equals(r.param("status"))) {
                likedBy.add(userId);
            }
            return Store.ok(null);
        });
        s.on("addCommentReply", r -> {
            JsonObject user = r.user();
            JsonObject comment = store.find("comments", "commentId", r.param("comment_id"));
            if (comment == null) {
                return Store.noData();
            }
            if (r.param("edit_content").trim().isEmpty()) {
                return Store.fail("1402", "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("userId", Store.str(user, "userId"));
            reply.addProperty("commentReplyContnet", r.param("edit_content"));
            comment.getAsJsonObject("commentReplys").getAsJsonArray("commentReply").add(reply);
            return Store.ok(null);
        });
        s.on("getWaitCommentList", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonArray rows = sorted(store.filter("waitComments", w -> Store.str(w, "userId").equals(userId)), "createTime");
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
                JsonObject wait = Store.pick(e.getAsJsonObject(), "waitCommentId", "goodsId", "shop", "type", "createTime");
                JsonObject goods = store.find("goods", "goodsId", Store.str(wait, "goodsId"));
                if (goods != null) {
                    wait.add("goodsName", goods.get("goodsName"));
                    wait.add("images", goods.get("images"));
                }
                page.add(wait);
            }
            JsonObject data = new JsonObject();
            data.add("waitComments", page);
            data.addProperty("totalNum", rows.size());
            return Store.ok(data);
        });
        s.on("xjj_add_comment", r -> {
            JsonObject user = r.user();
            String userId = Store.str(user, "userId");
            JsonObject wait = store.find("waitComments", "waitCommentId", r.param("waitCommentId"));
            if (wait == null || !Store.str(wait, "userId").equals(userId)) {
                return Store.noData();
            }
            String commentId = store.newId();
            JsonArray images = new JsonArray();
            for (byte[] file : r.files.values()) {
                if (file.length > MAX_IMAGE_BYTES) {
                    return Store.fail("1802", "图片太大");
                }
            }
            for (byte[] file : r.files.values()) {
                JsonObject image = new JsonObject();
                image.addProperty("imgUrl", store.keepUpload("http://wx.edu-portal.example/img/comment/" + commentId + "-", file));
                images.add(image);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", commentId);
            comment.addProperty("goodsId", Store.str(wait, "goodsId"));
            comment.add("user", Store.pick(user, "userId", "nickname", "headimgurl"));
            comment.addProperty("commentScore", r.param("commentScore"));
            comment.addProperty("commentContent", r.param("commentContent"));
            comment.addProperty("commentTime", now("yyyy-MM-dd HH:mm"));
            comment.add("images", images);
            comment.add("likedBy", new JsonArray());
            JsonObject replys = new JsonObject();
            replys.add("commentReply", new JsonArray());
            comment.add("commentReplys", replys);
            store.table("comments").add(comment);
            store.remove("waitComments", w -> w == wait);
            return Store.ok(null);
        });

        s.on("getTicketDetail", r -> {
            JsonObject goods = store.find("goods", "goodsId", r.param("goods_id"));
            JsonObject show = store.find("ticketShows", "goodsId", r.param("goods_id"));
            if (goods == null || show == null) {
                return Store.noData();
            }
            JsonObject data = Store.pick(goods, "goodsId", "goodsName", "oldPrice", "currentPrice", "jiabiPrice",
                    "isRefundable", "remainBuyNum", "type", "shop", "activityTime", "describeUrl", "shareUrl",
                    "warmRemind", "phone", "images");
            data.addProperty("isDiscountByJiabi", numberOf(Store.str(goods, "isDiscountByJiabi")));
            data.add("selectSeatUrl", show.get("selectSeatUrl"));
            data.add("seatImgUrl", show.get("seatImgUrl"));
            JsonObject address = new JsonObject();
            address.add("addressId", show.get("addressId"));
            address.add("addressName", goods.get("address"));
            address.add("location", goods.get("location"));
            data.add("address", address);
            JsonArray detail = new JsonArray();
            detail.add(Store.pick(goods, "detail"));
            data.add("goodsDetail", detail);
            JsonArray sessions = new JsonArray();
            for (List<JsonObject> session : sessions(store, Store.str(goods, "goodsId"))) {
                JsonArray packages = new JsonArray();
                for (JsonObject p : session) {
                    packages.add(Store.pick(p, "theatrerId", "type", "showTime", "currentPrice"));
                }
                sessions.add(packages);
            }
            data.add("seatPackage", sessions);
            return Store.ok(data);
        });
        s.page("/seat/", "text/html; charset=utf-8", r -> seatPage(store, r));

        s.on("postGroupOrder", r -> {
            JsonObject user = r.user();
            String userId = Store.str(user, "userId");
            JsonObject goods = store.find("goods", "goodsId", r.param("goods_id"));
            if (goods == null || !"4".equals(Store.str(goods, "type"))) {
                return Store.fail("1901", "该商品已下架");
            }
            BigDecimal total = new BigDecimal(Store.str(goods, "teamPrice")).multiply(new BigDecimal(r.intParam("goods_num", 1)));
            if (lacksJiabi(r.param("pay_id"), user, total)) {
                return Store.fail("1909", "加币不足");
            }
            int left = Integer.parseInt(Store.str(goods, "remainBuyNum"));
            for (JsonElement e : store.filter("orders", o -> userId.equals(Store.str(o, "userId"))
                    && Store.str(goods, "goodsId").equals(Store.str(o, "goodsId")) && !"3".equals(Store.str(o, "status")))) {
                left -= numberOf(Store.str(e.getAsJsonObject(), "num"));
            }
            if (left < r.intParam("goods_num", 1)) {
                return Store.fail("1905", "超出限购数量");
            }
            String teamSign = r.param("team_sign");
            JsonObject team = store.find("groupTeams", "teamSign", teamSign);
            if (teamSign.isEmpty()) {
                teamSign = "T" + store.newId();
                team = new JsonObject();
                team.addProperty("teamSign", teamSign);
                team.add("goodsId", goods.get("goodsId"));
                team.add("shop", goods.get("shop"));
                team.add("teamNum", goods.get("teamNum"));
                team.addProperty("endTime", String.valueOf(seconds(Store.str(goods, "limitTime") + " 23:59:59")));
                team.add("members", new JsonArray());
                store.table("groupTeams").add(team);
            } else if (team == null || !Store.str(team, "goodsId").equals(Store.str(goods, "goodsId"))
                    || team.getAsJsonArray("members").size() >= Integer.parseInt(Store.str(team, "teamNum"))) {
                return Store.fail("1912", "该团已满或不存在");
            }
            JsonObject order = Store.pick(goods, "goodsId", "goodsName", "images", "shop", "teamNum", "oldPrice", "teamPrice", "note").deepCopy();
            order.addProperty("orderSn", "TG" + now("yyyyMMdd") + store.newId());
            order.addProperty("userId", userId);
            order.addProperty("type", "4");
            order.addProperty("num", String.valueOf(r.intParam("goods_num", 1)));
            order.addProperty("status", "1");
            order.addProperty("payId", r.param("pay_id"));
            order.addProperty("teamStatus", "0");
            order.addProperty("teamSign", teamSign);
            order.add("currentPrice", goods.get("teamPrice"));
            order.addProperty("payPrice", "0");
            order.addProperty("waitPrice", total.toPlainString());
            order.add("validTime", goods.get("limitTime"));
            order.addProperty("orderHxNum", "");
            JsonObject receive = new JsonObject();
            receive.addProperty("consignee", r.param("user_name"));
            receive.addProperty("mobile", r.param("phone"));
            receive.addProperty("address", r.param("address"));
            order.add("receive", receive);
            order.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("orders").add(order);
            return Store.ok(payData(store, order));
        });
        s.on("postGroupOnlyPay", r -> {
            JsonObject user = r.user();
            JsonObject order = groupOrder(store, r.param("order_sn"), Store.str(user, "userId"));
            if (order == null) {
                return Store.noData();
            }
            if (!"0".equals(Store.str(order, "teamStatus"))) {
                return Store.fail("1911", "该订单已支付");
            }
            if (lacksJiabi(r.param("pay_id"), user, new BigDecimal(Store.str(order, "waitPrice")))) {
                return Store.fail("1909", "加币不足");
            }
            order.addProperty("payId", r.param("pay_id"));
            return Store.ok(payData(store, order));
        });
        s.on("getMyGroupDetail", r -> {
            JsonObject order = groupOrder(store, r.param("order_sn"), Store.str(r.user(), "userId"));
            JsonObject team = order == null ? null : store.find("groupTeams", "teamSign", Store.str(order, "teamSign"));
            if (team == null) {
                return Store.noData();
            }
            JsonArray users = new JsonArray();
            for (JsonElement m : team.getAsJsonArray("members")) {
                users.add(Store.pick(m.getAsJsonObject(), "userName", "headimgurl", "joinTime"));
            }
            JsonObject data = new JsonObject();
            long left = Long.parseLong(Store.str(team, "endTime")) - System.currentTimeMillis() / 1000;
            data.addProperty("remainTime", String.valueOf(Math.max(0, left)));
            data.add("user", users);
            return Store.ok(data);
        });
        s.on("getTeamSign", r -> {
            JsonObject order = store.find("orders", "orderSn", r.param("order_sn"));
            if (order == null || Store.str(order, "teamSign").isEmpty()) {
                return Store.noData();
            }
            return Store.ok(Store.pick(order, "teamSign"));
        });
        s.on("postInviteUrl", r -> {
            r.user();
            JsonObject team = store.find("groupTeams", "teamSign", r.param("team_sign"));
            JsonObject goods = team == null ? null : store.find("goods", "goodsId", Store.str(team, "goodsId"));
            if (goods == null) {
                return Store.noData();
            }
            JsonObject data = new JsonObject();
            data.addProperty("teamInviteUrl", Store.str(goods, "shareUrl") + "?team_sign=" + Store.str(team, "teamSign"));
            return Store.ok(data);
        });
    }

    /** A comment as getComment answers it for this viewer: like count and whether the viewer liked it. */
    private static JsonObject commentView(JsonObject comment, String viewerId) {
        JsonObject view = comment.deepCopy();
        JsonArray likedBy = view.getAsJsonArray("likedBy");
        view.remove("likedBy");
        view.remove("goodsId");
        view.addProperty("likedQuantity", String.valueOf(likedBy.size()));
        view.addProperty("likedStatus", likedBy.contains(new JsonPrimitive(viewerId)) ? "1" : "0");
        return view;
    }

    /** The seat packages of a show, one list per show time, in the data's order. */
    private static List<List<JsonObject>> sessions(Store store, String goodsId) {
        List<List<JsonObject>> sessions = new ArrayList<List<JsonObject>>();
        for (JsonElement e : store.filter("seatPackages", p -> Store.str(p, "goodsId").equals(goodsId))) {
            JsonObject p = e.getAsJsonObject();
            if (sessions.isEmpty() || !Store.str(sessions.get(sessions.size() - 1).get(0), "showTime").equals(Store.str(p, "showTime"))) {
                sessions.add(new ArrayList<JsonObject>());
            }
            sessions.get(sessions.size() - 1).add(p);
        }
        return sessions;
    }

    /**
     * The seat page a show's selectSeatUrl names: the free seats of the chosen package
     * (theatrerId), or of every session of the show (goodsId), for a logged-in user.
     */
    private static byte[] seatPage(Store store, Request r) {
        JsonObject chosen = store.find("seatPackages", "theatrerId", r.param("theatrerId"));
        String goodsId = chosen != null ? Store.str(chosen, "goodsId") : r.param("goodsId");
        JsonObject goods = store.find("goods", "goodsId", goodsId);
        if (goods == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>选座购票</title></head><body>");
        html.append("<h3>").append(Store.str(goods, "goodsName")).append("</h3>");
        if (r.userOrNull() == null) {
            html.append("<p>登录已失效，请重新登录</p>");
        } else {
            for (List<JsonObject> session : sessions(store, goodsId)) {
                html.append("<h4>").append(Store.str(session.get(0), "showTime")).append("</h4><ul>");
                for (JsonObject p : session) {
                    if (chosen == null || p == chosen) {
                        html.append("<li>").append(Store.str(p, "type")).append(" ¥").append(Store.str(p, "currentPrice")).append("：");
                        for (JsonElement seat : p.getAsJsonArray("seats")) {
                            html.append("<label><input type=\"checkbox\" name=\"seat\" value=\"").append(seat.getAsString())
                                    .append("\">").append(seat.getAsString()).append("</label> ");
                        }
                        html.append("</li>");
                    }
                }
                html.append("</ul>");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** This user's group-buy order, or null. */
    static JsonObject groupOrder(Store store, String orderSn, String userId) {
        JsonObject order = store.find("orders", "orderSn", orderSn);
        return order != null && "4".equals(Store.str(order, "type")) && userId.equals(Store.str(order, "userId")) ? order : null;
    }

    /** Paying with 加币 (pay id 1) needs that much balance. */
    private static boolean lacksJiabi(String payId, JsonObject user, BigDecimal total) {
        return "1".equals(payId) && new BigDecimal(Store.str(user, "jiabi")).compareTo(total) < 0;
    }

    /** What the pay SDKs need for an order (PayProductData): MineApi's "wxPayConfig" row and the order's values. */
    private JsonObject payData(Store store, JsonObject order) {
        JsonObject data = Store.pick(store.table("wxPayConfig").get(0).getAsJsonObject(), "appid", "partnerId", "package");
        // In this stub prepayId is built from the order number rather than obtained from WeChat
        // Pay's unified order, and the sign below is random rather than a signature over the
        // fields. These values only pass the WeChat SDK stub, which answers every PayReq as
        // cancelled and pays nothing.
        data.addProperty("prepayId", "wx" + Store.str(order, "orderSn"));
        data.addProperty("nonceStr", Long.toHexString(random.nextLong()));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("sign", Long.toHexString(random.nextLong()).toUpperCase());
        data.add("orderSn", order.get("orderSn"));
        data.add("totalPrice", order.get("waitPrice"));
        return data;
    }

    /** The rows, newest first by a time key ("yyyy-MM-dd HH:mm", or seconds of the same length). */
    static JsonArray sorted(JsonArray rows, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Store.str(b, key).compareTo(Store.str(a, key)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** A count kept as text; none (or not a number) counts 0. */
    private static int numberOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
