/*
 * Runs submitted work in a ThreadPoolExecutor whose tasks are wrapped in ComparableFutureTask, so
 * a work queue that orders elements with compareTo can run them by Task priority and then by
 * creation order. The constructors only pass their arguments to the superclass. The submit methods
 * call newTaskFor to make each wrapper, and the wrapper takes the next value of the shared
 * taskSequence counter when it is built. Ordering only takes effect if the queue given to the
 * constructor sorts its elements.
 */
package com.telsarel.net.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KPThreadPoolExecutor extends ThreadPoolExecutor {

	/**
	 * Counter shared by every executor instance; each new wrapper reads it and then increments it,
	 * so wrappers made earlier hold lower numbers.
	 */
	static int taskSequence = 0;

	public KPThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	public KPThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	public KPThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}

	public KPThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		// The stored object is the Runnable itself, so priority is used only when that Runnable is
		// a Task.
		return new ComparableFutureTask<T>(runnable, value);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		// A Task is a Callable, so submitting one directly stores the Task and lets compareWith
		// read its priority.
		return new ComparableFutureTask<T>(callable);
	}

	public class ComparableFutureTask<V> extends FutureTask implements Comparable {

		private Object task;

		/**
		 * Taken when the wrapper is constructed, which happens in newTaskFor during submit, before
		 * the task is queued.
		 */
		private int sequence = taskSequence++;

        public ComparableFutureTask(Runnable runnable, Object value) {
			super(runnable, value);
			task = runnable;
		}

		public ComparableFutureTask(Callable<V> callable) {
			super(callable);
			task = callable;
		}

		/**
		 * A negative result sorts this task first. Identity gives 0 and a null argument gives -1.
		 * Priority is compared only when both wrapped objects are non-null and this one is a Task;
		 * otherwise the result stays 0. For example, two PRIORITY_MID tasks with sequences 3 and
		 * 5: comparePriority returns 0, so the one with sequence 3 returns -1 and runs first.
		 */
		public int compareWith(ComparableFutureTask compareTask) {
			int priorityResult = 0;
			if (this == compareTask) {
				priorityResult = 0;
			} else if (compareTask == null) {
				priorityResult = -1;
			} else {
				if (task != null && compareTask.task != null && task instanceof Task) {
					priorityResult = ((Task) task).comparePriority(((Task) compareTask.task));
					// 优先级相同时按提交顺序排序
					if (priorityResult == 0) {
						// Ties never return 0 here, so equal-priority tasks keep
						// first-in-first-out order.
						priorityResult = this.sequence > compareTask.sequence ? 1 : -1;
					}
				}
			}
			return priorityResult;
		}

		@Override
		public int compareTo(Object other) {
			return compareWith((ComparableFutureTask) other);
		}

	}
}
