package app.core;

/**
 * Base of the parameters an effect.EffectBase is made with.
 */
public class EffectParams {
}
