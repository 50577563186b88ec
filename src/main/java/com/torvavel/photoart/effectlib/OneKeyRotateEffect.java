/*
 * Changes the ground image's orientation in place from a rotate menu. perform shows the menu and
 * binds it with a RotateBinder, whose onSelected index picks the Token passed to rotateImage.
 * perform does not call the base perform, so no filter job is queued from here. onOk and onCancel
 * remove the menu before the base cleanup.
 */
package com.torvavel.photoart.effectlib;

import android.graphics.Bitmap;

import app.util.Token;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.layout.RotateMenuLayout;

import app.core.Analytics2;
import app.core.BitmapRecycler;
import app.core.ImageUtils;
import app.core.LayoutController;
import app.core.RotateBinder;

public class OneKeyRotateEffect extends OneKeyEffect implements RotateBinder.Listener {
	public RotateMenuLayout rotateMenu = null;
	
	public OneKeyRotateEffect(LayoutController layoutController) {
		super(layoutController);
		mShouldDetectFace = true;
		setType( 50 );
	}

	/**
	 * The source is recycled once the rotated bitmap replaces it, so applyOrientation must return
	 * a new bitmap rather than the source. When it gives none, the source stays shown.
	 */
	public void rotateImage( final Token orientation ) {
		try {
			Bitmap bitmap = getGroundImage().getDisplayBitmap();
			Bitmap res = ImageUtils.applyOrientation( orientation, bitmap );
			
			if ( res != null  ) {
				bitmap.recycle( );
				getGroundImage().setBitmap( res );
				getGroundImage().postInvalidateView( );
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapRecycler.recycle(getScreenControl());
		}
		// The layout is refreshed even when the rotation failed or gave no result.
		getGroundImage().updateLayout( );
	}
	
	@Override
	public boolean applyFilter( android.content.Context context, android.graphics.Bitmap srcBitmap ) {
		return true;
	}

	@Override
	public void onResultBitmap(android.graphics.Bitmap bitmap ) {
	}

	@Override
	public void onSelected( final int index )
	{
		// Indices outside 0 to 3 are ignored.
		switch ( index )
		{
			case 0 :
				rotateImage(Token.SECOND);
				break;
			case 1:
				rotateImage(Token.FIRST);
				break;
			case 2:
				rotateImage(Token.THIRD);
				break;
			case 3:
				rotateImage(Token.FOURTH);
				break;
		}
	}

	@Override
	public void perform() {
		getGroundImage().updateLayout();
		getGroundImage().setTranslateEnabled(false);
		getGroundImage().setScaleEnabled(false);
		
		rotateMenu = new RotateMenuLayout(getLayoutController().getActivity(), null);
		addMenuLayout(rotateMenu);
		
		Analytics2.init( MainApplication.getInstance());
		Analytics2.logEvent("kes", "ve_rotate");
		
		new RotateBinder(this, rotateMenu.getButtonBar());
	}
	
	public final void releaseMenuLayout() {
		// The field is cleared after removal, so a second call does nothing.
		if(rotateMenu != null) {
			removeMenuLayout(rotateMenu);
			rotateMenu = null;
		}
	}

	@Override
	public boolean onCancel()
	{
		releaseMenuLayout();
		return super.onCancel();
	}

	@Override
	public boolean onOk()
	{
		releaseMenuLayout();
		return super.onOk();
	}
}
