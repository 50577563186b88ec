package app.core;

/** A photo found in MediaStore, with the id of the album it belongs to. */
public class ImageItem {
    public final int albumId;
    public final int albumIndex;
    public final String path;
    public final int id;
    public final long dateModified;

    public ImageItem(int albumId, String path, int id, long dateModified) {
        this.albumId = albumId;
        this.albumIndex = albumId;
        this.path = path;
        this.id = id;
        this.dateModified = dateModified;
    }
}
