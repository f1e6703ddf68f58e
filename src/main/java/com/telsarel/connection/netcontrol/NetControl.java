/*
 * Runs the device's network back end: a listener thread accepts connections on port 8880, reads a
 * four-byte type header from each and hands the socket to a Client thread that feeds the stream to
 * ContextControl.mainHandler until a read fails. Received connections are grouped by remote IP in
 * clients, with at most one message and one file connection per IP, and a new connection of the
 * same type replaces the old one. Outgoing data goes through two SendWorkThreadControl instances,
 * one for messages and one for files, keyed by peer MAC. setNeedNetWorking starts or stops both
 * sides, and disconnect drops one peer's receivers, senders and Users entry.
 */
package com.telsarel.connection.netcontrol;

import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netprotocol.NetConst;
import com.telsarel.connection.netprotocol.NetMsgUtil;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络后台工作控制类 负责消息，文件的接收和发送
 * 
 */
public class NetControl {

	private static final String TAG = "NetControl";
	/**
	 * Only its isClosed flag and close() are used here; closing it is what lets the accept loop
	 * end.
	 */
	private MsgSocketServerThreadPool msgServer;
	private SendWorkThreadControl msgSender;
	private SendWorkThreadControl fileSender;
	/**
	 * Shared by the listener thread, which creates it, and stopSendAndReceiveThread, which closes
	 * it.
	 */
	private ServerSocket ss = null;

	private boolean isNeedNetWorking = false; // 是否需要开启网络后台工作
	/**
	 * Guards startSender so a second start does not replace live send controls; both flags are
	 * cleared in stopSendAndReceiveThread.
	 */
	private boolean isSenderStart = false; // 发送端是否启动
	private boolean isServerRiciverStart = false; // 接收端是否启动

	private static NetControl instance = null;

	// 设置接收类型
	public final static int FILE = NetConst.TYPE_FILE;
	public final static int MESSAGE = NetConst.TYPE_MSG;

	// 与后台service进行交互
	public final static int SENDING = 10; // 发送中
	public final static int FINISHED_SEND = 11; // 发送完毕
	public final static int RECEIVING = 12; // 接收中
	public final static int FINISHED_RECEIVE = 13; // 接收完毕

	/**
	 * Value type of clients: the message and file receive threads for one remote IP; this class
	 * also reads the fields directly.
	 */
	class ReceiveCliend {
		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public Client getMsgClient() {
			return msgClient;
		}

		public void setMsgClient(Client msgClient) {
			this.msgClient = msgClient;
		}

		public Client getFileClient() {
			return fileClient;
		}

		public void setFileClient(Client fileClient) {
			this.fileClient = fileClient;
		}

		private String ip;
		private Client msgClient;
		private Client fileClient;
	}

	class Client extends Thread {
		private Socket socket;
		private String ip;
		/**
		 * Cleared from other threads to stop the loop, but it is only checked between onReceive
		 * calls, so a thread blocked in a read ends only when data arrives or its socket is
		 * closed.
		 */
		public boolean recieving = true;
		private DataInputStream dis;

		public Client(Socket s) {
			socket = s;
			ip = s.getInetAddress().getHostAddress();
			try {
				dis = new DataInputStream(s.getInputStream());
			} catch (IOException e) {
				TLog.i("wifi", e.toString());
			}
		}

		/**
		 * A thread replaced by a newer connection of the same type fails this check, so its exit
		 * does not tear down the newer connection.
		 */
		private boolean isCurrent() {
			ReceiveCliend rc = clients.get(ip);
			return rc != null && (rc.msgClient == this || rc.fileClient == this);
		}

		private void closeSocket() {
			try {
				Socket so = socket;
				if (so != null)
					so.close();
			} catch (IOException e) {
				TLog.i("wifi", e.toString());
			}
		}

