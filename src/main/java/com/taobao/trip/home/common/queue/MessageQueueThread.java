package com.taobao.trip.home.common.queue;

/**
 * QueueThreads handle runnables dispatched to them, maintain their own message loop.
 */
public interface MessageQueueThread {

  /** Handles executing the Runnable parameter on the MessageQueueThread. */
  void post(Runnable runnable);
}
