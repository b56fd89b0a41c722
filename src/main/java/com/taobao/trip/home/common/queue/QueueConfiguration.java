package com.taobao.trip.home.common.queue;

/**
 * Provides the message queue thread that work is posted to.
 */
public interface QueueConfiguration {
  /**
   * Implementations choose the thread; callers should not assume the main thread.
   */
  MessageQueueThread getMessageQueueThread();
}
