package com.taobao.trip.home.common.queue;

import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.trip.common.util.TLog;

/**
 * A {@link MessageQueueThread} that manages a {@link Looper} instance. Note, that in many cases
 * the thread is not implicitly owned by this class. This class simply delegates to a standard
 * {@link android.os.Handler} to post runnables to the relevant looper thread but provides some lifecycle
 * helper methods to keep it in sync with the lifecycle of our instance/application.
 */
class LooperMessageQueueThread implements MessageQueueThread{

  private final String name;
  private final Looper looper;
  private final SafeLooperHandler handler;

  /**
   * Volatile, so a quit on one thread is seen by posts made from other threads.
   */
  private volatile boolean finished = false;

  private LooperMessageQueueThread(String name, Looper looper, QueueThreadExceptionHandler exceptionHandler) {
    this.name = name;
    this.looper = looper;
    this.handler = new SafeLooperHandler(looper, exceptionHandler);
  }

  /**
   * Runs the given runnable on this Thread. It will be submitted to the end of the event queue even
   * if it is being submitted from the same queue Thread.
   */
  @Override
  public void post(Runnable runnable) {
    if (finished) {
        TLog.w("MessageQueueThread", "Tried to enqueue runnable on already finished thread: '" + getName() +
                "... dropping Runnable.");
    }
    handler.post(runnable);
  }

  /**
   * Quits this queue's Looper and waits for its thread to end, unless called from that thread.
   */
  public void quit() {
    // Set before quitting, so any post made after this point logs a warning.
    finished = true;
    // Looper.quit discards messages that are still pending and have not run yet.
    looper.quit();
    // A thread joining itself would block forever, so the join is skipped when quit runs on the
    // looper thread.
    if (looper.getThread() != Thread.currentThread()) {
      try {
        looper.getThread().join();
      } catch (InterruptedException e) {
        // An interrupted wait surfaces as an unchecked exception naming this queue.
        throw new RuntimeException("Got interrupted waiting to join thread " + name);
      }
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Creates an instance of {@link LooperMessageQueueThread} wrapping the main thread.
   */
  public static LooperMessageQueueThread createOnMainLooper(String name, QueueThreadExceptionHandler exceptionHandler) {
    Looper looper = Looper.getMainLooper();
    return new LooperMessageQueueThread(name, looper, exceptionHandler);
  }

  /**
   * Creates an instance of {@link LooperMessageQueueThread} spinning up a new Thread with  new
   * {@link Looper} instance.
   */
  public static LooperMessageQueueThread createOnNewThread(String name, QueueThreadExceptionHandler exceptionHandler) {
    HandlerThread thread = new HandlerThread("MessageQueue-" + name);
    // getLooper blocks until the new thread has prepared its Looper, so the thread must be started
    // first.
    thread.start();
    return new LooperMessageQueueThread(name, thread.getLooper(), exceptionHandler);
  }
}
