/*
 * Receiver of handler messages that reports whether it still accepts them.
 */
package app.widget;

import android.os.Message;

public interface MessageTarget {
    public void handleMessage(Message message);
    public boolean isActive();
}
