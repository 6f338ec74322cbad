/*
 * Shows the web page named by the "Url" extra (banners, adverts) in a WebView inside the app.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

public class HTMLBrowserActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_html_browser);
        // The title starts empty and is replaced by each loaded page's title through
        // onReceivedTitle below.
        actionbar.setCenterText("");
        initView();
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links tapped in the page open in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                actionbar.setCenterText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. The activity closes only when no earlier page
        // is left, so after three link taps it takes four presses to leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
