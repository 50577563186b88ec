/*
 * Fills the old picker's grid from a list of images and turns a tap on a cell into a pick sent to
 * OldImagePickerActivity.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.torvavel.photoart.imagepicker.OldImagePickerActivity;

import java.util.List;

/** The photo grid of the old picker: no camera cell, a tap picks the photo. */
public class PhotoGridAdapter extends ImageGridAdapter {
    public PhotoGridAdapter(Context context) {
        super(context);
    }

    public void setImages(List<ImageItem> items) {
        setData(items, false);
    }

    @Override
    protected void bindClick(View cell, final ImageItem item) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped while ClickUtils reports a fast repeat. It is also dropped when
                // the adapter's context is not an OldImagePickerActivity, and in both cases no
                // pick is reported.
                if (!ClickUtils.isFastClick() && context instanceof OldImagePickerActivity) {
                    ((OldImagePickerActivity) context).onImageSelected(item);
                }
            }
        });
    }
}
