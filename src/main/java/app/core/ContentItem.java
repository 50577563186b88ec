package app.core;

import java.util.List;

/**
 * One drawn piece of an animated shape group; it is told which pieces come before and after it.
 */
public interface ContentItem {
    void setContents(List<ContentItem> contentsBefore, List<ContentItem> contentsAfter);
}
