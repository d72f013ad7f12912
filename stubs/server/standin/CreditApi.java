package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Competitions and sign-ups, credits (points mall, check-in, share task), my collections, the
 * message centre and shared red envelopes. Data: credit.json (competitions, competApplications,
 * integralRules, signIns, integralRecords, collections, messages, shareReds), joined with the
 * catalog (goods, schools), the users and MineApi's wxPayConfig.
 */
class CreditApi implements StandInServer.Api {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("getCompetitions", r -> list("goods", store.table("competitions"), r, c -> c));
        s.on("getCompetitionDetail", r -> {
            JsonObject c = store.find("competitions", "goodsId", r.param("goods_id"));
            return c == null ? Store.noData() : Store.ok(withSchool(c.deepCopy(), c));
        });
        s.on("competitionApply", this::competitionApply);
        s.on("getCompetApplications", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonArray apps = store.filter("competApplications",
                    a -> userId.equals(Store.str(a, "userId")) && "1".equals(Store.str(a, "payStatus")));
            return list("goods", newestFirst(apps, "applyTime"), r, a -> {
                JsonObject c = store.find("competitions", "goodsId", Store.str(a, "goodsId"));
                JsonObject row = withSchool(Store.pick(c, "goodsName", "category", "images", "joinNum"), c);
                row.add("applicationId", a.get("applicationId"));
                row.add("applyTime", a.get("applyTime"));
                return row;
            });
        });
        s.on("getCompetApplicationDetail", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonObject a = store.find("competApplications", "applicationId", r.param("application_id"));
            if (a == null || !userId.equals(Store.str(a, "userId"))) {
                return Store.noData();
            }
            JsonObject c = store.find("competitions", "goodsId", Store.str(a, "goodsId"));
            JsonObject data = withSchool(Store.pick(c, "goodsId", "goodsName", "category", "competType",
                    "awardDetail", "images", "shop", "type"), c);
            data.add("applyName", a.get("applyName"));
            data.add("applyAddress", a.get("applyAddress"));
            data.add("applyTime", a.get("applyTime"));
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", Store.str(c, "goodsName"));
            share.addProperty("shareUrl", Store.str(c, "shareUrl"));
            share.addProperty("imgUrl", "");
            share.addProperty("shareContent", "");
            data.add("share", share);
            return Store.ok(data);
        });

        s.on("getIntegralGoods", r -> withTotal(list("goods", integralGoods(), r, this::integralGood), r.user()));
        s.on("getIntegralGoodDetail", r -> {
            JsonObject g = store.find("goods", "goodsId", r.param("goods_id"));
            if (g == null || !"1".equals(Store.str(g, "isXFGood"))) {
                return Store.noData();
            }
            JsonObject data = Store.pick(g, "goodsId", "goodsName", "images", "currentPrice", "oldPrice",
                    "integralPrice", "isRefundable", "remainBuyNum", "selled", "shareUrl", "type");
            data.add("goodsDetail", g.has("goodsDetail") ? g.get("goodsDetail") : detail(Store.str(g, "brief")));
            JsonObject user = r.userOrNull();
            data.addProperty("totalIntegral", user == null ? "0" : Store.str(user, "integral"));
            return Store.ok(data);
        });
        s.on("getPersonIntegral", r -> {
            JsonObject user = r.user();
            String userId = Store.str(user, "userId");
            JsonObject rules = store.table("integralRules").get(0).getAsJsonObject();
            JsonObject reply = withTotal(list("goods", integralGoods(), r, this::integralGood), user);
            JsonObject data = reply.has("data") ? reply.getAsJsonObject("data") : new JsonObject();
            String month = LocalDate.now().toString().substring(0, 7);
            data.addProperty("thisMonthTotalSign", store.filter("signIns",
                    x -> userId.equals(Store.str(x, "userId")) && Store.str(x, "date").startsWith(month)).size());
            data.addProperty("todaySignInteg", Store.str(rules, "signIn"));
            data.addProperty("todayShareInteg", Store.str(rules, "share"));
            data.addProperty("todayRecHighInteg", Store.str(rules, "rechargeHighest"));
            data.addProperty("todayHighestInteg", rules.get("signIn").getAsInt() + rules.get("share").getAsInt()
                    + rules.get("rechargeHighest").getAsInt());
            data.addProperty("isSignToday", doneToday(userId, "1") ? "1" : "0");
            data.addProperty("isShareToday", doneToday(userId, "2") ? "1" : "0");
            data.addProperty("isRechargeToday", doneToday(userId, "3") ? "1" : "0");
            data.add("imageUrl", rules.get("imageUrl"));
            data.add("shareUrl", rules.get("shareUrl"));
            return reply;
        });
        s.on("signIn", r -> task(r.user(), "1", "signIn", "您今日已签到"));
        s.on("getAddIntegral", r -> task(r.user(), r.param("task_type"), "2".equals(r.param("task_type")) ? "share" : "",
                "今日任务已完成"));

        s.on("getCollectionList", r -> {
            String userId = Store.str(r.user(), "userId");
            String kind = r.param("status");
            JsonArray rows = new JsonArray();
            for (JsonElement e : newestFirst(store.filter("collections",
                    c -> userId.equals(Store.str(c, "userId"))), "createTime")) {
                JsonObject row = collected(e.getAsJsonObject(), kind);
                if (row != null) {
                    rows.add(row);
                }
            }
            return list("collection", rows, r, x -> x);
        });

        s.on("getMsgList", r -> {
            String userId = Store.str(r.user(), "userId");
            return list("news", newestFirst(store.filter("messages",
                    m -> userId.equals(Store.str(m, "userId"))), "newsTime"), r, m -> m);
        });
        s.on("updateNewsStatus", r -> {
            JsonObject m = ownMessage(r);
            if (m == null) {
                return Store.noData();
            }
            m.addProperty("readStatus", "1");
            return Store.ok(null);
        });
        s.on("deleteNews", r -> {
            JsonObject m = ownMessage(r);
            return m != null && store.remove("messages", x -> x == m) > 0 ? Store.ok(null) : Store.noData();
        });

        s.on("getShareRedList", r -> {
            String userId = Store.str(r.user(), "userId");
            String status = r.param("status");
            return list("goods", store.filter("shareReds", x -> userId.equals(Store.str(x, "userId"))
                    && ("1".equals(status) ? "1".equals(Store.str(x, "state"))
                    : !"2".equals(status) || "0".equals(Store.str(x, "state")))), r, x -> x);
        });
        s.on("getGetMoney", r -> {
            JsonObject user = r.user();
            String userId = Store.str(user, "userId");
            JsonArray found = store.filter("shareReds", x -> userId.equals(Store.str(x, "userId"))
                    && r.param("good_id").equals(Store.str(x, "goodsId")));
            if (found.size() == 0) {
                return Store.fail("2001", "未找到该红包");
            }
            JsonObject red = found.get(0).getAsJsonObject();
            if ("1".equals(Store.str(red, "state"))) {
                return Store.fail("2001", "1601");
            }
            if (!"2".equals(Store.str(red, "payStatus"))) {
                return Store.fail("2001", "好友已申请退款，该红包不可提现！");
            }
            red.addProperty("state", "1");
            BigDecimal jiabi = new BigDecimal(Store.str(user, "jiabi")).add(new BigDecimal(Store.str(red, "getMoney")));
            user.addProperty("jiabi", jiabi.stripTrailingZeros().toPlainString());
            return Store.ok(null);
        });
    }

    /** A sign-up: checks the competition, the age and earlier sign-ups, then keeps it (paid or free) or starts a payment. */
    private JsonObject competitionApply(Request r) {
        JsonObject user = r.user();
        String userId = Store.str(user, "userId");
        JsonObject c = store.find("competitions", "goodsId", r.param("goods_id"));
        if (c == null || !"1".equals(Store.str(c, "applyOpen"))) {
            return Store.fail("1504", "报名已结束");
        }
        int age = r.intParam("apply_age", -1);
        if (age < c.get("minAge").getAsInt() || age > c.get("maxAge").getAsInt()) {
            return Store.fail("1403", "报名年龄不满足要求");
        }
        String goodsId = Store.str(c, "goodsId");
        if (store.filter("competApplications", a -> userId.equals(Store.str(a, "userId"))
                && goodsId.equals(Store.str(a, "goodsId")) && "1".equals(Store.str(a, "payStatus"))).size() > 0) {
            return Store.fail("1531", "您已报名该比赛");
        }
        BigDecimal price = new BigDecimal(Store.str(c, "currentPrice"));
        String payId = r.param("pay_id");
        boolean free = price.signum() == 0;
        if (!free && !"1".equals(payId) && !"4".equals(payId) && !"5".equals(payId)) {
            return Store.fail("1402", "支付方式错误");
        }
        if (!free && "1".equals(payId)) {
            BigDecimal jiabi = new BigDecimal(Store.str(user, "jiabi"));
            price = new BigDecimal(Store.str(c, "jiabiPrice"));
            if (jiabi.compareTo(price) < 0) {
                return Store.fail("1909", "加币余额不足");
            }
            user.addProperty("jiabi", jiabi.subtract(price).stripTrailingZeros().toPlainString());
        }
        boolean paid = free || "1".equals(payId);
        JsonObject a = new JsonObject();
        a.addProperty("applicationId", store.newId());
        a.addProperty("userId", userId);
        a.addProperty("goodsId", goodsId);
        a.addProperty("applyName", r.param("apply_name"));
        a.addProperty("applyAge", r.param("apply_age"));
        a.addProperty("applyPhone", r.param("apply_phone"));
        a.addProperty("applyAddress", r.param("apply_address"));
        a.addProperty("applyTime", LocalDate.now().toString());
        a.addProperty("price", price.toPlainString());
        a.addProperty("payId", payId);
        a.addProperty("payStatus", paid ? "1" : "0");
        store.table("competApplications").add(a);
        if (paid) {
            c.addProperty("joinNum", String.valueOf(Integer.parseInt(Store.str(c, "joinNum")) + 1));
        }
        JsonObject data = paid ? new JsonObject() : payParams(a);
        data.add("applicationId", a.get("applicationId"));
        return Store.ok(data);
    }

    /** What the WeChat or Alipay stand-in is handed for an unpaid sign-up (the billing never answers paid). */
    private JsonObject payParams(JsonObject application) {
        JsonObject data = Store.pick(store.table("wxPayConfig").get(0).getAsJsonObject(), "appid", "partnerId", "package");
        String orderSn = "C" + Store.str(application, "applicationId");
        data.addProperty("orderSn", orderSn);
        // The prepay id here is made from the order number, whereas a real WeChat Pay prepay id is
        // issued by WeChat Pay's order call. The WeChat SDK therefore cannot start a payment with
        // it.
        data.addProperty("prepayId", "wx" + orderSn);
        data.addProperty("nonceStr", Integer.toHexString(orderSn.hashCode()));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the hash code of the order number joined with the parameter JSON, not the
        // WeChat Pay signature. WeChat Pay signs the sorted payment fields with the merchant key,
        // so the WeChat SDK would not accept this value.
        data.addProperty("sign", Integer.toHexString((orderSn + data).hashCode()).toUpperCase());
        data.add("totalPrice", application.get("price"));
        return data;
    }

    /** A once-a-day credit task (1 check-in, 2 share): adds the rule's credits to the user, or fails 1523 when done today. */
    private JsonObject task(JsonObject user, String taskType, String rule, String doneMessage) {
        JsonObject rules = store.table("integralRules").get(0).getAsJsonObject();
        String userId = Store.str(user, "userId");
        if (rule.isEmpty()) {
            return Store.fail("1402", "未知任务");
        }
        if (doneToday(userId, taskType)) {
            return Store.fail("1523", doneMessage);
        }
        int points = rules.get(rule).getAsInt();
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("taskType", taskType);
        record.addProperty("integral", points);
        record.addProperty("date", LocalDate.now().toString());
        store.table("1".equals(taskType) ? "signIns" : "integralRecords").add(record);
        int total = new BigDecimal(Store.str(user, "integral")).intValue() + points;
        user.addProperty("integral", total);
        JsonObject data = new JsonObject();
        data.addProperty("integral", String.valueOf(points));
        data.addProperty("totalIntegral", String.valueOf(total));
        String month = record.get("date").getAsString().substring(0, 7);
        data.addProperty("thisMonthTotalSign", String.valueOf(store.filter("signIns",
                x -> userId.equals(Store.str(x, "userId")) && Store.str(x, "date").startsWith(month)).size()));
        return Store.ok(data);
    }

    private boolean doneToday(String userId, String taskType) {
        String today = LocalDate.now().toString();
        return store.filter("1".equals(taskType) ? "signIns" : "integralRecords", x -> userId.equals(Store.str(x, "userId"))
                && taskType.equals(Store.str(x, "taskType")) && today.equals(Store.str(x, "date"))).size() > 0;
    }

    private JsonArray integralGoods() {
        return store.filter("goods", g -> "1".equals(Store.str(g, "isXFGood")));
    }

    private JsonObject integralGood(JsonObject g) {
        JsonObject row = Store.pick(g, "goodsId", "goodsName", "images", "currentPrice", "integralPrice", "hours",
                "shop", "type");
        JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
        if (school != null) {
            row.add("school", Store.pick(school, "schoolId", "schoolName"));
        }
        return row;
    }

    /** A list answer: one page of the rows (each shaped by the function) under the key, with totalNum; 1504 when there are none. */
    private static JsonObject list(String key, JsonArray rows, Request r, java.util.function.Function<JsonObject, JsonObject> shape) {
        if (rows.size() == 0) {
            return Store.noData();
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
            page.add(shape.apply(e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNum", rows.size());
        data.add(key, page);
        return Store.ok(data);
    }

    /** The list answer with the user's credits (totalIntegral) in its data. */
    private static JsonObject withTotal(JsonObject reply, JsonObject user) {
        if (reply.has("data")) {
            reply.getAsJsonObject("data").addProperty("totalIntegral", Store.str(user, "integral"));
        }
        return reply;
    }

    private JsonObject withSchool(JsonObject out, JsonObject competition) {
        JsonObject school = store.find("schools", "schoolId", Store.str(competition, "schoolId"));
        if (school != null) {
            out.add("school", Store.pick(school, "schoolId", "schoolName"));
        }
        return out;
    }

    private static JsonArray detail(String text) {
        JsonObject d = new JsonObject();
        d.addProperty("detail", text);
        JsonArray out = new JsonArray();
        out.add(d);
        return out;
    }

    /**
     * One collection of the list of this kind (school, course, activity, tuan), joined with the
     * catalog; null when it is of another kind. A school is kept under schoolId (or as type 1 under
     * goodsId); goods are told apart by their catalog type (2 course, 3 activity, 4 group).
     */
    private JsonObject collected(JsonObject c, String kind) {
        String schoolId = Store.str(c, "schoolId");
        if (schoolId.isEmpty() && "1".equals(Store.str(c, "type"))) {
            schoolId = Store.str(c, "goodsId");
        }
        JsonObject row;
        if (!schoolId.isEmpty()) {
            JsonObject school = store.find("schools", "schoolId", schoolId);
            if (!"school".equals(kind) || school == null) {
                return null;
            }
            row = Store.pick(school, "schoolId", "schoolName", "images");
        } else {
            JsonObject g = store.find("goods", "goodsId", Store.str(c, "goodsId"));
            String type = Store.str(g, "type");
            if (g == null || !type.equals("course".equals(kind) ? "2" : "activity".equals(kind) ? "3"
                    : "tuan".equals(kind) ? "4" : "")) {
                return null;
            }
            row = Store.pick(g, "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "isTicket", "teamNum",
                    "type");
            JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
            if (school != null) {
                row.add("schoolName", school.get("schoolName"));
            }
        }
        row.add("collectionId", c.get("collectionId"));
        row.add("shop", c.get("shop"));
        if (!row.has("type")) {
            row.add("type", c.get("type"));
        }
        return row;
    }

    private JsonObject ownMessage(Request r) {
        String userId = Store.str(r.user(), "userId");
        JsonObject m = store.find("messages", "newsId", r.param("news_id"));
        return m != null && userId.equals(Store.str(m, "userId")) ? m : null;
    }

    /** The rows sorted by a date text, newest first (equal dates: the later row first). */
    private static JsonArray newestFirst(JsonArray rows, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            list.add(0, e.getAsJsonObject());
        }
        list.sort((a, b) -> Store.str(b, key).compareTo(Store.str(a, key)));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }
}
