/*
 * One sending thread per remote peer: the constructor starts it, it connects to the first item's
 * ip and port, writes that item's type as a four-byte header, then drains a FIFO queue, calling
 * each item's onSend on the socket's stream. When the queue is empty it waits on the queue until
 * addSendData or close notifies it. If connecting fails, isLive turns false and the thread ends
 * without sending.
 */
package com.telsarel.connection.netcontrol;

import com.telsarel.connection.netprotocol.NetMsgUtil;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * 某台主机的发送工作线程类，负责对该主机的发送任务
 */
public class SendWorkThread extends Thread {

	private static final String TAG = "SendWorkThread";
	private Vector<NetSendBase> sendMsgQueue = new Vector<NetSendBase>();

	private boolean working = true;
	private Socket client = null;
	private DataOutputStream dos = null;

	/**
	 * Starts true and turns false only after a failed connect, so right after construction it
	 * still reads true.
	 */
	private volatile boolean isLive = true; // 服务是否可用
	private final NetSendBase firstData;

	/**
	 * 构造，准备发送参数; the socket is connected on this thread, not on the caller's (often the UI
	 * thread), and data added before it is up waits in the queue.
	 */
	public SendWorkThread(NetSendBase msgData) {
		firstData = msgData;
		start();
	}

	@SuppressWarnings("static-access")
	@Override
	/**
	 * 工作线程,循环取发送参数，调用回调函数发送数据
	 */
	public void run() {
		TLog.d(TAG, "--25--SendWorkThread-->run()");
		try {
			// 为目标主机创建连接Socket
			createSendTask(firstData);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (client != null)
					client.close();

				isLive = false;
				TLog.d(TAG, "--67--close clientSocket" + firstData.ip);

			} catch (IOException e1) {
				e1.printStackTrace();

			}
			return;
		}
		while (working) {

			NetSendBase sendObject = null;
			// The item is removed before onSend, so a failed send is not retried.
			if (!sendMsgQueue.isEmpty()) {
				sendObject = sendMsgQueue.get(0);
				sendMsgQueue.remove(0);
			}

			if (sendObject != null) {
				sendTask(sendObject);
			}

			synchronized (sendMsgQueue) {
				// Rechecked under the lock that addSendData and close notify under, so a wake-up
				// arriving between the take and the wait is not lost.
				if (sendMsgQueue.isEmpty() && working) {
					try {
						sendMsgQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			if (client != null)
				client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void createSendTask(NetSendBase msgData) throws Exception {
		TLog.d(TAG, "--50--new Socket" + msgData.ip);
		client = new Socket(msgData.ip, msgData.port);
		dos = new DataOutputStream(client.getOutputStream());

		// Must match the four-byte type read by NetControl.createReceiveTask.
		dos.write(NetMsgUtil.intToByte(msgData.type));
		TLog.d(TAG, "--52--new Socket" + msgData.ip);
	}

	private void sendTask(NetSendBase msgData) {
		if (dos != null)
			msgData.onSend(dos);
	}

	public synchronized void close() {
		synchronized (sendMsgQueue) {
			working = false;
			// Pending items are discarded unsent.
			sendMsgQueue.clear();
			sendMsgQueue.notifyAll();
		}
		try {
			if (client != null)
				client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加发送参数到队列
	 * 
	 * @param msgData
	 *            发送参数
	 */
	public void addSendData(NetSendBase msgData) {
		TLog.d(TAG, "--79--addSendData：" + msgData.ip);
		synchronized (sendMsgQueue) {
			sendMsgQueue.add(msgData);
			sendMsgQueue.notifyAll();
		}

	}

	public boolean getIsLive() {
		return isLive;
	}
}
