package com.zalratec.funbody.reshape.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.fenlavo.motu.layout.IntelligentBeautyMenuLayout;
import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.view.FFFaceImageView;

import app.core.ImageLoader;
import app.core.LayoutIds;
import app.core.ResourceIds;

public class FBEditActivity extends BaseWonderActivity {

    public FFFaceImageView faceImage;
    public IntelligentBeautyMenuLayout menuLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because its lookups search this content view.
        setContentView(LayoutIds.u);
        initViews();
    }

    public void initViews() {
        faceImage = findViewById(ResourceIds.K1);
        menuLayout = findViewById(ResourceIds.t1);

        Intent intent = getIntent();
        // The image to edit is the data URI of the launching Intent.
        Uri uri = intent.getData();
        ImageLoader.with(this)
                .load(uri)
                .into(faceImage);

        // Both menu callbacks only return true. Neither does any other work here.
        menuLayout.setmCallback(new IntelligentBeautyMenuLayout.Callback() {
            @Override
            public boolean clickAuto() {
                return true;
            }

            @Override
            public boolean clickManual() {
                return true;
            }
        });

        menuLayout.setMenuEnabled(true);



    }
}
