package app.core;

/** The no-value result of a click handler. */
public final class ActionResult {
    public static final ActionResult INSTANCE = new ActionResult();

    private ActionResult() {
    }
}
