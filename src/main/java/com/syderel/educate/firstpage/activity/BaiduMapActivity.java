package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;

/**
 * Location of a school, activity, theatre or competition: extras "lat" and "lon" (double) and
 * "title" (e.g. "学校位置"). The title bar shows the title and the screen shows the coordinates as
 * text. No map renderer is rebuilt here (the Baidu map SDK is not part of this build), so the map
 * area is a plain placeholder.
 */
public class BaiduMapActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.tv_location)
    private TextView tv_location;

    @Override
    public int setContentContainer() {
        return R.layout.activity_baidumap;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText(getIntent().getStringExtra("title"));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0);
        // e.g. 24.48 and 118.09 give "纬度 24.48  经度 118.09".
        tv_location.setText("纬度 " + lat + "  经度 " + lon);
    }
}
