package standin;

import static standin.Store.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The Home tab's lists: categories, course lists (兴趣探索, 学才艺, quality, hot), the filtered
 * course and school lists, the outings lists (by category, 妈妈专享, 每周特惠 = goods of type 5
 * marked isWeek), welfare, the product detail, coupons and search. Courses, schools, activities
 * and goods come from catalog.json; areas, sorts, banners, welfare and the coupon links from
 * home.json. The coupons a user holds are the claims TabsApi writes ("homeBonuses" /
 * "homeBonusClaims"), the balance is ShopApi's "bonusAccounts" and the amounts used are the
 * orders' "bonusSubstitute".
 *
 * <p>Lists page by page / page_size and keep to the city in global_area_id (厦门 when none is sent).
 */
class HomeApi implements StandInServer.Api {
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("getCategory", r -> {
            JsonArray cats = new JsonArray();
            for (JsonElement e : store.table("categories")) {
                cats.add(category(e.getAsJsonObject()));
            }
            return cats.size() == 0 ? Store.noData() : Store.ok(cats);
        });
        s.on("getFreeCourse", r -> {
            JsonObject user = r.param("token").isEmpty() ? null : r.user();
            JsonArray rows = courses(r, g -> "1".equals(Store.str(g, "isFree")) && matches(g, "catId", r.param("cat_id")));
            JsonObject data = page("goods", rows, r, this::course);
            data.add("banner", banners("freeCourse", r));
            if (user != null) {
                data.addProperty("myIntegral", Store.str(user, "integral"));
            }
            return rows.size() == 0 ? Store.noData() : Store.ok(data);
        });
        s.on("getQualtyCourse", r -> {
            JsonArray rows = courses(r, g -> "1".equals(Store.str(g, "isQuality")));
            return rows.size() == 0 ? Store.noData() : Store.ok(page("goods", rows, r, this::course));
        });
        s.on("getHotRecommend", r -> recommend(r, 1, 4));
        s.on("getMRecommend", r -> recommend(r, r.intParam("page", 1), r.intParam("total_page", 4)));
        s.on("getCategariseList", r -> {
            JsonObject age = store.find("ageSorts", "ageSortId", r.param("age_sort_id"));
            JsonArray ids = age == null ? null : age.getAsJsonArray("catIds");
            return filters(r, "courseSelect", c -> ids == null || ids.contains(c.get("catId")));
        });
        s.on("getCatTypeList", r -> filters(r, "schoolList", c -> true));
        s.on("getCategarise", r -> {
            Predicate<JsonObject> place = row -> matches(row, "areaId", r.param("area_id"))
                    && matches(row, "roadId", r.param("road_id")) && matches(row, "catId", r.param("cat_id"));
            List<JsonObject> schools = new ArrayList<JsonObject>();
            for (JsonElement e : inCity(store.table("schools"), r)) {
                JsonObject school = school(e.getAsJsonObject(), r);
                if (place.test(school)) {
                    schools.add(school);
                }
            }
            List<JsonObject> goods = new ArrayList<JsonObject>();
            for (JsonElement e : courses(r, g -> true)) {
                JsonObject course = course(e.getAsJsonObject());
                JsonObject school = school(store.find("schools", "schoolId", Store.str(e.getAsJsonObject(), "schoolId")), r);
                if (place.test(school) && matches(course, "catId", r.param("cat_id"))) {
                    for (String key : new String[] {"areaId", "roadId", "distance", "clickNum"}) {
                        if (school.has(key)) {
                            course.add(key, school.get(key));
                        }
                    }
                    goods.add(course);
                }
            }
            JsonObject sort = store.find("sorts", "sortId", r.param("sort_id"));
            if (schools.isEmpty() && goods.isEmpty()) {
                return Store.noData();
            }
            JsonObject data = page("schools", sorted(schools, sort), r, row -> row);
            data.add("goods", page("goods", sorted(goods, sort), r, row -> row).get("goods"));
            return Store.ok(data);
        });
        s.on("getActList", r -> acts(r, g -> matches(g, "catId", r.param("cat_id"))));
        s.on("getActListDiscount", r -> {
            JsonObject reply = acts(r, g -> "1".equals(Store.str(g, "isDiscount")) && matches(g, "catId", r.param("status")));
            JsonArray top = banners("motherSpec", r);
            if (reply.has("data") && top.size() > 0) {
                JsonObject spec = Store.pick(top.get(0).getAsJsonObject(), "goodsId", "goodsName");
                spec.add("image", top.get(0).getAsJsonObject().get("imgUrl"));
                reply.getAsJsonObject("data").add("motherSpe", spec);
            }
            return reply;
        });
        s.on("getWeekGood", r -> {
            JsonArray rows = inCity(store.filter("goods", g -> "5".equals(Store.str(g, "type")) && "1".equals(Store.str(g, "isWeek"))), r);
            return rows.size() == 0 ? Store.noData() : Store.ok(page("goods", rows, r, g -> Store.pick(g,
                    "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "inventory", "shop", "type")));
        });
        s.on("getWelfareList", r -> {
            JsonArray rows = inCity(store.table("welfare"), r);
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonObject data = page("goods", rows, r, w -> {
                JsonObject row = Store.pick(goods(w), "goodsId", "shop", "type");
                row.add("images", w.get("images"));
                return row;
            });
            data.addProperty("totalNum", String.valueOf(rows.size()));
            return Store.ok(data);
        });
        s.on("getWelfareDetail", r -> {
            JsonObject w = store.find("welfare", "welfareId", r.param("welfare_id"));
            if (w == null) {
                return Store.noData();
            }
            JsonObject data = Store.pick(w, "goodsId", "goodsName", "images", "currentPrice", "oldPrice",
                    "provideNum", "selled", "detail", "note", "goodsDetail");
            data.add("type", goods(w).get("type"));
            return Store.ok(data);
        });
        s.on("getProductDetail", r -> {
            JsonObject g = store.find("goods", "goodsId", r.param("goods_id"));
            if (g == null) {
                return Store.noData();
            }
            JsonObject data = Store.pick(g, "goodsName", "images", "selled", "buyReason", "oldPrice", "currentPrice",
                    "commentScore", "goodsDetail", "groupDetail");
            data.add("cat", category(g));
            data.addProperty("commentNum", String.valueOf(store.filter("comments", c -> matches(c, "goodsId", Store.str(g, "goodsId"))).size()));
            return Store.ok(data);
        });
        s.on("getLatestBonus", r -> {
            JsonObject user = r.user();
            JsonArray claims = claims(user);
            if (claims.size() == 0) {
                return Store.noData();
            }
            JsonObject claim = claims.get(claims.size() - 1).getAsJsonObject();
            JsonObject bonus = store.find("homeBonuses", "bonusId", Store.str(claim, "bonusId"));
            JsonObject data = Store.pick(bonus == null ? claim : bonus, "bonusAmount", "detail", "describe",
                    "bonusLogoName", "bonusLogoImgUrl");
            data.add("shareBonusImgUrl", info().get("shareBonusImgUrl"));
            data.add("shareBonusUrl", info().get("shareBonusUrl"));
            JsonArray rows = store.filter("goods", g -> "1".equals(Store.str(g, "isBonusCourse"))
                    && matches(g, "cityId", Store.str(claim, "cityId")) && matches(g, "catId", r.param("cat_id")));
            data.add("goods", page("goods", rows, r, this::course).get("goods"));
            return Store.ok(data);
        });
        s.on("getPersonBonus", r -> {
            JsonObject user = r.user();
            String uid = Store.str(user, "userId");
            JsonArray records = new JsonArray();
            double used = 0;
            for (JsonElement e : claims(user)) {
                JsonObject claim = e.getAsJsonObject();
                JsonObject bonus = store.find("homeBonuses", "bonusId", Store.str(claim, "bonusId"));
                JsonObject record = Store.pick(claim, "bonusId");
                record.addProperty("createTime", Store.str(claim, "claimDate"));
                record.addProperty("bonusChange", "+" + Store.str(claim, "bonusAmount"));
                record.addProperty("bonusNames", Store.str(bonus, "bonusLogoName"));
                record.addProperty("validTime", LocalDate.parse(Store.str(claim, "claimDate"))
                        .plusDays(info().get("validDays").getAsLong()).toString());
                records.add(record);
            }
            for (JsonElement e : store.filter("orders", o -> uid.equals(Store.str(o, "userId")))) {
                used += number(Store.str(e.getAsJsonObject(), "bonusSubstitute"));
            }
            JsonObject account = store.find("bonusAccounts", "userId", uid);
            if (records.size() == 0 && account == null) {
                return Store.noData();
            }
            double remain = number(Store.str(account, "remainBonus"));
            JsonObject data = page("bonus", records, r, row -> row);
            data.addProperty("remainBonus", money(remain));
            data.addProperty("haveUsedBonus", money(used));
            data.addProperty("totalBonus", money(remain + used));
            for (String key : new String[] {"aboutBonusUseUrl", "shareBonusImgUrl", "shareBonusUrl"}) {
                data.add(key, info().get(key));
            }
            return Store.ok(data);
        });
        s.on("searchXjjData", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : inCity(store.table("schools"), r)) {
                if (Store.str(e.getAsJsonObject(), "schoolName").contains(r.param("search_content"))) {
                    rows.add(school(e.getAsJsonObject(), r));
                }
            }
            return rows.size() == 0 ? Store.noData() : Store.ok(page("schools", rows, r, row -> row));
        });
        s.on("searchXjjCourseData", r -> {
            JsonArray rows = courses(r, g -> Store.str(g, "goodsName").contains(r.param("search_content")));
            return rows.size() == 0 ? Store.noData() : Store.ok(page("goods", rows, r, this::course));
        });
        s.on("searchQsyData", r -> {
            JsonArray rows = inCity(store.filter("goods", g -> "qsy".equals(Store.str(g, "shop"))
                    && Store.str(g, "goodsName").contains(r.param("search_content"))), r);
            return rows.size() == 0 ? Store.noData() : Store.ok(page("goods", rows, r, g -> Store.pick(g,
                    "goodsId", "goodsName", "images", "currentPrice", "oldPrice", "selled", "isTicket", "type", "shop")));
        });
    }

