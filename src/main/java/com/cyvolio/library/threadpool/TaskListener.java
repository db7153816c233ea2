package com.cyvolio.library.threadpool;

/**
 * Callbacks invoked when a task starts and finishes running.
 */
public interface TaskListener<T>
{
    void onStart(TaskHandle<T> handle);

    /**
     * Called after the result is stored, even when the task threw or never ran.
     */
    void onFinish(TaskHandle<T> handle);
}
