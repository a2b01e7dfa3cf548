/*
 * Runs background tasks on one shared cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.gallevia.framework.application.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The background pool that requests and uploads run on.
 */
public class ThreadPoolManager {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * With submit, an exception thrown by the task is kept in the returned Future; with execute,
     * it reaches the worker thread's uncaught exception handler.
     */
    public static Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
