/*
 * Bottom-anchored dialog that first asks the user to like or dislike the app and, on dislike,
 * swaps to a feedback form with mail and content fields. The constructor runs initViews, which
 * styles the window before any content is set, inflates the layout at full screen width and routes
 * the clickable views to onClick. onClick picks its action by comparing the clicked view with the
 * stored fields, logs each choice through Analytics2 and records state in Prefs. show() bumps the
 * stored show count and last-show time, then defers the RateHelper's onDialogShown callback.
 */
package com.torvavel.photoart.resultpage.rate;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StorageUtils;
import app.util.ToastUtils;

import com.torvavel.photoart.comics.MainApplication;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ImageLoader;
import core.RateHelper;
import app.core.Prefs;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Used for resource lookups, toasts, the network check and RateHelper construction.
	 */
	public Context context;

	public RateDialog(Context context) {
		super(context, R.style.RateDialog);
		this.context = context;
		initViews();
	}

	public View 	gradeLayout;
	public View feedbackLayout;
	public View closeImg;
	public ImageView likeImg;
	public View dislikeImg;
	public TextView likeTxt;
	public TextView dislikeTxt;
	public View 	feedbackCloseImg;

	public EditText mailEdit;
	public EditText feedbackEdit;
	public Button feedbackButton;

	public ViewGroup.LayoutParams layoutParams;
	public RateHelper helper;

	/**
	 * INVISIBLE rather than GONE keeps the grade panel's space in the layout while the feedback
	 * panel shows; the form is logged as shown from source "2" and marked shown in Prefs.
	 */
	public final void showFeedbackForm() {
		gradeLayout.setVisibility(View.INVISIBLE);
		feedbackLayout.setVisibility(View.VISIBLE);
		logFeedbackFrom("2");
		Prefs.markFeedbackShown();
	}

	/**
	 * Must run before setContentView, because requestFeature throws once content has been added;
	 * initViews calls it first for that reason.
	 */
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
		// The transparent background removes the default window background so only the layout's
		// own drawing shows.
		w.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public final void initViews() {
		configureWindow();
		// The screen width in pixels becomes the fixed width of layoutParams, which must exist
		// before setContentView below, since both overrides pass it to the root view.
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.rate_dialog_layout);

		RateDialog.this.helper = new RateHelper(this.context);
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		closeImg = findViewById(R.id.rate_popup_close_img);
		likeImg = findViewById(R.id.rate_popup_like_img);
		dislikeImg = findViewById(R.id.rate_popup_dislike_img);
		ImageLoader.with(context).newRequest().load(R.drawable.rate_popup_like_star).into(likeImg);

		mailEdit = findViewById(R.id.rate_popup_mail_edt);
		feedbackEdit = findViewById(R.id.rate_popup_feedback_content_edt);
		feedbackButton = findViewById(R.id.rate_popup_feedback_btn);
		feedbackLayout = findViewById(R.id.rate_popup_feedback);
		gradeLayout = findViewById(R.id.rate_popup_grade_cl);

		feedbackCloseImg = findViewById(R.id.rate_popup_feedback_close_img);
		likeTxt = findViewById(R.id.rate_popup_like_txt);
		dislikeTxt = findViewById(R.id.rate_popup_dislike_txt);
		likeTxt.setOnClickListener(this);
		dislikeTxt.setOnClickListener(this);

		feedbackCloseImg.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		likeImg.setOnClickListener(this);
		dislikeImg.setOnClickListener(this);
	}

	/**
	 * Logs a feedback-close event: type "1" when the form is closed without sending, type "2" plus
	 * the text when sent. A JSONException only leaves params partly filled; the event is still
	 * logged.
	 */
	public final void logFeedback(boolean sendFeedback, String content) {
		JSONObject params = new JSONObject();
		try {
			params.put("fk_ac", "fk_cl");
			if (sendFeedback) {
				params.put("fk_cl_tp", "2");
				params.put("st_con", content);
			} else {
				params.put("fk_cl_tp", "1");
			}
		} catch (JSONException e) {
			//ignore
		}
		Analytics2.getInstance(MainApplication.getInstance());
		Analytics2.logEvent("fdbk", params);
	}

	public final void logFeedbackFrom(String fkfrFeedback) {
		JSONObject params = new JSONObject();
		try {
			params.put("fk_ac", "fk_sh");
			params.put("fk_fr", fkfrFeedback);
		} catch (JSONException e) {
			//ignore
		}
		Analytics2.getInstance(MainApplication.getInstance());
		Analytics2.logEvent("fdbk", params);
	}

	/**
	 * Click codes passed from onClick are "3" for the close image and "1" for dislike.
	 */
	public final void logRateClick(String type) {
		JSONObject params = new JSONObject();
		try {
			params.put("rd_ac", "rd_ac_cl");
			params.put("cl_tp", type);
		} catch (JSONException e) {
			//ignore
		}

		Analytics2.getInstance(MainApplication.getInstance());
		Analytics2.logEvent("re_dg", params);
	}
	@Override
	public void onClick(View v) {
		if (v.equals(closeImg)) {
			logRateClick("3");
			dismiss();
		} else if (v.equals(feedbackCloseImg)) {
			logFeedback(false, null);
			dismiss();
		} else if (v.equals(likeImg) || v.equals(likeTxt)) {
			// Like clicks trigger no action here

		} else if (v.equals(dislikeImg) || v.equals(dislikeTxt)) {
			// The form swap and its log come before the dislike click is logged and the dislike
			// flag is stored.
			showFeedbackForm();
			logRateClick("1");
			Prefs.setRateDisliked(true);
		} else if (v.equals(feedbackButton)) {
			// Both texts are read before the network check; the mail text is not validated and is
			// appended after " contact:".
			String content = feedbackEdit.getText().toString();
			String mail = mailEdit.getText().toString();
			if (!StorageUtils.isNetworkAvailable(context)) {
				ToastUtils.showShortResource(R.string.network_unavailable);
			} else if (content.length() > 2) {
				Toast.makeText(this.context, context.getResources().getString(R.string.post_feedback_success), Toast.LENGTH_SHORT).show();
				// The dialog is dismissed before logging; content "too slow" with an empty mail
				// field is logged as "too slow contact:".
				dismiss();
				logFeedback(true, content + " contact:" + mail);
			} else {
				Toast.makeText(this.context, context.getString(R.string.no_feedback_content_input), Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	
	
	/**
	 * Both overrides force the root view to take layoutParams (screen width, wrap-content height)
	 * instead of the layout's own params.
	 */
	@Override
	public void setContentView(View parentView) {
		super.setContentView(parentView, layoutParams);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null root drops the XML root's layout params, which is why layoutParams
		// is supplied here.
		super.setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null), layoutParams);
	}

	@Override
	public void show() {
		super.show();
		// Counted after super.show(), so a show that throws is not counted.
		Prefs.setRateDialogShowCount(Prefs.getRateDialogShowCount() + 1);
		Prefs.setRateDialogLastShowTime(System.currentTimeMillis());

		// A zero-delay post on likeImg runs onDialogShown on a later pass of the main loop, after
		// show has returned.
		likeImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				getHelper(RateDialog.this).onDialogShown();
			}
		}, 0);

		JSONObject params = new JSONObject();
		try {
			params.put("rd_ac", "rd_ac_sh");
		} catch (JSONException ex) {
			//ignore
		}
		Analytics2.getInstance(context);
		Analytics2.logEvent("re_dg", params);
	}

	/**
	 * Static accessor the anonymous Runnable in show uses to reach helper.
	 */
	public static RateHelper getHelper(RateDialog dialog) {
		return dialog.helper;
	}
}
