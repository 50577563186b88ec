/*
 * Base for guide dialogs that use one whole layout: onCreate inflates the layout id given to the
 * constructor, stops outside touches from closing the dialog, then calls the empty initViews and
 * initData hooks.
 */
package com.torvavel.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BaseGuideDialog extends Dialog {

    public int layoutId;

    public BaseGuideDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        // initViews runs after setContentView, so subclasses can call findViewById there.
        initViews();
        initData();
    }

    public void initViews() {

    }

    public void initData() {

    }

}
