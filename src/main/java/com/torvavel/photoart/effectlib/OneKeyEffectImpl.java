/*
 * Previews a OneKeyFilter result in a separate preview image over the ground image, with an alpha
 * slider setting how strongly it shows. perform sets up the preview and slider and then starts the
 * base class job. applyFilter runs the filter on the job's copy, onResultBitmap shows the result,
 * and onProcessFinished restores this effect's saved alpha and binds the slider. onOk writes the
 * preview into the ground image, directly at full alpha and blended otherwise.
 */
package com.torvavel.photoart.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import imaging.BitmapHelper;

import app.core.BitmapRecycler;
import app.core.LayoutController;
import app.core.SeekBarBinder;

import com.torvavel.lib.filters.OneKeyFilter;
import com.torvavel.lib.filters.onekey.Original;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.layout.EffectMenuLayout;
import com.torvavel.photoart.layout.VerticalDegreeBarLayout;

public class OneKeyEffectImpl extends OneKeyEffect implements SeekBarBinder.Listener {
	public ImageControl imageControl ;

	public EffectMenuLayout menuLayout;
	public OneKeyFilter filter;

	public VerticalDegreeBarLayout degreeBar;

	/**
	 * View.setAlpha exists from API level 11; older devices fall back to drawable alpha.
	 */
	public final boolean supportsAlpha = Build.VERSION.SDK_INT >= 11;

	public OneKeyEffectImpl(LayoutController layoutController) {
		super(layoutController);
	}

	public OneKeyEffectImpl(LayoutController layoutController, OneKeyFilter filter) {
		super(layoutController);
		setType(10);
		this.filter = filter;
	}

	@Override
	public boolean applyFilter(
			Context context, Bitmap srcBitmap) {
		// Caching filters register the effect's cache key before running, so the base task can
		// store the result under it.
		if (filter.isCache()) {
			clearCachedResult();
		}

		filter.apply(context, srcBitmap);
		return true;
	}

	@Override
	public void onResultBitmap(android.graphics.Bitmap bitmap) {
		// The preview's old bitmap is recycled unless it is the ground image's own bitmap, which
		// must stay usable.
		if (imageControl.getDisplayBitmap() != null
				&& imageControl.getDisplayBitmap() != getGroundImage()
						.getDisplayBitmap()) {
			imageControl.recycleBitmap();
		}
		try {
			imageControl.setBitmap(bitmap);
			imageControl.setTranslateEnabled(false);
			imageControl.setScaleEnabled(false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapRecycler.recycle(getScreenControl());
		}
	}

	@Override
	public void perform() {
		getGroundImage().updateLayout();
		getGroundImage().setTranslateEnabled(false);
		getGroundImage().setScaleEnabled(false);
		menuLayout = getLayoutController().getMenuLayoutView();
		imageControl = menuLayout.getPreviewView();
		imageControl.getImageView().setVisibility(View.VISIBLE);
		
		degreeBar = menuLayout.alphaSeekBar;
		// The Original filter gets no alpha slider or alpha text.
		final boolean needsAlpha = !(filter instanceof Original);
		menuLayout.setBarVisible(needsAlpha);
		menuLayout.setAlphaTextVisible(needsAlpha);
		super.perform();
	}

	@Override
	public void onProcessFinished() {
		super.onProcessFinished();
		final String filterName = getEffectName();
		// The alpha saved for this effect name is restored, falling back to the filter's default;
		// the binder's maximum is 100, which means fully opaque.
		final int userAlpha = menuLayout.getFilterParam(filterName, filter.getDefaultAlpha());
		menuLayout.setAlphaText(userAlpha);
		// Now bind the handler to the slider
		new SeekBarBinder(degreeBar, this, userAlpha, 100, false);
		setViewAlpha(imageControl.getImageView(), userAlpha  * 1.0f / 100);
	}

	@Override
	public boolean onCancel()
	{
		return super.onCancel();
	}

	@Override
	public boolean onOk()
	{
		if (degreeBar == null || degreeBar.getSeekBar() == null) {
			return super.onOk();
		}
		// At 100 the preview replaces the ground bitmap outright; otherwise blend receives 1 minus
		// progress / 100, so progress 70 passes 0.3.
		if (degreeBar.getSeekBar().getProgress() == 100) {
			getGroundImage().setBitmap( imageControl.getDisplayBitmap());
		} else {
			getGroundImage().setBitmap(
					BitmapHelper.blend(getGroundImage().getDisplayBitmap(),
							imageControl.getDisplayBitmap(),
							1 - degreeBar.getSeekBar().getProgress() * 1.0f
									/ 100, getScreenControl()));
		}
		return super.onOk();
	}

	
	@Override
	public boolean isImageFilter() {
		return true;
	}
	
	public OneKeyFilter getFilter() {
		return filter;
	}
	
	/**
	 * 当调节seekbar curProgress改变时的回调
	 */
	@Override
	public void update( int curProgress )
	{
		setViewAlpha(imageControl.getImageView(), curProgress * 1.0f / 100);
		menuLayout.setAlphaText(curProgress);
	}

	/**
	 * 当调节seekbar停止时的回调
	 * @param init 为true时保存当前进度
	 */
	@Override
	public void stopUpdate( int curProgress , boolean init )
	{
		// Progress is stored under the effect name only when init is set, and onProcessFinished
		// reads it back on the next run.
		if (init) {
			menuLayout.putFilterParam(getEffectName(), curProgress);
		}
		setViewAlpha(imageControl.getImageView(), curProgress * 1.0f / 100);
		menuLayout.setAlphaText(curProgress);
	}

	public void setViewAlpha(ImageView view, float alpha) {
		if (supportsAlpha) {
			view.setAlpha(alpha);
		} else {
			// On API < 11, emulate transparency manually
			Drawable drawable = view.getDrawable();
			// Alpha 0.5 becomes drawable alpha 127 after truncation.
			drawable.setAlpha((int)(alpha * 255));
			view.setImageDrawable(drawable);
			view.invalidate();
		}
	}
}
