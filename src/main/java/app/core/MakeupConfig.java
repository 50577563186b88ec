package app.core;

/**
 * Settings handed to the makeup engine.
 */
public final class MakeupConfig {
    /** Config of the various-makeup stage, read after the face has been set up. */
    public static String variousMakeupConfig = "various";

    private MakeupConfig() {
    }
}
