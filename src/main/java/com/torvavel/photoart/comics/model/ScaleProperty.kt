/*
 * Exposes one "scale" value for property animation: reading returns scaleX only, and writing sets
 * scaleX and scaleY together.
 */
package com.torvavel.photoart.comics.model

import android.util.Property
import android.view.View

class ScaleProperty : Property<View, Float>(
    Float::class.java, "scale"
) {
    override fun get(`object`: View): Float {
        return `object`.scaleX
    }

    override fun set(`object`: View, value: Float) {
        `object`.scaleX = value
        `object`.scaleY = value
    }

}
