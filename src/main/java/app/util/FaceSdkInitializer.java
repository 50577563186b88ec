/*
 * Initializes the face SDK singleton from the app's assets and reports the outcome both as the
 * return value and through an optional callback: 0 on success, 2 on any failure.
 */
package app.util;

import android.content.Context;

import com.baidu.idl.facesdk.FaceSDK;

public class FaceSdkInitializer {
  public static  int initFaceSdk( Context context, InitCallback onResult) {
    try {
      FaceSDK.getInstance(context.getAssets(), context, "YOUR_FACE_SDK_LICENSE_ID", null, FaceSDK.AlignMethodType.CDNN, FaceSDK.ParsMethodType.CLASS_NUM_10);
      if (onResult !=null  ){
        onResult.onResult(0);
      }
      return 0;
    } catch (Exception e) {
      e.printStackTrace();
      if (onResult !=null  ){
        onResult.onResult(2);
      }
      return 2;
    } catch (ExceptionInInitializerError e1) {
      if (onResult !=null  ){
        onResult.onResult(2);
      }
      return 2;
    } catch (UnsatisfiedLinkError e2) {
      if (onResult !=null  ){
        onResult.onResult(2);
      }
      return 2;
    } catch (NoClassDefFoundError e3) {
      if (onResult !=null  ){
        onResult.onResult(2);
      }
      return 2;
    }
  }

  public interface InitCallback {
     void onResult(int result);
  }
}
