/*
 * Answers the app's shop calls from Store's in-memory tables, which StandInServer's answer method
 * only reaches while holding the store's lock, with no payment provider behind it. WeChat and
 * Alipay orders are left unpaid, and 加币 and 学分 payments only change numbers in the user's row.
 */
package standin;

import static standin.Store.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The shop: details of courses, schools, activities, goods and group deals (catalog.json),
 * collecting them ("collections"), the default delivery address (MineApi's "addresses"), and
 * orders ("orders" in shop.json): placing, paying, listing, cancelling, deleting and refunding.
 * Orders paid through WeChat or Alipay stay unpaid (status "1"; the SDK stand-ins never pay);
 * 加币 (jiabi) and 学分 (integral) payments go through only when the user's balance in users.json
 * covers them, else 1909 / 1908. A 加币 payment costs what the catalog says (see jiabiCost) less
 * the coupon used, whatever amount the request names. A coupon (礼券) used on an order comes off "bonusAccounts" and
 * goes back when the order is cancelled.
 *
 * <p>Order status: "1" unpaid, "2" paid (with a redemption code orderHxNum), "3" refunded, "4"
 * refund asked for. getOrderList's status "1" lists unpaid, "2" paid, "3" refunded and refunding
 * orders; group orders (rows with a teamSign, written by CommentApi) are listed elsewhere.
 */
class ShopApi implements StandInServer.Api {
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        for (String f : new String[] {"getCourseDetail", "getActDetail", "getGoodsDetail", "getGroupDetail"}) {
            s.on(f, this::goodsDetail);
        }
        s.on("getSchoolDetail", this::schoolDetail);
        s.on("addClickNum", r -> {
            JsonObject school = store.find("schools", "schoolId", r.param("school_id"));
            if (school == null) {
                return Store.noData();
            }
            school.addProperty("clickNum", String.valueOf((long) number(Store.str(school, "clickNum")) + 1));
            return Store.ok(null);
        });
        s.on("postAddCollect", this::addCollect);
        s.on("postDeleteCollect", r -> {
            String uid = Store.str(r.user(), "userId");
            return store.remove("collections", c -> uid.equals(Store.str(c, "userId"))
                    && r.param("collection_id").equals(Store.str(c, "collectionId"))) > 0 ? Store.ok(null) : Store.noData();
        });
        s.on("postDefaultAddress", r -> {
            String uid = Store.str(r.user(), "userId");
            JsonArray found = store.filter("addresses", a -> uid.equals(Store.str(a, "userId")) && "1".equals(Store.str(a, "isDefault")));
            if (found.size() == 0) {
                return Store.noData();
            }
            JsonObject a = found.get(0).getAsJsonObject();
            JsonObject data = Store.pick(a, "username", "phone");
            data.addProperty("addressName", String.join("/", Store.str(a, "province"), Store.str(a, "city"),
                    Store.str(a, "district"), Store.str(a, "street")));
            return Store.ok(data);
        });
        s.on("postConfirnOrder", r -> newOrder(r, r.param("pay_id"), null));
        s.on("postOrderTicket", r -> newOrder(r, r.param("pay_id"), null));
        s.on("postConfirnOrder2", r -> newOrder(r, r.param("pay_id"), "integral"));
        s.on("getOrderJiabiGood", r -> newOrder(r, "1", "jiabi"));
        s.on("postOrderTicketJiabi", r -> newOrder(r, "1", "jiabi"));
        s.on("orderIntegralGood", r -> newOrder(r, "6", "integral"));
        s.on("postOnlyPay", r -> payOrder(r, null));
        s.on("postOnlyPay2", r -> payOrder(r, "integral"));
        s.on("getOrderJiabiGood2", r -> payOrder(r, "jiabi"));
        s.on("getOrderJiabiGoodTicket", r -> payOrder(r, "jiabi"));
        s.on("getOrderList", this::orderList);
        s.on("getOrderDetail", this::orderDetail);
        s.on("getIntegralOrders", r -> {
            String uid = Store.str(r.user(), "userId");
            String integralType = "2".equals(r.param("integral_type")) ? "24" : "23";
            List<JsonObject> rows = newestFirst(o -> uid.equals(Store.str(o, "userId"))
                    && "6".equals(Store.str(o, "payId")) && integralType.equals(Store.str(o, "integralGoodsType")));
            return listPage(r, rows, "goods", true);
        });
        s.on("getBuyLike", r -> {
            boolean credits = "6".equals(r.param("pay_id"));
            JsonArray likes = store.filter("goods", g -> r.param("good_type").equals(Store.str(g, "type"))
                    && (!credits || "1".equals(Store.str(g, "isXFGood"))));
            return listPage(r, rows(likes, "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "integralPrice",
                    "isTicket", "shop", "selled"), "goods", false);
        });
        s.on("deleteOrder", r -> {
            JsonObject order = ownOrder(r);
            if (order == null) {
                return Store.noData();
            }
            if ("1".equals(Store.str(order, "status"))) {
                addBonus(store, Store.str(order, "userId"), number(Store.str(order, "bonusSubstitute")));
            }
            store.remove("orders", o -> o == order);
            return Store.ok(null);
        });
        s.on("refundOrder", r -> {
            JsonObject order = ownOrder(r);
            if (order == null) {
                return Store.noData();
            }
            String status = Store.str(order, "status");
            if ("4".equals(status)) {
                return Store.fail("1907", "已申请退款");
            } else if (!"2".equals(status)) {
                return Store.fail("1906", "订单已完成");
            }
            order.addProperty("status", "4");
            order.addProperty("refundReason", r.param("reason_type"));
            return Store.ok(null);
        });
    }

    // ---- details and collections ----

    /** A catalog row with what belongs to the asking user: collection, remaining purchases, balances. */
    private JsonObject goodsDetail(Request r) {
        JsonObject g = store.find("goods", "goodsId", r.param("goods_id"));
        if (g == null) {
            return Store.noData();
        }
        String uid = r.param("user_id");
        JsonObject d = g.deepCopy();
        d.addProperty("collectionId", collectionId(uid, "goodsId", Store.str(g, "goodsId")));
        d.addProperty("remainBuyNum", String.valueOf(remainBuyNum(uid, g)));
        JsonObject cat = store.find("categories", "catId", Store.str(g, "catId"));
        if (cat != null) {
            d.add("cat", Store.pick(cat, "catId", "catName"));
        }
        JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
        if (school != null) {
            d.add("school", Store.pick(school, "schoolId", "schoolName"));
        }
        JsonObject user = r.userOrNull();
        if (user != null) {
            d.addProperty("totalJB", Store.str(user, "jiabi"));
            d.addProperty("myIntegral", Store.str(user, "integral"));
            d.addProperty("remainBonus", Store.str(bonusAccount(Store.str(user, "userId")), "remainBonus"));
        }
        return Store.ok(d);
    }

    private JsonObject schoolDetail(Request r) {
        String id = r.param("school_id");
        JsonObject school = store.find("schools", "schoolId", id);
        if (school == null) {
            return Store.noData();
        }
        JsonObject d = Store.pick(school, "schoolName", "address", "phone", "location", "commentScore", "shareUrl");
        d.add("images", school.get("banner"));
        JsonObject cat = store.find("categories", "catId", Store.str(school, "catId"));
        if (cat != null) {
            d.add("cat", Store.pick(cat, "catId", "catName"));
        }
        JsonArray detail = new JsonArray();
        for (String text : new String[] {Store.str(school, "bornTime"), Store.str(school, "detail")}) {
            JsonObject line = new JsonObject();
            line.addProperty("detail", text);
            detail.add(line);
        }
        d.add("detail", detail);
        JsonArray courses = store.filter("goods", g -> "2".equals(Store.str(g, "type")) && id.equals(Store.str(g, "schoolId")));
        d.add("course", Store.page(rows(courses, "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "selled",
                "shop", "type"), r.intParam("page", 1), r.intParam("page_size", 10)));
        d.addProperty("totalNum", String.valueOf(courses.size()));
        d.addProperty("collectionId", collectionId(r.param("user_id"), "schoolId", id));
        return Store.ok(d);
    }

    /** Type "1" collects a school (schoolId), any other type a goods row (goodsId). */
    private JsonObject addCollect(Request r) {
        String uid = Store.str(r.user(), "userId");
        boolean school = "1".equals(r.param("type"));
        String key = school ? "schoolId" : "goodsId";
        String id = r.param("goods_id");
        if (store.find(school ? "schools" : "goods", key, id) == null) {
            return Store.noData();
        }
        String collectionId = collectionId(uid, key, id);
        if ("0".equals(collectionId)) {
            JsonObject c = new JsonObject();
            collectionId = store.newId();
            c.addProperty("collectionId", collectionId);
            c.addProperty("userId", uid);
            c.addProperty(key, id);
            c.addProperty("shop", r.param("shop"));
            c.addProperty("type", r.param("type"));
            c.addProperty("createTime", now());
            store.table("collections").add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("collectionId", collectionId);
        return Store.ok(data);
    }

    private String collectionId(String uid, String key, String id) {
        JsonArray found = store.filter("collections", c -> !uid.isEmpty() && uid.equals(Store.str(c, "userId")) && id.equals(Store.str(c, key)));
        return found.size() == 0 ? "0" : Store.str(found.get(0).getAsJsonObject(), "collectionId");
    }

    /**
     * The goods' per-user limit (its remainBuyNum; none given: 99) less what the user has ordered
     * and not had refunded.
     */
    private int remainBuyNum(String uid, JsonObject g) {
        int left = g.has("remainBuyNum") ? (int) number(Store.str(g, "remainBuyNum")) : 99;
        for (JsonElement e : store.filter("orders", o -> uid.equals(Store.str(o, "userId"))
                && Store.str(g, "goodsId").equals(Store.str(o, "goodsId")) && !"3".equals(Store.str(o, "status")))) {
            left -= (int) number(Store.str(e.getAsJsonObject(), "num"));
        }
        return Math.max(0, left);
    }

    // ---- orders ----

    /**
     * Places an order. payWith null: WeChat/Alipay, the order waits unpaid; "jiabi": paid at once
     * from the 加币 balance; "integral": 学分 (pay id 6 pays at once, 7/8 wait for the cash part).
     */
    private JsonObject newOrder(Request r, String payId, String payWith) {
        JsonObject user = r.user();
        String uid = Store.str(user, "userId");
        JsonObject g = store.find("goods", "goodsId", r.param("goods_id"));
        boolean catalogGoods = g != null;
        if (g == null) {
            g = store.find("integralGoods", "goodsId", r.param("goods_id"));
        }
        if (g == null || "0".equals(Store.str(g, "isOnSale"))) {
            return Store.fail("1901", "商品已下架");
        }
        JsonObject goods = g;
        int num = Math.max(1, r.intParam("goods_num", 1));
        if (store.filter("orders", o -> uid.equals(Store.str(o, "userId")) && "1".equals(Store.str(o, "status"))
                && !o.has("teamSign") && Store.str(goods, "goodsId").equals(Store.str(o, "goodsId"))).size() > 0) {
            return Store.fail("1903", "有未支付订单");
        }
        if (num > remainBuyNum(uid, g)) {
            return Store.fail("1905", "超出可购买数量");
        }
        JsonArray items = r.json.has("items") && r.json.get("items").isJsonArray() ? r.json.getAsJsonArray("items") : new JsonArray();
        if (!inStock(g, num, items)) {
            return Store.fail("1902", "库存不足");
        }
        double usePrice = number(r.param("use_price"));
        if (usePrice > number(Store.str(bonusAccount(uid), "remainBonus"))) {
            return Store.fail("1524", "礼券余额不足");
        }
        double jiabiCost = jiabiCost(g, num, items);
        double total = "jiabi".equals(payWith) ? Math.max(0, jiabiCost - usePrice) : number(r.param("total_price"));
        double credits = "6".equals(payId) ? total : number(r.param("current_price_xf"));
        String refused = cannotPay(user, payWith, "jiabi".equals(payWith) ? total : credits);
        if (refused != null) {
            return Store.fail(refused, "余额不足");
        }
        JsonObject order = orderRow(r, uid, g, payId, num, items);
        order.addProperty("waitPrice", money(Math.max(0, total - usePrice)));
        order.addProperty("waitJiabiPrice", money(jiabiCost));
        order.addProperty("bonusSubstitute", money(usePrice));
        if ("integral".equals(payWith) && !"6".equals(payId)) {
            order.addProperty("dreamPrice", r.param("current_price"));
            order.addProperty("dreamNumberOut", money(credits));
        }
        if ("6".equals(payId)) {
            order.addProperty("integralGoodsType", catalogGoods ? "23" : "24");
        }
        addBonus(store, uid, -usePrice);
        store.table("orders").add(order);
        if ("jiabi".equals(payWith) || "6".equals(payId)) {
            pay(user, order, payWith, "jiabi".equals(payWith) ? total : credits);
        }
        return Store.ok(payData(order));
    }

    /** Pays an unpaid order again, the same ways as newOrder. */
    private JsonObject payOrder(Request r, String payWith) {
        JsonObject user = r.user();
        JsonObject order = ownOrder(r);
        if (order == null || !"1".equals(Store.str(order, "status"))) {
            return Store.noData();
        }
        double cost = "jiabi".equals(payWith)
                ? Math.max(0, number(Store.str(order, "waitJiabiPrice")) - number(Store.str(order, "bonusSubstitute")))
                : number(r.param("integral".equals(payWith) ? "current_price_xf" : "total_price"));
        String refused = cannotPay(user, payWith, cost);
        if (refused != null) {
            return Store.fail(refused, "余额不足");
        }
        if (payWith == null || "integral".equals(payWith)) {
            order.addProperty("payId", r.param("pay_id"));
        } else {
            order.addProperty("payId", "1");
            pay(user, order, payWith, cost);
        }
        return Store.ok(payData(order));
    }

    /** 1909 when the 加币 balance, 1908 when the 学分 balance, is short of the cost; else null. */
    private static String cannotPay(JsonObject user, String payWith, double cost) {
        if ("jiabi".equals(payWith) && number(Store.str(user, "jiabi")) < cost) {
            return "1909";
        }
        if ("integral".equals(payWith) && number(Store.str(user, "integral")) < cost) {
            return "1908";
        }
        return null;
    }

    private void pay(JsonObject user, JsonObject order, String payWith, double cost) {
        String balance = "jiabi".equals(payWith) ? "jiabi" : "integral";
        user.addProperty(balance, new java.math.BigDecimal(money(number(Store.str(user, balance)) - cost)));
        order.addProperty("status", "2");
        order.addProperty("payTime", now());
        order.addProperty("payPrice", money(cost));
        order.addProperty("orderHxNum", String.format("%08d", Math.abs(Store.str(order, "orderSn").hashCode()) % 100000000));
    }

    /**
     * What the goods cost in 加币: each chosen spec's attrJiabiPrice (else attrPrice) times its
     * number, or without specs the goods' jiabiPrice (else currentPrice) times num; plus freight.
     */
    private static double jiabiCost(JsonObject g, int num, JsonArray items) {
        double cost = items.size() == 0 ? number(Store.str(g, g.has("jiabiPrice") ? "jiabiPrice" : "currentPrice")) * num : 0;
        for (JsonElement item : items) {
            JsonObject attr = spec(g, item.getAsJsonObject());
            if (attr != null) {
                cost += number(Store.str(attr, attr.has("attrJiabiPrice") ? "attrJiabiPrice" : "attrPrice"))
                        * number(Store.str(item.getAsJsonObject(), "attrNumber"));
            }
        }
        return cost + number(Store.str(g, "freight"));
    }

    /** Tickets: each chosen spec within its attrNum; goods with an inventory: the count within it. */
    private static boolean inStock(JsonObject g, int num, JsonArray items) {
        for (JsonElement item : items) {
            JsonObject chosen = item.getAsJsonObject();
            JsonObject attr = spec(g, chosen);
            if (attr != null && number(Store.str(chosen, "attrNumber")) > number(Store.str(attr, "attrNum"))) {
                return false;
            }
        }
        return !g.has("inventory") || num <= number(Store.str(g, "inventory"));
    }

    /** The goods' spec (attr row) that a chosen item names by attrId, or null. */
    private static JsonObject spec(JsonObject g, JsonObject chosen) {
        for (JsonElement attr : g.has("attr") ? g.getAsJsonArray("attr") : new JsonArray()) {
            if (Store.str(attr.getAsJsonObject(), "attrId").equals(Store.str(chosen, "attrId"))) {
                return attr.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new unpaid order of the goods, with the buyer's address and the goods' own fields. */
    private JsonObject orderRow(Request r, String uid, JsonObject g, String payId, int num, JsonArray items) {
        JsonObject o = Store.pick(g, "goodsId", "goodsName", "type", "shop", "currentPrice", "oldPrice", "hours", "validTime", "isRefundable");
        o.addProperty("orderSn", "SN" + store.newId());
        o.addProperty("userId", uid);
        o.addProperty("isTicket", Store.str(g, "isTicket").isEmpty() ? "0" : Store.str(g, "isTicket"));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("jiabiPrice", Store.str(g, g.has("jiabiPrice") ? "jiabiPrice" : "currentPrice"));
        o.addProperty("delivery", Store.str(g, "freight").isEmpty() ? "0" : Store.str(g, "freight"));
        o.addProperty("payId", payId);
        o.addProperty("status", "1");
        o.addProperty("payPrice", "0");
        o.addProperty("addTime", now());
        o.addProperty("payTime", "0");
        o.addProperty("orderHxNum", "");
        o.addProperty("isGoodChange", "0");
        o.addProperty("goodChangeMsg", "");
        o.addProperty("orderNote", r.param("order_note"));
        o.addProperty("dreamPrice", "0");
        o.addProperty("dreamNumberOut", "0");
        o.add("items", items);
        JsonObject receive = new JsonObject();
        receive.addProperty("consignee", r.param("user_name"));
        receive.addProperty("mobile", r.param("phone"));
        receive.addProperty("address", r.param("address"));
        o.add("receive", receive);
        if (g.has("images")) {
            o.add("images", Store.pick(g.getAsJsonObject("images"), "imgUrl"));
        }
        JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
        if (school != null) {
            o.add("school", Store.pick(school, "schoolId", "schoolName"));
        }
        return o;
    }

    /** What the pay screens hand to WeChat/Alipay (MineApi's "wxPayConfig" row plus the order's own values). */
    private JsonObject payData(JsonObject order) {
        JsonObject wx = store.table("wxPayConfig").get(0).getAsJsonObject();
        JsonObject data = Store.pick(wx, "appid", "partnerId", "package");
        String sn = Store.str(order, "orderSn");
        data.addProperty("orderSn", sn);
        data.addProperty("totalPrice", Store.str(order, "waitPrice"));
        // prepayId, nonceStr and sign are all made here from the order number's hashCode, not
        // issued by WeChat Pay. A real WeChat Pay payload is signed with the merchant's key, so
        // these values would not pass a real WeChat or Alipay SDK.
        data.addProperty("prepayId", "wx" + sn);
        data.addProperty("nonceStr", Integer.toHexString(sn.hashCode()));
        data.addProperty("timeStamp", now());
        data.addProperty("sign", Integer.toHexString((sn + Store.str(wx, "appid")).hashCode()));
        return data;
    }

    private JsonObject orderList(Request r) {
        String uid = Store.str(r.user(), "userId");
        String status = r.param("status");
        List<JsonObject> rows = newestFirst(o -> uid.equals(Store.str(o, "userId")) && !o.has("teamSign")
                && ("1".equals(status) ? Store.str(o, "status").matches("[01]")
                : "2".equals(status) ? "2".equals(Store.str(o, "status")) : Store.str(o, "status").matches("[34]")));
        return listPage(r, rows, "orders", false);
    }

    /** The order with the merchant's address and phone, the buyer's mobile, and a page of like goods. */
    private JsonObject orderDetail(Request r) {
        JsonObject order = ownOrder(r);
        if (order == null) {
            return Store.noData();
        }
        JsonObject d = order.deepCopy();
        JsonObject g = store.find("goods", "goodsId", Store.str(order, "goodsId"));
        d.addProperty("address", Store.str(g, "address"));
        d.addProperty("phone", Store.str(g, "phone"));
        d.addProperty("mobile", Store.str(order.getAsJsonObject("receive"), "mobile"));
        JsonArray likes = store.filter("goods", o -> Store.str(order, "type").equals(Store.str(o, "type"))
                && !Store.str(order, "goodsId").equals(Store.str(o, "goodsId")));
        d.add("like", Store.page(rows(likes, "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "isTicket",
                "selled", "shop"), r.intParam("page", 1), r.intParam("page_size", 10)));
        d.addProperty("totalNum", String.valueOf(likes.size()));
        return Store.ok(d);
    }

    /** The calling user's order named by order_sn, or null. */
    private JsonObject ownOrder(Request r) {
        String uid = Store.str(r.user(), "userId");
        JsonArray found = store.filter("orders", o -> uid.equals(Store.str(o, "userId")) && r.param("order_sn").equals(Store.str(o, "orderSn")));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private List<JsonObject> newestFirst(Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : store.filter("orders", test)) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> number(Store.str(o, "addTime"))).reversed());
        return rows;
    }

    /** A page of the rows under the key with their totalNum (as a number or as text), or 1504 when there are none. */
    private static JsonObject listPage(Request r, Iterable<? extends JsonElement> rows, String key, boolean numericTotal) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        if (all.size() == 0) {
            return Store.noData();
        }
        JsonObject data = new JsonObject();
        data.add(key, Store.page(all, r.intParam("page", 1), r.intParam("page_size", 10)));
        if (numericTotal) {
            data.addProperty("totalNum", all.size());
        } else {
            data.addProperty("totalNum", String.valueOf(all.size()));
        }
        return Store.ok(data);
    }

    private static JsonArray rows(JsonArray rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(Store.pick(e.getAsJsonObject(), keys));
        }
        return out;
    }

    // ---- coupons, numbers ----

    private JsonObject bonusAccount(String uid) {
        JsonObject account = store.find("bonusAccounts", "userId", uid);
        return account == null ? new JsonObject() : account;
    }

    /** Adds the amount to the user's coupon balance, opening the account when the user has none. */
    static void addBonus(Store store, String uid, double amount) {
        JsonObject account = store.find("bonusAccounts", "userId", uid);
        if (amount == 0) {
            return;
        } else if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", uid);
            account.addProperty("remainBonus", "0");
            store.table("bonusAccounts").add(account);
        }
        account.addProperty("remainBonus", money(number(Store.str(account, "remainBonus")) + amount));
    }

    private static String money(double amount) {
        return new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
