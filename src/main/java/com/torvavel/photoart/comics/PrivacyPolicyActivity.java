/*
 * Shows the privacy policy page in a WebView, with a top button that closes the screen. On
 * destroy, it clears the WebView's history and cache, loads a blank page and drops the reference.
 */
package com.torvavel.photoart.comics;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.smoother.slimming.eyelid.autobeauty.R;

public class PrivacyPolicyActivity extends BaseActivity {

    public WebView webView;

    public final void initViews() {
        findViewById(R.id.top_btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.privacy_content);
        // Loads a fixed remote address as soon as the views are set up.
        webView.loadUrl("http://www.policy-host.example/policy.html");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears history and cache and loads a blank page. onPause pauses only this WebView,
        // leaving the timers of other WebViews in the process running.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    @Override
    public String getPageName() {
        // Constant page name this screen returns for BaseActivity.
        return "page_privacy";
    }
}
