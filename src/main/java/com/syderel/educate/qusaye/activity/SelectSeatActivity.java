package com.syderel.educate.qusaye.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;

/**
 * 选座购票: the theatre's seat page for a show. TicketDetailActivity passes the show's
 * selectSeatUrl as "url" and the form "token=…&userId=…&goodsId=…" (or theatrerId) as "params";
 * the WebView POSTs the params to the url. JavaScript is on and links stay in the WebView.
 */
public class SelectSeatActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    public int setContentContainer() {
        return R.layout.activity_select_seat;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("选座购票");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(url)) {
            webView.postUrl(url, (params != null ? params : "").getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
