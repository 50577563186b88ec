/*
 * Builds a reflection composite of the main bitmap with CMTProcessor and installs it as the new
 * main bitmap. perform loads the saved strength, mode and alpha toggle, adds the layout, binds a
 * seek bar and starts a ReflectionTask. The task shows a progress dialog. In the background it
 * builds sourceBitmap and pixels if they are missing and runs waterReflection into pixels. Back on
 * the UI thread it calls renderReflection, which blends into an enlarged bitmap. Mode and toggle
 * changes drop cached data as needed and rerun the task, while update and stopUpdate call
 * renderReflection directly. onOk and onCancel return false until one render has finished.
 */
package com.torvavel.photoart.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.util.SettingsStore;

import cn.jingling.lib.filters.CMTProcessor;

import com.torvavel.photoart.image.cache.AsyncTask;
import com.torvavel.photoart.layout.WaterReflectionLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.BitmapRecycler;
import app.core.ImageUtils;
import app.core.LayoutController;
import app.core.SeekBarBinder;

public class GlobalWaterReflectionEffect extends GlobalEffect implements WaterReflectionLayout.WaterReflectionCallback 
{
	public WaterReflectionLayout reflectionLayout;
	
	/**
	 * The last composite installed as the main bitmap; it is recycled when replaced or on cancel.
	 */
	public Bitmap resultBitmap;
	/**
	 * A scaled copy of originalBitmap used as the task's input; null makes the next task rebuild
	 * it.
	 */
	public Bitmap sourceBitmap;
	
	/**
	 * renderReflection divides this by 100 to get the blend alpha, so 25 gives 0.25.
	 */
	public int strength = 25;
	public int savedStrength = 25;
	
	/**
	 * Output of waterReflection, sized to sourceBitmap; null makes the next task reallocate it.
	 */
	public int[] pixels;
	public int mode = 0;
	public boolean alphaEnabled = true;
	/**
	 * Cleared by the first finished render; until then onOk and onCancel return false without
	 * acting.
	 */
	public boolean firstRun = true;
	/**
	 * Once computeScale sets this to false, nothing here sets it back to true. After that,
	 * onItemSelected keeps sourceBitmap across parity changes.
	 */
	public boolean needScale = true;
	public int maxSize;

	public GlobalWaterReflectionEffect(LayoutController controller) {
		super(controller);

		mShouldDetectFace = true;
	}

	@Override
	public void onUnchecked()
	{
		// Unchecking drops pixels so they are reallocated; checking keeps the existing array.
		alphaEnabled = false;
		pixels = null;
		new ReflectionTask().executeOnExecutor(AsyncTask.TASK_EXECUTOR);
	}

	@Override
	public void onChecked() 
	{
		alphaEnabled = true;
		new ReflectionTask().executeOnExecutor(AsyncTask.TASK_EXECUTOR);
	}
	
	@Override
	public void onItemSelected(int pos) 
	{
		// When the new and old modes have different parity, pixels are dropped, and so is
		// sourceBitmap while needScale is set, so the task rebuilds them. Changing from 0 to 1
		// clears them, but 0 to 2 keeps them.
		if (!isSameParity(pos, mode))
		{
			if(needScale)
			{
				if (sourceBitmap != null) 
				{
					sourceBitmap.recycle();
					sourceBitmap = null;
				}
			}
			
			pixels = null;
		}
		
		mode = pos;
		
		// Each selection starts a new task, even when pos equals the current mode.
		new ReflectionTask().executeOnExecutor(AsyncTask.TASK_EXECUTOR);
	}
	
	public class ReflectionTask extends AsyncTask<Void, Void, Bitmap>
	{
		public Dialog progressDialog;
		
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog is created and shown on the UI thread before the background work, and
			// dismissed in onPostExecute.
			progressDialog = getLayoutController().createProgressDialog();
			progressDialog.show();
		}

		@Override
		public Bitmap doInBackground(Void... params) 
		{
			// computeScale must run before allocatePixels, because the array is sized from
			// sourceBitmap.
			if(sourceBitmap == null)
				computeScale();
			
			if(pixels == null)
				allocatePixels();
			
			CMTProcessor.waterReflection(sourceBitmap, 
										 sourceBitmap.getWidth(), 
										 sourceBitmap.getHeight(), 
										 4, 
										 getMode(GlobalWaterReflectionEffect.this), 
										 isAlphaEnabled(GlobalWaterReflectionEffect.this), 
										 pixels);
			
			// The result is always null; the visible output is produced in onPostExecute from
			// sourceBitmap and pixels.
			return null;
		}
		
