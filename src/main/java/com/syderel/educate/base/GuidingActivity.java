/*
 * Shows a fixed set of full-screen guide images in a BannerLayout, one page for each entry in
 * guidPicture. Only the last page shows the enter button, which opens MainActivity and closes this
 * screen.
 */
package com.syderel.educate.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidingActivity extends Activity {

    private BannerLayout bannerLayout;

    ViewPager viewPager;

    List<View> viewList = new ArrayList<View>();
    //引导图片资源
    public int[] guidPicture = {R.mipmap.guiding01, R.mipmap.guiding02, R.mipmap.guiding03};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiding);
        bannerLayout = (BannerLayout) findViewById(R.id.banner_guiding);
        initPageGuiding();
    }


    //初始化引导页，最后一页显示进入按钮
    public void initPageGuiding() {
        viewList = new ArrayList();
        LayoutInflater inflat = LayoutInflater.from(this);
        inflat.inflate(R.layout.page_guide, null);
        // Each page reuses the page_guide layout with its picture as the background. With three
        // pictures, pages 0 and 1 hide the button and page 2 shows it.
        for (int i = 0; i < guidPicture.length; i++) {
            View item = inflat.inflate(R.layout.page_guide, null);
            item.setBackgroundResource(guidPicture[i]);
            viewList.add(item);
            final TextView going = (TextView) item.findViewById(R.id.going);
            if (i < guidPicture.length - 1) {
                going.setVisibility(View.GONE);
            } else {
                going.setVisibility(View.VISIBLE);
                going.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calling finish() right after starting MainActivity takes the guide off
                        // the back stack, so pressing back on the main screen does not return
                        // here.
                        startActivityForResult(new Intent(GuidingActivity.this, MainActivity.class), 2001);
                        finish();
                    }
                });
            }
        }
        bannerLayout.setViewsNoLoop(viewList);

    }


}
