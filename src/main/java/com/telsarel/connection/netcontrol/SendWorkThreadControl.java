/*
 * Keeps one SendWorkThread per MAC string: getSendWorkThread reuses a live thread or creates one,
 * and removeWorkThread and resetAll close threads and forget them.
 */
package com.telsarel.connection.netcontrol;

import com.telsarel.gallery3d.app.TLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 发送线程管理类
 */
public class SendWorkThreadControl {

	private static final String TAG = "SendWorkThreadControl";
	private Map<String, SendWorkThread> workingThreadMap = new HashMap<String, SendWorkThread>();

	/**
	 * 获取目标主机的发送工作线程的引用, 工作线程不存在，则建立一个
	 * 
	 * @param Mac
	 *            目标主机的MAC地址
	 * @param addSendData
	 *            发送参数，在第一次发送时建立socket连接使用
	 * @return 相关线程
	 */
	public SendWorkThread getSendWorkThread(String Mac, NetSendBase addSendData) {
		TLog.d(TAG, "--16--workingThreadMap.get(Mac)=" + workingThreadMap.get(Mac));
		SendWorkThread sendWorkThread = null;
		// Since isLive is still true just after construction, a thread whose connect later fails
		// is stored anyway; the next call for that MAC sees isLive false and builds a replacement.
		if (workingThreadMap.get(Mac) != null && workingThreadMap.get(Mac).getIsLive()) {
			sendWorkThread = workingThreadMap.get(Mac);
		} else {
			synchronized (workingThreadMap) {
				sendWorkThread = new SendWorkThread(addSendData);
				if (sendWorkThread.getIsLive()) {
					workingThreadMap.put(Mac, sendWorkThread);
				} else {
					// Reached only if the new thread's connect has already failed by the time of
					// this check.
					return null;
				}
			}
			sendWorkThread = workingThreadMap.get(Mac);
		}
		return sendWorkThread;

	}

	/**
	 * 移除目标主机的发送工作线程的引用
	 * 
	 * @param Mac
	 *            目标主机的MAC地址
	 */
	public void removeWorkThread(String Mac) {
		TLog.d(TAG, "workingThreadMap " + workingThreadMap.get(Mac));
		synchronized (workingThreadMap) {
			// close ends the thread's wait and closes its socket before the entry is dropped.
			if (workingThreadMap.get(Mac) != null)
				workingThreadMap.get(Mac).close();
			workingThreadMap.remove(Mac);
		}
	}

	/**
	 * 关闭所有发送线程
	 */
	public void resetAll() {
		synchronized (workingThreadMap) {
			Collection<SendWorkThread> temp = workingThreadMap.values();
			Iterator<SendWorkThread> it = temp.iterator();
			while (it.hasNext()) {
				it.next().close();
			}
			workingThreadMap.clear();
		}
	}
}
