/*
 * Holds one file transfer record: both peers' names and MAC addresses, the sender's and local file
 * paths, total and completed sizes, an MD5 string, a state code, a delivery time string and a
 * speed. The constructor sets every field at once and setters can change any of them later, with
 * no validation. toString flattens the record into one comma-separated line.
 */
package com.telsarel.connection.tools;

public class HistoryRecordInfo 
{
	private String senderFilePath = null;
	private String filePath = null;
	private String senderName = null;
	private String receiverName = null;
	private String senderMac = null;
	private String receiverMac = null;
	/**
	 * Starts at -1, meaning unknown, until it is set; the total size is a long while the completed
	 * size is an int.
	 */
	private long totleSize = -1;
	private String md5str = "";
	private int compeletedSize = -1;
	/**
	 * A record defaults to RECEIVING when no state is given.
	 */
	private int state = HistoryRecordInfo.RECEIVING;
	private String deliverTime = null;
	private long  speed = 0;
	
	/**
	 * State codes stored in state; the class itself never moves a record between them.
	 */
	public final static int RECEIVING = 0;
	public final static int PAUSE = 1;
	public final static int COMPELETED = 2;
	
	
	/**
	 * Arguments are stored as given; sendingPath, the fifth argument, goes to senderFilePath, and
	 * filePath, the sixth, is the local path.
	 */
	public HistoryRecordInfo(String senderName, String receiverName, String senderMac, String receiverMac, String sendingPath, String filePath,long totleSize,String md5str,int compeletedSize,int state,String deliverTime,long speed)
	{
		this.filePath = filePath;
		this.senderFilePath = sendingPath;
		this.senderName = senderName;
		this.receiverName = receiverName;
		this.senderMac = senderMac;
		this.receiverMac = receiverMac;
		this.totleSize = totleSize;
		this.md5str = md5str;
		this.compeletedSize =  compeletedSize;
		this.state = state;
		this.deliverTime  = deliverTime;
		this.speed = speed;
	}
	
	@Override
	public String toString() 
	{
		// Fields appear in a fixed order: sender name, receiver name, sender MAC, receiver MAC,
		// file path, total size, MD5, completed size, state, delivery time; senderFilePath and
		// speed are left out. Null or empty strings print as null, except md5str, which prints as
		// it is, so a paused record with total 100, completed 40, no receiver name and empty MD5
		// yields A,null,m1,m2,/f,100,,40,1,t.
		String retValue = "";
		retValue += (senderName == null || senderName.equals("") ? "null" : senderName) +",";
		retValue += (receiverName == null ||  receiverName.equals("")? "null" : receiverName) +",";
		retValue += (senderMac == null || senderMac.equals("")? "null" : senderMac) +",";
		retValue += (receiverMac ==  null || receiverMac.equals("")? "null" : receiverMac) +",";
		retValue += (filePath == null || filePath.equals("") ? "null" : filePath )+",";
		// The leading plus is unary on the number, so this appends the size in decimal.
		retValue += + totleSize +",";
		retValue +=   md5str + ",";
		retValue += + compeletedSize +",";
		retValue +=   state +",";
		retValue += (deliverTime == null || deliverTime.equals("")? "null" : deliverTime);
		return retValue;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSenderFilePath() {
		return senderFilePath;
	}

	public void setSenderFilePath(String senderFilePath) {
		this.senderFilePath = senderFilePath;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getSenderMac() {
		return senderMac;
	}

	public void setSenderMac(String senderMac) {
		this.senderMac = senderMac;
	}

	public String getReceiverMac() {
		return receiverMac;
	}

	public void setReceiverMac(String receiverMac) {
		this.receiverMac = receiverMac;
	}

	public long getTotleSize() {
		return totleSize;
	}

	public void setTotleSize(long totleSize) {
		this.totleSize = totleSize;
	}

	/**
	 * Getter and setter names differ here: getFileMd5 pairs with setFileMd5str.
	 */
	public String getFileMd5() {
		return md5str;
	}

	public void setFileMd5str(String md5str) {
		this.md5str = md5str;
	}

	public int getCompeletedSize() {
		return compeletedSize;
	}

	public void setCompeletedSize(int compeletedSize) {
		this.compeletedSize = compeletedSize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}
	
}
