/*
 * Screen for binding a phone number. A text watcher keeps mobile set only while the phone field
 * holds a number RegexUtils accepts. Both buttons validate that value, and isNext also requires a
 * non-empty code; invalid input shakes the offending field and shows a toast.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.RegexUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.TimeCountUtil;
import com.syderel.educate.utils.Tools;

/**
 * 绑定手机号
 *
 */

public class BindPhoneActivity extends TitleBarBaseActivity {
public static final String TITLETAG = "pwdActivity";
public static final String UPDATE_TYPE="1";

@ViewInject(R.id.et_phone)
private EditText et_phone;
@ViewInject(R.id.et_code)
private EditText et_code;
@ViewInject(R.id.btn_code_send)
private Button btn_code_send;

@ViewInject(R.id.tv_complete)
private TextView tv_complete;


/**
 * Empty until the watcher sees a valid number; isNext and the send button both read this instead
 * of the field text.
 */
private String mobile="";
private String verifyCode="";


    @Override
    public int setContentContainer() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("绑定手机");

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews(){
        // TimeCountUtil is created with 60000L, 1000L and the send-code button, so the button must
        // already be injected before initViews runs; onCreate calls inject first.
        timeUtil=new TimeCountUtil(this,60000L,1000L,btn_code_send);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // mobile holds the text only while it is a valid number; an invalid edit
                // clears it.
                String temp = s.toString();
               if(RegexUtils.isMobilePhoneNumber(temp)){
                   mobile=temp;
               }else {
                   mobile="";
               }
            }
        });
    }

//    验证数据
    private boolean isNext(){
        // Checks the phone first and stops there on failure, so only one field shakes per tap;
        // when both pass, the code text is copied into verifyCode and true is returned.
        boolean flag=false;
        // mobile is already filtered by the watcher, so an empty value is the usual way this check
        // fails.
        if(StringUtils.isEmpty(mobile)||!RegexUtils.isMobilePhoneNumber(mobile)){
            AnimShakeUtil.shake(et_phone);
            Tools.showToast("请输入正确的手机号码！");

        }else {
            String codeStr = et_code.getText().toString();
            if (StringUtils.isEmpty(codeStr)) {
                AnimShakeUtil.shake(et_code);
                Tools.showToast("请输入正确的验证码！");
            } else {
                verifyCode = codeStr;
                flag = true;

            }
        }
        return flag;
    }




    private TimeCountUtil timeUtil;

    @OnClick({R.id.btn_code_send,R.id.tv_complete})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_code_send:
                // The send button only validates the phone number; an empty or invalid mobile
                // shakes the phone field and shows a toast.
                if(StringUtils.isEmpty(mobile)||!RegexUtils.isMobilePhoneNumber(mobile)){
                    Tools.showToast("请输入正确的手机号码!");
                    AnimShakeUtil.shake(et_phone);
                }
                break;
            case R.id.tv_complete:
                if(isNext()){
                }
                break;
        }
    }




}
