/*
 * Lazily built singleton that owns the home Configuration and the message-queue setup the callback
 * actions post to. getInstance creates and initializes it under the class lock. destroy detaches
 * it and shuts its queue down, after which the next getInstance builds a fresh one.
 */
package com.taobao.trip.home.common;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.common.queue.QueueConfiguration;
import com.taobao.trip.home.common.queue.QueueConfigurationImpl;
import com.taobao.trip.home.common.queue.QueueThreadExceptionHandler;

/**
 * Home 上下文类.
 * 所有应用级别的常量/对象都应该由该类提供
 * <strong>所有的对象必须有明确的生命周期，否则不能注册到就该类中</strong>
 * 
 */
public class HomeContext {

	private static HomeContext instance;
	
	private Configuration configuration;

	private QueueConfiguration queueConfiguration;

	public static synchronized HomeContext getInstance() {
		if (null == instance) {
			instance = new HomeContext();
			// init runs while the lock is held, so concurrent callers wait until the configuration
			// and queue exist.
			instance.init();
		}
		return instance;
	}

	/**
	 * 初始化对象
	 *
	 */
	protected void init() {
		long startTime = System.currentTimeMillis();
        // Starts an asynchronous config update before the fields are set, and its start-up cost is
        // included in the logged time.
        new AppConfiguration().updateAsync();
        
		configuration = new Configuration();
        queueConfiguration = QueueConfigurationImpl.create(new QueueThreadExceptionHandler() {
            @Override
            public void onException(Exception e) {
                TLog.w("HomeContext", "QueueThread have an exception:" + e.getMessage());
            }
        });
		long endTime = System.currentTimeMillis();
		TLog.d("HomeContext", "onCreate cost " + (endTime - startTime) + " 毫秒");
	}


    public Configuration getConfiguration() {
        return configuration;
    }

    public QueueConfiguration getQueueConfiguration() {
        return queueConfiguration;
    }

    public static void destroy() {
        HomeContext old;
        // The instance is detached under the lock but shut down outside it, so a concurrent
        // getInstance can already build a replacement.
        synchronized (HomeContext.class) {
            old = instance;
            instance = null;
        }
        if (old != null) {
            // The cast relies on the queue having come from QueueConfigurationImpl.create, as init
            // does.
            QueueConfigurationImpl queueConfiguration = (QueueConfigurationImpl) old.getQueueConfiguration();
            queueConfiguration.shutdown();
        }
    }
    
}
