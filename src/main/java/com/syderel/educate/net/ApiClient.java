/*
 * Builds and sends the app's server requests, and holds no state between calls, so the methods may
 * be called in any order and from any caller. Every public method except formUpload passes its own
 * Java name as f, together with its arguments, to post. post pairs the arguments with wire keys in
 * a fresh JSONObject and hands it to NetUtil.sendPostNoPath with the caller's handler, and nothing
 * is returned. formUpload works apart from that path: it opens its own HttpURLConnection, writes a
 * multipart body and returns the reply text.
 */
package com.syderel.educate.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's server calls. Each one posts its parameters as a JSON object to
 * {@link Constant#SERVER_URL_XJJ}{@code ?f=<method name>} through {@link NetUtil}; the reply
 * reaches the handler. {@link #formUpload} is the synchronous multipart post of the screens that
 * send pictures.
 */
public class ApiClient {

    /**
     * Sends one call: keysAndValues holds the parameter names and their values in turn. A null
     * value leaves its parameter out.
     */
    private static void post(Context ctx, String f, MyJsonHttpResponseHandler handler, Object... keysAndValues) {
        // A new object for each call, so no parameter carries over between requests. A call with
        // no pairs hands NetUtil an empty object.
        JSONObject params = new JSONObject();
        try {
            // Steps by two, reading keysAndValues[i] as a name and keysAndValues[i + 1] as its
            // value. An odd count throws ArrayIndexOutOfBoundsException and a non-String name
            // throws ClassCastException, both before anything is sent. Example: getUserInfo(ctx,
            // "12", "abc", h) builds {"user_id":"12","token":"abc"}, and a null token leaves
            // {"user_id":"12"}. A repeated name keeps its last value.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put throws the checked JSONException, for instance for a null name.
            // Rethrowing it unchecked spares every public method a throws clause.
            throw new IllegalArgumentException(e);
        }
        // f is appended to the query without encoding, which holds for the plain identifiers
        // passed here. The handler is the only place the reply or a failure shows up.
        NetUtil.getInstance().sendPostNoPath(ctx, Constant.SERVER_URL_XJJ + "?f=" + f, params, handler);
    }

    /**
     * Posts the text fields and the files (paths) of one form as multipart/form-data and returns
     * the reply's body, or null when the post fails. It blocks, so callers run it off the main
     * thread.
     */
    public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, String> fileMap) {
        // The boundary must not appear inside any part. Appending the current time in milliseconds
        // makes it differ on every call.
        String boundary = "----EducateFormBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            // openConnection does not connect yet. The timeouts, method, doOutput and Content-Type
            // must all be set before getOutputStream below, which starts the request. Both
            // timeouts read NetUtil.TIME_REQUEST_OUT as milliseconds, so a stalled connect or read
            // ends in an IOException and a null result.
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(NetUtil.TIME_REQUEST_OUT);
            conn.setReadTimeout(NetUtil.TIME_REQUEST_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Text parts are written before file parts. A null map or a null value adds no part.
            // Example: textMap {user_id=7} writes --B, CRLF, Content-Disposition: form-data;
            // name="user_id", CRLF, a blank line, 7 and CRLF, where B is the boundary. Names and
            // values go out as given, encoded in UTF-8.
            if (textMap != null) {
                for (Map.Entry<String, String> entry : textMap.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (fileMap != null) {
                for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    // The part's filename is only the last path element, from File.getName, but
                    // the bytes are read from the full path. A missing file throws
                    // FileNotFoundException, which is an IOException, so the whole upload returns
                    // null.
                    File file = new File(entry.getValue());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    // Copies in 8 KB chunks, so a large picture is never held whole in memory. The
                    // finally closes the file even when a write to the connection fails.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF ends the file data, so the next boundary line starts on a line of
                    // its own.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The boundary followed by two dashes closes the body. When both maps are null or
            // empty, this line is the entire body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // getInputStream waits for the response and throws an IOException when the HTTP status
            // is 400 or above. That exception becomes null below, so null means there was no
            // usable reply, not an empty one.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            // Only IOException is caught here; a runtime exception still reaches the caller, after
            // the finally below has run.
            return null;
        } finally {
            // Runs on success and on every failure, so each call releases its own connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Like every method after it, this returns at once, and the handler alone sees the outcome.
     * All arguments are Strings, so two swapped arguments still compile and are sent under each
     * other's keys. Here shop, school_id and type are sent with no user_id or token.
     */
    public static void addClickNum(Context ctx, String shop, String schoolId, String type, MyJsonHttpResponseHandler handler) {
        post(ctx, "addClickNum", handler, "shop", shop, "school_id", schoolId, "type", type);
    }

    /**
     * goodId is sent as goods_id and editContent as edit_content. The string next to each
     * argument, not the Java name, decides the key the server receives.
     */
    public static void addCommentReply(Context ctx, String userId, String token, String commentId, String shop, String type, String goodId, String editContent, MyJsonHttpResponseHandler handler) {
        post(ctx, "addCommentReply", handler, "user_id", userId, "token", token, "comment_id", commentId, "shop", shop, "type", type, "goods_id", goodId, "edit_content", editContent);
    }

    /**
     * Takes no parameters, so it posts an empty object with f=checkVersion; the same holds for the
     * other handler-only methods.
     */
    public static void checkVersion(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "checkVersion", handler);
    }

    /**
     * Twelve keys are sent. A null argument, such as a missing payId, drops its key rather than
     * sending a JSON null.
     */
    public static void competitionApply(Context ctx, String userId, String token, String goodId, String shop, String type, String applyName, String applyAge, String applyPhone, String applyAddress, String price, String payId, MyJsonHttpResponseHandler handler) {
        post(ctx, "competitionApply", handler, "user_id", userId, "token", token, "goods_id", goodId, "shop", shop, "type", type, "apply_name", applyName, "apply_age", applyAge, "apply_phone", applyPhone, "apply_address", applyAddress, "price", price, "pay_id", payId);
    }

    public static void deleteNews(Context ctx, String shop, String newsId, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "deleteNews", handler, "shop", shop, "news_id", newsId, "user_id", userId, "token", token);
    }

    /**
     * Sends order_sn as given. No check happens here that status or type holds an accepted value,
     * so any text reaches the server.
     */
    public static void deleteOrder(Context ctx, String status, String shop, String userId, String token, String type, String orderSn, MyJsonHttpResponseHandler handler) {
        post(ctx, "deleteOrder", handler, "status", status, "shop", shop, "user_id", userId, "token", token, "type", type, "order_sn", orderSn);
    }

    public static void getAboutBonus(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getAboutBonus", handler, "user_id", userId, "token", token);
    }

    /**
     * editMoney is sent as the String edit_money. No number formatting happens here, so the
     * caller's text is exactly what the server receives.
     */
    public static void getAccount(Context ctx, String userId, String baseId, String shop, String token, String editMoney, MyJsonHttpResponseHandler handler) {
        post(ctx, "getAccount", handler, "user_id", userId, "base_id", baseId, "shop", shop, "token", token, "edit_money", editMoney);
    }

    public static void getActDetail(Context ctx, String shop, String type, String goodsId, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getActDetail", handler, "shop", shop, "type", type, "goods_id", goodsId, "user_id", userId, "token", token);
    }

    /**
     * currentPage and pageSize go out under the keys page and page_size, as in the other paged
     * calls here. Both are Strings, so the caller formats the numbers, for example "1" and "10".
     */
    public static void getActList(Context ctx, String catId, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getActList", handler, "cat_id", catId, "page", currentPage, "page_size", pageSize);
    }

    public static void getActListDiscount(Context ctx, String status, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getActListDiscount", handler, "status", status, "page", currentPage, "page_size", pageSize);
    }

    public static void getAddIntegral(Context ctx, String userId, String token, String taskType, String integral, MyJsonHttpResponseHandler handler) {
        post(ctx, "getAddIntegral", handler, "user_id", userId, "token", token, "task_type", taskType, "integral", integral);
    }

    /**
     * Combines user_id, token, base_id and status with the two paging keys.
     */
    public static void getBusinessAct(Context ctx, String userId, String token, String baseId, String status, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getBusinessAct", handler, "user_id", userId, "token", token, "base_id", baseId, "status", status, "page", currentPage, "page_size", pageSize);
    }

    public static void getBusinessInfo(Context ctx, String userId, String token, String baseId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getBusinessInfo", handler, "user_id", userId, "token", token, "base_id", baseId);
    }

    /**
     * Sends two separate type keys, integral_goods_type and good_type (not goods_type), each from
     * its own argument.
     */
    public static void getBuyLike(Context ctx, String payId, String integralGoodsType, String shop, String goodType, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getBuyLike", handler, "pay_id", payId, "integral_goods_type", integralGoodsType, "shop", shop, "good_type", goodType, "page", currentPage, "page_size", pageSize);
    }

    public static void getCatTypeList(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCatTypeList", handler);
    }

    /**
     * longitude and latitude are Strings, so their text form, for example "120.1", is posted
     * exactly as given. area_id, road_id, cat_id and sort_id travel with the paging keys.
     */
    public static void getCategarise(Context ctx, String longitude, String latitude, String areaId, String roadId, String catId, String sortId, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCategarise", handler, "longitude", longitude, "latitude", latitude, "area_id", areaId, "road_id", roadId, "cat_id", catId, "sort_id", sortId, "page", currentPage, "page_size", pageSize);
    }

    public static void getCategariseList(Context ctx, String ageSortId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCategariseList", handler, "age_sort_id", ageSortId);
    }

    public static void getCategory(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCategory", handler);
    }

    public static void getCityList(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCityList", handler);
    }

    public static void getCollectionList(Context ctx, String userId, String status, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCollectionList", handler, "user_id", userId, "status", status, "page", currentPage, "page_size", pageSize, "token", token);
    }

    /**
     * Uses two paging pairs: page and page_size from currentPage and pageSize, and reply_page and
     * reply_page_size from the reply arguments.
     */
    public static void getComment(Context ctx, String userId, String goodId, String shop, String type, String currentPage, String pageSize, String replyPage, String replyPageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getComment", handler, "user_id", userId, "goods_id", goodId, "shop", shop, "type", type, "page", currentPage, "page_size", pageSize, "reply_page", replyPage, "reply_page_size", replyPageSize);
    }

    public static void getCompetApplicationDetail(Context ctx, String userId, String token, String applicationId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCompetApplicationDetail", handler, "user_id", userId, "token", token, "application_id", applicationId);
    }

    public static void getCompetApplications(Context ctx, String userId, String token, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCompetApplications", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize);
    }

    /**
     * Uses the same three item keys, goods_id, shop and type, as getIntegralGoodDetail, and adds
     * user_id and token.
     */
    public static void getCompetitionDetail(Context ctx, String userId, String token, String goodsId, String shop, String type, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCompetitionDetail", handler, "user_id", userId, "token", token, "goods_id", goodsId, "shop", shop, "type", type);
    }

    public static void getCompetitions(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCompetitions", handler, "page", currentPage, "page_size", pageSize);
    }

    public static void getCourseDetail(Context ctx, String shop, String type, String goodsId, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCourseDetail", handler, "shop", shop, "type", type, "goods_id", goodsId, "user_id", userId, "token", token);
    }

    public static void getCustomerInfo(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getCustomerInfo", handler);
    }

    public static void getFreeCourse(Context ctx, String userId, String token, String currentPage, String pageSize, String catId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getFreeCourse", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize, "cat_id", catId);
    }

    /**
     * The goods key here is good_id, unlike the goods_id of the detail calls. The server reads
     * keys by name, so the string must stay as written.
     */
    public static void getGetMoney(Context ctx, String userId, String token, String goodId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGetMoney", handler, "user_id", userId, "token", token, "good_id", goodId);
    }

    /**
     * Sends user_id but no token, like getGroupDetail and getTicketDetail. getCourseDetail and
     * getActDetail send token as well.
     */
    public static void getGoodsDetail(Context ctx, String shop, String type, String goodsId, String userId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGoodsDetail", handler, "shop", shop, "type", type, "goods_id", goodsId, "user_id", userId);
    }

    public static void getGroupDetail(Context ctx, String shop, String type, String goodsId, String userId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGroupDetail", handler, "shop", shop, "type", type, "goods_id", goodsId, "user_id", userId);
    }

    public static void getGroupLike(Context ctx, String shop, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGroupLike", handler, "shop", shop, "page", currentPage, "page_size", pageSize);
    }

    /**
     * Two overloads share f=getGroupList, and overload resolution picks by argument count. Three
     * Strings plus the handler reach this one, which sends paging only.
     */
    public static void getGroupList(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGroupList", handler, "page", currentPage, "page_size", pageSize);
    }

    /**
     * This overload adds user_id, status and token to the paging keys under the same f.
     */
    public static void getGroupList(Context ctx, String userId, String status, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getGroupList", handler, "user_id", userId, "status", status, "page", currentPage, "page_size", pageSize, "token", token);
    }

    /**
     * getHXOrder and getHXOrderDetail send the same five keys and differ only in f.
     */
    public static void getHXOrder(Context ctx, String userId, String id, String shop, String token, String cancelOrderNum, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHXOrder", handler, "user_id", userId, "id", id, "shop", shop, "token", token, "cancel_order_num", cancelOrderNum);
    }

    public static void getHXOrderDetail(Context ctx, String userId, String id, String shop, String token, String cancelOrderNum, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHXOrderDetail", handler, "user_id", userId, "id", id, "shop", shop, "token", token, "cancel_order_num", cancelOrderNum);
    }

    public static void getHomePageBonus(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHomePageBonus", handler, "user_id", userId, "token", token);
    }

    public static void getHotData(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHotData", handler);
    }

    public static void getHotPlaceData(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHotPlaceData", handler);
    }

    public static void getHotRecommend(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getHotRecommend", handler);
    }

    public static void getIntegralGoodDetail(Context ctx, String userId, String token, String goodsId, String shop, String type, MyJsonHttpResponseHandler handler) {
        post(ctx, "getIntegralGoodDetail", handler, "user_id", userId, "token", token, "goods_id", goodsId, "shop", shop, "type", type);
    }

    public static void getIntegralGoods(Context ctx, String userId, String token, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getIntegralGoods", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize);
    }

    /**
     * integral_type is sent between token and the paging keys; any value passes through unchecked.
     */
    public static void getIntegralOrders(Context ctx, String userId, String token, String integralType, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getIntegralOrders", handler, "user_id", userId, "token", token, "integral_type", integralType, "page", currentPage, "page_size", pageSize);
    }

    public static void getIntroUrl(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getIntroUrl", handler);
    }

    public static void getLatestBonus(Context ctx, String userId, String token, String currentPage, String pageSize, String catId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getLatestBonus", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize, "cat_id", catId);
    }

    /**
     * The second value goes out as total_page, not page_size, unlike the other paged calls.
     */
    public static void getMRecommend(Context ctx, String page, String totalPage, MyJsonHttpResponseHandler handler) {
        post(ctx, "getMRecommend", handler, "page", page, "total_page", totalPage);
    }

    public static void getMsgList(Context ctx, String userId, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getMsgList", handler, "user_id", userId, "page", currentPage, "page_size", pageSize, "token", token);
    }

    public static void getMyGroupDetail(Context ctx, String shop, String orderSn, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getMyGroupDetail", handler, "shop", shop, "order_sn", orderSn, "user_id", userId, "token", token);
    }

    public static void getNews(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getNews", handler);
    }

    /**
     * Sends nine keys, including goods_name next to order_sn, and pages with page and page_size.
     */
    public static void getOrderDetail(Context ctx, String shop, String type, String goodsName, String orderSn, String userId, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getOrderDetail", handler, "shop", shop, "type", type, "goods_name", goodsName, "order_sn", orderSn, "user_id", userId, "page", currentPage, "page_size", pageSize, "token", token);
    }

    /**
     * Prices the order under total_price_jb. getOrderJiabiGood2 and getOrderJiabiGoodTicket
     * instead send total_price with an order_sn and no goods or contact keys.
     */
    public static void getOrderJiabiGood(Context ctx, String userId, String token, String goodsId, String goodsNum, String shop, String goodsType, String totalPriceJB, String userName, String phone, String address, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "getOrderJiabiGood", handler, "user_id", userId, "token", token, "goods_id", goodsId, "goods_num", goodsNum, "shop", shop, "goods_type", goodsType, "total_price_jb", totalPriceJB, "user_name", userName, "phone", phone, "address", address, "order_note", orderNote);
    }

    public static void getOrderJiabiGood2(Context ctx, String userId, String token, String shop, String goodsType, String totalPrice, String orderSn, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "getOrderJiabiGood2", handler, "user_id", userId, "token", token, "shop", shop, "goods_type", goodsType, "total_price", totalPrice, "order_sn", orderSn, "order_note", orderNote);
    }

    /**
     * Sends the same seven keys as getOrderJiabiGood2 and differs only in f.
     */
    public static void getOrderJiabiGoodTicket(Context ctx, String userId, String token, String shop, String goodsType, String totalPrice, String orderSn, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "getOrderJiabiGoodTicket", handler, "user_id", userId, "token", token, "shop", shop, "goods_type", goodsType, "total_price", totalPrice, "order_sn", orderSn, "order_note", orderNote);
    }

    public static void getOrderList(Context ctx, String userId, String status, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getOrderList", handler, "user_id", userId, "status", status, "page", currentPage, "page_size", pageSize, "token", token);
    }

    public static void getPersonBonus(Context ctx, String userId, String token, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getPersonBonus", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize);
    }

    public static void getPersonIntegral(Context ctx, String userId, String token, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getPersonIntegral", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize);
    }

    public static void getProductDetail(Context ctx, String goodsId, String userId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getProductDetail", handler, "goods_id", goodsId, "user_id", userId);
    }

    public static void getQsyActMarket(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getQsyActMarket", handler, "page", currentPage, "page_size", pageSize);
    }

    public static void getQsyBanner(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getQsyBanner", handler);
    }

    public static void getQualtyCourse(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getQualtyCourse", handler, "page", currentPage, "page_size", pageSize);
    }

    public static void getRechargeLevel(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getRechargeLevel", handler);
    }

    /**
     * Pages with page and page_size and identifies the school by school_id.
     */
    public static void getSchoolDetail(Context ctx, String shop, String type, String schoolId, String userId, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getSchoolDetail", handler, "shop", shop, "type", type, "school_id", schoolId, "user_id", userId, "page", currentPage, "page_size", pageSize);
    }

    public static void getShareRedList(Context ctx, String userId, String status, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getShareRedList", handler, "user_id", userId, "status", status, "page", currentPage, "page_size", pageSize, "token", token);
    }

    public static void getStartPage(Context ctx, MyJsonHttpResponseHandler handler) {
        post(ctx, "getStartPage", handler);
    }

    /**
     * Combines base_id and shop with paging for the order list.
     */
    public static void getTYWOrderList(Context ctx, String userId, String baseId, String shop, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getTYWOrderList", handler, "user_id", userId, "base_id", baseId, "shop", shop, "page", currentPage, "page_size", pageSize, "token", token);
    }

    /**
     * The key is written as acqierement, and that string is what the server gets. Renaming the
     * Java parameter changes nothing on the wire.
     */
    public static void getTalent(Context ctx, String acqierement, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getTalent", handler, "acqierement", acqierement, "user_id", userId, "token", token);
    }

    public static void getTeamSign(Context ctx, String shop, String orderSn, MyJsonHttpResponseHandler handler) {
        post(ctx, "getTeamSign", handler, "shop", shop, "order_sn", orderSn);
    }

    public static void getTicketDetail(Context ctx, String shop, String type, String goodsId, String userId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getTicketDetail", handler, "shop", shop, "type", type, "goods_id", goodsId, "user_id", userId);
    }

    /**
     * Example: user "12" with token "abc" posts {"user_id":"12","token":"abc"} with f=getUserInfo.
     */
    public static void getUserInfo(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "getUserInfo", handler, "user_id", userId, "token", token);
    }

    public static void getWaitCommentList(Context ctx, String userId, String token, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getWaitCommentList", handler, "user_id", userId, "token", token, "page", currentPage, "page_size", pageSize);
    }

    public static void getWeekGood(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getWeekGood", handler, "page", currentPage, "page_size", pageSize);
    }

    public static void getWelfareDetail(Context ctx, String welfareId, MyJsonHttpResponseHandler handler) {
        post(ctx, "getWelfareDetail", handler, "welfare_id", welfareId);
    }

    public static void getWelfareList(Context ctx, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "getWelfareList", handler, "page", currentPage, "page_size", pageSize);
    }

    /**
     * status is sent as laudComment's own key beside comment_id, shop and type.
     */
    public static void laudComment(Context ctx, String userId, String token, String commentId, String shop, String type, String status, MyJsonHttpResponseHandler handler) {
        post(ctx, "laudComment", handler, "user_id", userId, "token", token, "comment_id", commentId, "shop", shop, "type", type, "status", status);
    }

    /**
     * Sends the item, quantity and contact keys with total_price.
     */
    public static void orderIntegralGood(Context ctx, String userId, String token, String goodsId, String goodsNum, String shop, String goodsType, String totalPrice, String userName, String phone, String address, MyJsonHttpResponseHandler handler) {
        post(ctx, "orderIntegralGood", handler, "user_id", userId, "token", token, "goods_id", goodsId, "goods_num", goodsNum, "shop", shop, "goods_type", goodsType, "total_price", totalPrice, "user_name", userName, "phone", phone, "address", address);
    }

    public static void postAddCollect(Context ctx, String type, String shop, String goodsId, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postAddCollect", handler, "type", type, "shop", shop, "goods_id", goodsId, "user_id", userId, "token", token);
    }

    public static void postAddressList(Context ctx, String userId, String currentPage, String pageSize, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postAddressList", handler, "user_id", userId, "page", currentPage, "page_size", pageSize, "token", token);
    }

    /**
     * Sends seventeen values. With this many String arguments a swapped pair still compiles, so
     * each call's order has to match the keys listed here.
     */
    public static void postConfirnOrder(Context ctx, String payId, String goodsType, String isTeam, String shop, String userId, String goodsId, String goodsName, String goodsNum, String marketPrice, String currentPrice, String totalPrice, String userName, String phone, String address, String token, String usePrice, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "postConfirnOrder", handler, "pay_id", payId, "goods_type", goodsType, "is_team", isTeam, "shop", shop, "user_id", userId, "goods_id", goodsId, "goods_name", goodsName, "goods_num", goodsNum, "market_price", marketPrice, "current_price", currentPrice, "total_price", totalPrice, "user_name", userName, "phone", phone, "address", address, "token", token, "use_price", usePrice, "order_note", orderNote);
    }

    /**
     * Takes the same arguments as postConfirnOrder plus currentPriceXf, sent as current_price_xf
     * between total_price and user_name.
     */
    public static void postConfirnOrder2(Context ctx, String payId, String goodsType, String isTeam, String shop, String userId, String goodsId, String goodsName, String goodsNum, String marketPrice, String currentPrice, String totalPrice, String currentPriceXf, String userName, String phone, String address, String token, String usePrice, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "postConfirnOrder2", handler, "pay_id", payId, "goods_type", goodsType, "is_team", isTeam, "shop", shop, "user_id", userId, "goods_id", goodsId, "goods_name", goodsName, "goods_num", goodsNum, "market_price", marketPrice, "current_price", currentPrice, "total_price", totalPrice, "current_price_xf", currentPriceXf, "user_name", userName, "phone", phone, "address", address, "token", token, "use_price", usePrice, "order_note", orderNote);
    }

    public static void postDefaultAddress(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postDefaultAddress", handler, "user_id", userId, "token", token);
    }

    public static void postDeleteAddress(Context ctx, String userId, String addressId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postDeleteAddress", handler, "user_id", userId, "address_id", addressId, "token", token);
    }

    public static void postDeleteCollect(Context ctx, String collectionId, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postDeleteCollect", handler, "collection_id", collectionId, "user_id", userId, "token", token);
    }

    /**
     * Pays an existing group order by order_sn and team_sign. postGroupOrder below creates one
     * with the goods, contact and team_num keys.
     */
    public static void postGroupOnlyPay(Context ctx, String payId, String teamSign, String shop, String userId, String orderSn, String totalPrice, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postGroupOnlyPay", handler, "pay_id", payId, "team_sign", teamSign, "shop", shop, "user_id", userId, "order_sn", orderSn, "total_price", totalPrice, "token", token);
    }

    public static void postGroupOrder(Context ctx, String payId, String teamSign, String teamNum, String shop, String userId, String goodsId, String goodsName, String goodsNum, String marketPrice, String currentPrice, String totalPrice, String userName, String phone, String address, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postGroupOrder", handler, "pay_id", payId, "team_sign", teamSign, "team_num", teamNum, "shop", shop, "user_id", userId, "goods_id", goodsId, "goods_name", goodsName, "goods_num", goodsNum, "market_price", marketPrice, "current_price", currentPrice, "total_price", totalPrice, "user_name", userName, "phone", phone, "address", address, "token", token);
    }

    public static void postInviteUrl(Context ctx, String shop, String teamSign, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postInviteUrl", handler, "shop", shop, "team_sign", teamSign, "user_id", userId, "token", token);
    }

    public static void postLogin(Context ctx, String mobile, String verifyCode, MyJsonHttpResponseHandler handler) {
        post(ctx, "postLogin", handler, "mobile", mobile, "verify_code", verifyCode);
    }

    public static void postLoginSendCode(Context ctx, String phone, MyJsonHttpResponseHandler handler) {
        post(ctx, "postLoginSendCode", handler, "phone", phone);
    }

    /**
     * Pays an existing order by order_sn with total_price. postOnlyPay2 sends current_price and
     * current_price_xf in place of total_price.
     */
    public static void postOnlyPay(Context ctx, String payId, String goodsType, String isTeam, String shop, String userId, String orderSn, String totalPrice, String token, String usePrice, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "postOnlyPay", handler, "pay_id", payId, "goods_type", goodsType, "is_team", isTeam, "shop", shop, "user_id", userId, "order_sn", orderSn, "total_price", totalPrice, "token", token, "use_price", usePrice, "order_note", orderNote);
    }

    public static void postOnlyPay2(Context ctx, String payId, String goodsType, String isTeam, String shop, String userId, String orderSn, String currentPrice, String currentPriceXf, String token, String usePrice, String orderNote, MyJsonHttpResponseHandler handler) {
        post(ctx, "postOnlyPay2", handler, "pay_id", payId, "goods_type", goodsType, "is_team", isTeam, "shop", shop, "user_id", userId, "order_sn", orderSn, "current_price", currentPrice, "current_price_xf", currentPriceXf, "token", token, "use_price", usePrice, "order_note", orderNote);
    }

    /**
     * items is a JSONArray and is placed in the object as a nested array, not as a string. A null
     * items drops the key.
     */
    public static void postOrderTicket(Context ctx, String payId, String goodsType, String shop, String userId, String goodsId, String goodsNum, String totalPrice, String userName, String phone, String address, String token, String usePrice, String orderNote, JSONArray items, MyJsonHttpResponseHandler handler) {
        post(ctx, "postOrderTicket", handler, "pay_id", payId, "goods_type", goodsType, "shop", shop, "user_id", userId, "goods_id", goodsId, "goods_num", goodsNum, "total_price", totalPrice, "user_name", userName, "phone", phone, "address", address, "token", token, "use_price", usePrice, "order_note", orderNote, "items", items);
    }

    /**
     * Sends no pay_id and prices the order under total_price_jb; items is handled as in
     * postOrderTicket.
     */
    public static void postOrderTicketJiabi(Context ctx, String goodsType, String shop, String userId, String goodsId, String goodsNum, String totalPriceJB, String userName, String phone, String address, String token, String orderNote, JSONArray items, MyJsonHttpResponseHandler handler) {
        post(ctx, "postOrderTicketJiabi", handler, "goods_type", goodsType, "shop", shop, "user_id", userId, "goods_id", goodsId, "goods_num", goodsNum, "total_price_jb", totalPriceJB, "user_name", userName, "phone", phone, "address", address, "token", token, "order_note", orderNote, "items", items);
    }

    public static void postSuggest(Context ctx, String suggest, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postSuggest", handler, "suggest", suggest, "user_id", userId, "token", token);
    }

    /**
     * is_on_sale travels as a String beside base_id and goods_id.
     */
    public static void postUpDelete(Context ctx, String userId, String token, String baseId, String goodsId, String isOnSale, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpDelete", handler, "user_id", userId, "token", token, "base_id", baseId, "goods_id", goodsId, "is_on_sale", isOnSale);
    }

    /**
     * Two overloads share f=postUpdateAddress. This one sends a single address key.
     */
    public static void postUpdateAddress(Context ctx, String userId, String address, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateAddress", handler, "user_id", userId, "address", address, "token", token);
    }

    /**
     * This overload sends receive_name, receive_address, receive_phone, is_default and address_id
     * instead of address.
     */
    public static void postUpdateAddress(Context ctx, String userId, String receiveName, String receiveAddress, String receivePhone, String isDefault, String addressId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateAddress", handler, "user_id", userId, "receive_name", receiveName, "receive_address", receiveAddress, "receive_phone", receivePhone, "is_default", isDefault, "address_id", addressId, "token", token);
    }

    public static void postUpdateAge(Context ctx, String userId, String babyAge, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateAge", handler, "user_id", userId, "baby_age", babyAge, "token", token);
    }

    public static void postUpdateName(Context ctx, String userId, String newName, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateName", handler, "user_id", userId, "new_name", newName, "token", token);
    }

    public static void postUpdateRole(Context ctx, String userId, String roleId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateRole", handler, "user_id", userId, "role_id", roleId, "token", token);
    }

    /**
     * Sends the key tailet, while getTalent sends acqierement. Each key stays as written, since
     * the server reads keys by name.
     */
    public static void postUpdateTalent(Context ctx, String userId, String tailet, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "postUpdateTalent", handler, "user_id", userId, "tailet", tailet, "token", token);
    }

    /**
     * recharge_money is sent as the caller's String with pay_id.
     */
    public static void rechargeMoney(Context ctx, String payId, String userId, String token, String rechargeMoney, MyJsonHttpResponseHandler handler) {
        post(ctx, "rechargeMoney", handler, "pay_id", payId, "user_id", userId, "token", token, "recharge_money", rechargeMoney);
    }

    /**
     * reason_type and order_price accompany order_sn, and none is checked before sending.
     */
    public static void refundOrder(Context ctx, String userId, String token, String shop, String type, String orderSn, String reasonType, String orderPrice, MyJsonHttpResponseHandler handler) {
        post(ctx, "refundOrder", handler, "user_id", userId, "token", token, "shop", shop, "type", type, "order_sn", orderSn, "reason_type", reasonType, "order_price", orderPrice);
    }

    /**
     * searchQsyData, searchXjjCourseData and searchXjjData all send search_content, page and
     * page_size and differ only in f.
     */
    public static void searchQsyData(Context ctx, String searchContent, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "searchQsyData", handler, "search_content", searchContent, "page", currentPage, "page_size", pageSize);
    }

    public static void searchXjjCourseData(Context ctx, String searchContent, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "searchXjjCourseData", handler, "search_content", searchContent, "page", currentPage, "page_size", pageSize);
    }

    public static void searchXjjData(Context ctx, String searchContent, String currentPage, String pageSize, MyJsonHttpResponseHandler handler) {
        post(ctx, "searchXjjData", handler, "search_content", searchContent, "page", currentPage, "page_size", pageSize);
    }

    public static void selectBabySex(Context ctx, String userId, String token, String selectSex, MyJsonHttpResponseHandler handler) {
        post(ctx, "selectBabySex", handler, "user_id", userId, "token", token, "select_sex", selectSex);
    }

    /**
     * likeCats is one String, so the caller must join a multi-choice selection into it before this
     * call.
     */
    public static void selectCats(Context ctx, String userId, String token, String likeCats, MyJsonHttpResponseHandler handler) {
        post(ctx, "selectCats", handler, "user_id", userId, "token", token, "like_cats", likeCats);
    }

    public static void signIn(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "signIn", handler, "user_id", userId, "token", token);
    }

    /**
     * Sends news_id and shop so one message can be updated, next to user_id and token.
     */
    public static void updateNewsStatus(Context ctx, String userId, String newsId, String shop, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "updateNewsStatus", handler, "user_id", userId, "news_id", newsId, "shop", shop, "token", token);
    }

    /**
     * Posts user_id and token with f=updateToken; the handler alone decides what happens with the
     * reply.
     */
    public static void updateToken(Context ctx, String userId, String token, MyJsonHttpResponseHandler handler) {
        post(ctx, "updateToken", handler, "user_id", userId, "token", token);
    }
}
