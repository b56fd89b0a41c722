/*
 * Builds the pair of message queues used for posted work: one wraps the main looper and one runs
 * on a newly started background looper thread. Callers get the background queue through
 * getMessageQueueThread, and both queues share the same exception handler.
 */
package com.taobao.trip.home.common.queue;

public class QueueConfigurationImpl implements QueueConfiguration {
    private final LooperMessageQueueThread uiThread;
    private final LooperMessageQueueThread backgroundThread;

    private QueueConfigurationImpl(

            LooperMessageQueueThread uiThread,
            LooperMessageQueueThread backgroundThread) {
        this.uiThread = uiThread;
        this.backgroundThread = backgroundThread;
    }

    @Override
    public MessageQueueThread getMessageQueueThread() {
        return backgroundThread;
    }

    // Only the background thread is quit; the main looper is left alone
    public void shutdown() {
        backgroundThread.quit();
    }

    /**
     * The background thread starts here, so each call creates a new thread that keeps looping
     * until shutdown is called.
     */
    public static QueueConfigurationImpl create(QueueThreadExceptionHandler exceptionHandler) {
        LooperMessageQueueThread uiThread = LooperMessageQueueThread.createOnMainLooper("uithread", exceptionHandler);
        LooperMessageQueueThread backgroundThread = LooperMessageQueueThread.createOnNewThread("utthread", exceptionHandler);
        return new QueueConfigurationImpl(
                uiThread,
                backgroundThread);
    }
}
