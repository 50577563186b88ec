/*
 * Supplies an animated shape's Path and rebuilds it only after a change. The constructor registers
 * the shape animation with the layer and listens to it, and setContents also subscribes to each
 * simultaneous trim path found before this shape. Every change notice runs invalidatePath, which
 * clears pathDirty and asks the drawable to redraw. getPath returns the stored path while
 * pathDirty is true; otherwise it rebuilds the path and sets the flag again.
 */
package app.core;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class ShapeContent implements PathSource, ValueAnimation.Listener {

    public final AnimDrawable drawableHost;
    public final Path path = new Path();
    public final boolean isClosedPath;
    public final ValueAnimation<?, Path> animatedPath;
    public boolean pathDirty;
    public TrimPathGroup trimPaths = new TrimPathGroup();

    public ShapeContent(AnimDrawable lottieDrawable, DrawingLayer layer, ShapePath shapePath) {
        shapePath.getName();
        // isClosedPath takes the shape's hidden flag; while it is true, getPath returns an empty
        // path.
        this.isClosedPath = shapePath.isHidden();
        this.drawableHost = lottieDrawable;
        this.animatedPath = shapePath.getShape().createAnimation();
        layer.addAnimation(this.animatedPath);
        this.animatedPath.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<ContentItem> contentsBefore, List<ContentItem> contentsAfter) {
        // Only items earlier in the list are scanned, and trims of any type other than
        // SIMULTANEOUSLY are passed over.
        for (int i = 0; i < contentsBefore.size(); i++) {
            ContentItem content = contentsBefore.get(i);
            if (content instanceof TrimPathItem) {
                TrimPathItem trimPath = (TrimPathItem) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    public final void invalidatePath() {
        // A false pathDirty marks the stored path as stale, so the next getPath rebuilds it.
        this.pathDirty = false;
        this.drawableHost.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (this.pathDirty) {
            return this.path;
        }
        // The reset comes before the hidden check, so a hidden shape yields an empty path instead
        // of an old one.
        this.path.reset();
        if (this.isClosedPath) {
            this.pathDirty = true;
            return this.path;
        }
        this.path.set(this.animatedPath.getValue());
        // Even-odd fill is set on every rebuild, then the trims are applied to the copied
        // animation value.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.trimPaths.apply(this.path);
        this.pathDirty = true;
        return this.path;
    }
}
