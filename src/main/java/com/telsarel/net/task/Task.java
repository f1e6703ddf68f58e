/*
 * Provides the base for prioritized callable work. Each Task holds a priority that comparePriority
 * turns into an ordering, plus a lazily built list of observers. Callers set eventType and then
 * call dispatchEvent, which passes that code to notifyObservers, and notifyObservers calls the
 * matching callback on each observer.
 */
package com.telsarel.net.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class Task implements Comparable, Callable {

	/**
	 * 任务优先级
	 */
	protected Task.PriorityType priority = PriorityType.PRIORITY_MID;

	/**
	 * Ascending order of the values puts PRIORITY_HIGH (-1) first, then PRIORITY_MID (0), then
	 * PRIORITY_LOW (1).
	 */
	public static enum PriorityType {
		/**
		 * 优先级categories
		 */
		PRIORITY_LOW(1), PRIORITY_MID(0), PRIORITY_HIGH(-1);

		private int value;

		private PriorityType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public Task() {
	}

	public Task(PriorityType priority) {
		this();
		this.priority = priority;
	}

	public int flags;

	public int order;

	/**
	 * 事件类型 （HttpTask: 1.开始请求，2.下载进度，3.成功，5.失败，6.结束(取消)，7.运行中取消,默认为0）
	 */
	public byte eventType = 0;

	protected boolean finished = false;

	/**
	 * Returns the sign of the difference between the two priority values. For example, HIGH
	 * compared with LOW gives -1 < 1, so the result is -1 and HIGH sorts first.
	 */
	public int comparePriority(Task compareTask) {
		int priorityResult = 0;
		if (this.priority.getValue() > compareTask.priority.getValue()) {
			priorityResult = 1;
		} else if (this.priority.getValue() < compareTask.priority.getValue()) {
			priorityResult = -1;
		} else {
			priorityResult = 0;
		}
		return priorityResult;
	}

	@Override
	public int compareTo(Object other) {
		return comparePriority((Task) other);
	}

	/************************* 事件分发 ************************/

	protected List<TaskObserver> observers;

	/**
	 * Creates the list on first use. An identity check skips an observer that is already
	 * registered, so it is called once per event.
	 */
	public void addObserver(TaskObserver observer) {
		if (observers == null) {
			observers = new ArrayList<TaskObserver>(3);
		}

		for (TaskObserver item : observers) {
			if (item == observer) {
				return;
			}
		}
		observers.add(observer);
	}

	/**
	 * Event codes follow eventType; 3 (success), 4 and 5 (failure) all map to onProgress, where the
	 * result is read; 6 (finished after a cancel) maps to onCancel; unknown codes are ignored.
	 */
	protected void notifyObservers(int event) {
		// With no observer ever added, every event is dropped.
		if (observers != null) {
			switch (event) {
			case 0: // 开始
				for (TaskObserver observer : observers) {
					observer.onStart(Task.this);
				}
				break;
			case 1: // 完成
				for (TaskObserver observer : observers) {
					observer.onComplete(Task.this);
				}
				break;
			case 2: // 错误
				for (TaskObserver observer : observers) {
					observer.onError(Task.this);
				}
				break;
			case 6: // 取消
				for (TaskObserver observer : observers) {
					observer.onCancel(Task.this);
				}
				break;
			case 3: // 成功
			case 4: // 加载进度
			case 5: // 解析进度
				for (TaskObserver observer : observers) {
					observer.onProgress(Task.this);
				}
				break;
			}
		}
	}

	/**
	 * Sends whatever eventType currently holds, so the field must be set before this is called.
	 */
	protected void dispatchEvent() {
		notifyObservers(eventType);
	}
}
