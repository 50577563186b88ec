/*
 * Builds the old picker's all-photos page as a three-column GridView backed by a PhotoGridAdapter.
 * The images come from the host's allImages list, which is read only when the host is
 * OldImagePickerActivity.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.torvavel.photoart.imagepicker.OldImagePickerActivity;

/** Page of the old picker with every scanned photo in a grid. */
public class AllPhotosFragment extends Fragment {
    public static AllPhotosFragment newInstance() {
        return new AllPhotosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        PhotoGridAdapter adapter = new PhotoGridAdapter(getActivity());
        if (getActivity() instanceof OldImagePickerActivity) {
            OldImagePickerActivity host = (OldImagePickerActivity) getActivity();
            // Locks the host's list while handing it over, so code that fills it under the same
            // lock cannot change it midway.
            synchronized (host.allImages) {
                adapter.setImages(host.allImages);
            }
        }
        grid.setAdapter(adapter);
        return grid;
    }
}
