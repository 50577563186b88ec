package cn.fenlavo.motu.photowonder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AnalyticsHelper;

/**
 * Base of the fun-face and fun-body screens: keeps the page the user came from and the report
 * bundle handed on by the launcher ("ext_rpt_bndl"), and sends the page's show and click events.
 */
public class BaseWonderActivity extends AppCompatActivity {
    public String fromPage;
    public Bundle extraBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.extraBundle = getIntent().getBundleExtra("ext_rpt_bndl");
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** A new event builder carrying the source page and the launcher's report bundle. */
    public AnalyticsHelper.EventBuilder createEventBuilder() {
        AnalyticsHelper.EventBuilder builder = AnalyticsHelper.newEventBuilder();
        if (this.fromPage != null) {
            builder.setFrom(this.fromPage);
        }
        if (this.extraBundle != null) {
            for (String key : this.extraBundle.keySet()) {
                builder.putParam(key, String.valueOf(this.extraBundle.get(key)));
            }
        }
        return builder;
    }

    public void trackEvent(String target) {
        createEventBuilder().setClickTarget(target).send(this, getPageName());
    }

    public void reportPageShow() {
        createEventBuilder().setShowAction().send(this, getPageName());
    }
}
