/*
 * Inflates the watermark guide layout through BaseGuideDialog and wires its OK button to cancel
 * the dialog.
 */
package com.torvavel.camera;

import android.content.Context;
import android.view.View;

import com.smoother.slimming.eyelid.autobeauty.R;

/** One-time guide telling that saved images carry a watermark (switchable in settings). */
public class WaterMarkGuideDialog extends BaseGuideDialog {

    public WaterMarkGuideDialog(Context context, int theme) {
        super(context, theme, R.layout.watermark_guide_dialog);
    }

    @Override
    public void initViews() {
        // The layout given to the superclass must contain watermark_guide_ok, or findViewById
        // returns null here.
        findViewById(R.id.watermark_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
