/* Stand-in for the app framework's shared executor: one background thread, tasks in order. */
package com.taobao.trip.common.util.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalExecutorService {

    private static final GlobalExecutorService INSTANCE = new GlobalExecutorService();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static GlobalExecutorService getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
