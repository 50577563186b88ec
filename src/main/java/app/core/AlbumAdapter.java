package app.core;

import android.content.Context;

import java.util.List;

/** The album list of the old picker, which counts photos in Album.imageCount. */
public class AlbumAdapter extends AlbumListAdapter {
    public AlbumAdapter(Context context, List<Album> albums) {
        super(context, albums);
    }

    public void setAlbums(List<Album> albums) {
        setData(albums);
    }

    @Override
    protected int countOf(Album album) {
        return album.imageCount;
    }
}
