/*
 * Opens a screen that loads a URL into a full-screen WebView; startSelf puts the URL into the
 * intent extra that onCreate reads.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "url" extra in a WebView.
 */
public class WebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
