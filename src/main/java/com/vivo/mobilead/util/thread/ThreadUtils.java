/*
 * Runs SDK work on one shared cached thread pool whose daemon threads, all named vivo-ad-worker,
 * don't keep the process alive. runOnWorker and execute(Runnable) do the same thing;
 * execute(Callable) returns a Future holding the result or the exception.
 */
package com.vivo.mobilead.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The SDK's worker threads. */
public class ThreadUtils {

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "vivo-ad-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static <T> Future<T> execute(java.util.concurrent.Callable<T> callable) {
        return WORKER.submit(callable);
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
