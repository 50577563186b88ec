package app.core;

/** A value that a drawer or counter can work with. */
public interface Countable {
}
