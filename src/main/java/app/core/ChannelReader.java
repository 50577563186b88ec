/*
 * Resolves a channel string and caches it in a static field, choosing the source by the static
 * mode. The sources are the first line of the asset lc.txt, an application meta-data entry, or an
 * empty string. Reading from the manifest is the default mode.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelReader {

	private static final String TAG="dgb.lc";
	private static final int READ_FROM_ASSETS=0;
	private static final int READ_FROM_MANIFEST=1;
	private static final int RETURN_DEFAULT=2;
	private static final int RETURN_BLANK=4;
	/**
	 * Public and mutable. It must be set before the first getChannel call, because a cached
	 * non-empty channel is returned without consulting the mode again.
	 */
	public static int mode=READ_FROM_MANIFEST;
	public static String channel="";
	
	public static String getChannel(Context context) {
		// Only a non-empty result is cached; a null or empty result is resolved again on the next
		// call.
		if(!TextUtils.isEmpty(channel))
			return channel;
		
		channel=resolveChannel(context);
		return channel;
	}
	
	public static String resolveChannel(Context context) {
		if(READ_FROM_ASSETS==mode)
			return readChannelFromAssets(context);
		else if(READ_FROM_MANIFEST==mode)
			return readChannelFromManifest(context);
		else if(RETURN_DEFAULT==mode)
			return defaultChannel();
		else if(RETURN_BLANK==mode)
			return blankChannel();
		
		// Any mode value outside the four constants, such as 3, yields an empty string.
		return "";
	}
	
	public static String readChannelFromAssets(Context context) {
		BufferedReader in=null;
		try {
			in=new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("lc.txt")));
			String line = in.readLine();
			// A missing file, an empty file or a blank first line all return null.
			String trimStr=null!=line?line.trim():line;
			if(0==trimStr.length()) {
				return null;
			}
			
			return trimStr;
		} catch (Exception e) {
			if(DebugConfig.debug)
				Log.e(TAG, "Failed to get the lc info.", e);
			return null;
		} finally {
			if(null!=in) {
				try {
					in.close();
				} catch (IOException e) {
					if(DebugConfig.debug)
						Log.e(TAG, "Failed to get the lc info.", e);
				}
			}
		}
	}
	
	public static String readChannelFromManifest(Context context) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data key is the first eight characters of KeyDeriver.hash of the package
			// name. Missing meta-data, or a hash shorter than eight characters, throws and is
			// caught as null.
			String channelKey = KeyDeriver.hash(context.getPackageName()).substring(0, 8);
			return app.metaData.getString(channelKey);
		} catch (Throwable e) {
			if(DebugConfig.debug)
				Log.e(TAG, "Failed to get the lc info.", e);
			return null;
		}
	}
	
	public static String defaultChannel() {
		return "";
	}
	
	public static String blankChannel() {
		return "";
	}
}
