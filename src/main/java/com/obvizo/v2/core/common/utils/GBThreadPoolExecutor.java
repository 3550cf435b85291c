/*
 * Lazily created single pool of core-count threads (at least two), fed by an unbounded queue, so
 * extra tasks wait instead of being rejected.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for background work (image decoding, file work…): one thread a core.
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static GBThreadPoolExecutor sInstance;

    private GBThreadPoolExecutor() {
        super(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Core threads also end after 30 idle seconds.
        allowCoreThreadTimeOut(true);
    }

    /**
     * Synchronized so two first callers can't each build a pool.
     */
    public static synchronized GBThreadPoolExecutor instance() {
        if (sInstance == null) {
            sInstance = new GBThreadPoolExecutor();
        }
        return sInstance;
    }
}
