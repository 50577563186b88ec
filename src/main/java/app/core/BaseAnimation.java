package app.core;

/**
 * Base of the animation holders; the program calls no member of it.
 */
public class BaseAnimation {
}
