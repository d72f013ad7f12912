package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The group-buy (加加拼) lists: getGroupList answers the deals (page, page_size) or, when it carries
 * a status, the user's own group orders (type "4" rows of the orders table that CommentApi's
 * postGroupOrder writes); getGroupLike the deals recommended after a failed group. Deals are the
 * catalog goods of type 4; a deal's price in these lists is its team price.
 */
class GroupApi implements StandInServer.Api {

    @Override
    public void register(StandInServer s) {
        Store store = s.store;
        s.on("getGroupList", r -> {
            if (!r.params.containsKey("status")) {
                return deals(store, "", r, "detail", "discount", "joinNum");
            }
            String userId = Store.str(r.user(), "userId");
            String status = r.param("status");
            JsonArray rows = CommentApi.sorted(store.filter("orders", o -> "4".equals(Store.str(o, "type"))
                    && userId.equals(Store.str(o, "userId")) && inTab(Store.str(o, "teamStatus"), status)), "addTime");
            if (rows.size() == 0) {
                return Store.noData();
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
                JsonObject order = e.getAsJsonObject();
                JsonObject view = Store.pick(order, "orderSn", "goodsId", "goodsName", "images", "shop", "teamNum",
                        "teamStatus", "teamSign", "oldPrice", "currentPrice", "teamPrice", "payPrice", "waitPrice",
                        "validTime", "orderHxNum", "note", "receive");
                JsonObject team = store.find("groupTeams", "teamSign", Store.str(order, "teamSign"));
                if (team != null) {
                    view.addProperty("teamLackNum", Integer.parseInt(Store.str(team, "teamNum")) - team.getAsJsonArray("members").size());
                }
                page.add(view);
            }
            JsonObject data = new JsonObject();
            data.add("mytuan", page);
            data.addProperty("totalNum", String.valueOf(rows.size()));
            return Store.ok(data);
        });
        s.on("getGroupLike", r -> deals(store, r.param("shop"), r));
    }

    /** A page of the deals (of one shop when given), with these keys beside the common ones. */
    private static JsonObject deals(Store store, String shop, Request r, String... keys) {
        JsonArray rows = store.filter("goods", g -> "4".equals(Store.str(g, "type"))
                && (shop.isEmpty() || shop.equals(Store.str(g, "shop"))));
        if (rows.size() == 0) {
            return Store.noData();
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : Store.page(rows, r.intParam("page", 1), r.intParam("page_size", 10))) {
            JsonObject goods = e.getAsJsonObject();
            JsonObject deal = Store.pick(goods, "goodsId", "goodsName", "images", "shop", "teamNum", "type");
            deal.add("currentPrice", goods.get("teamPrice"));
            for (String key : keys) {
                deal.add(key, goods.get(key));
            }
            page.add(deal);
        }
        JsonObject data = new JsonObject();
        data.add("goods", page);
        data.addProperty("totalNum", rows.size());
        return Store.ok(data);
    }

    /** The tabs of my group orders: 0 unpaid, 1 grouping, 2 grouped, 3 failed (3 refunding, 4 refunded); "all". */
    private static boolean inTab(String teamStatus, String tab) {
        switch (tab) {
            case "all":
                return teamStatus.matches("[0-4]");
            case "3":
                return teamStatus.equals("3") || teamStatus.equals("4");
            default:
                return teamStatus.equals(tab);
        }
    }
}
