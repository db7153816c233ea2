package com.cyvolio.library.threadpool;

import android.os.Looper;
import android.os.Process;

import com.cyvolio.library.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs tasks on background-priority pool threads, ordered by Priority. Each task also waits for a
 * primary-semaphore permit before it executes.
 */
public class TaskExecutor {

    /**
     * Priority of a scheduled Task {@link TaskExecutor#submit(Task, TaskListener, Priority)}. Higher
     * priority {@link Task}s are executed before lower priority ones.
     * Tasks of the same priority run in the order they were submitted, except HIGH tasks,
     * which run newest first.
     */
    public enum Priority {
        LOW(1),
        NORMAL(2),
        HIGH(3);

        /**
         * Compared numerically: a larger value sorts earlier in the queue.
         */
        int value;

        Priority(int value) {
            this.value = value;
        }
    }

    /**
     * Execution context passed to a task while it is running.
     */
    public interface TaskContext {
    }

    /**
     * An object that can be submitted to {@link TaskExecutor#submit(Task, TaskListener, Priority)} to be
     * asynchronously performed
     *
     * @param <T> Type of object that is eventually returned.
     */
    public interface Task<T> {
        /**
         * Runs the task and returns its result.
         */
        public T execute(TaskContext taskContext);
    }

    /**
     * Holds information about which Task goes with which semaphore and
     * provides a simple way to acquire and release the semaphore.
     */
    private class Worker<T> implements TaskHandle<T>, TaskContext, Runnable {
        private Task<T> task;
        private TaskListener<T> listener;
        private T result;
        private boolean done;
        private volatile boolean cancelled;
        /**
         * 0 when no semaphore is held, otherwise 1 or 2. It is set only after a successful
         * acquire, so a failed wait releases nothing later.
         */
        private int slotKey;
        /**
         * The semaphore this worker is waiting on, or null. It is set only under this worker's
         * lock.
         */
        private Semaphore heldSemaphore;

