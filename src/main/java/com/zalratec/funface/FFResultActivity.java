/*
 * Shows a saved result image with back, home and share buttons and a row of editor shortcuts.
 * onCreate builds the views, then handleIntent loads the Uri from the intent; onNewIntent reuses
 * the page for a new Uri. The shortcut row is added once per instance, and every button reads
 * resultUri when it is clicked, so it follows the latest intent.
 */
package com.zalratec.funface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import app.core.DialogFactory;
import app.core.ScreenUtils;
import app.core.DrawableIds;
import app.core.ImageLoader;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.StringIds;

public class FFResultActivity
extends BaseWonderActivity {
    /**
     * Replaced by each intent that handleIntent processes.
     */
    public Uri resultUri;
    public ImageView resultImage;
    public LinearLayout optionContainer;
    /**
     * Stops onNewIntent from adding a second row of shortcuts.
     */
    private boolean optionsAdded;

    public static void launch(Activity from, Uri uri, Bundle extras) {
        Intent intent = new Intent(from, FFResultActivity.class);
        intent.setData(uri);
        if (extras != null) {
            intent.putExtra("ext_rpt_bndl", extras);
        }
        from.startActivity(intent);
    }

    private Uri getResultUri() {
        return this.resultUri;
    }

    /**
     * Each item gets width 0 and weight 1, so the items share the row equally; for example, four
     * options each get a quarter. The icon is a 62 dp square stretched with FIT_XY, and the label
     * is kept to one line, cut off at the end.
     */
    public final void addOption(int icon, int title, View.OnClickListener listener) {
        LinearLayout item = new LinearLayout(this);
        item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(this);
        int iconSize = ScreenUtils.dp2px(this, 62);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        iconView.setImageResource(icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        item.addView(iconView);
        TextView labelView = new TextView(this);
        labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setText(title);
        labelView.setTextColor(-14077130);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine();
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        item.addView(labelView);
        item.setOnClickListener(listener);
        this.optionContainer.addView(item);
    }

    @Override
    public String getPageName() {
        return "se_ff_rslt_sh";
    }

    /**
     * The layout is set here, before any findViewById call, so this must run before handleIntent.
     */
    public final void initViews() {
        this.setContentView(LayoutIds.activity_ff_result);
        this.optionContainer = this.findViewById(ResourceIds.ff_result_options);
        this.findViewById(ResourceIds.ff_result_back).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FFResultActivity.this.trackEvent("se_up");
                FFResultActivity.this.finish();
            }
        });
        this.findViewById(ResourceIds.ff_result_home).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FFResultActivity.this.trackEvent("se_hm");
                DialogFactory.goHome(FFResultActivity.this);
            }
        });
        this.findViewById(ResourceIds.ff_result_share).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FFResultActivity.this.trackEvent("se_shr");
                Uri uri = FFResultActivity.this.getResultUri();
                // Shares whichever Uri the latest intent brought.
                DialogFactory.shareImage(uri, FFResultActivity.this);
            }
        });
        this.resultImage = this.findViewById(ResourceIds.ff_result_image);
    }

    /**
     * The image reloads on every call; the shortcuts are added only on the first.
     */
    public final void handleIntent(Intent intent) {
        this.resultUri = intent.getData();
        ImageLoader.with((Activity)this).asBitmap().load(this.resultUri).into(this.resultImage);
        if (this.optionsAdded) {
            return;
        }
        this.optionsAdded = true;
        // Each shortcut opens the editor on the current result with its own mode number, 1 through
        // 4.
        this.addOption(DrawableIds.optionEdit, StringIds.option_edit, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DialogFactory.openEditor(FFResultActivity.this, FFResultActivity.this.getResultUri(), 1);
            }
        });
        this.addOption(DrawableIds.optionSticker, StringIds.option_sticker, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DialogFactory.openEditor(FFResultActivity.this, FFResultActivity.this.getResultUri(), 2);
            }
        });
        this.addOption(DrawableIds.optionBeautify, StringIds.option_beautify, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DialogFactory.openEditor(FFResultActivity.this, FFResultActivity.this.getResultUri(), 3);
            }
        });
        this.addOption(DrawableIds.optionGraffiti, StringIds.option_graffiti, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DialogFactory.openEditor(FFResultActivity.this, FFResultActivity.this.getResultUri(), 4);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the first one.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page show on every resume, the first one included.
        this.reportPageShow();
    }
}
