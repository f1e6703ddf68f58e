/*
 * Holds one shared list of known users, matched by IP address. getInstance creates the single
 * instance on its first call. Adding, looking up and deleting all compare users by getIp, so
 * addUser refuses a second entry with the same IP and returns false. The synchronized methods lock
 * on that instance. getList hands out the live list itself, so changes made through it or through
 * setList affect every later call.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.wificontrol.WifiControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 建立一个List的model，接收软件的用户列表model
 */
public class Users {
	private static Users instance;
	private List<User> userList = new ArrayList<User>();
	
	/**
	 * 单例模式，只有在使用该类时，单例才会被实例化，克服了饿汉模式在不需要的时候便实例化的缺点
	 */

	public static Users getInstance() {
		if (instance == null) {
			instance = new Users();
		}
		return instance;
	}
	
	/**
	 * 看用户列表中是否有我自己 userList
	 * 
	 * @return
	 */
	public boolean hasMe() {
		boolean res = false;
		for (User user : userList) {
			if (WifiControl.getInstance().getMyIp().equals(user.getIp())) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 通过Ip判断用户列表中是否有相同user UserList
	 * 
	 * @param paramUser
	 * @return
	 */
	public synchronized boolean hasUser(User paramUser) {
		boolean res = false;
		for (User user : userList) {
			if (paramUser.getIp().equals(user.getIp())) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	/**
	 * 通过ip判断用户列表中是否有相同用户 userList
	 * 
	 * @param paramIp
	 * @return
	 */
	public boolean hasUser(String paramIp) {
		boolean res = false;
		for (User user : userList) {
			if (paramIp.equals(user.getIp())) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 线程安全，在添加用户列表时，保证只有一个线程能执行该方法，保证数据的完整性 添加user到userList set
	 * 
	 * @param user
	 * @return
	 */
	public synchronized boolean addUser(User user) {
		boolean addUser = false;
		// Two concurrent addUser calls with the same IP cannot both succeed, because the check and
		// the insert run under one lock.
		if (hasUser(user)) {
			addUser = false;
		} else {
			userList.add(user);
			addUser = true;
		}
		return addUser;
	}
	
	/**
	 * 删除一个用户
	 * @param user
	 * @return
	 */
	public synchronized User deleteUser(User user) {
		User res = null;
		if (!hasUser(user)) {
			res = null;
		} else {
			// remove uses User.equals, which matches by IP as hasUser does.
			userList.remove(user);
			res = user;
		}
		return res;
	}
	
	/**
	 * 通过Ip删除一个用户：deleteUser
	 * 
	 * @param paramIp
	 * @return
	 */
	public synchronized User deleteUser(String paramIp) {
		User res = null;
		for (User user : userList) {
			if (paramIp.equals(user.getIp())) {
				// The break right after remove is needed: continuing the for-each over a modified
				// ArrayList would throw ConcurrentModificationException.
				userList.remove(user);
				res = user;
				break;
			}
		}
		return res;
	}

	/**
	 * 得到用户列表
	 * @return
	 */
	public List<User> getList() {
		return userList;
	}
	
	/**
	 * 得到用户列表Name
	 * @return
	 */
	public String[] getUserNameList() {
		// Names come out in list order, so index i matches getList().get(i).
		String[] list = new String[getSize()];
		for (int i = 0, count = getSize(); i < count; i++) {
			list[i] = getList().get(i).getUserName();
		}
		return list;
	}

	/**
	 * 设置用户列表
	 * @param list
	 */
	public synchronized void setList(List<User> list) {
		// The caller's list becomes the store itself rather than a copy, so later adds and deletes
		// change that list.
		userList = list;
	}
	
	/**
	 * 清除所有用户
	 */
	public synchronized void clearAll() {
		userList.clear();
	}

	/**
	 * 通过Ip得到一个用户
	 * @param ip
	 * @return
	 */
	public synchronized User getUser(String ip) {
		User handler = null;
		for (User user : userList) {
			// Calling equals on the stored IP means a null ip simply finds no user, whereas
			// hasUser(String) calls equals on its argument.
			if (user.getIp().equals(ip)) {
				handler = user;
				break;
			}
		}
		return handler;
	}
	
	/**
	 * 通过mac得到一个用户
	 * @param userMac
	 * @return
	 */
	public synchronized User getUserByMac(String userMac) {
		User handler = null;
		for (User user : userList) {
			if (user.getMacAdress().equals(userMac)) {
				handler = user;
				break;
			}
		}
		return handler;
	}
	
	/**
	 * 得到列表大小
	 * @return
	 */
	public int getSize() {
		return userList.size();
	}
}
