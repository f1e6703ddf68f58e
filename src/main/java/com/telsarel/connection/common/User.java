/*
 * Holds one network peer's name, MAC address and IP address, and prints them as a single
 * '*'-joined line. Identity rests on the IP address alone: equals and hashCode both read only ip,
 * so users with the same IP but different names or MACs are treated as one user.
 */
package com.telsarel.connection.common;

/**用户信息*/
public class User {
	private String userName;
	private String macAdress;
	private String ip;

	public User(String userName, String macAdress, String ip) {
		super();
		this.userName = userName;
		this.macAdress = macAdress;
		this.ip = ip;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String spl = "*";
		sb.append(
				(userName != null && !userName.equals("")) ? userName : "null")
				.append(spl).append(
						(macAdress != null && !macAdress.equals("")) ? macAdress : "null")
				.append(spl).append(
						(ip != null && !ip.equals("")) ? ip : "null");
		return sb.toString();
	}

	/**
	 * A user is known by its IP address (as Users looks users up), so the same peer decoded from
	 * two messages is one user.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this || (o instanceof User && ip != null && ip.equals(((User) o).ip));
	}

	@Override
	public int hashCode() {
		// Hashes only ip to stay consistent with equals; two users with null ip share hash 0 but
		// are unequal unless they are the same object.
		return ip == null ? 0 : ip.hashCode();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMacAdress() {
		return macAdress;
	}

	public void setMacAdress(String macAdress) {
		this.macAdress = macAdress;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
