/*
 * Builds the source bitmaps that the mosaic-style brushes paint from, then installs the chosen
 * brush on the ink canvas. Choosing a brush starts an ApplyBrushTask. The task shows a loading
 * dialog and flattens the ground image's display bitmap and the ink canvas bitmap into one
 * ARGB_8888 copy. It then processes that copy according to the brush type, and at the end sets the
 * brush and pen width on the canvas and the menu. mMosaicBitmap and mPaintingBitmap are shared by
 * these steps, and each rebuild recycles both before allocating, so at most one of them holds
 * pixels at a time.
 */
package com.torvavel.photoart.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.WindowManager;

import app.core.ImageEditorController;
import app.core.LayoutController;
import app.core.Paint2;

import app.util.SettingsStore;

import imaging.BitmapBlur;

import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.image.cache.AsyncTask;
import com.torvavel.photoart.model.DrawBrush;

public class MosaicEffect extends DrawEffect {
	
	/**
	 * Side length in pixels of each averaged square block, passed to mosaic as mosaicRange.
	 */
	private static final int MOSAIC_RANGE = 12; 
	
	/**
	 * Result for brush types 8 and 11, handed to the brush as its data bitmap; null after a failed
	 * build.
	 */
	private Bitmap mMosaicBitmap;
	/**
	 * Flattened copy for brush type 10, installed as the ink canvas's ground base bitmap.
	 */
	private Bitmap mPaintingBitmap;
	
	/**
	 * Prepares the brush's data first and applies the brush afterwards; progressDialog is non-null
	 * only while the loading dialog is up.
	 */
	public class ApplyBrushTask extends AsyncTask {
		public Dialog progressDialog;
		public DrawBrush brush;

		public ApplyBrushTask(DrawBrush brush) {
			this.brush = brush;
		}

		@Override
		public Object doInBackground(Object... params) {
			// Each known brush type picks one builder; any other type builds nothing but still
			// reaches onPostExecute, which applies the brush.
			if (brush.getBrushType() == 8) {
				updateMosaicBitmap();
				// The brush is given the field before the null check, so a failed build hands it
				// null.
				brush.setDataBitmap(mMosaicBitmap);
				if (mMosaicBitmap == null)
					return null;
			} else if (brush.getBrushType() == 11) {
				updateMosaicBlurBitmap();
				brush.setDataBitmap(mMosaicBitmap);
				if (mMosaicBitmap == null)
					return null;
			} else if(brush.getBrushType() == 10){
				// Only this type changes the canvas here; on failure the previous ground base
				// bitmap stays in place.
				updatePaintingBitmap();
				if (mPaintingBitmap == null)
					return null;
				else
					inkCanvas.setmGroundBaseBitmap(mPaintingBitmap);
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is null when showing it failed in onPreExecute.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// Without the menu layout nothing is applied, not even the pen width.
			if(mMenuLayout == null)
				return;

			inkCanvas.setPenBrush(brush);
			mMenuLayout.setCurrentBrush(brush);
			// The canvas width is mPenWidth scaled by PEN_WIDTH_FACTOR, while the seek bar
			// progress is mPenWidth minus 5, so a width of 25 shows as 20.
			inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
			mMenuLayout.getDegreeBarLayout().getSeekBar()
					.setProgress(mPenWidth - 5);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// A BadTokenException is swallowed, and the task runs on without a dialog.
			try {
				progressDialog = MotuProgressDialog
						.showLoading(getActivity());
			} catch (WindowManager.BadTokenException e) {

			}
		}
	}
	
	public MosaicEffect(LayoutController layoutController) {
		super(layoutController);
		mInitialPenWidth = 25;
		setType(20);
	}

