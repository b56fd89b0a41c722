package com.taobao.trip.home.common.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A {@link Handler} which captures any exceptions using the provided {@link QueueThreadExceptionHandler} that
 * occur when handling a dispatching a message.
 */
class SafeLooperHandler extends Handler {

	private final QueueThreadExceptionHandler exceptionHandler;

	SafeLooperHandler(Looper looper, QueueThreadExceptionHandler exceptionHandler) {
		super(looper);
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public void dispatchMessage(Message msg) {
		try {
			// Exceptions go to the handler instead of escaping the Looper loop. Errors are not
			// caught and still propagate.
			super.dispatchMessage(msg);
		} catch (Exception ex) {
			exceptionHandler.onException(ex);
		}
	}

}
