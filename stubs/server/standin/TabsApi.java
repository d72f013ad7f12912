package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * The start and the three tabs (getCityList, getStartPage, getNews, getHotData, getAboutBonus,
 * getHomePageBonus, selectBabySex, selectCats, getQsyBanner, getHotPlaceData, getQsyActMarket,
 * getIntroUrl), from tabs.json (startPages, homeNews, hotTiles, homeBonuses, homeBonusClaims,
 * qsyBanners, hotPlaces, actMarket, babyProfileRewards, introPages) joined with the catalog's
 * cities and goods. A claimed coupon is credited to the user's coupon balance (ShopApi's
 * "bonusAccounts"). Every list is the rows of the request's city (global_area_id, which the app
 * adds to each call's URL); a call without one gets the app's default city, 厦门 (1).
 */
class TabsApi implements StandInServer.Api {
    static final String DEFAULT_CITY = "1";

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("getCityList", r -> Store.ok(store.table("cities")));
        s.on("getStartPage", r -> list(ofCity("startPages", r), "startUrl", "stayTime", "linkUrl", "linkTitle",
                "module", "type", "shop", "goodsId", "isTicket"));
        s.on("getNews", r -> list(ofCity("homeNews", r), "type", "goodsId", "shop", "message"));
        s.on("getHotData", r -> tiles(ofCity("hotTiles", r)));
        s.on("getHotPlaceData", r -> tiles(ofCity("hotPlaces", r)));
        s.on("getQsyBanner", r -> list(ofCity("qsyBanners", r), "imgUrl", "module", "type", "goodsId", "shop", "isTicket"));
        s.on("getQsyActMarket", r -> {
            JsonArray rows = ofCity("actMarket", r);
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
                JsonObject row = e.getAsJsonObject();
                JsonObject g = good(row);
                JsonObject out = Store.pick(g, "goodsId", "goodsName", "images", "isTicket", "joinNum", "shop", "type");
                out.addProperty("lowPrice", Store.str(g, "currentPrice"));
                out.addProperty("city", Store.str(store.find("cities", "cityId", Store.str(row, "cityId")), "cityName"));
                out.add("area", row.get("area"));
                out.add("tags", row.get("tags"));
                goods.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("goods", goods);
            data.addProperty("totalNum", rows.size());
            return Store.ok(data);
        });
        s.on("getAboutBonus", r -> {
            JsonObject user = r.param("token").isEmpty() ? null : r.user();
            JsonObject bonus = first(ofCity("homeBonuses", r));
            JsonObject data = bonus == null ? new JsonObject()
                    : Store.pick(bonus, "bonusLogoImgUrl", "bonusLogoName", "describe", "detail");
            data.addProperty("newBonus", bonus == null ? "0" : "1");
            data.addProperty("receivedBonusStatus", bonus != null && user != null && claim(user, bonus) != null ? "1" : "0");
            return Store.ok(data);
        });
        s.on("getHomePageBonus", r -> {
            JsonObject user = r.user();
            JsonObject bonus = first(ofCity("homeBonuses", r));
            if (bonus == null) {
                return Store.noData();
            }
            if (claim(user, bonus) != null) {
                return Store.fail("1520", "您已领取过该礼券");
            }
            int remaining = bonus.get("remaining").getAsInt();
            if (remaining <= 0) {
                return Store.fail("1522", "礼券已领完");
            }
            bonus.addProperty("remaining", remaining - 1);
            JsonObject claim = Store.pick(bonus, "bonusId", "cityId", "bonusAmount");
            claim.addProperty("userId", Store.str(user, "userId"));
            claim.addProperty("claimDate", LocalDate.now().toString());
            store.table("homeBonusClaims").add(claim);
            ShopApi.addBonus(store, Store.str(user, "userId"), bonus.get("bonusAmount").getAsDouble());
            return Store.ok(Store.pick(bonus, "bonusAmount"));
        });
        s.on("selectBabySex", r -> {
            JsonObject user = r.user();
            String sex = r.param("select_sex");
            if (!sex.equals("1") && !sex.equals("2")) {
                return Store.fail("1402", "性别错误");
            }
            user.addProperty("babySex", sex);
            return Store.ok(null);
        });
        s.on("selectCats", r -> {
            JsonObject user = r.user();
            if (r.param("like_cats").isEmpty()) {
                return Store.fail("1402", "请选择兴趣");
            }
            // Credits are given the first time the interests are filled in.
            boolean first = Store.str(user, "likeCats").isEmpty();
            user.addProperty("likeCats", r.param("like_cats"));
            JsonObject data = new JsonObject();
            data.addProperty("addIntegralRes", first ? "1" : "0");
            if (first) {
                int reward = store.table("babyProfileRewards").get(0).getAsJsonObject().get("integral").getAsInt();
                user.addProperty("integral", number(Store.str(user, "integral")) + reward);
                data.addProperty("integral", String.valueOf(reward));
            }
            return Store.ok(data);
        });
        s.on("getIntroUrl", r -> Store.ok(store.table("introPages").get(0)));
    }

    /** The rows of a table that belong to the request's city. */
    private JsonArray ofCity(String table, Request r) {
        String city = r.param("global_area_id").isEmpty() ? DEFAULT_CITY : r.param("global_area_id");
        return store.filter(table, row -> city.equals(Store.str(row, "cityId")));
    }

    /** The rows with only these keys, or "no data" when there are none. */
    private static JsonObject list(JsonArray rows, String... keys) {
        if (rows.size() == 0) {
            return Store.noData();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(Store.pick(e.getAsJsonObject(), keys));
        }
        return Store.ok(out);
    }

    /** Hot tiles (home) and hot places (outings): each row's goods with its picture and lowest price. */
    private JsonObject tiles(JsonArray rows) {
        if (rows.size() == 0) {
            return Store.noData();
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject g = good(e.getAsJsonObject());
            JsonObject out = Store.pick(g, "goodsId", "goodsName", "shop", "type");
            out.addProperty("isTicket", Store.str(g, "isTicket"));
            out.addProperty("image", Store.str(g.getAsJsonObject("images"), "imgUrl"));
            out.addProperty("lowPrice", Store.str(g, "currentPrice"));
            out.add("goodsFrom", e.getAsJsonObject().get("goodsFrom"));
            goods.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        return Store.ok(data);
    }

    private JsonObject good(JsonObject row) {
        return store.find("goods", "goodsId", Store.str(row, "goodsId"));
    }

    private JsonObject claim(JsonObject user, JsonObject bonus) {
        String userId = Store.str(user, "userId");
        return first(store.filter("homeBonusClaims", c -> userId.equals(Store.str(c, "userId"))
                && Store.str(bonus, "bonusId").equals(Store.str(c, "bonusId"))));
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static int number(String text) {
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
