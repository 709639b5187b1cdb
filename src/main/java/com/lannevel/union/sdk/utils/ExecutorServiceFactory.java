package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools for the waterfalls: one per slot id (so the tiers of one slot run in order), and
 * one shared pool.
 */
public final class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static volatile ExecutorService sharedPool;

    private ExecutorServiceFactory() {
    }

    /** The pool of this slot id, made with n threads on first use. */
    public static ExecutorService getThreadPool(long key, int n) {
        ExecutorService pool = slotPools.get(key);
        if (pool == null) {
            synchronized (slotPools) {
                pool = slotPools.get(key);
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(n, new NamedThreadFactory("union_ad_" + key));
                    slotPools.put(key, pool);
                }
            }
        }
        return pool;
    }

    /** The shared pool, made with n threads on first use. */
    public static ExecutorService getThreadPool(int n) {
        if (sharedPool == null) {
            synchronized (ExecutorServiceFactory.class) {
                if (sharedPool == null) {
                    sharedPool = Executors.newFixedThreadPool(n, new NamedThreadFactory("union_ad"));
                }
            }
        }
        return sharedPool;
    }
}
