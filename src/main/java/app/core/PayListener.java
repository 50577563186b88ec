package app.core;

import com.global.pay.common.ActionEvent;

import java.util.Map;

/** Receives the pay page's actions (agreement links...) and its report events. */
public abstract class PayListener {
    public abstract void onAction(ActionEvent event);

    public abstract void onReport(String event, Map<String, String> params, int type);

    public void reportAction(ActionEvent event) {
        onAction(event);
    }

    /** Type 3 is every reporter (NewReporterHelper.Type.ALL). */
    public void report(String event, Map<String, String> params) {
        onReport(event, params, 3);
    }

    public void report(String event, Map<String, String> params, int type) {
        onReport(event, params, type);
    }
}
