/*
 * Subclass of BaseAnimation that adds no members of its own.
 */
package app.core;

public class AnimationHolder extends BaseAnimation {
}
