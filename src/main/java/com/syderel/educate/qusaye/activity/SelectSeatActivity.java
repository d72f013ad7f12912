package com.syderel.educate.qusaye.activity;

import android.webkit.WebView;

import com.syderel.educate.R;
import com.syderel.educate.mine.activity.WebActivity;

/**
 * 选座购票: the theatre's seat page for a show. TicketDetailActivity passes the show's
 * selectSeatUrl as "url" and the form "token=…&userId=…&goodsId=…" (or theatrerId) as "params";
 * the page opens as WebActivity opens its pages, with the params POSTed to the url.
 */
public class SelectSeatActivity extends WebActivity {

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("选座购票");
        return true;
    }

    @Override
    protected void load(WebView webView, String url) {
        String params = getIntent().getStringExtra("params");
        webView.postUrl(url, (params != null ? params : "").getBytes());
    }
}
