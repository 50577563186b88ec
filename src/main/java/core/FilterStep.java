package core;

/**
 * One step of a downloaded filter: an operation and its parameters. Operations (as
 * CustomOneKeyFilter applies them): 1 colour matrix (20 values), 2 saturation, 3 brightness,
 * 4 contrast (one value each).
 */
public class FilterStep {
    public int operation;
    public String[] params;

    /** A known operation with enough numeric parameters. */
    public boolean isValid() {
        int needed;
        switch (operation) {
            case 1:
                needed = 20;
                break;
            case 2:
            case 3:
            case 4:
                needed = 1;
                break;
            default:
                return false;
        }
        if (params == null || params.length < needed) {
            return false;
        }
        try {
            for (String p : params) {
                Float.parseFloat(p);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
