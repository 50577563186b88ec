package app.core;

/**
 * The A/B variant reported with the emotion maker's events. No remote config is joined in this
 * build, so every user is in the base variant.
 */
public final class ExperimentHelper {
    private ExperimentHelper() {
    }

    public static String getVariant() {
        return "base";
    }
}
