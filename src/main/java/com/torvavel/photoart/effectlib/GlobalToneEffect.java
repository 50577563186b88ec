/*
 * Adjusts the brightness, contrast and saturation of the whole image from three two-way seek bars
 * in a tone menu. perform resets all three levels to 50, adds the menu and wires the listeners.
 * Releasing a bar calls applyToneChange with the progress shifted by 50 and a mode code (0
 * brightness, 1 contrast, 2 saturation). applyToneEffect always starts again from the backupBitmap
 * pixels and reapplies all three stored levels, so repeated changes do not stack. onOk and
 * onCancel remove the menu before handing off to the superclass.
 */
package com.torvavel.photoart.effectlib;

import android.view.MotionEvent;
import android.view.View;

import imaging.BitmapHelper;

import cn.jingling.lib.filters.CMTProcessor;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.layout.ToneMenuLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.Analytics2;
import app.core.BitmapRecycler;
import app.core.LayoutController;

public class GlobalToneEffect extends GlobalEffect 
{
	/**
	 * Set in perform and nulled by releaseMenuLayout, so a second release does nothing.
	 */
	public View toneMenuView = null;
	
	/**
	 * Levels are kept as seek-bar progress plus 50. Each applyToneEffect call reapplies all three,
	 * so each field must hold the last value of its bar.
	 */
	public int saturation;
	public int contrast;
	public int brightness;
	
	public GlobalToneEffect(LayoutController controller) {
		super(controller);
		setType(30);
	}
	
	@Override
	public void perform() 
	{
		super.perform();
		
		// 50 is the level that a bar reporting progress 0 maps to after the +50 shift.
		saturation = 50;
		contrast = 50;
		brightness = 50;
		
		toneMenuView = new ToneMenuLayout(getLayoutController().getActivity(), null);
		addMenuLayout(toneMenuView);

		Analytics2.init(MainApplication.getInstance());
		Analytics2.logEvent("kes", "ve_tone");
		
		((ToneMenuLayout)toneMenuView).getCompareView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN: // 预览原图
					getLayoutController().setFilterNameFromResource(R.string.yuan_tu);
					// While pressed, shows backupBitmap, the pixel source that applyToneEffect
					// reads from.
					getGroundImage().setBitmap(backupBitmap);
					break;
				case MotionEvent.ACTION_UP: 
					getLayoutController().setFilterName(getActivity().getString(R.string.tone));
					// Only ACTION_DOWN and ACTION_UP change the shown bitmap; any other action
					// leaves it as it is.
					getGroundImage().setBitmap(originalBitmap);
					break;
				}
				
				// Returning true consumes ACTION_DOWN, so this view keeps getting the gesture's
				// events through ACTION_UP.
				return true;
			}
		});
		
		toneMenuView.setVisibility(View.VISIBLE);
				
		TwoWaysRangeSeekBar contrastSeekbar    = toneMenuView.findViewById(R.id.contrast_degree_layout);
		TwoWaysRangeSeekBar brightnessSeekBar  = toneMenuView.findViewById(R.id.brightness_degree_layout);
		TwoWaysRangeSeekBar saturationSeekBar  = toneMenuView.findViewById(R.id.saturation_degree_layout);
	
		contrastSeekbar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int selectValue) 
			{
				
			}

			@Override
			public void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar,
					int progress) {
				// The level changes only when tracking stops, not on every progress change. A
				// progress of 10 becomes a contrast of 60 (mode 1).
				applyToneChange(GlobalToneEffect.this, progress+50, 1);
			}

			@Override
			public void onProgressChanged2(TwoWaysRangeSeekBar seekBar,
					int progress, boolean fromUser) {
				
			}

			
		});
		
		brightnessSeekBar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int selectValue) 
			{
				
			}

			@Override
			public void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar,
					int progress) {
				// Mode 0 selects brightness.
				applyToneChange(GlobalToneEffect.this, progress+50, 0);
			}

			@Override
			public void onProgressChanged2(TwoWaysRangeSeekBar seekBar,
					int progress, boolean fromUser) {
				
			}
		});
		
		saturationSeekBar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int selectValue) 
			{
				
			}

			@Override
			public void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar,
					int progress) {
				// Mode 2 selects saturation; any mode other than 0 or 1 would also land there.
				applyToneChange(GlobalToneEffect.this, progress+50, 2);
			}

			@Override
			public void onProgressChanged2(TwoWaysRangeSeekBar seekBar,
					int progress, boolean fromUser) {
				
			}
		});
	}	
	
	/**
	 * Copies the backupBitmap pixels, stores value into the one level chosen by mode, then runs
	 * brightness and contrast on the array. It writes the result into the display bitmap, and
	 * finally adjusts saturation on that bitmap.
	 */
	public final void applyToneEffect(int value, int mode) 
	{
		try 
		{
			int w = backupBitmap.getWidth();
			int h = backupBitmap.getHeight();
			// A w*h int array for a large image can throw OutOfMemoryError, which is handled
			// below.
			int[] pixels = new int[w * h];
			backupBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			
			switch (mode) 
			{
			case 0:
				brightness = value;
				break;
			case 1:
				contrast = value;
				break;
			default:
				saturation = value;
			    break;
			}
						
			// Brightness and contrast work on the pixel array, while saturation works on the
			// bitmap. For that reason setPixels must come between them.
			CMTProcessor.brightEffect(pixels, w, h, brightness);  
			CMTProcessor.contrastEffect(pixels, w, h, contrast);

			// Android throws if the display bitmap is immutable or smaller than w by h; the
			// Exception handler catches it.
			getGroundImage().getDisplayBitmap().setPixels(pixels, 0, w, 0, 0, w, h);
			BitmapHelper.adjustSaturation(getGroundImage().getDisplayBitmap(), saturation);
			getGroundImage().postInvalidateView();
			
		} 
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			// On OutOfMemoryError the display is left unchanged and screen control is passed to
			// BitmapRecycler.
			BitmapRecycler.onOutOfMemory(getScreenControl());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Static bridge that the anonymous listeners call with the outer instance.
	 */
	public static void applyToneChange(GlobalToneEffect effect, int progress, int type) 
	{
		effect.applyToneEffect(progress, type);
	}
	
	public final void releaseMenuLayout() {
		if (toneMenuView != null) {
			removeMenuLayout(toneMenuView);
			
			toneMenuView = null;
		}
	}
	
	@Override
	public boolean onCancel() {
		releaseMenuLayout();
		
		return super.onCancel();
	}
	
	@Override
	public boolean onOk() {
		releaseMenuLayout();
		
		return super.onOk();		
	}

	/**
	 * Empty, because tone changes arrive through the seek-bar listeners, not through update or
	 * stopUpdate.
	 */
	@Override
	public void update(int degree) {
		
	}

	@Override
	public void stopUpdate(int degree, boolean inTracking) {
		
	}
}
