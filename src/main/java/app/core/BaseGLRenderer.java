package app.core;

/**
 * The GL renderers' base under the name the face warp renderer uses: the fun-face FaceRenderer
 * (surface size, clearing, and the frame handed on by finishFrame).
 */
public class BaseGLRenderer extends FaceRenderer {
}
