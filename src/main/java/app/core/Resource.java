package app.core;

import java.io.IOException;

public interface Resource<T> {

    /**
     * Retrieves the resource.
     */
    public T get() throws IOException;

    /**
     * Releases the resource.
     */
    public void release();

    /**
     * create takes a value of the same type T that the resource later yields.
     */
    public interface ResourceFactory<T> {
        public Class<T> getType();

        /**
         * Constructs a new resource for the given parameter.
         */
        public Resource<T> create(T param);
    }
}
