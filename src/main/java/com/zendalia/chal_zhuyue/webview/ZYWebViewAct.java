/*
 * Full-screen WebView built in code that loads one URL taken from the intent.
 */
package com.zendalia.chal_zhuyue.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the webUrl extra inside the app.
 */
public class ZYWebViewAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a client set, links open inside this view instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
