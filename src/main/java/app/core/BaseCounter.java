package app.core;

/** Base of the counter holders. */
public abstract class BaseCounter {
}
