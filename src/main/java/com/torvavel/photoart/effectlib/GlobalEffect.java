/*
 * Base for whole-image effects. perform() locks panning and zoom on the ground image and copies
 * the main bitmap into backupBitmap, which onOk and onCancel recycle. Slider positions from 0 to
 * 100 are mapped onto value ranges.
 */
package com.torvavel.photoart.effectlib;

import android.graphics.Bitmap;

import app.core.BaseEffect;
import app.core.BitmapRecycler;
import app.core.LayoutController;
import app.core.SeekBarBinder;

public abstract class GlobalEffect extends BaseEffect implements SeekBarBinder.OnProgressListener {
	public Bitmap originalBitmap;
	public Bitmap backupBitmap = null;

	public GlobalEffect(LayoutController layoutController) {
		super(layoutController);
	}

	/**
	 * Linear map onto 0–100 that truncates, e.g. (400 − 80) * 100 / 720 = 44; equal bounds divide
	 * by zero.
	 */
	public int valueToProgress(int value, int minValue, int maxValue) {
		return (value - minValue) * 100 / (maxValue - minValue);
	}

	/**
	 * Inverse map, also truncating, so a round trip can lose a little: 44 gives back 396, not 400.
	 */
	public int progressToValue(int progress, int minValue, int maxValue) {
		return (maxValue - minValue) * progress / 100 + minValue;
	}

	@Override
	public boolean onCancel() {
		if (backupBitmap != null) {
			backupBitmap.recycle();
			backupBitmap = null;
		}
		return true;
	}

	@Override
	public boolean onOk() {
		if (backupBitmap != null) {
			backupBitmap.recycle();
			backupBitmap = null;
		}
		return true;
	}

	@Override
	public void perform() {
		setNewStateBack();

		getGroundImage().updateLayout();

		getGroundImage().setTranslateEnabled(false);
		getGroundImage().setScaleEnabled(false);

		try {
			originalBitmap = getScreenControl().getMainBitmap();

			// If this runs out of memory, backupBitmap stays null and BitmapRecycler is called.
			backupBitmap = Bitmap.createBitmap(getScreenControl().getMainBitmap());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapRecycler.recycle(getScreenControl());
		}
	}

}
