package app.core;

/**
 * The layer a content belongs to; it drives the progress of the animations added to it.
 */
public interface DrawingLayer {
    void addAnimation(ValueAnimation<?, ?> animation);
}
