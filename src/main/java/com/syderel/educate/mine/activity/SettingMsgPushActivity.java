/*
 * Shows the message-prompt and push settings screen on the title-bar base activity. The base class
 * takes the layout from setContentContainer and a white titled bar from initTitleBar, which
 * returns true. onCreate then injects the two toggle image views and binds one click handler that
 * picks its branch by view id.
 */
package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;

/**
 *
 * 消息提示设置
 */

public class SettingMsgPushActivity extends TitleBarBaseActivity{
    public static final String TITLETAG = "pwdActivity";
    @ViewInject(R.id.iv_change_msg)
    private ImageView  iv_change_msg; //消息提示
    @ViewInject(R.id.iv_change_push)
    private ImageView iv_change_push; //推送消息
    @Override
    public int setContentContainer() {
        return R.layout.activity_setting_msg_push;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("消息提示设置");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the layout comes from the base class, and the injected
        // views must already exist in it.
        ViewUtils.inject(this);
    }
    @OnClick({R.id.iv_change_push,R.id.iv_change_msg})
    private void onClick(View view){
        switch(view.getId()){
            case R.id.iv_change_msg:

                break;
            case R.id.iv_change_push:

                break;
        }
    }
}
