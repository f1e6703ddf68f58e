package com.telsarel.gallery3d.util;

import android.os.Message;

import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;

import java.util.ArrayList;

import P.AddCaseRsp;
import P.PicInfo;

/**
 * Answer to the addCase request of UploadDownloadImageManager.uploadImages. The server replies
 * with the new case id and one picture id per file sent, in order. The case is stored as an
 * action of the circle at once (each picture's row follows when it is uploaded); each picture
 * then becomes an upload task of that case, and the manager starts them.
 */
class UploadCallback implements WupResult {
	final UploadDownloadImageManager manager;
	final UploadRequest request;

	UploadCallback(UploadDownloadImageManager manager, UploadRequest request) {
		this.manager = manager;
		this.request = request;
	}

	@Override
	public void onSuccess(int resultCode, Object result, int taskType) {
		AddCaseRsp rsp = (AddCaseRsp) result;
		// The case row is stored, under the server's case id, before any picture upload starts.
		SqlDataHalper.getInstance().insertAction(manager.mContext, rsp.getId(), request.title,
				rsp.getCreateTime(), request.actionId, WupHandler.guid);
		ArrayList picIds = rsp.getList();
		ArrayList uploads = new ArrayList();
		// Pairs only as many entries as both lists hold, so 5 images with 3 ids upload the first
		// 3. A null id list uploads nothing.
		int count = picIds == null ? 0 : Math.min(picIds.size(), request.images.size());
		for (int i = 0; i < count; i++) {
			UploadDownloadInfo upload = new UploadDownloadInfo();
			upload.setId(((Integer) picIds.get(i)).intValue());
			upload.setActionId(rsp.getId());
			upload.setTitle(request.title);
			// files, images and the server's ids share one order, so index i refers to the same
			// picture in all three.
			upload.setSeq(((PicInfo) request.files.get(i)).getSeq());
			upload.setFilePath((String) request.images.get(i));
			upload.setCreateId(WupHandler.guid);
			uploads.add(upload);
		}
		// uploadList is not called for an empty batch.
		if (!uploads.isEmpty()) {
			manager.uploadList(uploads);
		}
	}

	/**
	 * The batch was refused or did not get through: nothing is uploaded, and the user is told as
	 * for a failed picture upload (arg1 0 marks a failure message).
	 */
	@Override
	public void onError(int resultCode, int result, int taskType) {
		Message msg = manager.mHandler.obtainMessage(0, 0, 0,
				"上传图片失败，请检查网络后重新上传");
		manager.mHandler.sendMessage(msg);
	}
}