        public Worker(Task<T> task, TaskListener<T> listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void run() {
            // onStart fires before the wait for a permit, so it can come well before execution
            // begins.
            if (listener != null) {
                listener.onStart(this);
            }
            T result = null;
            // If acquire fails because the worker was cancelled while waiting, the task is skipped
            // and the result stays null.
            if (acquire(1)) {
                try {
                    result = task.execute(this);
                } catch (Throwable throwable) {
                    Logger.error("Worker", "%s", throwable.getMessage());
                }
            }
            synchronized (this) {
                // Key 0 maps to no semaphore, so this only releases the permit held for the task.
                acquire(0);
                this.result = result;
                done = true;
                // Wakes any thread waiting on this worker's monitor for done.
                notifyAll();
            }
            if (listener != null) {
                listener.onFinish(this);
            }
        }

        /**
         * Moves this worker to slot i. It releases the current slot's permit first, then waits for
         * slot i's. 1 is primary, 2 is secondary, and any other value means none. Returns false
         * only when cancelled while waiting.
         */
        public boolean acquire(int i) {
            Semaphore current = semaphoreFor(slotKey);
            if (current != null) {
                releaseSemaphore(current);
            }
            slotKey = 0;
            Semaphore next = semaphoreFor(i);
            if (next != null) {
                if (!acquireSemaphore(next)) {
                    return false;
                }
                slotKey = i;
            }
            return true;
        }

        private Semaphore semaphoreFor(int i) {
            if (i == 1) {
                return primarySemaphore;
            } else if (i == 2) {
                return secondarySemaphore;
            } else {
                return null;
            }
        }

        private boolean acquireSemaphore(Semaphore semaphore) {
            while (true) {
                synchronized (this) {
                    // Cancellation is rechecked on every pass, including after a wake-up or an
                    // interrupt.
                    if (cancelled) {
                        heldSemaphore = null;
                        return false;
                    }
                    heldSemaphore = semaphore;
                }

                synchronized (semaphore) {
                    // Checked under the semaphore's lock, because a wake-up does not guarantee a
                    // free permit.
                    if (semaphore.permits > 0) {
                        semaphore.permits--;
                        break;
                    } else {
                        try {
                            // The interrupt is dropped, and the loop rechecks cancellation and
                            // permits.
                            semaphore.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            synchronized (this) {
                heldSemaphore = null;
            }
            return true;
        }

        private void releaseSemaphore(Semaphore semaphore) {
            synchronized (semaphore) {
                semaphore.permits++;
                // notifyAll, since every waiter rechecks permits and only one of them can take the
                // freed one.
                semaphore.notifyAll();
            }
        }
    }

    // A counting blocking semaphore
    private static class Semaphore {
        /**
         * Read and changed only while holding this object's monitor.
         */
        public int permits;

        public Semaphore(int initialPermits) {
            permits = initialPermits;
        }
    }

    /**
     * A task with a priority that also resolves ties between tasks of the same priority
     * by submission order.
     */
    private class PriorityTask<T> extends Worker<T> implements Comparable {
        /**
         * Sequence number taken when the task was created.
         */
        private final long sequenceNumber;

        /**
         * The internal priority number.
         */
        private final int priority;

        /**
         * Whether to reverse the sequencing order to be LIFO.
         */
        private final boolean reversed;

        @Override
        public int compareTo(Object another) {
            // Throws ClassCastException for anything other than a PriorityTask. The queue only
            // ever holds these, because submit builds every worker through createTask.
            return comparePriority((PriorityTask<T>) another);
        }

        public PriorityTask(Task<T> task, TaskListener<T> listener, int priority, boolean reversed) {
            super(task, listener);
            this.priority = priority;
            this.reversed = reversed;
            // The counter is static, so numbers are unique across all executors. Only their
            // relative order matters.
            this.sequenceNumber = sequence.getAndIncrement();
        }

        /**
         * The first comparison is by priority, then by sequence number.
         */
        public int comparePriority(PriorityTask<T> another) {
            // A negative result means this task is dequeued first. Example: HIGH (3) against
            // NORMAL (2) gives -1.
            int ret;
            if (priority > another.priority) {
                ret = -1;
            } else if (priority < another.priority) {
                ret = 1;
            } else { // When priorities are the same, we want to compare using sequence numbers
                ret = compareSequence(another);
            }
            return ret;
        }

        private int compareSequence(PriorityTask<T> another) {
            int ret = sequenceNumber < another.sequenceNumber ? -1
                    : sequenceNumber > another.sequenceNumber ? 1 : 0;
            // HIGH tasks are reversed: of sequence numbers 5 and 7, 7 runs first. LOW and NORMAL
            // tasks run in submission order.
            return reversed ? -ret : ret;
        }
    }

    // Source of sequence numbers for ordering tasks of equal priority.
    static final AtomicLong sequence = new AtomicLong(0);

    // Resource controllers
    Semaphore primarySemaphore = new Semaphore(2);
    /**
     * Each semaphore starts with two permits. Every task holds a primary permit while executing,
     * so at most two tasks execute at once, however many pool threads exist.
     */
    Semaphore secondarySemaphore = new Semaphore(2);

    // Default context for the controller.
    public static final TaskContext DEFAULT_CONTEXT = new DefaultTaskContext();

    // The underlying executor
    private final Executor executor;

    public TaskExecutor(String poolName, int coreSize, int maxSize) {
        // Example: (0, 0) gives core 1 and max 1; (4, 2) gives core 4 and max 4.
        int newCoreSize = coreSize <= 0 ? 1 : coreSize;
        int newMaxSize = maxSize <= newCoreSize ? newCoreSize : maxSize;

        //空闲线程的最大存活时间
        long keepAliveTime = 10l;
        //时间单位
        TimeUnit unit = TimeUnit.SECONDS;
        //线程池的任务等待队列
        BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();
        //线程池对线程的创建工厂
        ThreadFactory threadFactory = new PriorityThreadFactory(poolName, Process.THREAD_PRIORITY_BACKGROUND);

        // The queue is unbounded, so ThreadPoolExecutor never adds threads beyond the core size.
        // Priority ordering applies only once every core thread is busy; until then each new task
        // starts its own thread.
        executor = new ThreadPoolExecutor(newCoreSize, newMaxSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public TaskExecutor() {
        this("thread-pool", 4, 8);
    }

    public <T> TaskHandle<T> submit(TaskExecutor.Task<T> task, TaskListener<T> listener, Priority priority) {
        // createTask always returns a PriorityTask, which the PriorityBlockingQueue needs in order
        // to compare entries.
        Worker<T> worker = createTask(task, listener, priority);
        executor.execute(worker);
        return worker;
    }

    public <T> TaskHandle<T> submit(TaskExecutor.Task<T> task) {
        // No listener, NORMAL priority.
        return submit(task, null, TaskExecutor.Priority.NORMAL);
    }

    /**
     * Returns a worker wrapped in a priority task object that can be scheduled.
     */
    private <T> Worker<T> createTask(Task<T> task, TaskListener<T> listener, Priority priority) {
        PriorityTask<T> worker;
        switch (priority) {
            case LOW:
                worker = new PriorityTask<T>(task, listener, priority.value, false);
                break;
            case NORMAL:
                worker = new PriorityTask<T>(task, listener, priority.value, false);
                break;
            case HIGH:
                worker = new PriorityTask<T>(task, listener, priority.value, true);
                break;
            default:
                worker = new PriorityTask<T>(task, listener, priority.value, false);
                break;
        }
        return worker;
    }

    private static class DefaultTaskContext implements TaskContext {
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call. Class initialization makes this thread-safe.
         */
        public static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void runOffMainThread(final Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();
        // On the main thread the runnable goes to the shared pool at NORMAL priority and this
        // returns at once; its exceptions are then logged, not thrown. Elsewhere it runs
        // synchronously on the caller's thread.
        if (currentThread == mainThread) {// 当前在UI线程中，放到后台执行。
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            taskExecutor.submit(new TaskExecutor.Task<Object>() {
                @Override
                public Object execute(TaskExecutor.TaskContext taskContext) {
                    runnable.run();
                    return null;
                }
            });
        } else {
            runnable.run();
        }
    }
}
