package app.core;

/** The page of a collage editor tab (template or free layout). */
public class CollageTabFragment extends EditorTabFragment {
    public CollageTabFragment() {
    }
}
