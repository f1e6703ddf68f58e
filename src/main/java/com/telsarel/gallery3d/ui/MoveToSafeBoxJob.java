/*
 * Background job that moves each listed Path into the safe box target through
 * MovetoSafeBox.moveItem. It reports progress after each item and reports completion exactly once,
 * with a result code. The code is 1 when every move succeeds, 2 if any move fails, and 3 if the
 * job is cancelled before an item.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.util.ArrayList;
import java.util.Iterator;

class MoveToSafeBoxJob implements ThreadPool$Job {

	private final ArrayList paths;
	private final int targetId;
	private final MovetoSafeBox$ProgressListener listener;
	private final Object token;

	final MovetoSafeBox safeBox;

	public MoveToSafeBoxJob(MovetoSafeBox movetosafeboxType, int id, ArrayList listt, MovetoSafeBox$ProgressListener progload, Object object) {
		safeBox = movetosafeboxType;
		targetId = id;
		paths = listt;
		listener = progload;
		token = object;
	}

	@Override
	public Void run(ThreadPool$JobContext jobcontext) {
		int resultID = 1;
		int currentItem;
		Path intenaltpah;
		DataManager dataManager = safeBox.activity.getDataManager();
		try{
			currentItem = 0;
			Iterator iterator = paths.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				intenaltpah = (Path) iterator.next();
				// Cancellation is checked before each item; the remaining items are not attempted.
				if (jobcontext.isCancelled()) {
					resultID = 3;
					break;
				}
				if (!safeBox.moveItem(dataManager, jobcontext, targetId, intenaltpah, token)) {
					// A failure does not stop the loop, and later successes do not reset the code
					// to 1.
					resultID = 2;
				}
				// Zero-based count of processed items, failed ones included.
				safeBox.onProgressUpdate(currentItem++, listener);
			} while (true);
		} catch (Throwable e) {
			safeBox.onProgressComplete(resultID, listener, token);
			return null;
		}
		safeBox.onProgressComplete(resultID, listener, token);
		return null;
	}

}
