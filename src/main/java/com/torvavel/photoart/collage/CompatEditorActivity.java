/*
 * Declares, with no code of its own, what an editor screen must provide to its collage editor
 * controller. That covers the render size, the selected photo, the modified state, the save
 * toggle, showing and hiding the photo edit bar and the extra panels, and the background and text
 * selections. Each BaseActivity subclass that extends it supplies all of these.
 */
package com.torvavel.photoart.collage;

import android.os.Handler;

import com.torvavel.photoart.comics.BaseActivity;

/** An editor screen as its editor controller sees it: render size, panels and state callbacks. */
public abstract class CompatEditorActivity extends BaseActivity {
    public abstract Handler getEditorHandler();

    public abstract int getRenderWidth();

    public abstract int getRenderHeight();

    public abstract int getSelectedPhotoIndex();

    public abstract boolean isModified();

    public abstract void setSaveEnabled(boolean enabled);

    public abstract void showOpenErrorAndFinish();

    public abstract void showPhotoEditBar(int position, int type);

    public abstract void hidePhotoEditBar();

    public abstract void hideBackgroundEditor();

    public abstract void hideGapEditor();

    public abstract void hideExtraEditors();

    public abstract void updateGapEditor();

    public abstract void selectBackgroundColor(int color);

    public abstract void selectBackgroundPattern(int pattern);

    public abstract void onJigsawTextSelected(JigsawTextView tv);
}
