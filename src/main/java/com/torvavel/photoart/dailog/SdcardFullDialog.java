/*
 * Preconfigured alert with a title and a message from string resources, plus one positive button
 * whose null listener means a tap only dismisses.
 */
package com.torvavel.photoart.dailog;

import android.content.Context;

import com.smoother.slimming.eyelid.autobeauty.R;

public class SdcardFullDialog extends MotuAlertDialog {

    public SdcardFullDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.sdcard_full_title));
        setMessage(context.getString(R.string.sdcard_full_text));
        setPositiveButton(context.getString(R.string.ok), null);
    }

}
