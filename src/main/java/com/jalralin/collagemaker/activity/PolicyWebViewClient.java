/*
 * Shows the policy screen's progress bar when a page starts, and hides it and calls stopLoadTimer
 * when a page finishes, alongside the progress updates from PolicyWebChromeClient.
 */
package com.jalralin.collagemaker.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PolicyWebViewClient extends WebViewClient {
    final PolicyActivity activity;

    PolicyWebViewClient(PolicyActivity policyActivity) {
        this.activity = policyActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        this.activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(webView, str);
        this.activity.stopLoadTimer();
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Links are loaded into this same WebView, so navigation stays inside the policy screen.
        webView.loadUrl(str);
        return super.shouldOverrideUrlLoading(webView, str);
    }
}
