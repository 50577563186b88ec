/*
 * Runs network tasks on a background HandlerThread through a lazily created singleton.
 * enqueueSimple and enqueueWithDetails build an HttpTask, wrap it in a RequestTask and post it,
 * and results reach the caller's listener asynchronously. requestSync posts an UploadTask and
 * blocks the calling thread until the listener's onComplete reports a status code or a timeout
 * passes. All work goes through post onto workHandler's single looper, so tasks run one at a time
 * in posting order.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 提供了同步&异步网络请求的api
 */
public class TaskDispatcher {
    public final Handler workHandler;

    public volatile static TaskDispatcher instance;

    /**
     * 单例的TaskDispatcher构造函数
     */
    public TaskDispatcher() {
        createHandler("priority_thread", 7);
        workHandler = createHandler("normal_thread", 8);
    }

    /**
     * 线程安全的单例构造函数
     *
     * @return TaskDispatcher对象
     */
    public static TaskDispatcher getInstance() {
        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that skip the lock on the first check.
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * @param context   上下文
     * @param url       请求地址
     * @param data      请求数据
     * @param header    请求头信息
     * @return 本次请求的请求状态码
     */
    public int requestSync(final Context context, final int iInterval, String url, final byte[] data, final Map<String, String> header, final String failStr) {
        final HttpTask response = new HttpTask(url);
        response.headers = header;
        response.retryInterval = iInterval;
        response.tag = failStr;
        // Retries are turned off for synchronous calls; retryInterval is still set from iInterval.
        response.allowRetry = false;
        // 这里使用了计数锁
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the listener, running on the work thread, hand the status code
        // back to this method.
        final int[] resultHolder = new int[1];
        post(new UploadTask(context, data, response, new TaskListener() {
            @Override
            public void onProgress(Context context, HttpTask response, long percent) {
            }

            @Override
            public void onComplete(Context context, HttpTask response, byte[] data) {
                resultHolder[0] = response.statusCode;
                latch.countDown();
            }

            @Override
            public void onRefresh(Context context, HttpTask response, long refreshPercent) {

            }
        }));
        try {
            // 最多等待60秒
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return 195;
        }
        // If onComplete has not run within 60 seconds, await returns and this still holds its
        // default 0. The task runs on workHandler's thread, so calling requestSync from that same
        // thread makes it wait the full timeout.
        return resultHolder[0];
    }

    /**
     * 创建一个运行在独立线程上的Handler
     *
     * @param name     线程名
     * @param priority 线程优先级
     * @return Handler
     */
    public final Handler createHandler(String name, int priority) {
        HandlerThread thread = new HandlerThread(name);
        thread.setPriority(priority);
        // The thread must be started before getLooper, which waits for the looper to be prepared
        // and returns null if the thread is not alive.
        thread.start();
        return new Handler(looperOf(thread));
    }

    /**
     * @param context   上下文
     * @param url       请求地址
     * @param listener  请求回调的监听器
     */
    public void enqueueSimple(Context context, int iInterval, String url, TaskListener listener) {
        HttpTask response = new HttpTask(url);
        response.retryInterval = iInterval;
        post(new RequestTask(context, response, listener));
    }

    /**
     * @param context   上下文
     * @param url       请求地址
     * @param path      请求文件的路径
     * @param listener  请求回调的监听器
     */
    public void enqueueWithDetails(Context context, int iInterval, String url, String mark, String path, long interval, TaskListener listener) {
        HttpTask response = new HttpTask(url,path);
        response.interval = interval;
        response.retryInterval = iInterval;
        response.tag = mark;
        post(new RequestTask(context, response, listener));
    }

    public final synchronized void post(dispatch.NetTask r) {
        workHandler.post(r);
    }

    public final Looper looperOf(HandlerThread thread) {
        return thread.getLooper();
    }
}
