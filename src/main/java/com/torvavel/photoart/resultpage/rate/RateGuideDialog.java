/*
 * Bottom-anchored, full-width dialog whose body is a card view built by RateHelper and added to a
 * container in the guide layout. As in RateDialog, the window feature is requested before content
 * is set and both setContentView overrides apply a screen-width layoutParams, but here touching
 * outside closes it. show() ignores calls while already showing and passes any exception to
 * ErrorReporter instead of throwing.
 */
package com.torvavel.photoart.resultpage.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ErrorReporter;
import core.RateHelper;

public class RateGuideDialog extends Dialog {

	public Context context;
	public RateHelper helper;

	public RateGuideDialog(Context context) {
		super(context, R.style.RateDialog);
		this.context = context;
		initViews();
	}

	public ViewGroup.LayoutParams layoutParams;
	public RelativeLayout cardContainer;

	public final void configureWindow() {
		final Window w = this.getWindow();
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.rate_popup_anim_style;
		lp.gravity = Gravity.BOTTOM;
		w.setAttributes(lp);
		w.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public final void initViews() {
		configureWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// layoutParams has to be assigned before the setContentView call below, which hands it to
		// the root view.
		layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.rate_guide_dialog_layout);


		// The context is cast to Activity, so building this dialog from a non-Activity context
		// throws ClassCastException; RateGuideActivity passes itself.
		helper = new RateHelper((Activity) context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cardContainer = findViewById(R.id.rate_card_container);
		// The container must exist in rate_guide_dialog_layout, or addView is called on null.
		cardContainer.addView(helper.createView(inflater));
	}

	
	
	@Override
	public void setContentView(View parentView) {
		super.setContentView(parentView, layoutParams);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null), layoutParams);
	}

	@Override
	public void show() {
		try {
			if (this.isShowing()) {
				return;
			}
			super.show();
			// Runs only after super.show() succeeds; a failure in either step is reported, not
			// rethrown.
			helper.onDialogShown();
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}


}
