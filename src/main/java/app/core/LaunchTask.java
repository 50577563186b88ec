package app.core;

/** A task queued to run when home is next created (set by whoever needs it before home shows). */
public final class LaunchTask {
    private static final LaunchTask INSTANCE = new LaunchTask();
    private Runnable task;

    public static LaunchTask getInstance() {
        return INSTANCE;
    }

    public synchronized void setTask(Runnable task) {
        this.task = task;
    }

    public synchronized boolean isPending() {
        return task != null;
    }

    public void execute() {
        Runnable run;
        synchronized (this) {
            run = task;
            task = null;
        }
        if (run != null) {
            run.run();
        }
    }
}
