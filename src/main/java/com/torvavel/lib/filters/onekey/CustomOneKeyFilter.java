/*
 * Holds the parallel lists ops and params, with one entry per step. They are filled by parsing a
 * description string, or replaced from a downloaded filter's step list. apply folds the steps, in
 * order, into one ColorMatrix and redraws the bitmap through it from a copy, so the result
 * replaces the original pixels. Steps with unknown operations or too few parameters are skipped
 * when apply runs.
 */
package com.torvavel.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.torvavel.lib.filters.OneKeyFilter;
import com.torvavel.photoart.material.model.ImageFilters;

import java.util.ArrayList;
import java.util.List;

import core.FilterStep;

/**
 * A filter made of steps, each an operation with parameters: 1 colour matrix (20 values),
 * 2 saturation (1 = unchanged), 3 brightness (added to each channel), 4 contrast (1 = unchanged).
 * Steps come from a downloaded filter (setmImageFilters) or from a description
 * "op:p1,p2;op:p1" of a built-in filter.
 */
public class CustomOneKeyFilter extends OneKeyFilter {
    public ImageFilters mImageFilters;
    public final List<int[]> ops = new ArrayList<>();
    public final List<float[]> params = new ArrayList<>();

    public CustomOneKeyFilter() {
    }

    public CustomOneKeyFilter(String description) {
        // Example: "2:0.5;3:20" yields a saturation step of 0.5 and a brightness step of 20. A
        // step without exactly one colon, or with any number that does not parse, is dropped
        // whole.
        for (String step : description.split(";")) {
            String[] parts = step.split(":");
            if (parts.length != 2) {
                continue;
            }
            try {
                String[] values = parts[1].split(",");
                float[] p = new float[values.length];
                for (int i = 0; i < p.length; i++) {
                    p[i] = Float.parseFloat(values[i].trim());
                }
                // Added only after every value has parsed, so ops and params stay the same length.
                ops.add(new int[]{Integer.parseInt(parts[0].trim())});
                params.add(p);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void setmImageFilters(ImageFilters filters) {
        mImageFilters = filters;
        // A built-in filter (no step list) keeps the steps of its description.
        if (filters == null || filters.getStepList() == null) {
            return;
        }
        ops.clear();
        params.clear();
        for (FilterStep step : filters.getStepList()) {
            // A step with null params gets an empty array, which apply then skips because every
            // operation needs at least one value.
            String[] values = step.params == null ? new String[0] : step.params;
            float[] p = new float[values.length];
            try {
                for (int i = 0; i < p.length; i++) {
                    p[i] = Float.parseFloat(values[i]);
                }
            } catch (NumberFormatException e) {
                // Drops only this step; the rest of the list is still read.
                continue;
            }
            ops.add(new int[]{step.operation});
            params.add(p);
        }
    }

    @Override
    public void apply(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        for (int i = 0; i < ops.size(); i++) {
            float[] p = params.get(i);
            ColorMatrix step = new ColorMatrix();
            switch (ops.get(i)[0]) {
                case 1:
                    if (p.length < 20) continue;
                    step.set(p);
                    break;
                case 2:
                    if (p.length < 1) continue;
                    step.setSaturation(p[0]);
                    break;
                case 3:
                    if (p.length < 1) continue;
                    // Brightness adds p[0] to red, green and blue: a value of 20 turns a grey of
                    // 100 into 120.
                    step.set(new float[]{1, 0, 0, 0, p[0], 0, 1, 0, 0, p[0], 0, 0, 1, 0, p[0], 0, 0, 0, 1, 0});
                    break;
                case 4:
                    if (p.length < 1) continue;
                    // Contrast scales around mid-grey 128: with p[0] = 1.5, t = -64, so 100
                    // becomes 86 and 200 becomes 236. Alpha is left unchanged.
                    float t = 128f * (1 - p[0]);
                    step.set(new float[]{p[0], 0, 0, 0, t, 0, p[0], 0, 0, t, 0, 0, p[0], 0, t, 0, 0, 0, 1, 0});
                    break;
                default:
                    continue;
            }
            // postConcat applies this step after those already folded in, so the steps are applied
            // in the order they were listed.
            matrix.postConcat(step);
        }
        // Draws from a copy because the bitmap is both source and target. The CLEAR pass empties
        // the bitmap first, so old pixels do not stay under partly transparent filtered ones.
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(source, 0, 0, paint);
        source.recycle();
    }
}
