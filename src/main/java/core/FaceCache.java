package core;

/**
 * Whether the makeup engine already holds the face of the picture being edited.
 */
public class FaceCache {
    private static boolean cached;

    public static boolean isCached() {
        return cached;
    }

    public static void setCached(boolean value) {
        cached = value;
    }
}
