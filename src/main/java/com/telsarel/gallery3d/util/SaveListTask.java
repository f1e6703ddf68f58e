/*
 * Runnable that queues a list of UploadDownloadInfo entries on the manager, records them in the
 * database and submits them, first showing a waiting notification when countDownloaded returns 0.
 */
package com.telsarel.gallery3d.util;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.UploadDownloadInfo;

import java.util.ArrayList;

class SaveListTask implements Runnable{  
	final UploadDownloadImageManager manager;
	final ArrayList list;
	
	SaveListTask(UploadDownloadImageManager manager, ArrayList list){
		this.manager = manager;
		this.list = list;
	}
	
    @Override  
    public void run() {
    	if(manager.countDownloaded() == 0){
    		// string resource ids for the notification texts
            manager.showNotification(
        			(int)-1, -1, 1,
        			R.string.AI_NOTIF_title_download, 
        			R.string.AI_NOTIF_title_download_waiting,
        			R.string.AI_NOTIF_title_download_waiting, 1);	
    	}
    	
    	// Unchecked view of the raw list; every element must be an UploadDownloadInfo, or the loop
    	// throws ClassCastException.
    	ArrayList<UploadDownloadInfo> downloadInfos = list;
		for(UploadDownloadInfo ud : downloadInfos){
			manager.queueDownload(ud);
		}
		
		SqlDataHalper sqlDataHalper = SqlDataHalper.getInstance();
		sqlDataHalper.insertUploadDownloadInfos(manager.mContext, downloadInfos, 11);
		manager.submitUploads(downloadInfos, 0, manager);
    }
}
