/*
 * Renders a bitmap through a landmark-driven warp on an OpenGL surface and draws an overlay on
 * top. The constructor clones the landmarks, builds an adjusted copy with adjustShape, and marks
 * the face as wide or not from the unadjusted points. onSurfaceCreated uses that flag to choose a
 * warper and overlay pair. It then gives the warper aligned points, triangles, a normalized face
 * size and center, and a reference shape, and prepares it. onSurfaceChanged builds the camera
 * matrices and a viewport sized to the surface. onDrawFrame warps the bitmap inside that viewport
 * and then draws the overlay over its bounds.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FaceWarpRenderer extends BaseGLRenderer {
    /**
     * Filled in onSurfaceChanged as projectionMatrix times viewMatrix; all three arrays hold zeros
     * until the first surface size arrives.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public Context context;
    public Warper warper;
    public Viewport viewport;
    public BaseRenderer baseRenderer;
    public Overlay overlayRenderer;
    /**
     * Set once by computeWideFace; onSurfaceCreated reads it to choose both the warper and overlay
     * classes and the reference shape.
     */
    public boolean wideFace = false;
    public LandmarkSet originalShape;
    public LandmarkSet shape;
    public Bitmap bitmap;

    public FaceWarpRenderer(Context context, LandmarkSet landmarkSet, Bitmap bitmap) {
        this.context = context.getApplicationContext();
        // adjustShape's setPoint calls go to its own clone, so originalShape keeps the unadjusted
        // points that computeWideFace and the wide branch read.
        this.originalShape = landmarkSet.clone();
        this.shape = FaceWarpRenderer.adjustShape(this.originalShape);
        this.bitmap = bitmap;
        // Must run after originalShape is assigned, since it reads landmarks from it.
        computeWideFace();
    }

    // Returns a copy of the shape with landmarks 58-71 rebuilt around the nose
    public static LandmarkSet adjustShape(LandmarkSet originalShape) {
        LandmarkSet newShape = originalShape.clone();

        Point centerEyebrows
                = FaceGeometry.midpoint(newShape.getPoint(50),
                newShape.getPoint(53));

        LandmarkPoint nose = newShape.getPoint(64);

        LandmarkPoint rightEye = newShape.getPoint(58);
        LandmarkPoint leftEye = newShape.getPoint(62);

        // Blends the eyebrow midpoint and the nose 3:2; for example, eyebrows at (100,50) and nose
        // at (100,100) give (100,70), 40% of the way down toward the nose.
        LandmarkPoint landmarkCenter = new LandmarkPoint((centerEyebrows.x * 3 + nose.x * 2) / 5,
                (centerEyebrows.y * 3 + nose.y * 2) / 5);
        // Both targets are the same object as landmarkCenter, so any change alignY makes to
        // rightTarget also shows in the point written to 60 and in leftTarget.
        LandmarkPoint rightTarget = landmarkCenter;
        LandmarkPoint leftTarget = landmarkCenter;

        FaceGeometry.alignY(rightEye, leftEye);
        FaceGeometry.alignY(rightTarget, nose);

        // Continuing the example with rightTarget y 70 and nose y 100, leftCheek y is (210+100)/4
        // = 77 and rightCheek y is (70+400)/5 = 94.
        LandmarkPoint leftCheek = new LandmarkPoint((rightTarget.x * 3 + nose.x) / 4,
                (rightTarget.y * 3 + nose.y) / 4);

        LandmarkPoint rightCheek = new LandmarkPoint((rightTarget.x + nose.x * 4) / 5,
                (rightTarget.y + nose.y * 4) / 5);

        // 1.3 times the x distance between landmarks 58 and 62; for example, 100 becomes 130.
        int rightDy = Math.abs(rightEye.x - leftEye.x);
        rightDy = rightDy * 13 / 10;

        // Scales each eye's x offset from the nose by rightDy over the eye distance, about 1.3
        // after integer division. For example, nose x 200 and eye x 150 give 200 + (-50)*130/100 =
        // 135. The two eye x values must differ, because their distance is the divisor.
        int rightEyeBrow = nose.x + (rightEye.x - nose.x) * rightDy / Math.abs(rightEye.x - leftEye.x);
        int leftEyeBrow = nose.x + (leftEye.x - nose.x) * rightDy / Math.abs(rightEye.x - leftEye.x);

        LandmarkPoint rightTarget2 = new LandmarkPoint(rightEyeBrow, rightTarget.y);
        LandmarkPoint leftTarget2 = new LandmarkPoint(leftEyeBrow, leftTarget.y);

        // Places the eye x 3/5 of the way from the target toward the widened x; for example,
        // target 200 and widened 135 give (400+405)/5 = 161.
        rightEye = new LandmarkPoint((rightTarget.x * 2 + rightEyeBrow * 3) / 5, rightTarget.y);
        leftEye = new LandmarkPoint((leftTarget.x * 2 + leftEyeBrow * 3) / 5, leftTarget.y);

        newShape.setPoint(60, landmarkCenter.x, landmarkCenter.y);
        newShape.setPoint(67, leftCheek.x, leftCheek.y);
        newShape.setPoint(70, rightCheek.x, rightCheek.y);
        // Raises both eye points by rightDy/32 with integer division; 130/32 lifts them by 4.
        newShape.setPoint(59, rightEye.x, rightEye.y - rightDy / 32);
        newShape.setPoint(61, leftEye.x, leftEye.y - rightDy / 32);
        // Two-thirds of the way from the target y to leftCheek y: (77*2+70)/3 = 74 in the example.
        newShape.setPoint(66, rightEye.x, (leftCheek.y * 2 + rightTarget.y) / 3);
        newShape.setPoint(68, leftEye.x, (leftCheek.y * 2 + rightTarget.y) / 3);

        // Four-fifths of the way toward rightCheek y: (94*4+77)/5 = 90.
        newShape.setPoint(71, rightEye.x, (rightCheek.y * 4 + leftCheek.y) / 5);
        newShape.setPoint(69, leftEye.x, (rightCheek.y * 4 + leftCheek.y) / 5);
        // Points 58 and 62 are overwritten last; their old values were read earlier into rightEye
        // and leftEye.
        newShape.setPoint(58, rightTarget2.x, rightTarget2.y);
        newShape.setPoint(62, leftTarget2.x, leftTarget2.y);

        return newShape;
    }

    public final void computeWideFace() {
        // Wide face detection
        LandmarkPoint cheekLeft = originalShape.getPoint(67);
        LandmarkPoint cheekRight = originalShape.getPoint(70);
        int mouthWidth = FaceGeometry.distance(originalShape.getPoint(60), originalShape.getPoint(64));
        // Multiplying by 1.0f forces float division, so a zero distance between 60 and 64 gives
        // Infinity (wide) or, when both distances are zero, NaN (not wide) instead of throwing.
        // For example, 40 over 100 gives 0.4, which counts as wide.
        float ratio = FaceGeometry.distance(cheekRight, cheekLeft) * 1.0f / mouthWidth;
        wideFace = ratio > 0.35f;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // baseRenderer, warper and overlayRenderer exist only if onSurfaceCreated saw a usable
        // bitmap, and viewport comes from onSurfaceChanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            viewport.bind();
            baseRenderer.setBitmap(bitmap);
            warper.warp();
            viewport.unbind();

            // Drawn after viewport.unbind, over the viewport's bounds.
            overlayRenderer.draw(viewport.bounds, false);
            finishFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // For example, 1080x1920 gives 0.5625, so the frustum spans x ±0.5625, y ±1, with near 3
        // and far 7.
        float ratio = width * 1.0f / height;

        float aspectRatio = ratio;
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, 3, 7);
        // The eye is at z = -3 looking at the origin with +y up, which puts the origin exactly on
        // the near plane.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, -3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        // A new viewport replaces the old one on every size change.
        viewport = Viewport.create(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        if (bitmap != null && !bitmap.isRecycled()) {
            double[][] srcPoints;
            double[][] destPoints;
            if (wideFace) {
                srcPoints = FaceLandmarker.getInstance().alignFace(originalShape);
                overlayRenderer = new ModernOverlay(context, originalShape);
                warper = new ModernWarper(context, originalShape, bitmap);
            } else {
                // The adjusted shape supplies the warp points, but the last 9 columns of rows 0
                // and 1 are copied from the original alignment. The array must have at least 9
                // columns.
                double[][] originalPoints = FaceLandmarker.getInstance().alignFace(originalShape);
                srcPoints = FaceLandmarker.getInstance().alignFace(shape);
                int length = originalPoints[0].length;
                for (int i = length - 9; i < length; i++) {
                    srcPoints[0][i] = originalPoints[0][i];
                    srcPoints[1][i] = originalPoints[1][i];
                }
                overlayRenderer = new LegacyOverlay(context, shape);
                warper = new LegacyWarper(context, originalShape, bitmap);
            }

            // destPoints is the same array as srcPoints, not a copy.
            destPoints = srcPoints;
            warper.setLandmarks(destPoints);
            warper.setTriangles(FaceLandmarker.getInstance().getTriangleIndex());
            float[] faceSize = FaceLandmarker.getInstance().getFaceSize();
            // Divides the returned arrays in place to get fractions of the bitmap size; for
            // example, 540 on a 1080-wide bitmap becomes 0.5.
            faceSize[0] /= bitmap.getWidth();
            faceSize[1] /= bitmap.getHeight();
            warper.setFaceSize(faceSize);
            float[] faceCenter = FaceLandmarker.getInstance().getFaceCenter();
            faceCenter[0] /= bitmap.getWidth();
            faceCenter[1] /= bitmap.getHeight();
            warper.setFaceCenter(faceCenter);

            double[][] landmarks;
            // Wide faces load a reference shape by model name; other faces extend a constant shape
            // chosen by a model-name comparison, which needs a non-null name.
            if (wideFace) {
                landmarks = FaceLandmarker.getInstance().loadReferenceShape(originalShape.getModelName());
            } else if (originalShape.getModelName().equals("i-lc-72")) {
                landmarks = FaceLandmarker.getInstance().extendLandmarks(FaceModelConstants.SHAPE_72, 0.5f);
            } else {
                landmarks = FaceLandmarker.getInstance().extendLandmarks(FaceModelConstants.SHAPE_DEFAULT, 0.5f);
            }

            warper.setShapeParams(landmarks);
            warper.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
            warper.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
            warper.setStrength(1.0f);
            // Called after every setter above, so the warper is fully configured before it
            // prepares.
            warper.prepare();

            // Created only after the warper is ready; onDrawFrame passes it the bitmap on each
            // frame.
            baseRenderer = new BaseRenderer(context);
        }
    }
}
