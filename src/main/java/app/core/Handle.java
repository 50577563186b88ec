package app.core;

/**
 * Something to release (a registration, a timer...) once it is no longer needed.
 */
public interface Handle {
    void dispose();
}
