package com.syderel.educate.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;

/**
 * In-app web page: the title bar shows the "title" extra and the WebView loads the "url" extra
 * (ad links, coupon rules, the intro page). JavaScript is on and links open inside the WebView;
 * back steps back through the pages opened here before it closes the screen.
 */
public class WebActivity extends TitleBarBaseActivity {

    private WebView webView;

    @Override
    public int setContentContainer() {
        return R.layout.activity_web;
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
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, tapped links load in this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            load(webView, url);
        }
    }

    /** Opens the page (SelectSeatActivity posts its form to it instead). */
    protected void load(WebView webView, String url) {
        webView.loadUrl(url);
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
