/*
 * Undo and redo bar for the mosaic tool, which also stores a pen width seek bar in the inherited
 * field. Taps on the two wrapper layouts pass ThrottleGate and are forwarded to the
 * UndoRedoListener. setUndoRedoEnabled shows on the button icons whether undo and redo are
 * available.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ThrottleGate;

import app.core.Logger;

public class MosaicUndoRedoLayout extends SeekBarLayout implements
        View.OnClickListener {

    public ImageView redoButton;
    public ImageView undoButton;
    public RelativeLayout redoLayout;
    public RelativeLayout undoLayout;
    public UndoRedoListener undoRedoListener;

    public interface UndoRedoListener {
        void undo();

        void redo();
    }


    public MosaicUndoRedoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.mosaic_undoredo_layout, this);
        seekBar = rootView.findViewById(R.id.seekbar_penwidth);
        redoButton = rootView.findViewById(R.id.btnRedo);
        undoButton = rootView.findViewById(R.id.btnUndo);
        redoLayout = rootView.findViewById(R.id.redo_layout);
        undoLayout = rootView.findViewById(R.id.undo_layout);
        redoLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
    }

    /**
     * Enables each button and picks its active or disabled icon; any exception is logged and the
     * rest of the update is skipped.
     */
    public void setUndoRedoEnabled(boolean canUndo, boolean canRedo) {
        try {
            redoButton.setEnabled(canRedo);
            undoButton.setEnabled(canUndo);
            if (canUndo) {
                undoButton.setImageResource(R.drawable.undo_);
            } else {
                undoButton.setImageResource(R.drawable.pe_undo_cannot);
            }

            if (canRedo) {
                redoButton.setImageResource(R.drawable.redo_);
            } else {
                redoButton.setImageResource(R.drawable.pe_redo_cannot);
            }
        } catch (Exception e) {
            Logger.log("test", "Exception setUndoRedo");
            e.printStackTrace();
        }
    }

    /**
     * Taps are ignored while ThrottleGate.acquire returns true; the listener must be set first,
     * since it is called without a null check.
     */
    @Override
    public void onClick(View view) {
        if (ThrottleGate.acquire())
            return;

        switch (view.getId()) {
            case R.id.redo_layout:
                undoRedoListener.redo();
                break;
            case R.id.undo_layout:
                undoRedoListener.undo();
                break;
        }

    }

    public void setOnUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

}
