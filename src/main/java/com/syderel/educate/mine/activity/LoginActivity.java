/*
 * Logs a user in with a phone number and a verification code that the server sends out. The
 * send-code button checks for an 11-character number, copies it into mobile and asks the server
 * for a code, starting timeUtil on the button when the server answers "1200". The login button
 * checks mobile and the typed code in isLogin, then posts both to the server. A "1200" reply with
 * data is parsed into LoginData, and its non-empty fields are stored in UserCache before a
 * "tell_first_login" EventBus message is posted and the screen closes. Login depends on an earlier
 * valid send-code click to set mobile, and the static loginTag points at the live instance.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.model.LoginData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.TimeCountUtil;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginActivity extends TitleBarBaseActivity {
    @ViewInject(R.id.et_login_phone)
    private EditText et_login_phone;
    @ViewInject(R.id.et_login_code)
    private EditText et_login_code;
    @ViewInject(R.id.btn_login_code_send)
    private Button btn_login_code_send;
    @ViewInject(R.id.btn_login_send)
    private Button btn_login_send; // 登录
    @ViewInject(R.id.tv_login_qq)
    private TextView tv_login_qq; // qq登录
    @ViewInject(R.id.tv_login_weixin)
    private TextView tv_login_weixin; // 微信登录
    @ViewInject(R.id.tv_login_weibo)
    private TextView tv_login_weibo; // 微博登录
    @ViewInject(R.id.tv_login_account)
    private TextView tv_login_account; // 账号登录

    /**
     * Built over the send-code button with 60000 and 1000; it is started only after the server
     * accepts a send-code request.
     */
    private TimeCountUtil timeUtil;
    /**
     * Number used for login; it is filled by a valid send-code click and afterwards follows the
     * phone field.
     */
    private String mobile = "";
    /**
     * Set by isLogin from the code field just before login() sends it.
     */
    private String verifyCode = "";
    /**
     * Turns true on the first valid send-code click and is never reset; it lets the phone-field
     * watcher update mobile.
     */
    private boolean codeRequested = false;
    /**
     * Assigned the instance being created in onCreate, and cleared when that one is destroyed.
     */
    public static LoginActivity loginTag;
    public static final int SINA_TYPE = 0; // sina微博登录
    public static final int WX_TYPE = 1; // 微信登录
    public static final int QQ_TYPE = 2; // QQ登录
    public static final String LOGIN_TYPE = "2";
    private String userID = "";
    private String userName = "";
    private String userIcon = ""; // 头像
    private String userSex = ""; // 性别
    private String token = "";
    private String userId = "";
    private String nickname = "";
    private String address = "";
    private String headUrl = "";
    private String isFirstLogin = "";


    @Override
    public int setContentContainer() {
        return R.layout.activity_login;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgResource(R.color.white);
        setTitleText("登录");
        setLeftButton(R.mipmap.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before view injection, so loginTag refers to this instance for as long as it exists.
        loginTag = this;
        ViewUtils.inject(this);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when the screen returns to the foreground.
        dismissProgressDialog();
    }

    private void initViews() {
        timeUtil = new TimeCountUtil(this, 60000, 1000, btn_login_code_send);

        et_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // Edits reach mobile once a valid send-code click has captured the number, so
                // login then checks the number as it now stands.
                if(codeRequested) {
                    mobile = temp;
                }
            }
        });
    }


    private void initData() {
    }

    @OnClick({R.id.btn_login_code_send, R.id.btn_login_send, R.id.tv_login_qq, R.id.tv_login_weibo,R.id.tv_login_weixin, R.id.tv_login_account})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_code_send:
                mobile = et_login_phone.getText().toString();
                // Send-code requires exactly 11 characters; a 10-digit entry, for example, shakes
                // the field and sends nothing.
                if(!StringUtils.isEmpty(mobile) && mobile.length() == 11) {
                    codeRequested = true;
                    sendCode(mobile);
                } else {
                    Tools.showToast("请输入正确的手机号码!");
                    AnimShakeUtil.shake(et_login_phone);
                }
                break;
            case R.id.btn_login_send:
                if(isLogin()) {
                    login();
                }
                break;
            // Taps on QQ, Weibo and account login reach the default branch and do nothing; a
            // WeChat tap only logs.
            case R.id.tv_login_weixin:
                Logger.i("lzy", "LoginActivity+++===有点击=====");
                break;
            default:
                break;
        }
    }



    //发送验证码
    private void sendCode(String phone) {
        showProgressDialog();

        ApiClient.postLoginSendCode(LoginActivity.this, phone, new MyJsonHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response sendcode====================" + response.toString());

                dismissProgressDialog();
                if (response != null) {
                    String code = response.optString("code");
                    response.optString("message");
                    // Only "1200" starts timeUtil; any other code, including an empty one, shows a
                    // failure toast.
                    if("1200".equals(code)) {
                        timeUtil.start();
                    } else{
                        Tools.showToast("发送验证码失败!");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("发送验证码失败!");
                Log.i("log", "error sendcode====================" + error);
            }
        });
    }

    //登录
    private void login() {
        showProgressDialog();

        // mobile comes from the send-code flow rather than straight from the field, and verifyCode
        // comes from isLogin.
        ApiClient.postLogin(LoginActivity.this, mobile, verifyCode, new MyJsonHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response Login====================");

                dismissProgressDialog();
                if (response != null) {
                    String code = response.optString("code");
                    response.optString("message");
                    if("1200".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            Tools.showToast("登录成功！");

                            // JsonUtil maps the data object onto LoginData; if that gives null,
                            // nothing is cached, but the event is still posted and the screen
                            // still closes.
                            LoginData loginData = JsonUtil.getObject(data.toString(), LoginData.class);
                            Log.i("log", "loginData===========" + loginData);
                            if(loginData != null) {
                                token = loginData.getToken();
                                userId = loginData.getUserId();
                                nickname = loginData.getNickname();
                                address = loginData.getAddress();
                                headUrl = loginData.getHeadimgurl();
                                isFirstLogin = loginData.getIsFirstLogin();
                                Log.i("log", "2222222222222222222222222");

                                // Each profile value is cached only when non-empty, so an absent
                                // field leaves the previously cached value in place.
                                if(!TextUtils.isEmpty(nickname)) {
                                    Log.i("log", "nickname===========" + nickname);
                                    UserCache.getInstance(LoginActivity.this).putNickname(nickname);
                                }
                                if(!TextUtils.isEmpty(address)) {
                                    Log.i("log", "address===========" + address);
                                    UserCache.getInstance(LoginActivity.this).putAddress(address);
                                }
                                if(!TextUtils.isEmpty(headUrl)) {
                                    Log.i("log", "headUrl===========" + headUrl);
                                    UserCache.getInstance(LoginActivity.this).putHeadUrl(headUrl);
                                }
                                // The token is stored whenever it is non-null, even when it is
                                // empty.
                                if(token != null) {
                                    Log.i("log", "token===========received");
                                    UserCache.getInstance(LoginActivity.this).putToken(token);
                                }
                                if(!TextUtils.isEmpty(userId)) {
                                    Log.i("log", "userId===========" + userId);
                                    UserCache.getInstance(LoginActivity.this).putUserId(userId);
                                }
                                // The jiabi value is stored under the same userId condition as the
                                // user id itself.
                                if(!TextUtils.isEmpty(userId)) {
                                    Log.i("log", "userId===========" + userId);
                                    UserCache.getInstance(LoginActivity.this).putJiabi(loginData.jiabi);
                                }
                                // An absent isFirstLogin is written as an empty string, so a value
                                // left over from an earlier login does not remain.
                                if(!TextUtils.isEmpty(isFirstLogin)) {
                                    Log.i("log", "isFirstLogin===========" + isFirstLogin);
                                    UserCache.getInstance(LoginActivity.this).putFirstLogin(isFirstLogin);
                                } else {
                                    UserCache.getInstance(LoginActivity.this).putFirstLogin("");
                                }

                            }

                            // Posted after caching, so receivers can read the new user data from
                            // UserCache.
                            EventBus.getDefault().post("tell_first_login");
                            finish();
                        }
                    } else if("1701".equals(code)) {
                        Tools.showToast("验证码错误！");
                    } else {
                        Log.i("log", "code====================" + code);
                        Tools.showToast("登录失败！");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("登录失败！");
                Log.i("log", "error Login====================" + error);
            }
        });
    }


    private boolean isLogin() {
        boolean result = false;
        // This checks mobile, not the phone field: without an earlier valid send-code click it is
        // still empty, so login is refused. Unlike send-code, 11 or more characters pass here.
        if(!StringUtils.isEmpty(mobile) && mobile.length() >= 11) {
            String codeStr = et_login_code.getText().toString();
            if(StringUtils.isEmpty(codeStr)) {
                AnimShakeUtil.shake(et_login_code);
                Tools.showToast("请输入验证码！");
            } else {
                result = true;
                // Kept in the field so that login() sends this code.
                verifyCode = codeStr;
            }
        } else {
            AnimShakeUtil.shake(et_login_phone);
            Tools.showToast("请输入正确的手机号码！");
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // The reference is cleared only if it still points at this instance, so destroying an
        // older instance after a newer one was created leaves the newer one in place.
        if(loginTag == this) {
            loginTag = null;
        }
    }
}
