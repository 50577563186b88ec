/*
 * A dialog that shows a consent text with two tappable links and approve and decline buttons.
 * setupPrivacyText formats a template from string resources, finds the two link labels in the
 * result and attaches clickable spans that open WebViewActivity. Approving stores consent in
 * AppPrefs and dismisses the dialog. Declining goes through the double-press back logic, so the
 * host activity finishes only on a second press within two seconds. The context passed in must be
 * an Activity, because it is cast and later finished.
 */
package com.torvavel.photoart.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppPrefs;

import com.torvavel.photoart.comics.WebViewActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

public class ConcealDialog extends Dialog implements android.view.View.OnClickListener {
	public Activity activity;
	/**
	 * -1 means no earlier press; otherwise it holds the time of the last press that showed the
	 * hint toast.
	 */
	public long lastBackPressTime = -1;
	
	public ConcealDialog(Context context) {
		super(context, R.style.DialogTheme);
		// Throws ClassCastException if the context is not an Activity.
		this.activity = (Activity)context;
	}
	
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Outside touches do not close the dialog, and back is overridden below, so it does not
        // cancel it either.
        setCanceledOnTouchOutside(false);
        setupPrivacyText();
    }
	 
	 @Override
	    public void onBackPressed(){
	        // The first press only records the time and shows a hint; it closes nothing.
	        if(lastBackPressTime < 0){
	        	lastBackPressTime = System.currentTimeMillis();
	        	Toast.makeText(activity.getApplicationContext(), "再次点击退出应用", Toast.LENGTH_LONG).show();
	        }  else {
	            long currentTime = System.currentTimeMillis();
	            // Example: presses at 0 ms and 1500 ms finish the activity, while a second press
	            // at 2500 ms restarts the window from 2500 instead.
	            if(currentTime - lastBackPressTime < 2000){
	            	// Finishes the host activity rather than dismissing the dialog.
	            	activity.finish();
	            }else {
	            	lastBackPressTime = currentTime;
	            	Toast.makeText(activity.getApplicationContext(), "再次点击退出应用", Toast.LENGTH_LONG).show();
	            }
	        }

	    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
    
    public final void setupPrivacyText() {
    	final String str0 = getContext().getString(com.umeng.umzid.R.string.app_name);
    	final String str1 = getContext().getString(R.string.privacy_policy);
    	final String str2 = getContext().getString(R.string.user_agreement);
    	// The template gets the app name, the policy label and the agreement label as format
    	// arguments, and the span offsets below come from searching this formatted text.
    	final String template = getContext().getString(R.string.welcome_conceal_text,str0,str1,str2);
    	
    	// Only the first occurrence counts; if a label is absent, indexOf returns -1 and setSpan
    	// rejects the negative start.
    	int s0 = template.indexOf(str1);
    	int e0 = s0 + str1.length();
    	int s1 = template.indexOf(str2);
    	int e1 = s1 + str2.length();
    	SpannableString sspan = new SpannableString(template);
    	
    	sspan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Not calling super means the default underline and link color are not applied;
                // only this resource color is used, and any shadow is cleared.
                textPaint.setColor(getContext().getResources().getColor(R.color.color_0091ff));
                textPaint.clearShadowLayer();
            }
            @Override
            public void onClick(View widget) {
            	// Opens the policy page in WebViewActivity, with the same label as its title.
            	WebViewActivity.start(getActivity(), "http://www.vendor.example/app/policy.html",  
            			getActivity().getResources().getString(R.string.privacy_policy));
            }
        }, s0, e0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
    	sspan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getContext().getResources().getColor(R.color.color_0091ff));
                textPaint.clearShadowLayer();
            }
            @Override
            public void onClick(View widget) {
            	 WebViewActivity.start(getActivity(), "http://www.vendor.example/app/agreement.html",  
            			 getActivity().getResources().getString(R.string.user_agreement));
            }
        }, s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// Both buttons share this dialog's onClick, which tells them apart by view ID.
    	findViewById(R.id.welcome_btn_not_approve).setOnClickListener(this);
        findViewById(R.id.welcome_btn_approve).setOnClickListener(this);
    	
    	TextView textview = findViewById(R.id.welcome_conceal_text);
    	textview.setText(sspan);
    	// Without LinkMovementMethod the spans would still draw, but taps would not reach their
    	// onClick.
    	textview.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    private Activity getActivity() {
    	return activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()) {
           case R.id.welcome_btn_approve:
        	   // Consent is saved before the dialog is dismissed.
        	   AppPrefs.setConfirmConceal(true);
               dismiss();
                break;
          case R.id.welcome_btn_not_approve: 
        	  // Declining does not close the dialog directly; it acts as a back press, so it takes
        	  // two taps within two seconds to finish the activity.
        	  onBackPressed();
        	  break;
           default:
              break;
        }
    }
    
}
