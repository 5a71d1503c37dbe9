/*
 * Builds fixed-size executors that share one thread factory. Each pool has equal core and maximum
 * sizes and an unbounded queue, so work is queued rather than rejected and a pool never grows past
 * its size.
 */
package com.jalralin.baseutils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors: one for bitmap decoding, one for network downloads and one
 * single thread for other background work, which execute() also uses. Idle threads end after
 * a while, and all are daemon threads at background priority.
 */
public class ThreadPool {
    public static final Executor BITMAP_EXECUTOR = newPool("bitmap", 3);
    public static final Executor NETWORK_EXECUTOR = newPool("network", 4);
    public static final Executor BACKGROUND_EXECUTOR = newPool("background", 1);

    public static void execute(Runnable runnable) {
        BACKGROUND_EXECUTOR.execute(runnable);
    }

    private static Executor newPool(final String name, int threads) {
        // With an unbounded LinkedBlockingQueue the maximum size is never reached, so extra tasks
        // wait. The single background thread runs its tasks one at a time, in submission order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The priority is set inside run, so it applies to the new thread itself.
                        // Threads are named, for example, ThreadPool-bitmap-1.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "ThreadPool-" + name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Even core threads end after 30 idle seconds, and a later task starts a new one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
