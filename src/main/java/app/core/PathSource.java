package app.core;

import android.graphics.Path;

/**
 * A content item that yields an outline path.
 */
public interface PathSource extends ContentItem {
    Path getPath();
}
