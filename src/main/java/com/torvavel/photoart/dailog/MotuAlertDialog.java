/*
 * Builds a reusable alert dialog from a fixed layout in which the title, message and all three
 * buttons start hidden. Each setter reveals its view, fills it and returns the same dialog, so
 * calls can be chained before show(). A button tap first passes through ThrottleGate, then runs
 * that button's stored listener if one is set, and then dismisses the dialog. The int overloads
 * resolve a string resource through mContext and delegate to the String versions.
 */
package com.torvavel.photoart.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ThrottleGate;

/**
 * Customized alert dialog with an optional title, message and up to three buttons.
 */
@Keep
public class MotuAlertDialog extends Dialog implements View.OnClickListener {
	public Context mContext;

	public Button mBtnOk;

	public Button mBtnCancel;

	public Button mBtnNeutral;

	public ButtonClickListener mOKClickListener;

	public ButtonClickListener mCancelClickListener;

	public ButtonClickListener mNeutralClickListener;

	public TextView mTextTitle;

	public TextView mTextDescription;

	public MotuAlertDialog(Context context) {
		super(context, R.style.update_dialog);
		mContext = context;
		setContentView(R.layout.alert_dialog);

		mTextDescription = findViewById(R.id.description_tv);
		mBtnOk = findViewById(R.id.btn_ok);
		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnNeutral = findViewById(R.id.btn_neutral);
		mTextTitle = findViewById(R.id.dialog_title);

		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnNeutral.setOnClickListener(this);

		// Views stay hidden unless a setter is called, so a dialog with no setters called shows
		// only its empty frame.
		mBtnOk.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		mBtnNeutral.setVisibility(View.GONE);
		mTextTitle.setVisibility(View.GONE);
		mTextDescription.setVisibility(View.GONE);
	}

	/**
	 * Every button closes the dialog after its listener runs, even when the listener is null, so a
	 * button set with a null listener just dismisses.
	 */
	@Override
	public void onClick(View v) {
        // Ignore clicks that follow the previous one too quickly
        if (ThrottleGate.acquire()) {
            return;
        }
		int id = v.getId();
		if (id == R.id.btn_ok) {
			if (mOKClickListener != null) {
                mOKClickListener.onConfirm();
            }
			dismiss();
		} else if (id == R.id.btn_cancel) {
			if (mCancelClickListener != null) {
                mCancelClickListener.onConfirm();
            }
			dismiss();
		} else if (id == R.id.btn_neutral) {
			if (mNeutralClickListener != null) {
                mNeutralClickListener.onConfirm();
            }
			dismiss();
		}
	}

	public MotuAlertDialog setMessage(String message) {
		mTextDescription.setVisibility(View.VISIBLE);
		mTextDescription.setText(message);
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setMessage(int resid) {
		return setMessage(mContext.getString(resid));
	}

	/**
	 * Only changes alignment and does not make the message visible; setMessage must also be called
	 * for the text to appear.
	 */
	public MotuAlertDialog setMessageGravity(int gravity) {
		mTextDescription.setGravity(gravity);
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setMotuTitle(int resid) {
		// The String argument picks the setTitle(String) overload below rather than
		// Dialog.setTitle(CharSequence), so the title view is made visible.
		return setTitle(mContext.getString(resid));
	}

	public MotuAlertDialog setNegativeButton(String text,
											 final ButtonClickListener cl) {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnCancel.setText(text);
		mCancelClickListener = cl;
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setNegativeButton(int resid, final ButtonClickListener cl) {
		return setNegativeButton(mContext.getString(resid), cl);
	}

	public MotuAlertDialog setNeutralButton(String text,
											final ButtonClickListener cl) {
		mBtnNeutral.setVisibility(View.VISIBLE);
		mBtnNeutral.setText(text);
		mNeutralClickListener = cl;
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setNeutralButton(int resid, final ButtonClickListener cl) {
		return setNeutralButton(mContext.getString(resid), cl);
	}

	/**
	 * Cancel fires on platform cancellation such as the back key; the buttons call dismiss, which
	 * does not trigger this listener.
	 */
	public MotuAlertDialog setOnDialogCancelListener(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setPositiveButton(String text,
											 final ButtonClickListener cl) {
		mBtnOk.setVisibility(View.VISIBLE);
		mBtnOk.setText(text);
		mOKClickListener = cl;
		return MotuAlertDialog.this;
	}

	public MotuAlertDialog setPositiveButton(int resid,
			final ButtonClickListener cl) {
		return setPositiveButton(mContext.getString(resid), cl);
	}

	public MotuAlertDialog setTitle(String text) {
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(text);
		return MotuAlertDialog.this;
	}

	/**
	 * One callback type is shared by all three buttons; which button fired is known only by which
	 * setter registered the listener.
	 */
	public interface ButtonClickListener {
		void onConfirm();
	}
}
