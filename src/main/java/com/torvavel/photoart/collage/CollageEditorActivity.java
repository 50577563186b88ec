/*
 * Runs a collage editor screen. It connects a two-tab pager, a template picker, background and gap
 * editor widgets and a per-photo action bar to one CollageEditorController, which is given this
 * activity and its Handler. The widgets report user choices through the callback methods here, and
 * those methods forward them to the controller. The controller posts messages back to the Handler,
 * which hands every message other than what 3 back to the controller by its arg1. Saving runs on a
 * SaveThread that calls saveCollage off the main thread and posts what 3 with the resulting Uri.
 * That Uri is stored, the in-progress flag is cleared, the result page is opened, and the activity
 * finishes only when the Uri is non-null.
 */
package com.torvavel.photoart.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.ActivityUtils;
import app.util.Token;
import app.util.ToastUtils;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.torvavel.photoart.template.CollageTemplate;
import com.google.android.material.tabs.TabLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ScreenUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.ImageUtils;
import app.core.ClickUtils;
import app.core.EditorTabFragment;
import app.core.CollageEditorController;
import app.core.CollageTabFragment;
import app.core.RateManager;
import androidx.fragment.app.FragmentManager;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class CollageEditorActivity extends CompatEditorActivity implements
        View.OnClickListener, BackgroundEditorWidget.BgEditorCallback, ClassicGapEditorWidget.Callback,
        TemplateEditorWidget.TemplateEditorCallBack {
    public View rootView;
    public CollageEditorController editorController;
    public Uri originUri;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;
    public int templateTabIndex;
    /**
     * Read from RateManager in onCreate before the controller is built, passed to the controller's
     * constructor, and reported in the save event.
     */
    public int styleId;

    public TextView topButtonText;
    public TextView saveButton;

    public BackgroundEditorWidget backgroundWidget;
    public TemplateEditorWidget templateWidget;
    public ClassicGapEditorWidget gapWidget;

    public LinearLayout modelLayout;
    public ImageView jigsawClockwiseButton, jigsawLeftRightButton,
            jigsawExchangeButton, jigsawRotateButton, closeButton;

    /**
     * Last gap and border sizes chosen in the gap editor; 0 means the user has not changed them,
     * so onTemplateSelected skips re-applying them.
     */
    public int gapSize;
    public int borderSize;
    /**
     * Filled by computeRenderSize in onCreate before the controller exists and exposed through
     * getRenderWidth and getRenderHeight.
     */
    public int renderWidth;
    public int renderHeight;

    public boolean exitPending;
    /**
     * Uri from the most recent save, kept so that a save after the result page was opened can
     * reuse it instead of rendering again.
     */
    public Uri pendingUri;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * sent from SaveThread are handled on the main thread; the same instance is given to the
     * controller and returned by getEditorHandler.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // what == 3 signals that the collage has been saved
                if (msg.what != 3) {
                    // Any other message is handed back to the controller, with arg1 as the only
                    // payload it sees.
                    editorController.handleEditorMessage(msg.arg1);
                } else {
                    originUri = (Uri) msg.obj;
                    finishWithUri(originUri);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                showOpenErrorAndFinish();
            } catch (Exception e) {
                e.printStackTrace();
                showOpenErrorAndFinish();
            }
        }
    };

    /**
     * Turned off once the result page is opened, after which save() finishes with pendingUri
     * rather than starting another SaveThread.
     */
    public boolean saveEnabled = true;
    /**
     * Blocks a second save while one runs; set in save() and cleared only in handleSavedUri when
     * the result arrives.
     */
    public volatile boolean saveInProgress = false;

    /**
     * Describes one pager tab: its title string resource and the fragment class created for it.
     */
    public class TabInfo {
        public int titleRes;

        public Class<? extends EditorTabFragment> fragmentClass;
    }

    public class SaveThread extends Thread {
        @Override
        public void run() {
            // With no controller the posted Uri is null, which leads to an open_error toast while
            // the activity stays open.
            Uri uri = editorController != null ? editorController.saveCollage() : null;
            Message message = new Message();
            message.what = 3;
            message.obj = uri;
            handler.sendMessage(message);
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public List<TabInfo> tabs;

        public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are shown in upper case using the default locale of String.toUpperCase.
            return getString(tabs.get(position).titleRes).toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            try {
                // The fragment is built by reflection through its no-argument constructor; if that
                // fails the error is only logged and null is returned to the pager.
                fragment = tabs.get(position).fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return fragment;
        }
    }

    @Override
    public void onTemplateSelected(CollageTemplate template) {
        editorController.setTemplate(template, true);
        if (borderSize != 0) {
            editorController.setBorderSize(borderSize);
        }

        if (gapSize != 0) {
            editorController.setGapSize(gapSize);
        }
        hidePhotoEditBar();
    }

    @Override
    public void onTemplateEditorHidden() {
        templateWidget.setVisibility(View.INVISIBLE);
    }

    public boolean toolboxExpanded = true;
    public LinearLayout toolboxContent;
    public ImageView toolboxButtonIcon;

    /**
     * Back presses with no editor layer open end here; the dialog decides whether to leave.
     */
    public final void onExitRequested() {
        showAbandonDialog();
    }

    /**
     * Flips the toolbox between shown and hidden, swaps the arrow icon to match, and returns the
     * new state (true means expanded).
     */
    public final boolean toggleToolbox() {
        if (toolboxExpanded) {
            toolboxContent.setVisibility(View.GONE);
            toolboxButtonIcon.setImageResource(R.drawable.collage_toolbox_btn_down);
            toolboxExpanded = false;
        } else {
            toolboxContent.setVisibility(View.VISIBLE);
            toolboxButtonIcon.setImageResource(R.drawable.collage_toolbox_btn_up);
            toolboxExpanded = true;
        }

        return toolboxExpanded;
    }

    public final void initBackgroundEditor() {
        backgroundWidget = findViewById(R.id.background_editor_widget);
        backgroundWidget.setBgEditorCallback(this);
    }

    /**
     * Makes the gap entry visible, relabels the template entry as background, and sets the
     * background button image.
     */
    public final void initBackgroundEntry() {
        findViewById(R.id.collage_edit_gap).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.collage_master_edit_template_text))
                .setText(R.string.collage_editor_background);
        modifyBgImage = findViewById(R.id.collage_modify_bg_img);
        modifyBgImage.setImageResource(R.drawable.collage_modify_bg_selector);
    }

    /**
     * Holds the selectedIndex passed to onPatternSelected; stays -1 until a pattern is chosen, and
     * is reported as ceasbv in the save event.
     */
    public int selectedPhotoIndex = -1;
    public ImageView modifyBgImage = null;

    /**
     * Looks up the per-photo action bar and its buttons, and routes every button click to onClick.
     */
    public final void initModelLayout() {
        modelLayout = findViewById(R.id.jigsaw_edit_model_layout);

        jigsawClockwiseButton = findViewById(R.id.jigsaw_edit_model_clockwise);
        jigsawLeftRightButton = findViewById(R.id.jigsaw_edit_model_left_right);
        jigsawRotateButton = findViewById(R.id.jigsaw_edit_model_left_romate);
        jigsawExchangeButton = findViewById(R.id.jigsaw_edit_model_exchange);
        closeButton = findViewById(R.id.edit_btn_close);

        jigsawClockwiseButton.setOnClickListener(this);
        jigsawLeftRightButton.setOnClickListener(this);
        jigsawRotateButton.setOnClickListener(this);
        jigsawExchangeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        int screenWidth = ActivityUtils.getScreenWidth(this);
        int containerWidth = getResources().getDimensionPixelSize(R.dimen.collage_editwidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackgroundEditorClosed() {
        hideBackgroundEditor();
    }

    public final void initGapEditor() {
        gapWidget = findViewById(R.id.gap_editor_widget);
        gapWidget.setCallback(this);
    }

    /**
     * Creates the controller only once, so calling this again keeps the existing instance and its
     * edits.
     */
    public final void initEditorController() {
        if (editorController == null) {
            editorController = new CollageEditorController(this, styleId, handler);
        }

    }

    /**
     * Builds two tabs that both use CollageTabFragment. The tab listener switches templates
     * through editorController and templateWidget, which onCreate only sets after this method
     * returns.
     */
    public final void initTabs() {
        tabLayout = findViewById(R.id.view_tab_layout);
        List<TabInfo> tabs = new ArrayList<>();
        TabInfo tabInfo = new TabInfo();
        tabInfo.titleRes = R.string.collage_master_poster_name;
        tabInfo.fragmentClass = CollageTabFragment.class;
        tabs.add(tabInfo);

        // Recorded after the first tab is added, so it equals 1, the position of the second (free)
        // tab.
        templateTabIndex = tabs.size();

        TabInfo freeTabInfo = new TabInfo();
        freeTabInfo.titleRes = R.string.main_tab_free;
        freeTabInfo.fragmentClass = CollageTabFragment.class;
        tabs.add(freeTabInfo);

        viewPager = findViewById(R.id.content_pager);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit equal to the tab count keeps both pages alive when switching.
        viewPager.setOffscreenPageLimit(tabs.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabAdapter);

        ScreenUtils.setTabMargins(this, tabLayout, 30, 30);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // the free tab uses the last template and hides the template list
                if (tab.getPosition() == templateTabIndex) {
                    hidePhotoEditBar();
                    // Selects the last template in the controller's list; the false argument
                    // differs from the true used in onTemplateSelected.
                    editorController.setTemplate((CollageTemplate) (editorController.getTemplates().get(editorController.getTemplates().size() - 1)), false);
                    findViewById(R.id.template_editor_widget_layout).setVisibility(View.GONE);
                    findViewById(R.id.view_board).setVisibility(View.GONE);
                    Analytics2.init(CollageEditorActivity.this);
                    Analytics2.logSessionEvent("cacsk", "cafs");
                } else {
                    hidePhotoEditBar();
                    // The other tab goes back to the first template and reloads the template
                    // widget with the controller's list.
                    editorController.setTemplate((CollageTemplate) (editorController.getTemplates().get(0)), false);
                    templateWidget.setTemplates(editorController.getTemplates());
                    findViewById(R.id.template_editor_widget_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_board).setVisibility(View.VISIBLE);
                    Analytics2.init(CollageEditorActivity.this);
                    Analytics2.logSessionEvent("cacsk", "cats");
                }
            }
        });
        // Logs the starting tab's event once, because the listener is only called on later tab
        // changes.
        Analytics2.init(this);
        Analytics2.logSessionEvent("cacsk", "cats");
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * If the widget has no templates yet, posts a task that loads them from the controller and
     * shows the widget after 1000 ms; when they are already loaded nothing is posted.
     */
    public final void initTemplateEditor() {
        templateWidget = findViewById(R.id.template_editor_widget);
        templateWidget.setTemplateEditorCallBack(this);

        boolean isInitDown = templateWidget.isTemplatesLoaded();
        if (!isInitDown) {
            MainApplication.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    templateWidget.setTemplates(editorController.getTemplates());
                    templateWidget.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }

    }

    public final void initViews() {
        topButtonText = findViewById(R.id.top_btn_text);
        topButtonText.setOnClickListener(this);
        saveButton = findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);

        toolboxContent = findViewById(R.id.collage_toolbox_content);
        toolboxButtonIcon = findViewById(R.id.collage_toolbox_btn);
        toolboxButtonIcon.setOnClickListener(this);

        findViewById(R.id.collage_edit_border).setOnClickListener(this);
        findViewById(R.id.collage_edit_bg).setOnClickListener(this);
    }

    /**
     * Width is the screen width minus the vertical margin on each side, for example 1080 - 2*24 =
     * 1032. Height is the screen height minus the top margin, bottom margin, bottom bar height and
     * status bar. It reads the bottom bar's layout height, so it must run after setContentView.
     */
    public final void computeRenderSize() {
        int vMargin = getResources()
                .getDimensionPixelSize(R.dimen.renderTargetVerticalMargin);
        int topMargin = getResources()
                .getDimensionPixelSize(R.dimen.renderTargetTopMargin);
        int bottomMargin = getResources()
                .getDimensionPixelSize(R.dimen.renderTargetBottomMargin);
        int bottomHight = findViewById(R.id.collage_editor_bottom_bar).getLayoutParams().height;
        renderWidth = (ActivityUtils.getScreenWidth(this)) - 2
                * vMargin + 0;
        renderHeight = (ActivityUtils.getScreenHeight(this))
                - topMargin - bottomMargin - bottomHight + 0 - ScreenUtils.getStatusBarHeight(this);
    }

    /**
     * Opens the image picker in pick mode with request code 0; the chosen image comes back in
     * onActivityResult.
     */
    public final void pickReplacementPhoto() {
        Intent intent = new Intent();
        intent.putExtra("is_pick_mode", true);
        intent.putExtra("clear_status", false);
        intent.putExtra("ImagePicker.ReturnDirectly", true);
        intent.putExtra("is_from", "EditRePicker");
        intent.setClass(this, ImagePickerActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Logs styleId plus the selected template position on the first tab, or styleId followed by an
     * empty part on the other tab (for example "5,2" or "5,"), together with the selected pattern
     * index.
     */
    public void logSaveEvent() {
        JSONObject j = new JSONObject();
        try {
            j.put("ceastv", styleId + "," + (tabLayout.getSelectedTabPosition() == 0 ? (Object) Integer.valueOf(templateWidget.selectedPosition) : ""));
            j.put("ceasbv", getSelectedPhotoIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics2.init(this);
        Analytics2.logJsonEvent("ceak", j);
        Analytics2.init(this);
        Analytics2.logSourceEvent("collage", "from_main");
    }

    /**
     * Passes the token to the controller as a transform of the selected photo; does nothing before
     * the controller exists.
     */
    public final void applyTransform(Token token) {
        if (editorController != null) {
            editorController.transformSelectedPhoto(token);
        }
    }

    /**
     * Asks whether to keep editing or discard. Back closes the dialog but a touch outside does
     * not; keep only dismisses it, while discard dismisses it and finishes without saving.
     */
    public final void showAbandonDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.Dialog_loading_noDim);
        View view = View
                .inflate(this, R.layout.collage_sticker_abandon_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView continueEdit = (TextView) view
                .findViewById(R.id.dialog_title_keep);
        continueEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics2.init(CollageEditorActivity.this);
                Analytics2.logEvent("ceak", "ceadkcv");
                dialog.dismiss();
                exitPending = false;
            }
        });
        TextView giveUpEdit = (TextView) view
                .findViewById(R.id.dialog_title_discard);
        giveUpEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Analytics2.init(CollageEditorActivity.this);
                Analytics2.logEvent("ceak", "ceadcv");
                exitPending = false;
                finish();
            }
        });

        dialog.show();

        Analytics2.init(this);
        Analytics2.logEvent("ceak", "ceadsv");
    }

    /**
     * handleSavedUri starts the result page first; the editor finishes only when a Uri was
     * produced, so a failed save leaves the user in the editor with a toast.
     */
    public final void finishWithUri(Uri uri) {
        handleSavedUri(uri);
        if (uri != null) {
            finish();
        }
    }

    /**
     * Starts the result screen with request code 2 and the Uri as a string extra, then disables
     * further renders so a repeated save reuses this Uri.
     */
    public final void openResultPage(Uri uri) {
        if (uri != null) {
            Intent intentShare = new Intent(this,
                    SingleCardResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("share_uri", uri.toString());
            bundle.putInt("activity_enter", 6);
            intentShare.putExtras(bundle);
            intentShare.setType("image/jpg");
            startActivityForResult(intentShare, 2);
            setSaveEnabled(false);
        } else {
            ToastUtils.showShortResource(R.string.open_error);
        }
    }

    /**
     * Closes the background and gap editors first. The saveInProgress check keeps repeated taps
     * from starting more than one SaveThread.
     */
    public final void save() {
        hideBackgroundEditor();
        hideGapEditor();
        hideExtraEditors();
        if (!saveInProgress) {
            saveInProgress = true;
            if (editorController != null) {
                hidePhotoEditBar();
            }

            if (isSaveEnabled()) {
                new SaveThread().start();
            } else {
                // Renders nothing and goes straight to handleSavedUri with the stored Uri, which
                // also clears saveInProgress again.
                finishWithUri(pendingUri);
            }
        }
    }

    @Override
    public void onPatternSelected(Bitmap bitmap, int selectedIndex) {
        this.selectedPhotoIndex = selectedIndex;
        editorController.setBackgroundPattern(bitmap);
    }

    @Override
    public void onColorSelected(int color) {
        editorController.setBackgroundColor(color);
    }

    @Override
    public void onJigsawTextSelected(JigsawTextView tv) {

    }

    @Override
    public Handler getEditorHandler() {
        return handler;
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getSelectedPhotoIndex() {
        return selectedPhotoIndex;
    }

    /**
     * Hides the background editor only when it is visible, and is safe to call before the widget
     * is found.
     */
    @Override
    public void hideBackgroundEditor() {
        if (backgroundWidget != null
                && backgroundWidget.getVisibility() == View.VISIBLE) {
            backgroundWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideExtraEditors() {

    }

    @Override
    public void onGapEditorClosed() {
        hideGapEditor();
    }

    @Override
    public void hideGapEditor() {
        if (gapWidget != null && gapWidget.getVisibility() == View.VISIBLE) {
            gapWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isModified() {
        return editorController.isModified();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the replacement-photo pick (request 0) is handled; the result page's request 2 is
        // ignored here.
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    // The chosen image must pass ImageUtils.isValidImageUri before it replaces the
                    // selected photo; otherwise a size or scale error toast is shown.
                    if (!ImageUtils.isValidImageUri(this, uri)) {
                        ToastUtils.showShortResource(R.string.photo_size_scale_range_error);
                    } else {
                        editorController.replaceSelectedPhoto(uri);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each press closes one layer in this order: background editor, gap editor, photo action bar;
     * only when none is open does the abandon dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (backgroundWidget != null
                && backgroundWidget.getVisibility() == View.VISIBLE) {
            hideBackgroundEditor();
        } else if (gapWidget != null
                && gapWidget.getVisibility() == View.VISIBLE) {
            hideGapEditor();
        } else if (modelLayout.getVisibility() == View.VISIBLE) {
            hidePhotoEditBar();
        } else {
            onExitRequested();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils reports as a fast double click are dropped, which also keeps a
        // double tap on save from running twice.
        if (ClickUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.top_btn_text:
                showAbandonDialog();
                break;
            case R.id.bt_save:
                save();
                // Logged after save() starts, reading the current tab and the template widget's
                // selected position.
                logSaveEvent();
                break;
            case R.id.collage_toolbox_btn:
                toggleToolbox();
                break;
            case R.id.collage_edit_border:
                hidePhotoEditBar();
                Analytics2.init(this);
                Analytics2.logSessionEvent("ceak", "ceasmbos");
                // The gap editor is looked up on first use here or in updateGapEditor rather than
                // in onCreate.
                if (gapWidget == null) {
                    initGapEditor();
                }
                gapWidget.setVisibility(View.VISIBLE);
                if (tabLayout.getSelectedTabPosition() == 0) {
                    Analytics2.init(this);
                    Analytics2.logEvent("ceak", "ceagv");
                } else {
                    Analytics2.init(this);
                    Analytics2.logEvent("ceak", "ceagfv");
                }
                break;
            case R.id.collage_edit_bg:
                hidePhotoEditBar();
                backgroundWidget.setVisibility(View.VISIBLE);
                if (tabLayout.getSelectedTabPosition() == 0) {
                    Analytics2.init(this);
                    Analytics2.logEvent("ceak", "ceabv");
                } else {
                    Analytics2.init(this);
                    Analytics2.logEvent("ceak", "ceabfv");
                }
                break;
            case R.id.collage_edit_template:
                hidePhotoEditBar();
                // Loads the controller's templates into the widget only if it has none yet, then
                // shows it.
                if (!templateWidget.isTemplatesLoaded()) {
                    templateWidget.setTemplates(editorController.getTemplates());
                }
                templateWidget.setVisibility(View.VISIBLE);
                break;
            case R.id.jigsaw_edit_model_clockwise:
                applyTransform(Token.FIRST);
                Analytics2.init(this);
                Analytics2.logEvent("ceak", "ceaemcv");
                break;
            case R.id.jigsaw_edit_model_left_right:
                applyTransform(Token.THIRD);
                Analytics2.init(this);
                Analytics2.logEvent("ceak", "ceaemlrv");
                break;
            // Each action-bar button sends a different Token to applyTransform, except exchange,
            // which opens the picker to replace the selected photo.
            case R.id.jigsaw_edit_model_left_romate:
                applyTransform(Token.FOURTH);
                Analytics2.init(this);
                Analytics2.logEvent("ceak", "ceaemudv");
                break;
            case R.id.jigsaw_edit_model_exchange:
                pickReplacementPhoto();
                Analytics2.init(this);
                Analytics2.logEvent("ceak", "ceadmev");
                break;
            case R.id.edit_btn_close:
                hidePhotoEditBar();
                Analytics2.init(this);
                Analytics2.logEvent("ceak", "ceadmcv");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs full screen with a 32-bit RGBA window format.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        rootView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.collage_main_activity_layout, null, true);
        setContentView(rootView);

        // The order matters: views, tabs and widgets are found first, computeRenderSize needs the
        // inflated bottom bar, the controller is created after the render size is set, and the
        // template editor is set up last because it reads the controller's templates.
        styleId = RateManager.getInstance().getStyleId();
        initViews();
        initTabs();
        initModelLayout();
        initBackgroundEditor();
        initBackgroundEntry();
        computeRenderSize();
        initEditorController();
        initTemplateEditor();

    }

    @Override
    public void showOpenErrorAndFinish() {
        ToastUtils.showShortResource(R.string.open_error);
        finish();
    }

    /**
     * Finds the gap widget lazily if needed, then refreshes it so it reflects the current values.
     */
    @Override
    public void updateGapEditor() {
        if (gapWidget == null) {
            initGapEditor();
        }

        if (gapWidget != null) {
            gapWidget.refresh();
        }
    }

    @Override
    public void selectBackgroundColor(int color) {
        if (backgroundWidget != null) {
            backgroundWidget.setColorSelect(color);
        }
    }

    @Override
    public void selectBackgroundPattern(int pattern) {
        if (backgroundWidget != null) {
            backgroundWidget.setPatternSelect(pattern);
        }

    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    @Override
    public void showPhotoEditBar(int position, int type) {
        modelLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGapSizeChanged(int gap) {
        editorController.setGapSize(gap);
        gapSize = gap;
    }

    /**
     * Hiding the bar also clears the controller's photo selection; the null check allows calls
     * before the controller exists.
     */
    @Override
    public void hidePhotoEditBar() {
        modelLayout.setVisibility(View.GONE);
        if (editorController != null) {
            editorController.clearSelection();
        }
    }

    @Override
    public void onBorderSizeChanged(int border) {
        editorController.setBorderSize(border);
        borderSize = border;
    }

    /**
     * Clears the in-progress flag before opening the result page, so a later save can run again
     * even when the Uri is null.
     */
    public final void handleSavedUri(Uri uri) {
        pendingUri = uri;
        saveInProgress = false;
        openResultPage(uri);
    }

    @Override
    public String getPageName() {
        return "page_collage_editor";
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }
}