	/**
	 * 马赛克方法实现原理，把像素数组按mosaicRange分成子块，计算每个子块区域的平均色值，赋值给相应的子块区域
	 * 
	 * @param pixels
	 *            Source and destination pixels
	 * @param mosaicRange
	 *            The range of every pixel to mosaic means a square
	 */
	private int[] mosaic(int[] pixels, int width, int height, int mosaicRange) {
		// 等面积片区的边长,正方形

		int mosaicRectWidth = 0;
		int mosaicRectHeight = 0;

		// These are the last row and column indices: length / width is the height and length /
		// height is the width, each minus one.
		int heightNum = (pixels.length / width) - 1;
		int widthNum = (pixels.length / height) - 1;

		// 各通道累加值
		int ra = 0;
		int rr = 0;
		int rg = 0;
		int rb = 0;
		// pixels[p],,存放色彩值
		for (int i = 0; i <= heightNum; i += mosaicRectHeight + 1) {
			// A full band spans mosaicRange rows and the last band is clipped to what remains;
			// with height 30 and range 12, bands start at rows 0, 12 and 24, and the last covers
			// rows 24 to 29.
			if (i + mosaicRange - 1 <= heightNum) {
				mosaicRectHeight = mosaicRange - 1;
			} else {
				mosaicRectHeight = heightNum - i;
			}
			for (int j = 0; j <= widthNum; j += mosaicRectWidth + 1) {

				if (j + mosaicRange - 1 <= widthNum) {
					mosaicRectWidth = mosaicRange - 1;
				} else {
					mosaicRectWidth = widthNum - j;
				}
				ra = 0;
				rr = 0;
				rg = 0;
				rb = 0;
				// Channel sums stay far from int overflow: a full 12 by 12 block sums at most 144
				// × 255 = 36720 per channel.
				for (int h = 0; h <= mosaicRectHeight; h++) {
					for (int w = 0; w <= mosaicRectWidth; w++) {
						int p = (i + h) * width + j + w;
						ra += (pixels[p] >> 24) & 0xFF;
						rr += (pixels[p] >> 16) & 0xFF;
						rg += (pixels[p] >> 8) & 0xFF;
						rb += pixels[p] & 0xFF;
					}
				}
				// Integer division by the block's pixel count truncates each average.
				ra = ra / ((mosaicRectHeight + 1) * (mosaicRectWidth + 1));
				rr = rr / ((mosaicRectHeight + 1) * (mosaicRectWidth + 1));
				rg = rg / ((mosaicRectHeight + 1) * (mosaicRectWidth + 1));
				rb = rb / ((mosaicRectHeight + 1) * (mosaicRectWidth + 1));
				for (int h = 0; h <= mosaicRectHeight; h++) {
					for (int w = 0; w <= mosaicRectWidth; w++) {
						// Each average lies in 0 to 255, so the shifts rebuild a packed ARGB
						// value; the array is changed in place and also returned.
						pixels[(i + h) * width + j + w] = ((ra << 24) | (rr << 16)
								| (rg << 8) | rb);
					}
				}
			}
		}

		return pixels;
	}
	
	/**
	 * 马赛克画笔
	 */
	private void updateMosaicBitmap() {
		try {
			// Without a ground display bitmap nothing is built and both fields keep their previous
			// values.
			if (getGroundImage() == null || getGroundImage().getDisplayBitmap() == null)
				return;
			if(mMosaicBitmap != null && !mMosaicBitmap.isRecycled() ) {
				mMosaicBitmap.recycle();
				mMosaicBitmap = null;
			}
			if(mPaintingBitmap != null && !mPaintingBitmap.isRecycled() ) {
				mPaintingBitmap.recycle();
				mPaintingBitmap = null;
			}
			mMosaicBitmap = Bitmap.createBitmap(getGroundImage()
					.getDisplayBitmap().getWidth(),
					getGroundImage().getDisplayBitmap().getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(mMosaicBitmap);
			Paint2 paint = new Paint2();
			// The ink bitmap is drawn over the ground image, so strokes already made become part
			// of the pixelated source.
			cv.drawBitmap(getGroundImage().getDisplayBitmap(), new Matrix(), paint);
			cv.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);

			int width = mMosaicBitmap.getWidth();
			int height = mMosaicBitmap.getHeight();
			int[] pixels = new int[width * height];

			// Pixels are read row by row with a stride equal to the width, matching the row *
			// width + column index used by mosaic.
			mMosaicBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			pixels = mosaic(pixels, width, height, MOSAIC_RANGE);
			mMosaicBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			discardMosaicBitmap();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			discardMosaicBitmap();
		}
	}

