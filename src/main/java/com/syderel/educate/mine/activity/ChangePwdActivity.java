/*
 * Password-change form: isNext checks that the old-password and new-password fields are non-empty,
 * shaking the first empty one and showing a toast.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.view.View;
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
import com.syderel.educate.utils.Tools;

/**
 * 修改密码
 *
 */

public class ChangePwdActivity extends TitleBarBaseActivity {
public static final String TITLETAG = "pwdActivity";
public static final String UPDATE_TYPE="1";

@ViewInject(R.id.et_pwd_old)
private EditText et_pwd_old;
@ViewInject(R.id.et_pwd_new)
private EditText et_pwd_new;
@ViewInject(R.id.et_pwd_new_again)
private EditText et_pwd_new_again;

@ViewInject(R.id.tv_complete)
private TextView tv_complete;


private String mobile="";


    @Override
    public int setContentContainer() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("修改密码");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only view injection happens here; the layout and title come from the setContentContainer
        // and initTitleBar overrides above.
        ViewUtils.inject(this);
    }

//    验证数据
    private boolean isNext(){
        // The old password is checked first, and the new one only once the old field has text, so
        // at most one field shakes per tap.
        boolean flag=false;
        if(StringUtils.isEmpty(et_pwd_old.getText().toString())){
            AnimShakeUtil.shake(et_pwd_old);
            Tools.showToast("请输入原密码！");
        }else {
            String codeStr = et_pwd_new.getText().toString();
            if (StringUtils.isEmpty(codeStr)) {
                AnimShakeUtil.shake(et_pwd_new);
                Tools.showToast("请输入正确的验证码！");
            } else   flag = true;
        }
        return flag;
    }



    /**
     * The complete button runs isNext, which shows any validation feedback itself.
     */
    @OnClick({R.id.tv_complete})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_complete:
                if(isNext()){
                }
                break;
        }
    }




}
