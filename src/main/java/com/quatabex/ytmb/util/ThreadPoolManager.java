/*
 * Runs submitted tasks on one shared ThreadPoolExecutor, created on the first call to execute
 * while holding the class lock. The core size is twice the processor count plus one, capped at 8.
 * The maximum size is twice the core size. Tasks that find every core thread busy wait in an
 * unbounded LinkedBlockingQueue.
 */
package com.quatabex.ytmb.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 核心线程数：CPU核心数*2+1，最多8
 * 最大线程数：核心线程数的2倍；
 *
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    //最大线程数：核心线程数的2倍；
    private static int maxPoolSize = getDefaultPoolSize() * 2;
    private ThreadPoolExecutor executor;
    BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Idle threads above the core count end after 10 seconds, while core threads stay alive.
     */
    private ThreadPoolManager() {
        //corePoolSize - 核心线程池大小，线程初始数量
        //maximumPoolSize - 最大线程池大小
        //keepAliveTime - 闲置线程存活时间
        //unit - 时间单位
        //workQueue - 线程池所使用的缓冲队列
        executor = new ThreadPoolExecutor(getDefaultPoolSize(), maxPoolSize, 10, TimeUnit.SECONDS, taskQueue);
    }

    /**
     * 获取核心线程数
     *
     * @return
     */
    public static Integer getDefaultPoolSize() {
        //CPU核心数*2+1
        Integer poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        // For example, 2 processors give 5 core threads and a maximum of 10, while 4 processors
        // give 9, which is capped to 8, with a maximum of 16.
        return poolSize > 8 ? 8 : poolSize;//最多8个
    }

    /**
     * Synchronized, so two first callers cannot each build a pool.
     */
    public static synchronized void execute(Runnable r) {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        instance.executor.execute(r);
    }
}
