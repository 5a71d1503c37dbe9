/*
 * Shows the privacy policy bundled in the app's assets in a WebView, under a toolbar whose
 * navigation icon closes the screen. The timeout is posted on a main-looper handler just before
 * loading starts, and stopLoadTimer cancels it. progressBar and stopLoadTimer are package-private,
 * so the web clients built with this activity can reach them.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.jalralin.collagemaker.util.ToastUtils;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Shows the privacy policy page, opened from the settings. A load timer runs while the page loads;
 * if the page has not finished when it fires, loading stops and the user is told the page could
 * not be reached.
 */
public class PolicyActivity extends BaseActivity {
    private static final String POLICY_URL = "file:///android_asset/privacy_policy.html";
    /**
     * In milliseconds, as postDelayed takes it, so 20 seconds.
     */
    private static final long LOAD_TIMEOUT = 20_000L;

    ProgressBar progressBar;
    private WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so it may touch the views. webView is null-checked because
     * onDestroy clears it.
     */
    private final Runnable loadTimeout = () -> {
        if (webView != null) {
            webView.stopLoading();
        }
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(getString(R.string.k5), 0);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_activity);
        Toolbar toolbar = findViewById(R.id.policy_toolbar);
        toolbar.setTitle(R.string.oi);
        toolbar.setTitleTextColor(getResources().getColor(R.color.l7));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ov);
        toolbar.setNavigationOnClickListener(v -> finish());

        progressBar = findViewById(R.id.policy_progress);
        webView = findViewById(R.id.policy_webview);
        webView.setWebViewClient(new PolicyWebViewClient(this));
        webView.setWebChromeClient(new PolicyWebChromeClient(this));
        // Posted before loadUrl, so the timer is already pending however quickly the load ends.
        handler.postDelayed(loadTimeout, LOAD_TIMEOUT);
        webView.loadUrl(POLICY_URL);
    }

    /** Called once the page has loaded; the timer is not needed any more. */
    void stopLoadTimer() {
        handler.removeCallbacks(loadTimeout);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the WebView is destroyed and cleared, so the runnable never
        // runs on a destroyed screen.
        stopLoadTimer();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
