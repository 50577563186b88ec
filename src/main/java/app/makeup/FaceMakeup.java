/*
 * Prepares a bitmap for the native makeup library using the face SDK. applyMakeup copies the
 * pixels, detects faces, aligns landmarks on the widest one, and when alignment confidence is at
 * least 0.90 it builds face label maps. Those maps and the landmarks are passed to makeup.Init.
 * applyMakeupSafely wraps this with one retry after the face SDK is initialized again. initMakeup
 * then sets up the various-makeup settings from MakeupConfig. setChanged clears the shared
 * FaceCache.
 */
package app.makeup;

import android.graphics.Bitmap;

import cn.jingling.lib.makeup;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;

import app.core.ImageEditorController;
import app.core.MakeupConfig;
import core.FaceCache;

public class FaceMakeup {

	public FaceMakeup(ImageEditorController imageEditor) {
		setFaceDetection(true);
	}

	public void setFaceDetection(boolean enabled) {
	}

	/** A changed picture needs its face set up again. */
	public void setChanged(boolean changed) {
		if (changed) {
			FaceCache.setCached(null);
		}
	}

	/**
	 * Returns false for a null bitmap, when face setup or makeup init fails, or when any of the
	 * caught errors occurs, including class-loading and initializer errors.
	 */
	public static boolean initMakeup(final Bitmap bitmap) {
	    if (bitmap == null)
	        return false;
	    boolean ret = false;
	    try {
      		ret = applyMakeupSafely(bitmap);
    		if (ret) {
    			// Runs only after applyMakeupSafely succeeded, so a failed face setup never
    			// reaches this init.
    			ret = cn.jingling.lib.makeup.InitVariousMakeup(MakeupConfig.variousMakeupConfig);
            }
	    } catch (OutOfMemoryError e) {
	        e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } 
		return ret;
	}
	
	/**
	 * Returns null when no face is found, otherwise 144 landmark ints, twice the 72 used as the
	 * point count elsewhere. Unlike applyMakeup, it fine-aligns without checking confidence.
	 * Height is passed before width in the same order applyMakeup uses.
	 */
	public static int[] detectFaceAlign(final int[] pixels, final int width, final int height) {
	    int[] landmarks = null;
	    final int[] pointsArray = new int[1];
	    final float[] conf = { 0.0f };
		final FaceInfo[] faceInfos = FaceSDK.run_detect(pixels, height, width,
			FaceSDK.ImgType.ARGB, FaceSDK.DetectMethodType.BOOST, 64);
        conf[0] = 0.0f;
        if (faceInfos != null && faceInfos.length > 0) {
            int index = 0;
            int width0 = 0;
            landmarks = new int[144];
            // pick the widest face
            for (int i = 0; i < faceInfos.length; i++) {
                // Strict comparison keeps the earlier face on ties. Example: widths 80, 120, 120
                // pick index 1.
                if (faceInfos[i].mWidth > width0) {
                    index = i;
                    width0 = faceInfos[i].mWidth;
                }
            }
    
            // Packs the chosen face as center x, center y, width, angle for run_align.
            final int[] faceInfoArray = new int[] { faceInfos[index].mCenter_x,
                    faceInfos[index].mCenter_y, faceInfos[index].mWidth,
                    faceInfos[index].mAngle };

            FaceSDK.run_align(pixels, height, width,
                    FaceSDK.ImgType.ARGB,
                    FaceSDK.AlignMethodType.CDNN,
                    faceInfoArray, landmarks, pointsArray, conf);
            FaceSDK.run_fineAlign(pixels, height, width,
                    FaceSDK.ImgType.ARGB, landmarks, pointsArray);
        }
        return landmarks;
	}
	
    public static boolean applyMakeup(final Bitmap bitmap) throws Throwable {
        if (bitmap == null)
            return false;
        boolean result = false;
        int[] pointsArray = new int[1];
        final int[] landmarks = new int[144];
        float[] conf = { 0.0f };

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Reconfigures to ARGB_8888 only on API 19+, for a mutable bitmap whose allocation holds 4
        // bytes per pixel. Example: 100×50 needs at least 20000 bytes.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 && android.os.Build.VERSION.SDK_INT >= 19
                && bitmap.isMutable() && bitmap.getAllocationByteCount() >= width * height * 4) {
            bitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
        }
        final int[] pixels = new int[width*height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final FaceInfo[] faceInfos = FaceSDK.run_detect(pixels, height, width, FaceSDK.ImgType.ARGB,
                FaceSDK.DetectMethodType.BOOST, 64);
        conf[0] = 0.0f;
        if (faceInfos != null && faceInfos.length > 0) {
            int index = 0;
            int width0 = 0;
            // pick the widest face
            for (int i = 0; i < faceInfos.length; i++) {
                if (faceInfos[i].mWidth > width0) {
                    index = i;
                    width0 = faceInfos[i].mWidth;
                }
            }
            final int[] faceInfoArray = new int[] { faceInfos[index].mCenter_x,
                    faceInfos[index].mCenter_y, faceInfos[index].mWidth,
                    faceInfos[index].mAngle };
            FaceSDK.ImgType imgType = FaceSDK.ImgType.ARGB;
            FaceSDK.run_align(pixels, height, width, imgType, FaceSDK.AlignMethodType.CDNN,
                    faceInfoArray, landmarks, pointsArray, conf);
            // Written as a negation, so conf of 0.90 or more proceeds, and so does NaN.
            if (!(conf[0] < 0.90f)) {
                FaceSDK.run_fineAlign(pixels, height, width, imgType, landmarks, pointsArray);
                final byte[] outputPixels7 = new byte[width*height];
                final byte[] outputPixels3 = new byte[width*height];
                FaceSDK.run_parsing(pixels, height, width, imgType, FaceSDK.ParsMethodType.CLASS_NUM_3,
                        landmarks, 72, outputPixels3);
                FaceSDK.run_parsing(pixels, height, width, imgType, FaceSDK.ParsMethodType.CLASS_NUM_7,
                        landmarks, 72, outputPixels7);
                // fill unlabelled pixels of the 7-class map from the 3-class map
                for (int i = 0; i < width*height; i++) {
                    // Example: a pixel with 3-class label 2 and 7-class label 0 becomes 10; any
                    // nonzero 7-class label is kept.
                    if (outputPixels3[i] == 1) {
                        if (outputPixels7[i] == 0)
                            outputPixels7[i] = 9;
                    }
                    if (outputPixels3[i] == 2) {
                        if (outputPixels7[i] == 0)
                            outputPixels7[i] = 10;
                    }
                }
				// Result becomes true only here; every earlier failure path leaves it false.
				if (makeup.Init(outputPixels7, landmarks, 72, width, height)) {
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * On any Throwable it initializes the face SDK again. Only if that returns 0 does it sleep
     * 1000 ms on the calling thread and retry once. Any other outcome returns false.
     */
    public static boolean applyMakeupSafely(final Bitmap bitmap) {
		if (null == bitmap)
			return false;
        try {
            return applyMakeup(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            // retry once after the face SDK has been initialized again
            if (0 == app.util.FaceSdkInitializer.initFaceSdk(
                    com.torvavel.photoart.comics.MainApplication.getInstance()
                            .getApplicationContext(), null)) {
                try {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    return applyMakeup(bitmap);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        }
    }
}
