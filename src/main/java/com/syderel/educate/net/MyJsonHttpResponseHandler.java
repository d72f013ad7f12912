/*
 * Default reaction to a server JSON reply. It shows a toast with the server's msg when one is
 * present, and otherwise a fixed text picked by the numeric code. A network failure always shows
 * one generic retry message.
 */
package com.syderel.educate.net;

import android.content.Context;

import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.ToastUtils;

import org.json.JSONObject;

public class MyJsonHttpResponseHandler implements MyJsonHttpResponseHandlerImpl {
    private Context context;
    private Class<?> cla;

    public MyJsonHttpResponseHandler(Context context) {
        this.context = context;
    }

    public MyJsonHttpResponseHandler(Context context, Class<?> cla) {
        this.context = context;
        this.cla = cla;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String msg = response.optString("msg");
        int code = response.optInt("code");
        // optInt gives 0 for a missing code, and the switch runs when code is 0 or msg is empty.
        // For example, {"code":2,"msg":""} toasts 登录超时, {"code":0,"msg":"ok"} shows nothing, and
        // {"code":1,"msg":"x"} shows x.
        if (code == 0 || StringUtils.isEmptyAndNull(msg)) {
            switch (code) {
                case 1:
                    ToastUtils.showToastShort("失败");                 //失败
                    break;
                case 2:
                    ToastUtils.showToastShort("登录超时");             //登录超时
                    break;
                case 3:
                    ToastUtils.showToastShort("用户不存在");
                    break;
                case 4:
                    ToastUtils.showToastShort("参数不全");             //参数不全
                    break;
                case 5:
                    ToastUtils.showToastShort("用户名或密码错误");      //用户名或密码错误
                    break;
            }
        } else {
            ToastUtils.showToastShort(msg);
        }
    }

    @Override
    public void onFaile(String error) {
        // The error text passed in is not shown to the user.
        ToastUtils.showToastShort("网络异常，请重试");
    }

}
