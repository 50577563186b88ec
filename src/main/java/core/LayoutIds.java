package core;

/**
 * Layouts of the makeup screen's guides (the app's own layout ids).
 */
public final class LayoutIds {
    public static final int FUNCTION_GUIDE = app.core.LayoutIds.FUNCTION_GUIDE;

    private LayoutIds() {
    }
}