		@Override
		public void run() {
			boolean isValid = true;
			while (recieving) {
				isValid = true;
				try {
					isValid = ContextControl.mainHandler.onReceive(dis, ip);
				} catch (IOException e) {
					isValid = false;
				}
				if (!isValid) {
					// Holds the map lock so the check and the disconnect happen together with
					// respect to exitReceive, which takes the same lock.
					synchronized (clients) {
						if (isCurrent())
							disconnect(ip);
					}
					recieving = false;
				}
			}
			if (socket != null) {
				try {
					socket.close();
					socket=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (dis != null) {
					dis.close();
					dis=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Keyed by remote host address; single calls are atomic, but iteration in exitReceive must
	 * hold the map's own lock.
	 */
	private Map<String, ReceiveCliend> clients = Collections.synchronizedMap(new HashMap<String, ReceiveCliend>());

	public static NetControl getInstance() {
		if (null == instance)
			instance = new NetControl();
		return instance;
	}

	/**
	 * 设定是否开启网络后台接收和发送线程
	 * 
	 * @param isNeed
	 */
	public void setNeedNetWorking(boolean isNeed) {
		// Only a change of value starts or stops anything, so repeated calls with the same value
		// do nothing.
		if (isNeedNetWorking != isNeed) {
			isNeedNetWorking = isNeed;

			if (isNeedNetWorking) {
				startSendAndReceiveThread();
			} else {
				stopSendAndReceiveThread();
			}
		}
	}

	public boolean isNeedNetWorking() {
		return isNeedNetWorking;
	}

	private void startSender() {
		if (!isSenderStart) {
			msgSender = new SendWorkThreadControl();
			fileSender = new SendWorkThreadControl();
			isSenderStart = true;
		}
	}

	private void startRiceiver() {
		if (!isServerRiciverStart) {
			msgServer = MsgSocketServerThreadPool.getInstance();
			final MsgSocketServerThreadPool server = msgServer;
			Thread socketThread = new Thread() {
				@Override
				public void run() {

					Socket s;
					try {
						// A closed socket from an earlier stop is replaced, so a restart binds
						// port 8880 again.
						if (ss == null || ss.isClosed())
							ss = new ServerSocket(8880);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					// Accept errors, including the one thrown when stop closes ss, are logged and
					// the loop tests isClosed again.
					while (!server.isClosed) {

						try {
							s = ss.accept();
							if (s != null)
								createReceiveTask(s);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					try {
						if (ss != null)
							ss.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			socketThread.start();
			isServerRiciverStart = true;
		}
	}

	public void startSendAndReceiveThread() {
		startRiceiver();
		startSender();
	}

	public void stopSendAndReceiveThread() {
		TLog.d(TAG, "--140--关闭服务");

		exitReceive();

		// Must run before ss is closed below, or the woken loop finds the pool still open and
		// calls accept on a closed socket again.
		if (msgServer != null) {
			msgServer.close();
		}
		// Closing the server socket wakes the accept loop, which then sees its pool closed.
		try {
			if (ss != null)
				ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (msgSender != null) {
			msgSender.resetAll();
		}

		if (fileSender != null) {
			fileSender.resetAll();
		}
		isSenderStart = false;
		isServerRiciverStart = false;
	}

	/**
	 * Runs on the listener thread. The first four bytes of every connection give its type,
	 * matching what SendWorkThread writes right after connecting; an IOException or a null header
	 * marks it invalid, and the whole IP is then disconnected.
	 */
	private void createReceiveTask(Socket s) {
		DataInputStream is = null;
		int type = -1;
		boolean isValid = true;
		try {
			is = new DataInputStream(s.getInputStream());
			if (is != null) {
				byte[] head = NetMsgUtil.readIntByte4(is);
				if (head == null) {
					isValid = false;
				}
				type = NetMsgUtil.byteToInt(head);
			}
		} catch (IOException e) {
			isValid = false;
		}

		if (!isValid) {

			if (s != null) {
				try {
					disconnect(s.getInetAddress().getHostAddress());
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			// The Client reads from the same socket input, whose header bytes were consumed above,
			// so onReceive sees only what follows.
			Client client = new Client(s);
			ReceiveCliend msg = clients.remove(client.ip);
			if (null == msg)
				msg = new ReceiveCliend();
			if (type == MESSAGE) {
				if (msg.msgClient != null) {
					// The old thread is only told to stop; it ends after its current read returns,
					// and isCurrent then fails for it, so it will not disconnect the new client.
					msg.msgClient.recieving = false;
					msg.setMsgClient(null);
				}
				msg.setMsgClient(client);
				client.start();
				clients.put(client.ip, msg);
			} else if (type == FILE) {
				if (msg.fileClient != null) {
					msg.fileClient.recieving = false;
					msg.setFileClient(null);
				}
				msg.setFileClient(client);
				client.start();
				clients.put(client.ip, msg);
			} else {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void removeWorkThread(String Mac) {
		if (msgSender != null) {
			msgSender.removeWorkThread(Mac);
		}

		if (fileSender != null) {
			fileSender.removeWorkThread(Mac);
		}
	}

	/**
	 * The queue is chosen by nb.type and keyed by the peer's MAC from Users, or by the access
	 * point MAC when nb.ip is not a known user; before setNeedNetWorking(true) the senders are
	 * null and nb is dropped. On the first send to a MAC, nb is passed both as the new thread's
	 * connect parameters and then queued for onSend.
	 */
	public void sendData(NetSendBase nb) {
		SendWorkThread sender;
		if (nb.type == MESSAGE) {
			if (msgSender != null) {
				if (Users.getInstance().getUser(nb.ip) != null) {
					TLog.d(TAG, "--207--msgSender.getSendWorkThread send to user:" + Users.getInstance().getUser(nb.ip).getMacAdress());
					sender = msgSender.getSendWorkThread(Users.getInstance().getUser(nb.ip).getMacAdress(), nb);
				} else {
					TLog.d(TAG, "--210--msgSender.getSendWorkThread send to AP MAC=" + WifiControl.getInstance().getApMac());
					sender = msgSender.getSendWorkThread(WifiControl.getInstance().getApMac(), nb);
				}

				if (sender != null) {
					sender.addSendData(nb);
				}
			}
		} else if (nb.type == FILE) {
			if (fileSender != null) {
				TLog.d(TAG, "--219--fileSender.getSendWorkThread send to " + nb.ip);
				if (Users.getInstance().getUser(nb.ip) != null) {
					sender = fileSender.getSendWorkThread(Users.getInstance().getUser(nb.ip).getMacAdress(), nb);
				} else {
					sender = fileSender.getSendWorkThread(WifiControl.getInstance().getApMac(), nb);
				}

				if (sender != null) {
					sender.addSendData(nb);
				}
			}
		}
	}

	/**
	 * Receive threads are only flagged to stop; each closes its own socket once its loop ends.
	 * Called from Client threads and for invalid headers.
	 */
	public void disconnect(String ip) {
		ReceiveCliend msg = clients.get(ip);
		if (null != msg) {
			Client msgClient = msg.getMsgClient();
			Client fileClient = msg.getFileClient();

			if (null != msgClient) {
				try {
					msgClient.recieving = false;
				} catch (Exception e) {
					TLog.i("wifi", e.toString());
				}
			}

			if (null != fileClient) {
				try {
					fileClient.recieving = false;
				} catch (Exception e) {
					TLog.i("wifi", e.toString());
				}
			}
			TLog.i("wifi", msg.ip + "断开连接\n");
			clients.remove(ip);
		}

		User pareUser = Users.getInstance().getUser(ip);

		// Send threads are keyed by MAC, so the user must be looked up before deleteUser removes
		// it.
		if (pareUser != null) {
			removeWorkThread(pareUser.getMacAdress());
			Users.getInstance().deleteUser(ip);
		}
	}

	/**
	 * Unlike disconnect, closes each socket so blocked reads fail and the threads exit; Users and
	 * the send threads are left alone.
	 */
	public void exitReceive() {
		synchronized (clients) {
			Iterator<ReceiveCliend> iter = clients.values().iterator();
			while (iter.hasNext()) {
				ReceiveCliend msg = iter.next();
				if (msg.msgClient != null) {
					msg.msgClient.recieving = false;
					msg.msgClient.closeSocket();
				}
				if (msg.fileClient != null) {
					msg.fileClient.recieving = false;
					msg.fileClient.closeSocket();
				}
			}
			clients.clear();
		}
	}
}