    /** The courses (goods of type 2) of the request's city that pass the test. */
    private JsonArray courses(Request r, Predicate<JsonObject> test) {
        return inCity(store.filter("goods", g -> "2".equals(Store.str(g, "type")) && test.test(g)), r);
    }

    /** A course as the lists read it, with its school and category. */
    private JsonObject course(JsonObject g) {
        JsonObject row = Store.pick(g, "goodsId", "goodsName", "type", "shop", "images", "currentPrice", "oldPrice",
                "integralPrice", "isXFGood", "hours", "commentScore", "address", "maxBonusSubstitute");
        JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
        row.add("school", Store.pick(school == null ? new JsonObject() : school, "schoolId", "schoolName"));
        row.add("cat", category(g));
        row.add("catId", g.get("catId"));
        return row;
    }

    /** A school as the school list and the search read it, with its area, road and distance. */
    private JsonObject school(JsonObject s, Request r) {
        JsonObject row = Store.pick(s, "images", "commentScore", "clickNum", "catId");
        JsonObject info = new JsonObject();
        info.add("id", s.get("schoolId"));
        info.add("name", s.get("schoolName"));
        row.add("school", info);
        row.addProperty("type", "1");
        row.addProperty("shop", "xjj");
        JsonObject area = new JsonObject();
        area.add("areaName", s.get("areaName"));
        area.add("road", Store.pick(s, "roadName"));
        row.add("area", area);
        for (JsonElement e : store.table("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "areaName").equals(Store.str(s, "areaName")) && Store.str(a, "cityId").equals(Store.str(s, "cityId"))) {
                row.add("areaId", a.get("areaId"));
                for (JsonElement road : a.getAsJsonArray("road")) {
                    if (Store.str(road.getAsJsonObject(), "roadName").equals(Store.str(s, "roadName"))) {
                        row.add("roadId", road.getAsJsonObject().get("roadId"));
                    }
                }
            }
        }
        double lng = number(r.param("longitude"));
        double lat = number(r.param("latitude"));
        if (lng != 0 && lat != 0 && s.has("location")) {
            JsonObject at = s.getAsJsonObject("location");
            row.addProperty("distance", String.valueOf(Math.round(metres(lat, lng, number(Store.str(at, "lat")), number(Store.str(at, "lng"))))));
        }
        return row;
    }

