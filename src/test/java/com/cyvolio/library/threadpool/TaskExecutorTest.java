/*
 * Tests TaskExecutor's scheduling: queued tasks run by priority on named background-priority
 * threads, at most two run at once even with four threads, listeners hear start and finish even
 * when a task throws, and runOffMainThread uses the shared pool only from the main thread. Tests
 * hold work back with a CompletableFuture gate and poll with Harness.waitUntil.
 */
package com.cyvolio.library.threadpool;

import static org.junit.Assert.*;

import android.os.Process;

import com.cyvolio.library.threadpool.TaskExecutor.Priority;
import com.velsania.person.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    /**
     * Wraps a Runnable as a Task that ignores its context and returns null.
     */
    static TaskExecutor.Task<Object> task(Runnable body) {
        return context -> {
            body.run();
            return null;
        };
    }

    /** Adds the handle to the events on start and on finish. */
    static TaskListener<Object> listener(List<Object> events) {
        return new TaskListener<Object>() {
            public void onStart(TaskHandle<Object> h) {
                events.add(h);
            }

            public void onFinish(TaskHandle<Object> h) {
                events.add(h);
            }
        };
    }

    @Test
    public void queuedTasksRunByPriorityOnBackgroundThreads() {
        TaskExecutor executor = new TaskExecutor("test", 1, 1);
        CompletableFuture<Void> gate = new CompletableFuture<>();
        List<String> order = new CopyOnWriteArrayList<>();
        Set<String> threads = ConcurrentHashMap.newKeySet();
        // This first task blocks its thread on the gate, so the six that follow wait in the queue
        // until it completes.
        executor.submit(task(() -> gate.join()));
        for (String name : new String[]{"LOW a", "NORMAL b", "HIGH c", "LOW d", "HIGH e", "NORMAL f"}) {
            executor.submit(task(() -> {
                threads.add(Thread.currentThread().getName() + " " + Process.getThreadPriority(Process.myTid()));
                order.add(name);
            }), null, Priority.valueOf(name.split(" ")[0]));
        }
        gate.complete(null);
        Harness.waitUntil("six tasks", () -> order.size() == 6);
        // HIGH before NORMAL before LOW; within HIGH the later e comes before c, while b precedes
        // f and a precedes d.
        assertEquals(List.of("HIGH e", "HIGH c", "NORMAL b", "NORMAL f", "LOW a", "LOW d"), order);
        // The set collapses repeats, so this single entry means every task ran on test-0 at
        // THREAD_PRIORITY_BACKGROUND.
        assertEquals(Set.of("test-0 " + Process.THREAD_PRIORITY_BACKGROUND), threads);
    }

    @Test
    public void neverMoreThanTwoTasksExecuteAtOnce() {
        TaskExecutor executor = new TaskExecutor("wide", 4, 4);
        CompletableFuture<Void> gate = new CompletableFuture<>();
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        List<Object> events = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 4; i++) {
            executor.submit(task(() -> {
                // most keeps the highest count of tasks that were inside their bodies at once.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                gate.join();
                running.decrementAndGet();
            }), listener(events), Priority.NORMAL);
        }
        // All four threads parked: two in their tasks, two waiting for a permit.
        Harness.waitUntil("four parked threads", () -> events.size() == 4 && Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("wide-")).allMatch(t -> t.getState().name().endsWith("WAITING")));
        // Once the threads are parked, exactly two tasks are inside their bodies.
        assertEquals(2, running.get());
        gate.complete(null);
        Harness.waitUntil("all finished", () -> events.size() == 8);
        // Eight events are four starts and four finishes; even after the gate opens the peak must
        // stay 2.
        assertEquals(2, most.get());
    }

    @Test
    public void listenerHearsStartAndFinishAlsoWhenTheTaskThrows() {
        TaskExecutor executor = new TaskExecutor("throwing", 1, 1);
        List<Object> events = new CopyOnWriteArrayList<>(), expected = new ArrayList<>();
        // Three throwing tasks: each must give its permit back, or the third would never run.
        for (int i = 0; i < 3; i++) {
            TaskHandle<Object> handle = executor.submit(task(() -> {
                events.add("run");
                throw new IllegalStateException("task failed");
            }), listener(events), Priority.NORMAL);
            // Each throwing task must yield its handle, "run", then its handle again, one task
            // after another.
            expected.addAll(List.of(handle, "run", handle));
        }
        Harness.waitUntil("three tasks", () -> events.size() == 9);
        assertEquals(expected, events);
    }

    @Test
    public void runOffMainThreadUsesThePoolFromTheMainThreadAndRunsInlineElsewhere() throws Exception {
        AtomicReference<Thread> ran = new AtomicReference<>();
        // The test thread is Robolectric's main thread, so the body must go to the shared pool,
        // whose threads are named thread-pool-.
        TaskExecutor.runOffMainThread(() -> ran.set(Thread.currentThread()));
        Harness.waitUntil("the pool", () -> ran.get() != null);
        assertTrue(ran.get().getName().startsWith("thread-pool-"));
        Thread other = new Thread(() -> TaskExecutor.runOffMainThread(() -> ran.set(Thread.currentThread())));
        other.start();
        other.join();
        // From another thread the body runs inline, so ran holds that thread itself.
        assertSame(other, ran.get());
    }
}