		/**
		 * Modes 1 and 3 limit twice the width to maxSize, and modes 0 and 2 limit twice the
		 * height. Example: mode 1, width 1500, maxSize 2000 gives 3000 > 2000, so scale = 2000 / 2
		 * / 1500 ≈ 0.667, and 1.5 is passed to scaleBitmap. When no branch matches, scale stays
		 * 1.0.
		 */
		public final void computeScale()
		{
			int width  = originalBitmap.getWidth();
			int height = originalBitmap.getHeight();
			
			float scale = 1.0f;
			
			if((getMode(GlobalWaterReflectionEffect.this) == 1 || getMode(GlobalWaterReflectionEffect.this) == 3)
					&& (width * 2) > getMaxSize(GlobalWaterReflectionEffect.this))
			{
				scale = maxSize / 2.0f / (float)width;
			}
			else if((getMode(GlobalWaterReflectionEffect.this) == 0 || getMode(GlobalWaterReflectionEffect.this) == 2)
					&& (height * 2) > getMaxSize(GlobalWaterReflectionEffect.this))
			{
				scale = maxSize / 2.0f / (float)height;
			}
			
			// && binds tighter than ||, so a square image always clears needScale. Example:
			// 800x600 with maxSize 2000 gives 1600 <= 2000 and 1200 < 2000, so it clears
			// needScale.
			if((width * 2) <= getMaxSize(GlobalWaterReflectionEffect.this) && (height * 2) < getMaxSize(GlobalWaterReflectionEffect.this) || width == height)
				setNeedScale(GlobalWaterReflectionEffect.this, false);
			
			sourceBitmap = ImageUtils.scaleBitmap(originalBitmap, 1.0f / scale);
		}
		
		public final void allocatePixels()
		{
			pixels = new int[getSourceBitmap(GlobalWaterReflectionEffect.this).getWidth() * getSourceBitmap(GlobalWaterReflectionEffect.this).getHeight()];
		}

