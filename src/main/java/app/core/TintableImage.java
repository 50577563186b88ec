/*
 * Contract for views whose image tint color list and blending mode can be set and read back;
 * either may be null.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;

public interface TintableImage {
    void setSupportImageTintList(@Nullable ColorStateList tint);

    @Nullable
    ColorStateList getSupportImageTintList();

    void setSupportImageTintMode(@Nullable PorterDuff.Mode tintMode);

    @Nullable
    PorterDuff.Mode getSupportImageTintMode();
}
