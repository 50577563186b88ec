/*
 * A general in-app browser. start puts a URL and an optional title into the intent. onCreate reads
 * them back, sets the title bar and loads the URL with caching and form saving turned off and
 * JavaScript turned on. When no title is passed, the bar keeps the privacy statement title. The
 * back key steps back through page history before it leaves the screen.
 */
package com.torvavel.photoart.comics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.TitleBarCallback;
import app.core.TitleBarHelper;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public String url;

    public static void start(Context context, String url, String title) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra("url_tag", url);
        webIntent.putExtra("url_title", title);
        // A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
        // added to start the activity.
        if (!(context instanceof Activity)) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(webIntent);
    }

    public final void initWebView() {
        webView.setVerticalScrollbarOverlay(true);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        // LOAD_NO_CACHE makes every load ignore the cache and fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        // Compatibility mode lets the platform decide which insecure subresources may load on a
        // secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TitleBarHelper titleBarHelper = TitleBarHelper.bind(this, R.id.titlebar);
        titleBarHelper.setTitleRes(R.string.about_privacy_statement);
        titleBarHelper.setBackCallback(new TitleBarCallback() {
            @Override
            public void call() {
                WebViewActivity.this.onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);

        url = getIntent().getStringExtra("url_tag");
        String title = getIntent().getStringExtra("url_title");
        if (title != null && !title.isEmpty()) {
            // Overrides the default title only when a non-empty one was passed.
            titleBarHelper.setTitle(title);
        }

        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is page history, back goes to the previous page and the key is consumed;
        // otherwise default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        // No page name is returned for this screen.
        return null;
    }
}