		@Override
		public void onPostExecute(Bitmap result) 
		{
			super.onPostExecute(result);
			
			// Skips rendering if sourceBitmap was cleared or recycled while the task ran.
			if(getSourceBitmap(GlobalWaterReflectionEffect.this) != null && !getSourceBitmap(GlobalWaterReflectionEffect.this).isRecycled())
			{
				renderWithStrength(GlobalWaterReflectionEffect.this, getStrength(GlobalWaterReflectionEffect.this));
			}
			
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	@Override
	public int getType() 
	{
		return 90;
	}
	
	@Override
	public boolean onCancel() 
	{
		if(firstRun)
			return false;
		
		// Puts originalBitmap back on screen before the composite is recycled.
		getGroundImage().setBitmap(originalBitmap);
		
		if(reflectionLayout != null)
			removeMenuLayout(reflectionLayout);
		
		if(resultBitmap != null)
		{
			resultBitmap.recycle();
			resultBitmap = null;
		}
		
		clearBitmaps();

		return super.onCancel();
	}

	@Override
	public boolean onOk() 
	{
		if(firstRun)
			return false;
		
		if(reflectionLayout != null)
			removeMenuLayout(reflectionLayout);
		
		// Settings are saved before clearBitmaps, while strength and mode still hold the user's
		// final choice.
		saveSettings();
		
		if(originalBitmap != null)
		{
			// After OK the composite stays as the main bitmap, so originalBitmap is recycled.
			originalBitmap.recycle();
			originalBitmap = null;
		}
		
		clearBitmaps();			
		return super.onOk();
	}
	
	@Override
	public void setNewStateBack() 
	{
		// On the first use only, this marks the function and opens decoration menu 0; any failure
		// there is logged and ignored.
		if (!SettingsStore.isFunctionNew(getActivity().getString(R.string.func_name_water_reflection)))
		{
			SettingsStore.setFunctionNew(getActivity().getString(R.string.func_name_water_reflection), true);
			
			try {
				getLayoutController().showDecorationMenu(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void perform() 
	{
		setNewStateBack();
		getGroundImage().updateLayout();
		
		try 
		{
			// If this throws OutOfMemoryError, originalBitmap keeps its previous value and setup
			// continues.
			originalBitmap = getScreenControl().getMainBitmap();
		} 
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			BitmapRecycler.onOutOfMemory(getScreenControl());
		}
		
		reflectionLayout = new WaterReflectionLayout(getLayoutController().getActivity(), null);
		addMenuLayout(reflectionLayout);

		loadSettings();
		
		// Runs after loadSettings, so the layout shows the stored mode and toggle.
		reflectionLayout.selectIndex(mode, alphaEnabled);
		
		new SeekBarBinder(reflectionLayout.getSeekBarLayout(), this, strength);
		reflectionLayout.setCallback(this);
		
		new ReflectionTask().executeOnExecutor(AsyncTask.TASK_EXECUTOR);
	}

	public final void clearBitmaps() 
	{
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		
		pixels = null;
	}

	public final boolean isSameParity(int a, int b) 
	{
		// True when both values are even or both are odd. For example, 0 and 2 sum to 2 and count
		// as the same, while 0 and 1 sum to 1 and differ.
		return (a + b) % 2 == 0;
	}

	public final void loadSettings() 
	{
		// -1 means no stored value, so the default of 25 is kept.
		int alpha = SettingsStore.getWaterReflectionAlpha();
		
		if(alpha != -1)
			strength = alpha;
		
		int direction = SettingsStore.getWaterReflectionDirection();
		
		if(direction != -1)
			mode = direction;
		
		alphaEnabled = SettingsStore.isWaterReflectionUse();
		maxSize = SettingsStore.getImageSize()[0];
	}

	public final void saveSettings() 
	{
		SettingsStore.setWaterReflectionAlpha(strength);
		SettingsStore.setWaterReflectionDirection(mode);
		SettingsStore.setWaterReflectionUse(alphaEnabled);
	}

	public final Bitmap renderReflection(int degree) 
	{
		// Storing degree here lets later task renders and saveSettings use the latest value.
		strength = degree;
		
		int w, h;

		h = sourceBitmap.getHeight();
		w = sourceBitmap.getWidth();

		// odd modes stitch side by side, even modes stack vertically
		switch (mode) {
		case 1:
		case 3:
			// Example: a 400x300 source becomes 800x300 in mode 1, or 400x600 in mode 0; any other
			// mode keeps 400x300.
			w *= 2;
			break;
		case 0:
		case 2:
			h *= 2;
			
			break;

		}
		
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// Alpha is strength/100 when enabled, otherwise 0. The blend color comes from 0xffffffff,
		// whose red, green and blue are each 255.
		CMTProcessor.blendColorAndImageStitching(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), 4, pixels, mode, (alphaEnabled ? ( (float) strength / 100f) : 0f),
				 Color.red(0xffffffff), Color.green(0xffffffff), Color.blue(0xffffffff), result);

		
		if (result != null) 
		{
			if (resultBitmap != null) 
			{
				// The previous composite is recycled only after the new one exists, just before it
				// is replaced.
				resultBitmap.recycle();
				resultBitmap = null;
			}

			getScreenControl().setMainBitmap(result);
			getScreenControl().getMainImage().updateLayout();
			// Translation and scaling are turned off on the ground image while the composite is
			// shown.
			getGroundImage().setTranslateEnabled(false);
			getGroundImage().setScaleEnabled(false);

			resultBitmap = result;
		}
		
		if(firstRun)
			firstRun = false;
		
		return result;
	}
	
	@Override
	public void stopUpdate(int degree, boolean inTracking)
	{
		renderReflection(degree);
	}

	@Override
	public void update(int degree)
	{
		renderReflection(degree);
	}
	
	/**
	 * Static accessors used by ReflectionTask to reach the outer instance's state.
	 */
	public static Bitmap setSourceBitmap(GlobalWaterReflectionEffect edit, Bitmap bitmap)
	{
		return edit.sourceBitmap = bitmap;
	}
	
	public static Bitmap getSourceBitmap(GlobalWaterReflectionEffect edit)
	{
		return edit.sourceBitmap;
	}
	
	public static int[] setPixels(GlobalWaterReflectionEffect edit, int[] pixels)
	{
		return edit.pixels = pixels;
	}
	
	public static int[] getPixels(GlobalWaterReflectionEffect edit)
	{
		return edit.pixels;
	}
	
	public static int getMode(GlobalWaterReflectionEffect edit)
	{
		return edit.mode;
	}
	
	public static boolean isAlphaEnabled(GlobalWaterReflectionEffect edit)
	{
		return edit.alphaEnabled;
	}
	
	public static int getStrength(GlobalWaterReflectionEffect edit)
	{
		return edit.strength;
	}
	
	public static Bitmap renderWithStrength(GlobalWaterReflectionEffect edit, int degree)
	{
		return edit.renderReflection(degree);
	}
	
	public static int getMaxSize(GlobalWaterReflectionEffect effect)
	{
		return effect.maxSize;
	}
	
	public static boolean setNeedScale(GlobalWaterReflectionEffect edit, boolean v)
	{
		return edit.needScale = v;
	}
}
