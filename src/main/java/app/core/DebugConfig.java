package app.core;

/** Debug logging switch; off in this build. */
public final class DebugConfig {
    public static boolean debug = false;
}
