/*
 * Keeps the app's shared selection and transfer-history state in static fields behind a lazily
 * created singleton. File selection is tracked two ways: four per-category path vectors with their
 * checked flags and counts, keyed by the Const.INTENT_ codes, and one combined path vector with a
 * running byte total and count. getAllList merges the category vectors into the combined one
 * before sending. History records are stored oldest first, but getRecordList returns a
 * newest-first copy, and every index-based method uses that newest-first order. Methods that
 * change the selection count or history send broadcasts through ContextControl.APPLICATIONCONTEXT,
 * so it must be set before they run.
 */
package com.telsarel.connection.common;

import android.content.Intent;
import android.os.Bundle;

import com.telsarel.connection.tools.FileUtil;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.gallery3d.app.TLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 个ResultList是各类文件，文件夹，历史记录等信息的维护类
 */
public class ResultList {
	private static ResultList instance = null;
	public static final String TAG = "ResultList";

	// 设置是开文件夹
	private static Boolean isOpenFolder = true;

	/**
	 * These stay null until resetCheckedList or setCheckedList stores a list for the matching
	 * type, so getCheckedList returns null before then.
	 */
	private static List<Boolean> appCheckedList;
	private static List<Boolean> picCheckedList;
	private static List<Boolean> mediaCheckedList;
	private static List<Boolean> fileCheckedList;
	/**
	 * Sum of File.length of the paths passed to addToList(path), minus those passed to remove.
	 */
	private static long selectedFileSize = 0;
	// 控制左悬浮窗口的显示数
	private static int appSelectedNum = 0, picSelectedNum = 0,
			mediaSelectedNum = 0, fileSelectedNum = 0, SelectedTotleNum = 0;
	private static String myName = null;
	private static String apMacAdress = null;
	/**
	 * Filled by getStrList from allPathListVector and reset to null by the clear methods.
	 */
	private static String[] strPathList = null;// 一步传送的列表路径
	// 分别存放四种文件的路径列表
	private static String[] strAppPathList = null;
	private static String[] strPicPathList = null;
	private static String[] strMediaPathList = null;
	private static String[] strFilePathList = null;
	private static Vector<String> appPathListVector = null;
	private static Vector<String> picPathListVector = null;
	private static Vector<String> mediaPathListVector = null;
	private static Vector<String> filePathListVector = null;
	private static Vector<String> allPathListVector = null;
	/**
	 * Held oldest first; getRecordList reverses it for callers.
	 */
	private static List<HistoryRecordInfo> recordList = null;

	public static String apMac = null;

	/**
	 * Each construction replaces every shared vector and the history list, because they are
	 * static, and takes the name from FastConnectApp, which is null until initApp has been called.
	 */
	public ResultList() {
		setMyName(FastConnectApp.getInstance().getMyName());
		appPathListVector = new Vector<String>();
		picPathListVector = new Vector<String>();
		mediaPathListVector = new Vector<String>();
		filePathListVector = new Vector<String>();
		allPathListVector = new Vector<String>();
		recordList = new ArrayList<HistoryRecordInfo>();
	}

	public static ResultList getInstance() {
		if (instance == null) {
			instance = new ResultList();
		}
		return instance;
	}

	/**
	 * 通过类型（类型：app,pic,video,file）保存各类型数目
	 *
	 * @param num
	 *            要保存的数目
	 * @param type
	 *            文件类型（类型：app,pic,video,file）
	 */
	public void setSelectedNum(int num, int type) {
		// An unknown type changes no count but still sends the broadcast below.
		switch (type) {
		case Const.INTENT_APP:
			appSelectedNum = num;
			break;
		case Const.INTENT_PHOTO:
			picSelectedNum = num;
			break;
		case Const.INTENT_MEDIA:
			mediaSelectedNum = num;
			break;
		case Const.INTENT_FILE:
			fileSelectedNum = num;
			break;
		}
		// The broadcast carries the four-category total, not the value just set; with app 2 and
		// photo 3 selected, "num" is 5.
		Bundle data = new Bundle();
		data.putInt("num", getSelectedTotleNum());
		Intent floatingBroadCast = new Intent(Const.INTENT_FLOATING_BROADCAST)
				.putExtra("data", data);
		ContextControl.APPLICATIONCONTEXT.sendBroadcast(floatingBroadCast);

	}
	
