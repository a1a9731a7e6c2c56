/*
 * Holds three executors: one thread for disk work, a fixed pool for network calls, and one that
 * runs tasks on the main thread.
 */
package com.quatabex.ytmb.db;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executor pools: a single disk-IO thread for database work, a network-IO pool for
 * requests, and the main (UI) thread.
 */
public class AppExecutors {
    /**
     * Up to three network tasks run at once; further ones wait in the pool's queue.
     */
    private static final int NETWORK_THREAD_COUNT = 3;

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    /**
     * Lets callers or subclasses supply their own executors.
     */
    protected AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(NETWORK_THREAD_COUNT),
                new MainThreadExecutor());
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public void postNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }

    public void postMainThread(Runnable runnable) {
        mainThread.execute(runnable);
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting always defers the task to the main looper, even when called from the main
            // thread.
            mainThreadHandler.post(command);
        }
    }
}
