/*
 * Callback that receives exceptions thrown while a queued message is dispatched.
 */
package com.taobao.trip.home.common.queue;

public interface QueueThreadExceptionHandler {
  void onException(Exception ex);
}
