/*
 * A plain record of one photo folder built during a media scan, holding the folder's name and
 * path, a cover photo with its id, a modification time, two photo counts and a selection flag the
 * picker can toggle.
 */
package app.core;

/** A folder of photos found in MediaStore; id and index are its creation order in a scan. */
public class Album {
    public final int id;
    public final int index;
    public final String name;
    public final String path;
    public final String coverPath;
    public final int coverId;
    public final long dateModified;
    /**
     * Both counts start at 1; AlbumListAdapter shows count, while AlbumAdapter shows imageCount.
     */
    public int count = 1;
    public int imageCount = 1;
    private boolean selected;

    public Album(int index, String name, String path, String coverPath, int coverId, long dateModified) {
        this(index, name, path, coverPath, coverId, dateModified, false);
    }

    public Album(int index, String name, String path, String coverPath, int coverId, long dateModified, boolean selected) {
        // id and index always hold the same value, the index passed in.
        this.id = index;
        this.index = index;
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
        this.coverId = coverId;
        this.dateModified = dateModified;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
