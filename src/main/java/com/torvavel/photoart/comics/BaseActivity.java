/*
 * Draws every page under a transparent status bar, sizes an optional status-bar placeholder view,
 * and reports how long each page stayed visible. Subclasses supply getPageName. onResume stamps
 * pageStartTime and onPause sends the elapsed seconds under that name, so the two callbacks work
 * as a pair.
 */
package com.torvavel.photoart.comics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ScreenUtils;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Millisecond timestamp set in onResume; it stays -1 until the first resume.
     */
    public long pageStartTime = -1L;

    public abstract String getPageName();

    /**
     * Returns the from_page string extra, or null when there is no intent or no such extra.
     */
    public String getFromPage() {
        Intent intent = getIntent();
        String fromPage = null;
        if (intent != null) {
            fromPage = intent.getStringExtra("from_page");
        }
        return fromPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These window settings run before super.onCreate, so they are in place before any
        // subclass sets its content.
        Window window = getWindow();
        // below code can set window status color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // From API 23 the light-status-bar flag also asks for dark status icons over the
        // transparent bar; older versions only get the fullscreen layout flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            JSONObject jo = new JSONObject();
            jo.put("page", getPageName());
            // Integer division drops the remainder: 2,750 ms on screen is reported as 2 seconds.
            jo.put("page_sh_t", (System.currentTimeMillis() - pageStartTime)/1000);
            Analytics2.reportEvent("basc", jo);
        } catch (JSONException e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        pageStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(getPageName())) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A layout with a view whose id is status_bar gets that view's height set to the real
        // status bar height, so content below it clears the bar.
        View statusView = findViewById(R.id.status_bar);
        if (statusView != null) {
            ViewGroup.LayoutParams p = statusView.getLayoutParams();
            if (p != null) {
                p.height = ScreenUtils.getStatusBarHeight(this);
            }
        }
    }

}
