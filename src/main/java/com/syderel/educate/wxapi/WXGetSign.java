/*
 * Builds the WeChat Pay unified-order signature and random nonce strings. getSign concatenates
 * key=value pairs into one query-style string, appends the API key, and hashes the result through
 * MD5Util. getRandomStringByLength is independent and can supply the nonce_str passed to getSign.
 */
package com.syderel.educate.wxapi;

import android.text.TextUtils;

import java.util.Random;

/**
 * 微信生成签名
 */
public class WXGetSign {
    /**
     * Each character is drawn from 26 uppercase letters and 10 digits, so length 8 yields
     * something like "K3Z0QA9F"; a length of zero or less skips the loop and returns an empty
     * string.
     */
    public static String getRandomStringByLength(int length) {
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getSign(String appid, String mch_id, String device_info,
                                 String nonce_str, String body, String detail, String attach, String out_trade_no,
                                 String fee_type, String total_fee, String spbill_create_ip, String time_start,
                                 String time_expire, String goods_tag, String notify_url, String trade_type,
                                 String limit_pay, String apiKey) {

        // Keys are appended in ascending ASCII order (appid, attach, body, ..., time_expire,
        // time_start, total_fee, trade_type), which WeChat Pay signing requires, so a new
        // parameter must be inserted at its sorted position.
        String stringA = "";
        stringA = stringA + "appid=" + appid;

        // Optional fields are left out when null or empty, but required fields such as body,
        // mch_id and total_fee are always appended, even when empty.
        if (!TextUtils.isEmpty(attach)) {
            stringA = stringA + "&attach=" + attach;
        }
        stringA = stringA + "&body=" + body;
        if (!TextUtils.isEmpty(detail)) {
            stringA = stringA + "&detail=" + detail;
        }
        if (!TextUtils.isEmpty(device_info)) {
            stringA = stringA + "&device_info=" + device_info;
        }
        if (!TextUtils.isEmpty(fee_type)) {
            stringA = stringA + "&fee_type=" + fee_type;
        }
        if (!TextUtils.isEmpty(goods_tag)) {
            stringA = stringA + "&goods_tag=" + goods_tag;
        }
        if (!TextUtils.isEmpty(limit_pay)) {
            stringA = stringA + "&limit_pay=" + limit_pay;
        }
        stringA = stringA + "&mch_id=" + mch_id;
        stringA = stringA + "&nonce_str=" + nonce_str;
        stringA = stringA + "&notify_url=" + notify_url;

        stringA = stringA + "&out_trade_no=" + out_trade_no;
        stringA = stringA + "&spbill_create_ip=" + spbill_create_ip;

        if (!TextUtils.isEmpty(time_expire)) {
            stringA = stringA + "&time_expire=" + time_expire;
        }
        if (!TextUtils.isEmpty(time_start)) {
            stringA = stringA + "&time_start=" + time_start;
        }

        stringA = stringA + "&total_fee=" + total_fee;
        stringA = stringA + "&trade_type=" + trade_type;

        // The API key is appended last, after the sorted parameters, and is never one of them.
        String stringSignTemp = stringA + "&key=" + apiKey;
        String sign = MD5Util.MD5Encode(stringSignTemp, null);
        return sign;
    }

}
