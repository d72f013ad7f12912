/*
 * Shows the image-settings screen on the title-bar base activity. The base class takes the layout
 * from setContentContainer and the title-bar setup from initTitleBar, which sets a white
 * background and the title text and returns true. onCreate then injects the image view and binds
 * its click.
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
 * 设置图片
 */

public class SettingImgActivity extends TitleBarBaseActivity{
    public static final String TITLETAG = "pwdActivity";
    @ViewInject(R.id.iv_change_img)
    private ImageView iv_change_img;
    @Override
    public int setContentContainer() {
        return R.layout.activity_setting_img;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("图片设置");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate because this class never sets content itself; the
        // views it looks up exist only once the base class has applied the layout.
        ViewUtils.inject(this);
    }
    @OnClick({R.id.iv_change_img})
    private void onClick(View view){
        switch(view.getId()){
            case R.id.iv_change_img:

                break;
        }
    }
}