	/**
	 * 通过类型（类型：app,pic,video,file）获取各类型数目
	 *
	 * @param type
	 *            文件类型（Const.INTENT_APP: 0,Const.INTENT_PHOTO:
	 *            1,Const.INTENT_MEDIA: 2,Const.INTENT_FILE: 3）
	 * @return 类型数目
	 */
	public int getSelectedNum(int type) {
		// An unknown type returns 0.
		int checkedNum = 0;
		switch (type) {
		case Const.INTENT_APP:
			checkedNum = appSelectedNum;
			break;
		case Const.INTENT_PHOTO:
			checkedNum = picSelectedNum;
			break;
		case Const.INTENT_MEDIA:
			checkedNum = mediaSelectedNum;
			break;
		case Const.INTENT_FILE:
			checkedNum = fileSelectedNum;
			break;
		}
		return checkedNum;
	}

	/**
	 * 获取当前选中数目总和appSelectedNum+picSelectedNum+mediaSelectedNum+fileSelectedNum
	 *
	 * @return 类型数目
	 */
	public int getSelectedTotleNum() {
		return appSelectedNum + picSelectedNum + mediaSelectedNum
				+ fileSelectedNum;
	}

	/**
	 *
	 * 重置选择数目flag
	 */
	public void resetCheckedList(int size, int type) {
		// Builds a fresh list of size entries, all false; size 0 gives an empty list, and an
		// unknown type discards it.
		List<Boolean> checkedList = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			// 参数1 为索引 参数2 为值
			checkedList.add(i, false);
		}
		switch (type) {
		case Const.INTENT_APP:
			appCheckedList = checkedList;
			break;
		case Const.INTENT_PHOTO:
			picCheckedList = checkedList;
			break;
		case Const.INTENT_MEDIA:
			mediaCheckedList = checkedList;
			break;
		case Const.INTENT_FILE:
			fileCheckedList = checkedList;
			break;
		}
	}

	/**
	 * 设置各类型的选择状态列表
	 */
	public void setCheckedList(List<Boolean> checkedList, int type) {
		// Stores the caller's list object itself, so later changes the caller makes to it show
		// through getCheckedList.
		switch (type) {
		case Const.INTENT_APP:
			appCheckedList = checkedList;
			break;
		case Const.INTENT_PHOTO:
			picCheckedList = checkedList;
			break;
		case Const.INTENT_MEDIA:
			mediaCheckedList = checkedList;
			break;
		case Const.INTENT_FILE:
			fileCheckedList = checkedList;
			break;
		}
	}

	public List<Boolean> getCheckedList(int type) {
		List<Boolean> checkedList = null;
		switch (type) {
		case Const.INTENT_APP:
			checkedList = appCheckedList;
			break;
		case Const.INTENT_PHOTO:
			checkedList = picCheckedList;
			break;
		case Const.INTENT_MEDIA:
			checkedList = mediaCheckedList;
			break;
		case Const.INTENT_FILE:
			checkedList = fileCheckedList;
			break;
		}
		return checkedList;
	}

	/**
	 * 根据文件类型（app,pic,video,file）对应将文件所绝对路径填入list，备送也
	 */
	public void addToList(String path, int type) {
		// No duplicate check: adding the same path twice stores it twice. Unknown types are
		// ignored.
		switch (type) {
		case Const.INTENT_APP:
			appPathListVector.addElement(path);
			break;
		case Const.INTENT_PHOTO:
			picPathListVector.addElement(path);
			break;
		case Const.INTENT_MEDIA:
			mediaPathListVector.addElement(path);
			break;
		case Const.INTENT_FILE:
			filePathListVector.addElement(path);
			break;
		}
	}

	/**
	 * 将文件所绝对路径填入list，送也
	 */
	public void addToList(String path) {
		// No duplicate check here either; a path added twice is counted and sized twice.
		allPathListVector.addElement(path);
		File file = new File(path);
		selectedFileSize += file.length();
		SelectedTotleNum++;
		TLog.d(TAG, "--186--allPathListVector()=" + allPathListVector.size());
	}

	public void remove(String path) {
		allPathListVector.remove(path);
		// The length is read again at removal, so the total returns to its earlier value only if
		// the file is unchanged; size and count drop even when the path was not in the list.
		File file = new File(path);
		selectedFileSize -= file.length();
		SelectedTotleNum--;
	}

	/**
	 * 清空送也所有list资料
	 */
	public void clearList() {
		// Resets only the combined list and all counts; the four per-category path vectors keep
		// their entries.
		allPathListVector.removeAllElements();
		strPathList = null;
		appSelectedNum = 0;
		picSelectedNum = 0;
		mediaSelectedNum = 0;
		fileSelectedNum = 0;
		SelectedTotleNum = 0;
		selectedFileSize = 0;
	}

	public String getSelectedFileSize() {
		// The byte total is turned into display text by FileUtil.GetFileSizeByStr.
		return FileUtil.GetFileSizeByStr(selectedFileSize);
	}

	/**
	 * 根据送也的list返回要传送的文件str调用
	 */
	public String[] getStrList() {
		TLog.d(TAG, "--212--appPathListVector.size()="
				+ allPathListVector.size());
		// When the list is empty, null is returned.
		if (allPathListVector.size() > 0) {
			strPathList = new String[allPathListVector.size()];
			for (int i = 0; i < allPathListVector.size(); i++) {
				strPathList[i] = allPathListVector.get(i).toString();
			}
		} else {
			strPathList = null;
		}
		return strPathList;
	}

	public String[] getStrListName() {
		// The local array hides the field of the same name, so the cached strPathList is not
		// touched. Each entry is the last path part, so "/sdcard/a/b.jpg" gives "b.jpg"; an empty
		// list gives null.
		String[] strPathList = null;
		if (allPathListVector.size() > 0) {
			strPathList = new String[allPathListVector.size()];
			for (int i = 0; i < allPathListVector.size(); i++) {
				File file = new File(allPathListVector.get(i).toString());
				strPathList[i] = file.getName();
			}
		}
		return strPathList;

	}

	/**
	 * 根据文件类型（app,pic,video,file）将文件所绝对路径从list中删除
	 * 
	 * @param path
	 *            要删除文件的文件路径
	 * @param type
	 *            要删除文件的文件类型（types:app,pic,video,file）
	 */
	public void removeFromList(String path, int type) {
		// Vector.remove(Object) removes only the first matching entry; a path added twice needs
		// two calls.
		switch (type) {
		case Const.INTENT_APP:
			appPathListVector.remove(path);
			break;
		case Const.INTENT_PHOTO:
			picPathListVector.remove(path);
			break;
		case Const.INTENT_MEDIA:
			mediaPathListVector.remove(path);
			break;
		case Const.INTENT_FILE:
			filePathListVector.remove(path);
			break;
		}
	}

	/**
	 * 根据文件类型（type: app,pic,video,file）返回要传送的文件全部路径list
	 * @param type
	 * @return list
	 */
	public Vector<String> getList(int type) {
		// Returns the live vector, so a caller's changes alter the stored selection; an unknown
		// type gives null.
		Vector<String> path = null;
		switch (type) {
		case Const.INTENT_APP:
			path = appPathListVector;
			break;
		case Const.INTENT_PHOTO:
			path = picPathListVector;
			break;
		case Const.INTENT_MEDIA:
			path = mediaPathListVector;
			break;
		case Const.INTENT_FILE:
			path = filePathListVector;
			break;
		}
		return path;
	}

	/**
	 * 根据文件类型（type: app,pic,video,file）记录要传送的文件全部路径list
	 */
	public void setPathList(String[] strPathList, int type) {
		// Stores the array reference as given; passing null clears the stored array for that type.
		switch (type) {
		case Const.INTENT_APP:
			strAppPathList = strPathList;
			break;
		case Const.INTENT_PHOTO:
			strPicPathList = strPathList;
			break;
		case Const.INTENT_MEDIA:
			strMediaPathList = strPathList;
			break;
		case Const.INTENT_FILE:
			strFilePathList = strPathList;
			break;
		}
	}

	/**
	 * 根据文件类型（type: app,pic,video,file）返回要传送的文件全部路径
	 */
	public String[] getPathList(int type) {
		Vector<String> path = getList(type);
		// An unknown type makes path null and throws here. The copy loop uses the vector size.
		if (!path.isEmpty()) {
			int pathSize = path.size();
			String[] str = new String[pathSize];
			for (int i = 0; i < pathSize; i++) {
				str[i] = path.get(i);
			}
			return str;
		} else {
			// An empty category gives null rather than an empty array.
			return null;
		}

	}
	/**
	 * 清空list资料
	 * @param type
	 */

	public void clearList(int type) {
		// Clears one category's vector, stored array and count; allPathListVector and the byte
		// total are left as they are, and no broadcast is sent.
		switch (type) {
		case Const.INTENT_APP:
			if (!appPathListVector.isEmpty()) {
				appPathListVector.removeAllElements();

			}
			strAppPathList = null;
			appSelectedNum = 0;
			break;
		case Const.INTENT_PHOTO:
			if (!picPathListVector.isEmpty()) {
				picPathListVector.removeAllElements();

			}
			strPicPathList = null;
			picSelectedNum = 0;
			break;
		case Const.INTENT_MEDIA:
			if (!mediaPathListVector.isEmpty()) {
				mediaPathListVector.removeAllElements();

			}
			strMediaPathList = null;
			mediaSelectedNum = 0;
			break;
		case Const.INTENT_FILE:
			if (!filePathListVector.isEmpty()) {
				filePathListVector.removeAllElements();

			}
			strFilePathList = null;
			fileSelectedNum = 0;
			break;
		}
	}

	/**
	 * 清空所有记录文件路径list等文件信息
	 */
	public void clearAllList() {
		// Resets every category, the combined list and both running totals; the checked flag lists
		// and history are kept.
		appPathListVector.removeAllElements();
		strAppPathList = null;
		appSelectedNum = 0;
		picPathListVector.removeAllElements();
		strPicPathList = null;
		picSelectedNum = 0;
		mediaPathListVector.removeAllElements();
		strMediaPathList = null;
		mediaSelectedNum = 0;
		filePathListVector.removeAllElements();
		strFilePathList = null;
		fileSelectedNum = 0;
		allPathListVector.removeAllElements();
		strPathList = null;
		SelectedTotleNum = 0;
		selectedFileSize = 0;
	}
	
	/**
	 * 获取所有list文件路径
	 * @return
	 */

	public String[] getAllList() {
		// Appends only paths not already in allPathListVector, so calling this twice adds no
		// duplicates.
		if (appPathListVector.size() > 0) {
			// Categories merge in the order app, photo, media, file, after any entries already
			// present; with app {a}, photo {b, a} and a combined list holding {c}, the result is
			// [c, a, b].
			for (int i = 0; i < appPathListVector.size(); i++) {
				if (!allPathListVector.contains(appPathListVector.get(i)))
					allPathListVector.add(appPathListVector.get(i));
			}
		}
		if (picPathListVector.size() > 0) {
			for (int i = 0; i < picPathListVector.size(); i++) {
				if (!allPathListVector.contains(picPathListVector.get(i)))
					allPathListVector.add(picPathListVector.get(i));
			}
		}
		if (mediaPathListVector.size() > 0) {
			for (int i = 0; i < mediaPathListVector.size(); i++) {
				if (!allPathListVector.contains(mediaPathListVector.get(i)))
					allPathListVector.add(mediaPathListVector.get(i));
			}
		}
		if (filePathListVector.size() > 0) {
			for (int i = 0; i < filePathListVector.size(); i++) {
				if (!allPathListVector.contains(filePathListVector.get(i)))
					allPathListVector.add(filePathListVector.get(i));
			}
		}
		// Unlike getStrList, an empty selection gives a zero-length array, not null;
		// selectedFileSize and SelectedTotleNum are not updated by the merge.
		String[] str = new String[allPathListVector.size()];
		for (int i = 0; i < allPathListVector.size(); i++) {
			str[i] = allPathListVector.get(i);
		}
		return str;
	}

	/**
	 * 重置各个记录数
	 */
	public void resetAll() {
		clearAllList();
	}
	/**
	 * 设置打开文件夹的状态标志
	 * @param isOpen
	 */

	public void setIsOpenFolder(Boolean isOpen) {
		isOpenFolder = isOpen;
	}

	/**
	 * 获取打开文件夹的状态标志
	 */
	public Boolean getIsOpenFolder() {
		return isOpenFolder;
	}
   
	/**
	 * 增加一条历史受送记录
	 * @param historyInfo 历史受送记录
	 * @return 记录所在recordList的索引
	 */
	public int addRecord(HistoryRecordInfo historyInfo) {
		// The time pattern is year/month/day, two spaces, then 24-hour time; it overwrites any
		// deliver time already set on the record.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
		String deliverTime = formatter.format(new Date());
		historyInfo.setDeliverTime(deliverTime);
		// Broadcast happens after adding so receivers reload the list with the new record in it.
		recordList.add(historyInfo);

		// 更新历史记录列表
		freshHistoryView();
		// The new record is last in recordList and therefore first in the reversed copy, so this
		// returns 0.
		return getRecordList().indexOf(historyInfo);

	}
	/**
	 * 根据文件MD5值删除历史记录
	 * @param fileMd5
	 * @return
	 */

	public synchronized boolean removeRecord(String fileMd5) {
		// Objects.equals lets a null md5 match a record whose md5 is null; only the first match is
		// removed, and the method returns true straight away, so isFind stays false and is
		// returned only when nothing was removed.
		boolean isFind = false;
		for (int i = 0; i < recordList.size(); i++) {
			HistoryRecordInfo historyInfo = recordList.get(i);
			if (java.util.Objects.equals(fileMd5, historyInfo.getFileMd5())) {
				TLog.d(TAG, "--308--ResultList.recordListSIZE="
						+ recordList.size());
				TLog.d(TAG, "--309--删除记录：" + recordList.get(i).getFilePath());
				if (recordList.remove(historyInfo)) {
					TLog.d(TAG, "--311--ResultList.recordListSIZE="
							+ recordList.size());
					return true;
				}
			}
		}
		return isFind;

	}

	/**
	 * 初始化历史记录列表
	 */
	public void initRecords() {
		// Replaces the list object, so lists previously returned by getRecordList no longer
		// reflect changes.
		recordList = new ArrayList<HistoryRecordInfo>();
	}
	/**
	 * 清空历史记录列表
	 */
	public void clearRecords() {
		recordList.clear();
	}

	/**
	 * 获取相反顺序的受送记录
	 */
	public List<HistoryRecordInfo> getRecordList() {
		// Covers history being read before the constructor has run.
		if(recordList==null){
			recordList=new ArrayList<HistoryRecordInfo>();
		}
		List<HistoryRecordInfo> list = new ArrayList<HistoryRecordInfo>();
		// Copy in reverse, so records added as A, B, C come back as [C, B, A]; adding to or
		// removing from the copy does not touch recordList, but the record objects are shared and
		// their setters change stored history.
		for (int i = recordList.size() - 1; i >= 0; i--) {
			list.add(recordList.get(i));
		}
		return list;
	}
    
	public void setMyName(String myName) {
		ResultList.myName = myName;
	}

	public String getMyName() {
		return myName;
	}

	public void freshHistoryProgress(int index, int size, long speedRate) {
		// index is newest-first; an index outside the list throws IndexOutOfBoundsException before
		// any update or broadcast.
		HistoryRecordInfo historyInfo = getRecordList().get(index);
		historyInfo.setCompeletedSize(size);
		historyInfo.setSpeed(speedRate);
		freshHistoryView();
	}
   
	/**通知接收方刷新历史记录UI*/
	public void freshHistoryView() {
		Intent fileBroadCast = new Intent();
		fileBroadCast.setAction(Const.INTENT_FILE_BROADCAST);
		ContextControl.APPLICATIONCONTEXT.sendBroadcast(fileBroadCast);
	}

	public int getHistoryProgress(int index) {
		HistoryRecordInfo historyInfo = getRecordList().get(index);
		return historyInfo.getCompeletedSize();
	}

	public boolean isPause(int index) {
		// -1 means no matching record, which callers get from the search methods below, and it
		// counts as paused; otherwise state 1 means paused.
		if (index==-1) {
			return true;
		}else{
			return getRecordList().get(index).getState() == 1;
		}
		
	}

	public void setApMacAdress(String macAdress) {
		apMacAdress = macAdress;
		
	}

	/**根据索引设置HistoryRecordInfo的状态为2（完成）*/
	public void compeletedMission(int index) {
		// State 2 is the value isHasNoCompeletedMission treats as finished.
		getRecordList().get(index).setState(2);
		
	}

	/**通过对方的Mac地址及Md5判断是否已存在其暂停的未完成任务，是返回索引，否返回-1*/
	public int isReceiverHasPauseMission(String senderMac, String fileMD5) {
		// Searches newest first, so the most recent paused record with the same sender MAC and md5
		// wins; a null senderMac or fileMD5 throws NullPointerException.
		for (HistoryRecordInfo historyInfo:getRecordList()) {
			if (senderMac.equals(historyInfo.getSenderMac())
					&& fileMD5.equals(historyInfo.getFileMd5()) && historyInfo.getState() == 1) {
				// indexOf matches by equals in the same newest-first list, so the index fits the
				// other index-based methods.
				return getRecordList().indexOf(historyInfo);
			}
		}
		return -1;
	}
	/**通过对方的Mac地址及Md5判断是否已存在其暂停的未完成任务，是返回索引，否返回-1*/
	public int isSenderHasPauseMission(String receiverMac, String fileMD5) {
		// Same search as above but matched on the receiver's MAC instead of the sender's.
		for (HistoryRecordInfo historyInfo:getRecordList()) {
			if (receiverMac.equals(historyInfo.getReceiverMac())
					&& fileMD5.equals(historyInfo.getFileMd5()) && historyInfo.getState() == 1) {
				return getRecordList().indexOf(historyInfo);
			}
		}
		return -1;
	}
	
	/**
	 * 判断是否有未完成的任务*/
	public int isHasNoCompeletedMission(HistoryRecordInfo historyInfo) {
		// Matches on the sender-side file path, not the receiver's local path.
		return isHasNoCompeletedMission(historyInfo.getSenderMac(), // senderMac
				historyInfo.getReceiverMac(), historyInfo.getSenderFilePath(), // filePath
				historyInfo.getFileMd5());
	}

	/**通过senderMac，receiverMac，filePath及MD5判断是否有未完成任务*/
	public int isHasNoCompeletedMission(String senderMac, String receiverMac, String filePath,
			String md5) {
		// Any state other than 2 counts as unfinished, so both state 0 and paused state 1 match;
		// all four arguments must be non-null.
		for (HistoryRecordInfo historyInfo:getRecordList()) {
			if (senderMac.equals(historyInfo.getSenderMac())
					&& receiverMac.equals(historyInfo.getReceiverMac())
					&& md5.equals(historyInfo.getFileMd5())
					&& filePath.equals(historyInfo.getSenderFilePath()) && historyInfo.getState() != 2) {
				return getRecordList().indexOf(historyInfo);
			}
		}
		return -1;
	}
	
	/**通过senderMac，receiverMac，filePath及MD5判断是否有正在接收任务*/
	public int isHasReceivingMission(String senderMac, String receiverMac, String filePath,
			String md5) {
		// Only state 0 matches here; paused (1) and finished (2) records are skipped.
		for (HistoryRecordInfo historyInfo:getRecordList()) {
			if (senderMac.equals(historyInfo.getSenderMac())
					&& receiverMac.equals(historyInfo.getReceiverMac())
					&& md5.equals(historyInfo.getFileMd5())
					&& filePath.equals(historyInfo.getSenderFilePath()) && historyInfo.getState() == 0) {
				return getRecordList().indexOf(historyInfo);
			}
		}
		return -1;
	}

}
