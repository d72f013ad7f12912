package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The Mine tab's calls: the profile (getUserInfo, postUpdateName/Role/Age/Address, getTalent,
 * postUpdateTalent, the avatar upload xjj_update_headimg), delivery addresses (postAddressList,
 * postUpdateAddress with receive_name, postDeleteAddress), customer service and feedback
 * (getCustomerInfo, postSuggest), the version check (checkVersion, and the apk under /download/)
 * and recharging (getRechargeLevel, rechargeMoney). Data: the users rows and the tables of mine.json;
 * getUserInfo also reads merchant.json's merchants and cooperationApplications.
 */
class MineApi implements StandInServer.Api {

    @Override
    public void register(StandInServer s) {
        Store store = s.store;
        s.on("getUserInfo", r -> Store.ok(userInfo(store, r.user())));
        s.on("postUpdateName", r -> {
            JsonObject user = r.user();
            if (r.param("new_name").trim().isEmpty()) {
                return Store.fail("1402", "昵称不能为空");
            }
            user.addProperty("nickname", r.param("new_name"));
            return Store.ok(Store.pick(user, "nickname"));
        });
        s.on("postUpdateRole", r -> {
            JsonObject user = r.user();
            if (store.find("roles", "roleId", r.param("role_id")) == null) {
                return Store.fail("1402", "没有这个角色");
            }
            user.addProperty("roleId", r.param("role_id"));
            return Store.ok(Store.pick(user, "roleId"));
        });
        s.on("postUpdateAge", r -> {
            JsonObject user = r.user();
            if (r.intParam("baby_age", -1) < 0) {
                return Store.fail("1402", "年龄错误");
            }
            user.addProperty("babyAge", r.param("baby_age"));
            return Store.ok(Store.pick(user, "babyAge"));
        });
        // two forms: the home city (address) and a delivery address (receive_name ...)
        s.on("postUpdateAddress", r -> {
            JsonObject user = r.user();
            if (!r.params.containsKey("receive_name")) {
                if (r.param("address").isEmpty()) {
                    return Store.fail("1402", "地址不能为空");
                }
                user.addProperty("address", r.param("address"));
                return Store.ok(Store.pick(user, "address"));
            }
            return saveAddress(store, r, Store.str(user, "userId"));
        });
        s.on("postAddressList", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonArray rows = Store.page(store.filter("addresses", a -> userId.equals(Store.str(a, "userId"))),
                    r.intParam("page", 1), r.intParam("page_size", 10));
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray addresses = new JsonArray();
            for (JsonElement e : rows) {
                addresses.add(address(e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("addresses", addresses);
            return Store.ok(data);
        });
        s.on("postDeleteAddress", r -> {
            String userId = Store.str(r.user(), "userId");
            String id = r.param("address_id");
            int removed = store.remove("addresses",
                    a -> id.equals(Store.str(a, "addressId")) && userId.equals(Store.str(a, "userId")));
            return removed > 0 ? Store.ok(null) : Store.fail("1402", "地址不存在");
        });
        s.on("getTalent", r -> {
            r.user();
            List<String> chosen = Arrays.asList(r.param("acqierement").split("/"));
            JsonArray talents = new JsonArray();
            for (JsonElement e : store.table("talents")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("acqierementStatus", chosen.contains(Store.str(t, "acqierementName")) ? "1" : "0");
                talents.add(t);
            }
            return talents.size() == 0 ? Store.noData() : Store.ok(talents);
        });
        s.on("postUpdateTalent", r -> {
            JsonObject user = r.user();
            for (String name : r.param("tailet").split("/")) {
                if (store.find("talents", "acqierementName", name) == null) {
                    return Store.fail("1402", "没有这个才艺");
                }
            }
            user.addProperty("talents", r.param("tailet"));
            return Store.ok(null);
        });
        s.on("xjj_update_headimg", r -> {
            JsonObject user = r.user();
            JsonObject rule = store.table("headImgUpload").get(0).getAsJsonObject();
            byte[] file = r.files.get("headimg");
            if (file == null || file.length == 0) {
                return Store.fail("1402", "没有图片");
            }
            if (file.length > rule.get("maxBytes").getAsInt()) {
                return Store.fail("1802", "图片太大");
            }
            user.addProperty("headimgurl", store.keepUpload(Store.str(rule, "urlPrefix") + Store.str(user, "userId") + "-", file));
            return Store.ok(Store.pick(user, "headimgurl"));
        });
        s.on("getCustomerInfo", r -> {
            JsonArray rows = store.table("customerInfo");
            return rows.size() == 0 ? Store.noData() : Store.ok(rows.get(0));
        });
        s.on("postSuggest", r -> {
            String userId = Store.str(r.user(), "userId");
            if (r.param("suggest").isEmpty()) {
                return Store.fail("1402", "意见不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("suggestId", store.newId());
            row.addProperty("userId", userId);
            row.addProperty("suggest", r.param("suggest"));
            store.table("suggestions").add(row);
            return Store.ok(null);
        });
        s.on("checkVersion", r -> {
            JsonObject latest = latestVersion(store);
            return latest == null ? Store.noData() : Store.ok(Store.pick(latest, "fileUrl", "versionOrder",
                    "version", "type", "message", "needMessage", "needUpdate"));
        });
        s.page("/download/", "application/vnd.android.package-archive", r -> {
            JsonObject latest = latestVersion(store);
            return latest == null || !latest.has("apk") ? null : Store.str(latest, "apk").getBytes(StandardCharsets.UTF_8);
        });
        s.on("getRechargeLevel", r -> {
            JsonArray info = store.table("rechargeInfo");
            if (info.size() == 0 || store.table("rechargeLevels").size() == 0) {
                return Store.noData();
            }
            JsonObject data = info.get(0).getAsJsonObject().deepCopy();
            data.add("level", store.table("rechargeLevels").deepCopy());
            return Store.ok(data);
        });
        s.on("rechargeMoney", r -> {
            String userId = Store.str(r.user(), "userId");
            JsonObject level = store.find("rechargeLevels", "rechargeMoney", r.param("recharge_money"));
            if (level == null || !Arrays.asList("4", "5").contains(r.param("pay_id"))) {
                return Store.fail("1402", "充值档位或支付方式错误");
            }
            JsonObject order = level.deepCopy();
            order.addProperty("orderSn", "CZ" + store.newId());
            order.addProperty("userId", userId);
            order.addProperty("payId", r.param("pay_id"));
            order.addProperty("payStatus", "0");
            store.table("recharges").add(order);
            JsonObject data = store.table("wxPayConfig").get(0).getAsJsonObject().deepCopy();
            data.addProperty("orderSn", Store.str(order, "orderSn"));
            data.addProperty("totalPrice", Store.str(order, "rechargeMoney"));
            data.addProperty("prepayId", "wx" + Store.str(order, "orderSn"));
            data.addProperty("nonceStr", store.newId());
            data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", Integer.toHexString(data.toString().hashCode()).toUpperCase());
            return Store.ok(data);
        });
    }

    /** The UserInfoData of a user: profile, role, baby, balances and unread messages. */
    private static JsonObject userInfo(Store store, JsonObject user) {
        String userId = Store.str(user, "userId");
        JsonObject data = new JsonObject();
        data.addProperty("address", Store.str(user, "address"));
        data.add("user", Store.pick(user, "userId", "nickname", "headimgurl"));
        JsonObject role = store.find("roles", "roleId", Store.str(user, "roleId"));
        if (role != null) {
            data.add("role", role);
        }
        JsonObject baby = new JsonObject();
        baby.addProperty("babyAge", Store.str(user, "babyAge"));
        JsonArray talents = new JsonArray();
        for (String name : Store.str(user, "talents").split("/")) {
            JsonObject talent = store.find("talents", "acqierementName", name);
            if (talent != null) {
                talents.add(talent);
            }
        }
        baby.add("babyAcqierement", talents);
        data.add("baby", baby);
        // the user's merchant base and latest cooperation application (merchant.json), if any
        JsonObject base = new JsonObject();
        JsonArray applications = store.filter("cooperationApplications", a -> userId.equals(Store.str(a, "userId")));
        if (applications.size() > 0) {
            JsonObject latest = applications.get(applications.size() - 1).getAsJsonObject();
            base.addProperty("businessShop", Store.str(latest, "shop"));
            base.addProperty("applyStatus", Store.str(latest, "status"));
        }
        JsonObject merchant = store.find("merchants", "userId", userId);
        if (merchant != null) {
            base.addProperty("baseId", Store.str(merchant, "baseId"));
            base.addProperty("businessShop", Store.str(merchant, "shop"));
        }
        if (base.size() > 0) {
            data.add("base", base);
        }
        data.addProperty("jiabi", Store.str(user, "jiabi"));
        data.addProperty("integral", Store.str(user, "integral"));
        data.addProperty("unreadNewsNum", String.valueOf(store.filter("messages",
                n -> userId.equals(Store.str(n, "userId")) && "0".equals(Store.str(n, "readStatus"))).size()));
        return data;
    }

    /** Adds (no address_id) or changes one of the user's delivery addresses ("省/市/区/详细地址"). */
    private static JsonObject saveAddress(Store store, Request r, String userId) {
        String[] parts = r.param("receive_address").split("/", 4);
        if (parts.length < 4 || r.param("receive_name").isEmpty() || r.param("receive_phone").isEmpty()) {
            return Store.fail("1402", "地址不完整");
        }
        JsonObject row;
        if (r.param("address_id").isEmpty()) {
            row = new JsonObject();
            row.addProperty("addressId", store.newId());
            row.addProperty("userId", userId);
            store.table("addresses").add(row);
        } else {
            row = store.find("addresses", "addressId", r.param("address_id"));
            if (row == null || !userId.equals(Store.str(row, "userId"))) {
                return Store.fail("1402", "地址不存在");
            }
        }
        if ("1".equals(r.param("is_default"))) {
            for (JsonElement e : store.filter("addresses", a -> userId.equals(Store.str(a, "userId")))) {
                e.getAsJsonObject().addProperty("isDefault", "0");
            }
        }
        row.addProperty("username", r.param("receive_name"));
        row.addProperty("phone", r.param("receive_phone"));
        row.addProperty("isDefault", "1".equals(r.param("is_default")) ? "1" : "0");
        row.addProperty("province", parts[0]);
        row.addProperty("city", parts[1]);
        row.addProperty("district", parts[2]);
        row.addProperty("street", parts[3]);
        return Store.ok(Store.pick(row, "addressId"));
    }

    /** An address row in the shape of AddressModel's Address (its parts under addressName). */
    private static JsonObject address(JsonObject row) {
        JsonObject name = new JsonObject();
        name.add("province", named("provinceName", Store.str(row, "province")));
        name.add("city", named("cityName", Store.str(row, "city")));
        name.add("district", named("districtName", Store.str(row, "district")));
        name.add("street", named("streetName", Store.str(row, "street")));
        JsonObject out = Store.pick(row, "addressId", "username", "phone", "isDefault");
        out.add("addressName", name);
        return out;
    }

    private static JsonObject named(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** The version with the highest versionOrder, or null. */
    private static JsonObject latestVersion(Store store) {
        JsonObject latest = null;
        for (JsonElement e : store.table("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || v.get("versionOrder").getAsInt() > latest.get("versionOrder").getAsInt()) {
                latest = v;
            }
        }
        return latest;
    }
}
