/*
 * Builds a web screen in code: a title text above a WebView that fills the rest of the screen,
 * with JavaScript on and two bridge objects exposed to the page. The intent extras choose what
 * loads: "webview_url" is fetched with GET, or with POST when "webview_postdata" is non-empty.
 * Back steps through the page history before leaving the screen, and the WebView is destroyed with
 * the activity.
 */
package com.dallavan.zily.zily;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Web page screen (agreement, privacy, H5 pages): the title over a WebView that loads
 * "webview_url", posting "webview_postdata" when given; the page reaches the app through
 * WebActionBridge and JsPayBridge.
 */
public class CommonWebPage extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("webview_url");
        String title = getIntent().getStringExtra("webview_title");
        String postData = getIntent().getStringExtra("webview_postdata");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(32, 24, 32, 24);
        root.addView(titleView);
        webView = new WebView(this);
        // A height of 0 with weight 1 makes the WebView take all the vertical space the title
        // leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Both bridges are registered before any load, so the first page can already call them.
        webView.addJavascriptInterface(new WebActionBridge(this), WebActionBridge.JS_INTERFACE_NAME);
        webView.addJavascriptInterface(new JsPayBridge(webView), "JsPayBridge");
        // With no url the screen stays blank, but the bridges are still in place.
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            // The post data is sent as the request body in the platform's default charset.
            webView.postUrl(url, postData.getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null only if onCreate never ran, so back then falls straight through to the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super.onDestroy releases its page and the JavaScript
        // bridges along with the screen.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
