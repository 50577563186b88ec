/*
 * Holds one horizontal LinearLayout inside the scroll view. setTemplates rebuilds both the
 * templates list and one preview per template in that row. A tap stores the preview's position in
 * selectedPosition, invalidates every preview so the highlight moves, and then reports the
 * template. At draw time each preview looks up its own index in templates and compares it with
 * selectedPosition to choose its background.
 */
package com.torvavel.photoart.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torvavel.photoart.template.CollageTemplate;

import java.util.ArrayList;
import java.util.List;

import app.core.ImageLayer2;

/** A row of the templates that fit the picked photos, each drawn as its cell layout; a tap picks one. */
public class TemplateEditorWidget extends HorizontalScrollView {
    public interface TemplateEditorCallBack {
        void onTemplateSelected(CollageTemplate template);

        void onTemplateEditorHidden();
    }

    /**
     * Index into templates of the highlighted preview. As an int field it starts at 0, so the
     * first preview shows as selected before any tap.
     */
    public int selectedPosition;
    private final LinearLayout row;
    /**
     * Kept parallel to the row's children; setTemplates clears and refills both together.
     */
    private final List<CollageTemplate> templates = new ArrayList<>();
    private TemplateEditorCallBack callBack;

    public TemplateEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setTemplateEditorCallBack(TemplateEditorCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isTemplatesLoaded() {
        return !templates.isEmpty();
    }

    /**
     * Each element is cast to CollageTemplate, so any other element type throws. selectedPosition
     * is not reset here and keeps pointing at the same index in the new list.
     */
    public void setTemplates(List<?> list) {
        templates.clear();
        row.removeAllViews();
        // A 56 dp square; at density 2 that is 112 px, with 14 px margins on the left, top and
        // bottom and none on the right.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final CollageTemplate template = (CollageTemplate) list.get(i);
            templates.add(template);
            TemplatePreview preview = new TemplatePreview(getContext(), template);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, 0, size / 8);
            preview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Each preview draws its own highlight, so every child is invalidated for the
                    // old and new selections to redraw.
                    row.invalidate();
                    for (int j = 0; j < row.getChildCount(); j++) {
                        row.getChildAt(j).invalidate();
                    }
                    if (callBack != null) {
                        callBack.onTemplateSelected(template);
                    }
                }
            });
            row.addView(preview, params);
        }
    }

    private class TemplatePreview extends View {
        private final CollageTemplate template;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF cell = new RectF();

        TemplatePreview(Context context, CollageTemplate template) {
            super(context);
            this.template = template;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // indexOf returns the first match, so if one template appears twice, the later copy is
            // never highlighted.
            boolean selected = templates.indexOf(template) == selectedPosition;
            canvas.drawColor(selected ? 0xFFFF4081 : Color.LTGRAY);
            paint.setColor(Color.DKGRAY);
            // Layer rects are taken as fractions of the preview and inset by gap = w/20. For
            // example, with w = 112 a rect from 0 to 0.5 becomes a cell from x = 5.6 to x = 50.4.
            float w = getWidth(), h = getHeight(), gap = w / 20;
            for (ImageLayer2 layer : template.getImageLayers()) {
                cell.set(layer.rect.left * w + gap, layer.rect.top * h + gap, layer.rect.right * w - gap, layer.rect.bottom * h - gap);
                canvas.drawRect(cell, paint);
            }
        }
    }
}
