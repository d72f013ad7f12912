package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The merchant side (淘员外) and the cooperation applications: the applications and merchant edits
 * posted as multipart forms (xjj_apply_school, xjj_apply_yuanwai, xjj_update_yuanwai_info,
 * xjj_add_yuanwai_activity, xjj_update_yuanwai_activity; their pictures are kept and served back
 * under img/upload/), getBusinessInfo, getBusinessAct,
 * postUpDelete, getTYWOrderList, getAccount, getHXOrderDetail and getHXOrder.
 *
 * <p>Data: merchant.json (merchants, cooperationApplications, merchantOrders, withdrawals,
 * uploadLimits); a merchant's activities are rows of the catalog's goods table (type 3, shop qsy)
 * with its baseId and a baseStatus: 1 saved, 2 on sale, 3 under review, 4 approved (off sale),
 * 5 refused. A merchant's money comes from its orders once they are checked off (核销), less
 * its withdrawals.
 */
class MerchantApi implements StandInServer.Api {
    private static final String UPLOAD_URL = "http://wx.edu-portal.example/img/upload/";

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("xjj_apply_school", r -> apply(r, "xjj", "schoolName", "schoolType", "schoolFoundTime",
                "schoolOptimumAge", "schoolSize", "schoolAddress", "schoolPhone", "schoolEmail"));
        s.on("xjj_apply_yuanwai", r -> apply(r, "qsy", "baseName", "baseType", "baseCreateTime",
                "baseFor", "baseScale", "baseAddress", "basePhone", "baseEmail"));
        s.on("xjj_update_yuanwai_info", r -> {
            JsonObject base = merchant(r, "baseId");
            JsonObject tooBig = checkUploads(r);
            if (base == null || tooBig != null) {
                return base == null ? Store.noData() : tooBig;
            }
            for (String key : new String[] {"baseName", "baseType", "baseCreateTime", "baseFor", "baseScale",
                    "baseAddress", "basePhone", "baseEmail"}) {
                base.addProperty(key, r.param(key));
            }
            setUpload(r, "0", base, "baseLogo");
            setUpload(r, "1", base, "basePassportImg");
            return Store.ok(null);
        });
        s.on("xjj_add_yuanwai_activity", r -> {
            JsonObject base = merchant(r, "baseId");
            JsonObject tooBig = checkUploads(r);
            if (base == null || tooBig != null) {
                return base == null ? Store.noData() : tooBig;
            }
            JsonObject act = new JsonObject();
            act.addProperty("goodsId", store.newId());
            act.addProperty("type", "3");
            act.addProperty("shop", Store.str(base, "shop"));
            act.addProperty("baseId", Store.str(base, "baseId"));
            act.addProperty("cityId", Store.str(base, "cityId"));
            act.addProperty("joinNum", "0");
            act.addProperty("selled", "0");
            store.table("goods").add(act);
            return saveActivity(r, act);
        });
        s.on("xjj_update_yuanwai_activity", r -> {
            JsonObject base = merchant(r, "baseId");
            JsonObject act = base == null ? null : store.find("goods", "goodsId", r.param("goodsId"));
            if (act == null || !Store.str(act, "baseId").equals(Store.str(base, "baseId"))) {
                return Store.noData();
            }
            if (!"1".equals(Store.str(act, "baseStatus")) && !"5".equals(Store.str(act, "baseStatus"))) {
                return Store.fail("1910", "该活动当前不能修改");
            }
            JsonObject tooBig = checkUploads(r);
            return tooBig != null ? tooBig : saveActivity(r, act);
        });
        s.on("getBusinessInfo", r -> {
            JsonObject base = merchant(r, "base_id");
            if (base == null) {
                return Store.noData();
            }
            JsonObject data = Store.pick(base, "baseName", "baseType", "baseCreateTime", "baseFor", "baseScale",
                    "baseAddress", "basePhone", "baseEmail", "baseLogo", "basePassportImg", "baseStatus");
            data.addProperty("usableAccountFee", fees(base).get("usableAccountFee").getAsString());
            return Store.ok(data);
        });
        s.on("getBusinessAct", r -> {
            JsonObject base = merchant(r, "base_id");
            if (base == null) {
                return Store.noData();
            }
            String tab = r.param("status");
            JsonArray rows = store.filter("goods", g -> Store.str(g, "baseId").equals(Store.str(base, "baseId"))
                    && inTab(tab, Store.str(g, "baseStatus")));
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
                goods.add(Store.pick(e.getAsJsonObject(), "goodsId", "goodsName", "images", "banners", "baseStatus",
                        "currentPrice", "oldPrice", "recommendAge", "activityTime", "address", "detail", "phone"));
            }
            JsonObject data = new JsonObject();
            data.add("goods", goods);
            data.addProperty("totalNum", rows.size());
            return Store.ok(data);
        });
        s.on("postUpDelete", r -> {
            JsonObject base = merchant(r, "base_id");
            JsonObject act = base == null ? null : store.find("goods", "goodsId", r.param("goods_id"));
            if (act == null || !Store.str(act, "baseId").equals(Store.str(base, "baseId"))) {
                return Store.noData();
            }
            boolean up = "1".equals(r.param("is_on_sale"));
            if (!Store.str(act, "baseStatus").equals(up ? "4" : "2")) {
                return Store.fail("1909", up ? "该活动未通过审核或已上架" : "该活动未上架");
            }
            act.addProperty("baseStatus", up ? "2" : "4");
            return Store.ok(null);
        });
        s.on("getTYWOrderList", r -> {
            JsonObject base = merchant(r, "base_id");
            if (base == null) {
                return Store.noData();
            }
            JsonArray orders = ordersOf(base);
            if (orders.size() == 0) {
                return Store.noData();
            }
            int page = r.intParam("page", 1);
            int size = r.intParam("page_size", 5);
            JsonArray rows = new JsonArray();
            int number = (page - 1) * size;
            for (JsonElement e : Store.page(orders, page, size)) {
                JsonObject row = Store.pick(e.getAsJsonObject(), "orderSn", "payPrice", "orderCheckStatus");
                row.addProperty("orderNumber", ++number);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("orders", rows);
            data.addProperty("totalNum", orders.size());
            data.add("fees", fees(base));
            data.addProperty("applyStatus", pendingWithdrawal(base) ? "1" : "0");
            return Store.ok(data);
        });
        s.on("getAccount", r -> {
            JsonObject base = merchant(r, "base_id");
            if (base == null) {
                return Store.noData();
            }
            if (pendingWithdrawal(base)) {
                return Store.fail("1908", "您当前还有提现申请未完成");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("edit_money").trim());
            } catch (NumberFormatException e) {
                return Store.fail("1402", "提现金额错误");
            }
            if (amount.signum() <= 0 || amount.scale() > 2 || amount.compareTo(new BigDecimal(fees(base).get("usableAccountFee").getAsString())) > 0) {
                return Store.fail("1907", "超出可提现金额");
            }
            JsonObject w = new JsonObject();
            w.addProperty("withdrawId", store.newId());
            w.addProperty("baseId", Store.str(base, "baseId"));
            w.addProperty("amount", amount.setScale(2).toPlainString());
            w.addProperty("status", "0");
            w.addProperty("applyTime", now());
            store.table("withdrawals").add(w);
            return Store.ok(null);
        });
        s.on("getHXOrderDetail", r -> {
            JsonObject order = orderByCode(r);
            if (order == null) {
                return Store.noData();
            }
            JsonObject data = Store.pick(order, "orderHxNum", "orderSn", "userName", "phone", "addTime", "payTime",
                    "orderCheckStatus");
            data.addProperty("goodsName", Store.str(store.find("goods", "goodsId", Store.str(order, "goodsId")), "goodsName"));
            return Store.ok(data);
        });
        s.on("getHXOrder", r -> {
            JsonObject order = orderByCode(r);
            if (order == null) {
                return Store.noData();
            }
            if (!"0".equals(Store.str(order, "orderCheckStatus"))) {
                return Store.fail("1906", "该订单已核销");
            }
            order.addProperty("orderCheckStatus", "1");
            order.addProperty("checkTime", now());
            return Store.ok(null);
        });
    }

    /** A cooperation application; one at a time per user, none once one is approved. */
    private JsonObject apply(Request r, String shop, String... keys) {
        JsonObject user = r.user();
        String userId = Store.str(user, "userId");
        if (store.filter("cooperationApplications", a -> Store.str(a, "userId").equals(userId)
                && !"2".equals(Store.str(a, "status"))).size() > 0) {
            return Store.fail("1905", "您已提交过合作申请");
        }
        JsonObject tooBig = checkUploads(r);
        if (tooBig != null) {
            return tooBig;
        }
        JsonObject a = new JsonObject();
        a.addProperty("applyId", store.newId());
        a.addProperty("userId", userId);
        a.addProperty("shop", shop);
        a.addProperty("status", "0");
        a.addProperty("applyTime", now());
        for (String key : keys) {
            a.addProperty(key, r.param(key));
        }
        JsonArray images = new JsonArray();
        for (byte[] file : r.files.values()) {
            images.add(uploadUrl(file));
        }
        a.add("images", images);
        store.table("cooperationApplications").add(a);
        return Store.ok(null);
    }

    /** Writes the form's fields and pictures (0 the cover, 1-3 the banners) into an activity. */
    private JsonObject saveActivity(Request r, JsonObject act) {
        for (String key : new String[] {"goodsName", "recommendAge", "activityTime", "address", "detail", "phone",
                "oldPrice", "currentPrice"}) {
            act.addProperty(key, r.param(key));
        }
        String status = r.param("baseStatus");
        act.addProperty("baseStatus", "3".equals(status) ? "3" : "1");
        if (r.files.containsKey("0")) {
            JsonObject images = new JsonObject();
            images.addProperty("imgUrl", uploadUrl(r.files.get("0")));
            act.add("images", images);
        }
        JsonArray banners = new JsonArray();
        for (String part : new String[] {"1", "2", "3"}) {
            if (r.files.containsKey(part)) {
                JsonObject banner = new JsonObject();
                banner.addProperty("bannerUrl", uploadUrl(r.files.get(part)));
                banners.add(banner);
            }
        }
        act.add("banners", banners);
        JsonObject data = new JsonObject();
        data.addProperty("goodsId", Store.str(act, "goodsId"));
        return Store.ok(data);
    }

    /** The caller's own merchant base named by this parameter, or null. */
    private JsonObject merchant(Request r, String key) {
        JsonObject user = r.user();
        JsonObject base = store.find("merchants", "baseId", r.param(key));
        return base != null && Store.str(base, "userId").equals(Store.str(user, "userId")) ? base : null;
    }

    /** The order of the caller's base (parameter id) with this check-off code, or null. */
    private JsonObject orderByCode(Request r) {
        JsonObject base = merchant(r, "id");
        JsonObject order = base == null ? null : store.find("merchantOrders", "orderHxNum", r.param("cancel_order_num").trim());
        return order != null && Store.str(order, "baseId").equals(Store.str(base, "baseId")) ? order : null;
    }

    private JsonArray ordersOf(JsonObject base) {
        return store.filter("merchantOrders", o -> Store.str(o, "baseId").equals(Store.str(base, "baseId")));
    }

    private boolean pendingWithdrawal(JsonObject base) {
        return store.filter("withdrawals", w -> Store.str(w, "baseId").equals(Store.str(base, "baseId"))
                && "0".equals(Store.str(w, "status"))).size() > 0;
    }

    /** Income of the checked-off orders, what has been paid out, what is being paid out, and the rest. */
    private JsonObject fees(JsonObject base) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : ordersOf(base)) {
            if ("1".equals(Store.str(e.getAsJsonObject(), "orderCheckStatus"))) {
                total = total.add(new BigDecimal(Store.str(e.getAsJsonObject(), "payPrice")));
            }
        }
        BigDecimal had = BigDecimal.ZERO;
        BigDecimal underway = BigDecimal.ZERO;
        for (JsonElement e : store.filter("withdrawals", w -> Store.str(w, "baseId").equals(Store.str(base, "baseId")))) {
            BigDecimal amount = new BigDecimal(Store.str(e.getAsJsonObject(), "amount"));
            if ("1".equals(Store.str(e.getAsJsonObject(), "status"))) {
                had = had.add(amount);
            } else {
                underway = underway.add(amount);
            }
        }
        JsonObject fees = new JsonObject();
        fees.addProperty("totalAccountFee", total.setScale(2).toPlainString());
        fees.addProperty("hadAccountFee", had.setScale(2).toPlainString());
        fees.addProperty("underwayAccountFee", underway.setScale(2).toPlainString());
        fees.addProperty("usableAccountFee", total.subtract(had).subtract(underway).setScale(2).toPlainString());
        return fees;
    }

    /** Tab 1 saved, 2 on sale, 3 under review, 4 reviewed (approved or refused). */
    private static boolean inTab(String tab, String status) {
        return tab.equals(status) || ("4".equals(tab) && "5".equals(status));
    }

    /** The 1802 answer when an uploaded file is larger than the data's limit, else null. */
    private JsonObject checkUploads(Request r) {
        long max = store.table("uploadLimits").get(0).getAsJsonObject().get("maxBytes").getAsLong();
        for (byte[] file : r.files.values()) {
            if (file.length > max) {
                return Store.fail("1802", "图片太大");
            }
        }
        return null;
    }

    private void setUpload(Request r, String part, JsonObject row, String key) {
        if (r.files.containsKey(part)) {
            row.addProperty(key, uploadUrl(r.files.get(part)));
        }
    }

    /** Keeps the uploaded file; its new URL under img/upload/. */
    private String uploadUrl(byte[] file) {
        return store.keepUpload(UPLOAD_URL, file);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
