/*
 * Generic holder keyed by index; both methods throw when called.
 */
package app.widget;

import android.view.View;

public class ViewHolder<T extends View> {
	public void bind(T container, int i) {
	    throw null;
	}

	public T getItem(int i) {
	    throw null;
	}
}
