/*
 * Hands every runnable to one cached pool held by a lazily made singleton. Idle threads are
 * reused, and a new one is created when all are busy, so tasks never wait in a queue behind each
 * other.
 */
package com.fenriza.record.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of background threads.
 */
public class ThreadManage {

    private static ThreadManage instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadManage() {
    }

    public static synchronized ThreadManage getInstances() {
        if (instance == null) {
            instance = new ThreadManage();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
