package app.core;

/** Shapes built over Range points. */
public final class Shapes {
    /** Base of a shape: its start and end points and its corner points. */
    public abstract static class Base {
        public final Range start;
        public final Range end;
        public final Range[] corners;

        public Base(Range start, Range end, Range[] corners) {
            this.start = start;
            this.end = end;
            this.corners = corners;
        }
    }

    private Shapes() {
    }
}
