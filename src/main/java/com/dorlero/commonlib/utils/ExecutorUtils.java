/*
 * Lazily creates one process-wide pool of two to four daemon threads and hands tasks to it.
 * Callers can also reach the underlying executor directly.
 */
package com.dorlero.commonlib.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared thread pool for background work across the app.
 */
public class ExecutorUtils {

    /**
     * Volatile so that a thread which sees a non-null instance outside the lock also sees the
     * fully built pool.
     */
    private static volatile ExecutorUtils instance;

    private final ThreadPoolExecutor executor;

    private ExecutorUtils() {
        // The processor count is clamped to the range 2 to 4: one processor gives 2 threads, and
        // eight give 4.
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "app-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum sizes match and the queue is unbounded, so extra tasks wait in the
        // queue instead of starting more threads.
        executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Idle threads exit after 30 s, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ExecutorUtils getInstance() {
        if (instance == null) {
            synchronized (ExecutorUtils.class) {
                if (instance == null) {
                    instance = new ExecutorUtils();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }
}
