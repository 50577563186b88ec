/*
 * Forwards a click on a text span to an ActionHandler: onClick packs spanId into a Bundle under a
 * fixed key and calls performAction with the stored viewId, so the handler learns which span was
 * clicked.
 */
package app.core;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class AccessibilityClickableSpan extends ClickableSpan {

    public final int spanId;

    @NonNull public final ActionHandler handler;

    public final int viewId;

    public AccessibilityClickableSpan(int spanId, @NonNull ActionHandler handler, int viewId) {
        this.spanId = spanId;
        this.handler = handler;
        this.viewId = viewId;
    }

    @Override
    public void onClick(@NonNull final View widget) {
        final Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        handler.performAction(viewId, arguments);
    }
}
