package app.core;

/**
 * 任务完成后执行的下一步操作。
 *
 * @param <TTaskResult>     前一个任务的结果类型
 * @param <TContinuationResult>      续体的结果类型
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * Then.
     *
     * @param task the previous task
     * @return the result of the continuation
     * @throws Exception if the continuation fails throws an exception
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