    /** {catId, catName, catIcoUrl} of a category, or of the category of a goods row. */
    private JsonObject category(JsonObject row) {
        String id = Store.str(row, "catId");
        JsonObject cat = store.find("categories", "catId", id);
        if (cat == null) {
            cat = store.find("qsyCategories", "catId", id);
        }
        JsonObject out = Store.pick(cat == null ? row : cat, "catId", "catName");
        if (cat != null && cat.has("imgUrl")) {
            out.add("catIcoUrl", cat.get("imgUrl"));
        }
        return out;
    }

    private JsonObject recommend(Request r, int page, int size) {
        JsonArray rows = courses(r, g -> "1".equals(Store.str(g, "isHot")));
        if (rows.size() == 0) {
            return Store.noData();
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : Store.page(rows, page, size)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = Store.pick(g, "goodsId", "goodsName", "type", "shop", "currentPrice", "oldPrice", "images");
            JsonObject school = store.find("schools", "schoolId", Store.str(g, "schoolId"));
            row.add("image", g.getAsJsonObject("images").get("imgUrl"));
            row.addProperty("orgName", Store.str(school, "schoolName"));
            row.addProperty("goodsFrom", Store.str(school, "areaName"));
            goods.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        return Store.ok(data);
    }

    /** The filter lists (areas of the city, categories, sorts) and the banner of a screen. */
    private JsonObject filters(Request r, String place, Predicate<JsonObject> catTest) {
        JsonObject data = new JsonObject();
        data.add("area", inCity(store.table("areas"), r));
        JsonArray cats = new JsonArray();
        for (JsonElement e : store.filter("categories", catTest)) {
            cats.add(Store.pick(e.getAsJsonObject(), "catId", "catName"));
        }
        data.add("cat", cats);
        data.add("sort", store.table("sorts"));
        data.add("images", banners(place, r));
        return Store.ok(data);
    }

    /** One page of the activities (goods of type 3) of the city that pass the test. */
    private JsonObject acts(Request r, Predicate<JsonObject> test) {
        JsonArray rows = inCity(store.filter("goods", g -> "3".equals(Store.str(g, "type")) && test.test(g)), r);
        if (rows.size() == 0) {
            return Store.noData();
        }
        return Store.ok(page("goods", rows, r, g -> {
            JsonObject row = Store.pick(g, "goodsId", "goodsName", "images", "currentPrice", "joinNum", "address",
                    "type", "shop", "isTicket");
            row.add("validTime", g.get("activityTime"));
            return row;
        }));
    }

    private JsonArray banners(String place, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : inCity(store.filter("homeBanners", b -> place.equals(Store.str(b, "place"))), r)) {
            out.add(Store.pick(e.getAsJsonObject(), "goodsId", "imgUrl", "isTicket", "module", "shop", "type"));
        }
        return out;
    }

