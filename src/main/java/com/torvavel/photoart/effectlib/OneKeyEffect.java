/*
 * Runs a whole-image filter as a queued background job and hands the filtered bitmap to a
 * subclass. perform puts a ProcessImageTask into a static queue shared by every OneKeyEffect.
 * runNext starts the next task only while the static isRunning flag is false, so jobs run one at a
 * time in order. Each job reuses a cached result of matching size when one exists; otherwise it
 * filters a copy of the source with applyFilter and caches it, then passes a fresh copy to
 * onResultBitmap. onOk and onCancel drop the caches and put the ground image view back as the
 * canvas's only child.
 */
package com.torvavel.photoart.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.WindowManager;

import cn.jingling.lib.filters.SmoothSkinProcessor;

import app.core.BaseEffect;
import app.core.BitmapDiskCache;
import app.core.BitmapRecycler;
import app.core.LayoutController;
import app.core.LogUtil;

import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.view.TopBarLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class OneKeyEffect extends BaseEffect {
	public ImageControl originalImage = null;
	public TopBarLayout topBar = getLayoutController().getTopBarLayout();

	/**
	 * Shared by all effects, so a task queued from one effect waits behind tasks queued from any
	 * other.
	 */
	public static Queue<ProcessImageTask> pendingTasks = new LinkedBlockingQueue<ProcessImageTask>();
	/**
	 * Set by runNext and cleared by onPostExecute; it is what keeps two tasks from running at
	 * once.
	 */
	public static boolean isRunning = false;

	public OneKeyEffect( LayoutController layoutController ) {
		super( layoutController);
		mShouldDetectFace = true;
	}

	/**
	 * 把context的hash值附加到原本的key后面
	 */
	public final String appendContextHash(Context cntx, String key) {
		// With no context the key is returned unchanged; otherwise a key "Sepia" with a context
		// hash of 42 becomes "Sepia_42".
		if (cntx == null) {
			return key;
		}
		return key.concat("_").concat(String.valueOf(cntx.hashCode()));
	}

	public static String buildCacheKey(OneKeyEffect e, Context ctx, String key) {
		return e.appendContextHash(ctx, key);
	}

	/**
	 * 得到当前特效的名称
	 */
	public String getEffectName() {
		// Relies on the default toString form "package.Class@hash". For example
		// "com.torvavel.photoart.effectlib.OneKeyOriginalEffect@1a2b" gives "OneKeyOriginalEffect".
		String fullEffectName = toString();
		return fullEffectName.substring(fullEffectName.lastIndexOf('.') + 1,
				fullEffectName.lastIndexOf('@'));
	}
	
	@Override
	public boolean onOk()
	{
		SmoothSkinProcessor.closeCache();
		BitmapDiskCache.clearSavedKeys();
		// Both exits close the skin-smoothing cache, forget saved cache keys and rebuild the
		// canvas with only the ground image view; only onOk turns face detection back on, and only
		// when mShouldDetectFace is set.
		getScreenControl( ).getCanvasLayout( ).removeAllViews( );
		getScreenControl( ).addToCanvas( getGroundImage( ).getImageView( ) );
		if ( mShouldDetectFace )
			getScreenControl( ).getGestureHandler( ).setFaceDetection( true );
		
		return true;
	}

	@Override
	public boolean onCancel( )
	{
		SmoothSkinProcessor.closeCache();
		BitmapDiskCache.clearSavedKeys();
		getScreenControl( ).getCanvasLayout( ).removeAllViews( );
		getScreenControl( ).addToCanvas( getGroundImage( ).getImageView( ) );		
		return true;
	}
	
	/**
	 * Returns its argument, so the call can be used as a value.
	 */
	public static boolean setRunning(boolean isRunning) {
		OneKeyEffect.isRunning = isRunning;
		return isRunning;
	}
	
	/**
	 * ProcessImageTask的执行步骤： <br>
	 * 1.优先查找是否在Activity的CACHE内且尺寸一致，如果存在则直接使用该图片 <br>
	 * 2.如果不存在，则调用applyFilter，applyFilter修改传入的bitmap参数 <br>
	 * 3.把applyFilter处理后的Bitmap存入CACHE <br>
	 * 4.调用onResultBitmap，传入ImageControl用于显示的bitmap <br>
	 */
	public class ProcessImageTask extends AsyncTask<Bitmap, String ,Boolean> {
		public MotuProgressDialog progressDialog;
			
		@Override
		public Boolean doInBackground(Bitmap... params) {
			// A missing or recycled source fails the task, and onPostExecute then skips the
			// redraw.
			if (params == null || params.length <= 0 || params[0] == null
					|| params[0].isRecycled()) {
				return false;
			}
			final Context context = getActivity();
			final String effectName = getEffectName();
			Bitmap bitmap = BitmapDiskCache.loadIfRegistered(context,
					buildCacheKey(OneKeyEffect.this, context, effectName));
			boolean hasCache = bitmap != null && !bitmap.isRecycled();

			if (hasCache) {
				// A cached result whose size differs from the current source is ignored, and the
				// filter runs again.
				if (bitmap.getWidth() != params[0].getWidth()
						|| bitmap.getHeight() != params[0].getHeight()) {
					hasCache = false;
				}
			}

			if (!hasCache) {
				try {
					// The filter works on a mutable copy, so the displayed source bitmap is not
					// changed in place.
					bitmap = params[0].copy(params[0].getConfig(), true);
					applyFilter(getLayoutController().getActivity(),
							bitmap);
				} catch (OutOfMemoryError e) {
					// On out of memory, BitmapRecycler frees bitmaps held by the screen control
					// before the task fails.
					BitmapRecycler.recycle(getScreenControl());
					return false;
				} catch (Exception e) {
					return false;
				}
				try {
					// A separate copy is written to the disk cache on its own thread and recycled
					// there, so the working bitmap can be recycled here; failing to copy or to
					// start the thread only skips caching.
					final android.graphics.Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
					Thread thread = new Thread() {
						@Override
						public void run() {
							if (copy != null && !copy.isRecycled()) {
								BitmapDiskCache.saveIfRegistered(context, buildCacheKey(OneKeyEffect.this, context, effectName), copy);
								copy.recycle();
							}
						};
					};
					thread.start();
				} catch (Exception e) {

				} catch (OutOfMemoryError e) {

				}
			}
			
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					int mWidth = bitmap.getWidth();
					int mHeight = bitmap.getHeight();
					// The result is delivered only if it matches the source size, as a new mutable
					// copy; the finally block recycles the working bitmap on every path.
					if (mWidth == params[0].getWidth() && mHeight == params[0].getHeight()) {
						android.graphics.Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(),
								true);
						onResultBitmap(mutableBitmap);
						return true;
					}
				} catch (Exception e) {

				} catch (OutOfMemoryError e) {

				} finally {
					bitmap.recycle();
				}
			}
			return false;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			// A successful run redraws the ground image; the rest of the cleanup runs either way.
			if (result) {
				originalImage.postInvalidateView();
			}
			onProcessFinished();
			topBar.getLeftView().setEnabled(true);
			topBar.getLeftView().setClickable(true);
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// Clearing the flag before runNext lets the next queued task start.
			OneKeyEffect.setRunning(false);
			runNext();
		};
		
		@Override
		public void onPreExecute() {
			topBar.getLeftView().setEnabled(false);
			topBar.getLeftView().setClickable(false);
			// The original-image effect gets no dialog and no save-state change. If saving is
			// enabled, it is turned off and the top bar is refreshed on a later UI pass, with no
			// dialog; the loading dialog appears only when saving was already off.
			if (!getEffectName().equals("OneKeyOriginalEffect")) {
				if (getLayoutController().isSaveEnabled()) {
					getLayoutController().setSaveEnabled(false);
					getLayoutController().getRootView().post(new Runnable() {
						@Override
						public void run() {
							getLayoutController().refreshTopBar();
						}
					});
				} else {
					try{
						progressDialog = MotuProgressDialog
								.showLoading(getActivity());
					}catch (WindowManager.BadTokenException e) {
						LogUtil.log("OneKeyEffect", e.getMessage());
					}
				}
			}
			super.onPreExecute();
		}
	}

	@Override
	public void perform() {
		// The ground image is captured once, and later performs reuse it as the source.
		if (originalImage == null) {
			originalImage = getGroundImage();
		}
		pendingTasks.add(new ProcessImageTask());
		runNext();
	}
	
	/**
	 * Hook called from onPostExecute after every task, successful or not; it does nothing here.
	 */
	public void onProcessFinished() {
		
	}
	
	public void runNext() {
		if (!isRunning && !pendingTasks.isEmpty()) {
			isRunning = true;
			ProcessImageTask task = pendingTasks.poll();
			// The task runs on the shared pool with this instance's ground display bitmap as its
			// single parameter.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originalImage.getDisplayBitmap());
		}
	}
	
	/**
	 * Registers this effect's context-specific key with BitmapDiskCache; loadIfRegistered and
	 * saveIfRegistered are called with the same key form.
	 */
	public void clearCachedResult(){
		BitmapDiskCache.register(appendContextHash(getActivity(),
				getEffectName()));
	}
	
	/**
	 * 处理完成后触发
	 * 
	 * @param bitmap
	 *            经过applyFilter 处理或从CACHE读取的bitmap
	 */
	public abstract void onResultBitmap(Bitmap bitmap);

	/**
	 * 将在子线程中进行
	 * 
	 * @param srcBitmap
	 *            传入的原始图片，处理该图片不返回
	 */
	public abstract boolean applyFilter(Context context,
			Bitmap srcBitmap);
}
