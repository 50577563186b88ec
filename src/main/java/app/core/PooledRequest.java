/*
 * Request holder recycled through a shared static pool of at most 256 instances. obtain takes the
 * first pooled object or makes a new one. recycle clears every field and returns the object to the
 * pool, and the recycled flag makes a second recycle a no-op. Access to the pool list is
 * synchronized on the list itself.
 */
package app.core;

import java.util.LinkedList;

public class PooledRequest {
    public static final LinkedList<PooledRequest> pool = new LinkedList();
    public boolean recycled = false;
    public String name;
    public Object payload;
    public String url;
    public byte[] data;
    public RequestManager.RequestCallback<?> callback;

    public PooledRequest() {
    }

    public static PooledRequest obtain() {
        PooledRequest req = null;
        synchronized(pool) {
            if (!pool.isEmpty()) {
                req = pool.getFirst();
                pool.removeFirst();
            }
        }

        if (req == null) {
            req = new PooledRequest();
        }

        req.recycled = false;
        return req;
    }

    public void recycle() {
        if (!this.recycled) {
            this.recycled = true;
            this.url = null;
            this.payload = null;
            this.callback = null;
            this.name = null;
            this.data = null;
            synchronized(pool) {
                // When the pool already holds 256 objects, the cleared object is not added.
                if (pool.size() < 256) {
                    pool.add(this);
                }

            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        this.recycle();
    }
}
