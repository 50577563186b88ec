package app.core;

/** One touch step of the editor: pointer count, the first two pointers, and whether it lifted. */
public class TouchEvent {
    public final int pointerCount;
    public final CanvasOffset first;
    public final CanvasOffset second;
    public final boolean released;

    public TouchEvent(int pointerCount, CanvasOffset first, CanvasOffset second, boolean released) {
        this.pointerCount = pointerCount;
        this.first = first;
        this.second = second;
        this.released = released;
    }

    /** A gesture's change is complete once its pointer lifts. */
    public boolean hasChanged() {
        return released;
    }
}
