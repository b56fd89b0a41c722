package com.taobao.trip.home;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A fresh stubs.data folder for each test, with helpers to put answers in it. */
public class StubDataRule extends TemporaryFolder {

    @Override
    protected void before() throws Throwable {
        super.before();
        System.setProperty("stubs.data", getRoot().getPath());
        FusionBus.getInstance(null).clearSentMessages();
        TripUserTrack.getInstance().clearRecords();
    }

    @Override
    protected void after() {
        System.clearProperty("stubs.data");
        super.after();
    }

    public File put(String name, String text) throws IOException {
        File file = new File(getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Waits until the shared executor has run what was queued before. */
    public static void awaitExecutor() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        latch.await(5, TimeUnit.SECONDS);
    }

    /** True when UT recorded an event or click of that name. */
    public static boolean tracked(String name) {
        for (TripUserTrack.Record record : TripUserTrack.getInstance().getRecords()) {
            if (name.equals(record.name)) {
                return true;
            }
        }
        return false;
    }
}
