/*
 * Callback given a ListIterator over ContentItem values, to walk or edit in place.
 */
package app.core;

import java.util.ListIterator;

public interface ItemIteratorCallback {
    void onIterate(ListIterator<ContentItem> listIterator);
}
