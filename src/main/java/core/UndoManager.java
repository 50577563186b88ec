/*
 * Keeps executed commands on done and reverted ones on undone. Undo reverts the newest done
 * command and moves it to undone; redo re-executes it and moves it back.
 */
package core;

import java.util.ArrayList;
import java.util.List;

/** Undo and redo stacks of point commands; push runs the command and drops the redo stack. */
public class UndoManager {
    private final List<PointCommand> done = new ArrayList<>();
    private final List<PointCommand> undone = new ArrayList<>();

    public static UndoManager create() {
        return new UndoManager();
    }

    public void push(PointCommand command) {
        command.execute();
        done.add(command);
        // A new edit invalidates the redo history, so anything undone is dropped.
        undone.clear();
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        // Removing from an empty list throws, so callers check canUndo (or canRedo) first.
        PointCommand c = done.remove(done.size() - 1);
        c.undo();
        undone.add(c);
    }

    public void redo() {
        PointCommand c = undone.remove(undone.size() - 1);
        c.execute();
        done.add(c);
    }

    public void clear() {
        done.clear();
        undone.clear();
    }
}
