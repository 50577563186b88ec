package core;

import android.graphics.Point;

import cn.fenlavo.motu.effectlib.GlobalMakeupEffect;

/** Moves one adjust point: execute puts it at the new position, undo back at the old one. */
public class PointCommand {
    private final int position;
    private final Point from;
    private final Point to;
    private GlobalMakeupEffect callback;

    public PointCommand(int position, Point from, Point to) {
        this.position = position;
        this.from = new Point(from);
        this.to = new Point(to);
    }

    public void setCallback(GlobalMakeupEffect callback) {
        this.callback = callback;
    }

    public void execute() {
        if (callback != null) callback.commandPosition(position, new Point(to));
    }

    public void undo() {
        if (callback != null) callback.commandPosition(position, new Point(from));
    }
}
