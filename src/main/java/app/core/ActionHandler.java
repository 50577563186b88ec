package app.core;

import android.os.Bundle;

/** Receives an accessibility action (e.g. a clickable span's click) for a view id. */
public interface ActionHandler {
    boolean performAction(int action, Bundle arguments);
}
