/*
 * Shows a finished comics image whose file path arrives in the extra_img_path extra, and lets the
 * user save it or go back to take another photo. The static start helper builds the launching
 * intent. onCreate closes the screen with a failure toast when the path is missing or empty;
 * otherwise it inflates the binding, wires the views and loads the image. Saving goes through a
 * storage permission check first, and both the toolbar back button and the back key reopen
 * MainActivity.
 */
package com.torvavel.photoart.comics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppPaths;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torvavel.photoart.permission.PermissionBaseActivity;
import com.zalratec.funface.SeTakePhotoActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ComicsResultBinding;
import app.core.DefaultConstructorMarker;
import app.core.EventBus;
import app.core.ImageLoader;
import app.core.ImageUtils;
import app.core.KotlinIntrinsics;
import app.core.ActionResult;
import app.core.PermissionUtils;
import app.core.ResultStatistics;

@Route(path = "/main/comics/result")
public final class ComicsResultActivity extends PermissionBaseActivity {
    /**
     * Only set when onCreate finds a usable path; initListeners, loadImage and the click handlers
     * all rely on it.
     */
    public ComicsResultBinding viewBinding;
    public String imagePath;
    /**
     * The null argument selects the constructor that simply delegates to the no-argument one.
     */
    public static final Launcher Companion = new Launcher(null);

    public static void start(Context context, String imgPath) {
        Companion.start(context, imgPath);
    }
    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The path goes into extra_img_path, which onCreate reads back. FLAG_ACTIVITY_NEW_TASK is
         * added when the context is not an Activity, because Android requires a new task to start
         * an activity from outside one.
         */
        public final void start(Context context, String imgPath) {
            KotlinIntrinsics.checkParameterNotNull(context, "context");
            KotlinIntrinsics.checkParameterNotNull(imgPath, "imgPath");
            Intent intent = new Intent(context, ComicsResultActivity.class);
            intent.putExtra("extra_img_path", imgPath);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        imagePath = getIntent().getStringExtra("extra_img_path");
        String path = imagePath;
        // An empty path is treated like a missing one: the toast is shown and the screen finishes
        // before any view is inflated.
        if ((path == null || path.length() == 0 ? 1 : 0) != 0) {
            Toast.makeText(this, R.string.text_change_comics_fail, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            viewBinding = ComicsResultBinding.inflate(getLayoutInflater());
            setContentView(viewBinding.getRoot());
            initListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts a show on every resume, not only the first one.
        ResultStatistics.INSTANCE.logShow();
    }

    public final void initListeners() {
        initViews();
        loadImage();
        // retakeButton is wired to onShareClick, which logs a retake and opens the photo capture
        // screen.
        viewBinding.saveButton.setOnClickListener(v -> this.onSaveButtonClick(this, v));
        viewBinding.retakeButton.setOnClickListener(v -> this.onShareClick(this, v));
    }

    public static final void onBackClick(ComicsResultActivity activity, View v) {
        KotlinIntrinsics.checkParameterNotNull(activity, "this$0");
        MainActivity.launch(activity);
        activity.finish();
    }

    /**
     * The save click is logged before the permission check, so it is counted even if permission is
     * later denied.
     */
    public static final void onSaveButtonClick(ComicsResultActivity activity, View view) {
        KotlinIntrinsics.checkParameterNotNull(activity, "this$0");
        ResultStatistics.INSTANCE.logSaveClick();
        KotlinIntrinsics.checkValueNotNull(view, "it");
        activity.checkPermissionAndSave(view);
    }

    public static final void onSaveClick(ComicsResultActivity activity, View v) {
        activity.saveImage(v);
    }

    /**
     * Starts SeTakePhotoActivity with the tag frm_comics_mkr and an empty bundle, then finishes so
     * this screen is not left behind it.
     */
    public static final void onShareClick(ComicsResultActivity activity, View v) {
        KotlinIntrinsics.checkParameterNotNull(activity, "this$0");
        ResultStatistics.INSTANCE.logRetakeClick();
        Bundle bundle = new Bundle();
        ActionResult actionResult = ActionResult.INSTANCE;
        SeTakePhotoActivity.launchForResult(activity, "frm_comics_mkr", bundle);
        activity.finish();
    }

    /**
     * Each view is looked up by id and skipped when the layout does not contain it.
     */
    public final void initViews() {
        View backView = findViewById(R.id.back_btn);
        if (backView != null) {
            backView.setOnClickListener(view -> {
                onBackClick(this, view);
            });
        }
        View statusBar = findViewById(R.id.status_bar);
        if (statusBar != null) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_bar_bg_alpha));
        }
        TextView tvTitle = findViewById(R.id.toolbar_title);
        if (tvTitle != null) {
            tvTitle.setText(R.string.text_change_comics_finish);
        }
    }

    public final void loadImage() {
        ImageLoader.with(viewBinding.imageView).load(imagePath)
                .into(viewBinding.imageView);
    }

    /**
     * The name is built from the current millisecond time, for example Comics_123456.jpg, and
     * appended directly to the default save directory string. That string must therefore end with
     * a separator. A non-null return from saveImageFromPath counts as success.
     */
    public final void saveImage(View view) {
        String savePath = AppPaths.getDefaultSaveDir() + "Comics_" + System.currentTimeMillis() + ".jpg";

        if (ImageUtils.saveImageFromPath(view.getContext(), imagePath, savePath) != null) {
            Toast.makeText(view.getContext(), R.string.saved_successful, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(view.getContext(), R.string.saved_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without storage access, both storage permissions are requested. The save only goes ahead
     * when all are granted; on denial, showSettingsIfNeeded gets the same pair. If access is
     * already held, the image is saved at once.
     */
    public final void checkPermissionAndSave(View view) {
        if (!PermissionUtils.hasStorageAccess()) {
            String[] perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermissions(perms, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    onSaveClick(ComicsResultActivity.this, view);
                }

                @Override
                public void onDenied(String[] permissions, boolean permissionDenied) {
                    showSettingsIfNeeded(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                }
            });
        } else {
            saveImage(view);
        }

    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then opens MainActivity and finishes, matching
        // onBackClick.
        super.onBackPressed();
        MainActivity.launch(this);
        finish();
    }

    @Override
    public String getPageName() {
        return "comics_result";
    }
}
