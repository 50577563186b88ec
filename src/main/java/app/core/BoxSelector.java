/*
 * Checks whether, among four shared ranges, the one ending first overlaps its cyclic successor,
 * with index 3 wrapping to 0.
 */
package app.core;

public class BoxSelector extends Shapes.Base {
    public static Range[] rects;

    public static int minIndex() {
        int min = 0;
        for (int i = 1; i < 4; i++) {
            // Strict comparison keeps the lowest index on ties.
            if (rects[i].end < rects[min].end) {
                min = i;
            }
        }
        return min;
    }

    public static boolean isContiguous() {
        int min = minIndex();
        Range overlap = Range.intersect(rects[min], rects[(min + 1) % 4]);
        return !(overlap.start > overlap.end);
    }

    protected BoxSelector() {
        super(null, null, null);
    }
}
