package com.torvavel.photoart.image.cache;

import java.util.concurrent.Executor;

/** The app's background task: Android's AsyncTask, with the executor the image tasks share. */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    public static final Executor TASK_EXECUTOR = THREAD_POOL_EXECUTOR;
}
