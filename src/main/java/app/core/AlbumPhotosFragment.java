/*
 * Builds the old picker's album page in code, as a bare ListView. When the host activity is
 * OldImagePickerActivity, the list shows that activity's albums through an AlbumAdapter and hands
 * a tapped album back to host.showAlbum. Under any other host the list gets no adapter and stays
 * empty.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.torvavel.photoart.imagepicker.OldImagePickerActivity;

/** Page of the old picker listing the albums; choosing one shows its photos. */
public class AlbumPhotosFragment extends Fragment {
    public static AlbumPhotosFragment newInstance(boolean listMode) {
        AlbumPhotosFragment fragment = new AlbumPhotosFragment();
        Bundle args = new Bundle();
        args.putBoolean("list_mode", listMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        if (getActivity() instanceof OldImagePickerActivity) {
            final OldImagePickerActivity host = (OldImagePickerActivity) getActivity();
            // The adapter copies the albums the host has at this moment; albums found later appear
            // only after setAlbums is called.
            final AlbumAdapter adapter = new AlbumAdapter(host, host.getAlbums());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns the Album at that row, so the cast holds.
                    host.showAlbum((Album) adapter.getItem(position));
                }
            });
        }
        return list;
    }
}