	private void discardMosaicBitmap() {
		if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
			mMosaicBitmap.recycle();
		}
		mMosaicBitmap = null;
	}
	
	/**
	 * 马赛克画笔
	 */
	private void updateMosaicBlurBitmap() {
		try {
			if (getGroundImage() == null || getGroundImage().getDisplayBitmap() == null)
				return;
			if(mMosaicBitmap != null && !mMosaicBitmap.isRecycled() ) {
				mMosaicBitmap.recycle();
				mMosaicBitmap = null;
			}
			if(mPaintingBitmap != null && !mPaintingBitmap.isRecycled() ) {
				mPaintingBitmap.recycle();
				mPaintingBitmap = null;
			}
			mMosaicBitmap = Bitmap.createBitmap(getGroundImage()
					.getDisplayBitmap().getWidth(),
					getGroundImage().getDisplayBitmap().getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(mMosaicBitmap);
			Paint2 paint = new Paint2();
			cv.drawBitmap(getGroundImage().getDisplayBitmap(), new Matrix(), paint);
			cv.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);

			// The composite is blurred with argument 50 instead of pixelated, and the field takes
			// whatever BitmapBlur returns.
			mMosaicBitmap = BitmapBlur.blur(mMosaicBitmap, 50);
		} catch (Exception e) {
			e.printStackTrace();
			discardMosaicBitmap();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			discardMosaicBitmap();
		}
	}
	
	/**
	 * Builds the same composite as the mosaic builders but leaves it unprocessed; a failure here
	 * only logs and does not clear the field.
	 */
	private void updatePaintingBitmap() {
		try {
			if (getGroundImage() == null || getGroundImage().getDisplayBitmap() == null)
				return;
			if(mPaintingBitmap != null && !mPaintingBitmap.isRecycled() ) {
				mPaintingBitmap.recycle();
				mPaintingBitmap = null;
			}
			if(mMosaicBitmap != null && !mMosaicBitmap.isRecycled() ) {
				mMosaicBitmap.recycle();
				mMosaicBitmap = null;
			}
			mPaintingBitmap = Bitmap.createBitmap(getGroundImage()
					.getDisplayBitmap().getWidth(),
					getGroundImage().getDisplayBitmap().getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(mPaintingBitmap);
			Paint2 paint = new Paint2();
			cv.drawBitmap(getGroundImage().getDisplayBitmap(), new Matrix(), paint);
			cv.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void chooseBrush(DrawBrush brush) {
		if (brush == null)
			return;
		// A null brush is ignored; otherwise the brush is applied by the task, not by this call.
		new ApplyBrushTask(brush).execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void setNewStateBack() {
		SettingsStore.setMosaicNewShown(true);
	}
	
	@Override
	public void drawInkCanvas( ) {
		ImageEditorController editor = getScreenControl( );
		// Drawing is skipped until both the editor and the ink canvas exist.
		if ( editor != null && inkCanvas != null )
			editor.drawOnMain( inkCanvas.bitmap );
	}

	@Override
	public void addCheckPoint() {
		// A stored default id is mapped to its adapter position; without one, position 1 is used.
		if (defaultBrushId >= 0) {
			defaultBrushPosition = mAdapter.findPosition(defaultBrushId);
		} else {
			defaultBrushPosition = 1;
		}

		// If that position holds no brush, nothing is chosen, selected or applied.
		if (mAdapter.getBrush(defaultBrushPosition) == null) {
			return;
		}

		chooseBrush(mAdapter.getBrush(defaultBrushPosition));
		mAdapter.select(defaultBrushPosition);
		getLayoutController().getMosaicHelper().apply(inkCanvas.bitmap, false);
	}
	
	@Override
	public void addInkCanvas( ) {
		// The builders read this canvas's bitmap, so it must exist before any brush is chosen.
		inkCanvas = getScreenControl( ).createDecorationView( );
	}
	
	@Override
	public void saveBrush(DrawBrush brush) {
		// Removes the stored setting keyed by the brush's product id.
		SettingsStore.discardValue(brush.getProductId());
	}
}
