package com.cyvolio.library.threadpool;

/**
 * A handle to a task scheduled with {@link TaskExecutor#submit(TaskExecutor.Task)}.
 *
 * @param <T> The type of value resulting from the task's execution.
 */
public interface TaskHandle<T>
{
}
