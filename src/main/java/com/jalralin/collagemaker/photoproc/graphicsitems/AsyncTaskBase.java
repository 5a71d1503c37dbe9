/*
 * Gives the app's background tasks one common base type and a factory for fixed-size thread pools.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's background tasks: an AsyncTask, run on a pool from createExecutor.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * A pool of the given number of threads; with one thread, tasks run in the order given.
     */
    public static ExecutorService createExecutor(int threads) {
        // Math.max turns a zero or negative count into a single thread instead of letting the pool
        // creation fail.
        return Executors.newFixedThreadPool(Math.max(1, threads));
    }
}
