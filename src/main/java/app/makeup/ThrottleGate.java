/*
 * Limits an action to one run per 500 ms through a lazily created shared instance. An acquire
 * while the gate is free arms a timer and returns false. Later calls return true until the handler
 * clears the flag.
 */
package app.makeup;

import android.os.Handler;

public class ThrottleGate {
	public boolean pending = false;
	/**
	 * Handler() binds to the looper of the thread that creates the instance, so the first acquire
	 * has to run on a thread with a Looper.
	 */
	public Handler handler = new Handler();
	
	public static ThrottleGate instance = null;
	
	public static synchronized boolean acquire() {
		if (instance==null) {
			instance = new ThrottleGate();
		}
		return instance.tryAcquire();
	}
	
	public boolean tryAcquire() {
		boolean ret = pending;
		if (pending==false) {
			pending = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pending = false;
				}
			}, 500);
		}
		return ret;
	}
}
