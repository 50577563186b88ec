/*
 * Wraps a MessageTarget in a Handler that reaches it only through a WeakReference. Messages are
 * delivered only while the target is still reachable and reports isActive true. The target given
 * to the constructor, not this SafeHandler, is what WeakHandler calls.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler implements MessageTarget {
	
    public static class WeakHandler extends Handler {

        public final WeakReference<MessageTarget> targetRef;

        public WeakHandler(MessageTarget target) {
            targetRef = new WeakReference<MessageTarget>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageTarget target = targetRef != null ? targetRef.get() : null;
            
            // Messages for a collected or inactive target are dropped with no notice.
            if (target != null && target.isActive()) {
                target.handleMessage(msg);
            }
        }
    };
    
    public final WeakHandler handler;
    /**
     * This field holds a strong reference to the target for as long as this SafeHandler itself is
     * reachable.
     */
    public final MessageTarget target;
    
    public SafeHandler(MessageTarget target) {
        this.target = target;
        this.handler = new WeakHandler(target);
    }
    
    public final WeakHandler getHandler() {
        return this.handler;
    }
    
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void handleMessage(Message message) {
    }
    
}
