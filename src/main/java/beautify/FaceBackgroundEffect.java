/*
 * Composites the face in src into a template image and returns a new buffer of the template's
 * size. Face alignment values come from a cached JSON file when it parses. Otherwise they come
 * from face detection on a separate parsing image and are then written to that cache. When a
 * boundary image is configured, the blend goes through a soft boundary backed by an MVC data file.
 * That file is generated only when absent; otherwise the plain background change is used.
 */
package beautify;

import android.content.Context;
import android.os.Environment;

import app.core.EffectParams;
import app.core.FaceBackgroundParams;
import app.core.ImageUtils;
import app.core.ProductTypeMap;
import app.makeup.FaceMakeup;
import app.makeup.FileEffectBase;

import cn.jingling.lib.makeup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class FaceBackgroundEffect extends FileEffectBase {

	/**
	 * Null when the constructor received other params; applyFaceBackground then returns null.
	 */
	public FaceBackgroundParams params = null;
	
	public FaceBackgroundEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof FaceBackgroundParams) {
			params = (FaceBackgroundParams) effectParams;
		}
	}

	/**
	 * Returns null when the params are missing, any image fails to load or detection finds
	 * nothing. wh is an out array that receives the template's width and height, which size the
	 * result.
	 */
	public int[] applyFaceBackground(int[] src, int w, int h, Context ctx, int[] wh) {
		if (params == null) {
			return null;
		}
		int[] align = null;
		boolean parsed = false;
		String parsingFilePath = null;
		// 定义存储的json字符串文件路径
		if (onExternalStorage) {
			String subPath = basePath;
			if (basePath.lastIndexOf("/")+1 == basePath.length()) {
				subPath = basePath.substring(0, basePath.lastIndexOf("/"));
	    	}
			// The external cache name comes from basePath's last folder with one trailing slash
			// removed. For example, "/x/styles/a1/" gives "a1" and then
			// ".../photoeditor/a1parsing.dat", with no separator before parsing.dat.
			String cacheFileName = subPath.substring(subPath.lastIndexOf("/")+1);
			parsingFilePath = Environment.getExternalStorageDirectory() + "/photoeditor/"+cacheFileName+"parsing.dat";
		} else {
			// In the internal case the cache file sits directly under basePath.
			parsingFilePath = basePath+"parsing.dat";
		}
		File tmpF = new File(parsingFilePath);
		// 如果json数据文件存在则读取并生成numArray
		if(tmpF.exists() && tmpF.isFile()) {
			String allStr = ProductTypeMap.readFileText(parsingFilePath);
			JSONArray numArray;
			try {
				numArray = new JSONArray(allStr);
				// A JSONException partway through leaves align partly filled but parsed false, so
				// the detection below replaces it.
				align = new int[numArray.length()];
	            for(int i = 0; i < numArray.length(); i++){
	            	align[i] = numArray.getInt(i);
	            }
	            parsed = true;
			} catch (JSONException e) {
				e.printStackTrace();
				parsed = false;
			}
		} 
		// 如果解析失败则进行人脸检测
		if (!parsed) {
			String alignFile = basePath + params.getParsingImagePath();
			int[] wh1 = new int[2];
			int[] pixels_align = ImageUtils.loadPixels(ctx, alignFile, onExternalStorage, wh1);
			if (pixels_align == null) return null;
			
			// Detection runs on the parsing image from the params, not on src.
			align = FaceMakeup.detectFaceAlign(pixels_align, wh1[0], wh1[1]);
			if (align == null) return null;
			//对检测信息进行json字符串的处理
			JSONArray jsonA = new JSONArray();
			for(int i = 0; i < align.length; i++) {
				jsonA.put(align[i]);
			}
			//把生成的解析json字符串存储到文件
			writeText(parsingFilePath,jsonA.toString());
		}
		String fileName = params.getImagePath();
		// This fills the caller's wh with the template size, and dest below takes that size rather
		// than w×h.
		int[] pixels_p = ImageUtils.loadPixels(ctx, basePath+fileName, onExternalStorage, wh);
		if (pixels_p == null) return null;
		int[] dest = new int[wh[0]*wh[1]];
		
		if (params.getBoundaryPath() != null) {
			String boundaryFilePath = basePath + params.getBoundaryPath();
			int[] wh4 = new int[2];
			int[] pixels_b = ImageUtils.loadPixels(ctx, boundaryFilePath, onExternalStorage, wh4);
			if (pixels_b == null) return null;
			
			String mvcFileName = params.getMvcDataPath();
			String mvcFilePath = null;
			if (onExternalStorage) {
				String subPath = basePath;
				if (basePath.lastIndexOf("/")+1 == basePath.length()) {
					subPath = basePath.substring(0, basePath.lastIndexOf("/"));
		    	}
				String cacheFileName = subPath.substring(subPath.lastIndexOf("/")+1);
				// Uses the same folder-name rule as the parsing cache, with the params MVC file
				// name appended.
				mvcFilePath = Environment.getExternalStorageDirectory() + "/photoeditor/"+cacheFileName+mvcFileName;
			} else {
				mvcFilePath = basePath+mvcFileName;
			}
			
			File mvcF = new File(mvcFilePath);
			// MVC data is generated from the boundary image only when its file does not exist; an
			// existing file is reused without regeneration.
			if (!mvcF.exists()) {
				makeup.genMVCData(pixels_b, wh4[0], wh4[1], mvcFilePath);
			}
			makeup.changeFaceBackgroundWithSoftBoundary(src, w, h, pixels_p, pixels_b, align, wh[0], wh[1], dest, mvcFilePath);
		} else {
			makeup.changeFaceBackground(src, w, h, pixels_p, align, wh[0], wh[1], dest);
		}
		return dest;
	}

	
	//把解析json字符串生成文件存储
	public final void writeText(String filePath, String content) {
		try {
	        File f = new File(filePath);
	        f.createNewFile();
	        FileWriter fw = new FileWriter(filePath);
	        BufferedWriter bw = new BufferedWriter(fw);
	        try {
	            bw.write(content);
	            bw.flush();
	        } finally {
	            bw.close();
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}
}
