package cn.fenlavo.motu.effectlib;

/**
 * Base of the parameters of an image filter step.
 */
public class BaseImageFiltersParam {
}
