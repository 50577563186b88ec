/*
 * Shows the unfiltered image. The preview is cleared and hidden, then the base job runs with a
 * filter that does nothing and a result callback that ignores the bitmap. The base task also skips
 * its dialog and its save-state change for this effect's name.
 */
package com.torvavel.photoart.effectlib;

import android.view.View;

import app.core.LayoutController;

public class OneKeyOriginalEffect extends OneKeyEffect {

	public OneKeyOriginalEffect(LayoutController layoutController) {
		super(layoutController);
	}

	@Override
	public void perform() {
		getGroundImage().updateLayout();
		getGroundImage().setTranslateEnabled(false);
		getGroundImage().setScaleEnabled(false);
		getLayoutController().getMenuLayoutView().getPreviewView().getImageView().setImageBitmap(null);
		getLayoutController().getMenuLayoutView().getPreviewView().getImageView().setVisibility(View.GONE);
		super.perform();
	}
	
	@Override
	public boolean applyFilter( android.content.Context context, android.graphics.Bitmap srcBitmap ) {
		return true;
	}

	@Override
	public void onResultBitmap(android.graphics.Bitmap bitmap ) {
	}
	
	@Override
	public boolean isImageFilter() {
		return true;
	}


}