    /** The user's coupon claims, oldest first. */
    private JsonArray claims(JsonObject user) {
        return store.filter("homeBonusClaims", c -> matches(c, "userId", Store.str(user, "userId")));
    }

    private JsonObject info() {
        return store.table("bonusInfo").get(0).getAsJsonObject();
    }

    private JsonObject goods(JsonObject row) {
        JsonObject g = store.find("goods", "goodsId", Store.str(row, "goodsId"));
        return g == null ? new JsonObject() : g;
    }

    /** {key: one page of rows (each shown through view), totalNum: all rows}. */
    private static JsonObject page(String key, Iterable<? extends JsonElement> rows, Request r, Function<JsonObject, JsonObject> view) {
        JsonArray all = new JsonArray();
        for (JsonElement e : rows) {
            all.add(e);
        }
        JsonArray shown = new JsonArray();
        for (JsonElement e : Store.page(all, r.intParam("page", 1), r.intParam("page_size", 10))) {
            shown.add(view.apply(e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.add(key, shown);
        data.addProperty("totalNum", all.size());
        return data;
    }

    /** Rows of the city named by global_area_id (厦门 when none is sent, as TabsApi) that are on sale. */
    private static JsonArray inCity(JsonArray rows, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            // a merchant's activity shows only while it is on sale (baseStatus 2)
            String city = r.param("global_area_id");
            if (matches(row, "cityId", city.isEmpty() ? TabsApi.DEFAULT_CITY : city)
                    && (Store.str(row, "baseStatus").isEmpty() || "2".equals(Store.str(row, "baseStatus")))) {
                out.add(e);
            }
        }
        return out;
    }

    /** True when no value is asked for, or the row holds it. */
    private static boolean matches(JsonObject row, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(Store.str(row, key));
    }

    /** The rows in the order of the sort (its field, ascending or descending); as they are without one. */
    private static List<JsonObject> sorted(List<JsonObject> rows, JsonObject sort) {
        if (sort != null) {
            String field = Store.str(sort, "field");
            Comparator<JsonObject> order = Comparator.comparingDouble(row -> number(Store.str(row, field)));
            rows.sort("desc".equals(Store.str(sort, "order")) ? order.reversed() : order);
        }
        return rows;
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
