/*
 * Mirrors page load progress onto the policy screen's progress bar: below 100 it shows the bar
 * with the current value, and at 100 it hides the bar and calls the activity's stopLoadTimer.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PolicyWebChromeClient extends WebChromeClient {
    final PolicyActivity activity;

    PolicyWebChromeClient(PolicyActivity policyActivity) {
        this.activity = policyActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (i == 100) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.stopLoadTimer();
            return;
        }
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.progressBar.setProgress(i);
    }
}
