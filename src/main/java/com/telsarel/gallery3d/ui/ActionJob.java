/*
 * Runs one batch action over a list of paths on a worker thread. It calls the executor once per
 * path and reports each processed path to the listener in order. Two action ids get extra steps
 * around the loop: one reloads the album set page afterwards. The other resets the executor's
 * merge fields first, then hands the collected paths, a text summary and both flags to the album
 * set page. Whatever happens, the finally block posts one final outcome (1 done, 2 some path
 * failed, 3 cancelled) with the caller's result code.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

class ActionJob implements ThreadPool$Job {
	private final ArrayList paths;
	private final int actionType;
	private final ActionExecutor$ProgressListener listener;
	private final ActivityState state;
	final ActionExecutor executor;
	private int resultCode;
	private Object extra;

	public ActionJob(ActionExecutor actionexecutor, int actionType, int resultCode,
			ArrayList arraylist, ActionExecutor$ProgressListener progresslistener,
			Object obj, ActivityState activitystate) {
		executor = actionexecutor;
		this.actionType = actionType;
		paths = arraylist;
		listener = progresslistener;
		extra = obj;
		state = activitystate;
		this.resultCode = resultCode;
	}

	@Override
	public Void run(ThreadPool$JobContext jobcontext) {
		DataManager datamanager = executor.activity.getDataManager();
		// 1 = done, 2 = an action failed on some path, 3 = cancelled
		int result = 1;
		try {
			// Zero-based count of processed paths, passed to postPathListener so the listener sees
			// 0, 1, 2 and so on.
			int index = 0;
			switch (actionType) {
			case 2130837858: {
				Iterator iterator = paths.iterator();
				while (iterator.hasNext()) {
					Path path = (Path) iterator.next();
					if (jobcontext.isCancelled()) {
						result = 3;
						// This break only leaves the while loop, so reloadData below still runs
						// after a cancel.
						break;
					}
					if (!executor.executeAction(datamanager, jobcontext, actionType, path,
							extra, state)) {
						result = 2;
					}
					executor.postPathListener(index, listener, path);
					index++;
				}
				((AlbumSetPage) state).reloadData();
				break;
			}
			case 2130837872: {
				// These executor fields are reset before the loop because the summary and addPaths
				// below read them after it.
				executor.commonFlags = 1;
				executor.unionFlags = 0;
				executor.selectedPaths.clear();
				executor.resultBuffer = new StringBuffer();
				Iterator iterator = paths.iterator();
				while (iterator.hasNext()) {
					Path path = (Path) iterator.next();
					if (jobcontext.isCancelled()) {
						result = 3;
						// Returning inside try still runs the finally block, so the listener gets
						// 3 while addPaths is skipped.
						return null;
					}
					if (!executor.executeAction(datamanager, jobcontext, actionType, path,
							extra, state)) {
						result = 2;
					}
					executor.postPathListener(index, listener, path);
					index++;
				}

				// The summary states how many albums were merged; with 3 selected paths the count
				// part reads 3.
				executor.resultBuffer.append((new StringBuilder()).append("由")
						.append(executor.selectedPaths.size()).append("个相册合并").toString());
				((AlbumSetPage) state).addPaths(executor.selectedPaths, (String) extra,
						executor.resultBuffer.toString(), executor.commonFlags, executor.unionFlags);
				break;
			}
			default: {
				Iterator iterator = paths.iterator();
				while (iterator.hasNext()) {
					Path path = (Path) iterator.next();
					if (jobcontext.isCancelled()) {
						result = 3;
						return null;
					}
					if (!executor.executeAction(datamanager, jobcontext, actionType, path,
							extra, state)) {
						result = 2;
					}
					executor.postPathListener(index, listener, path);
					index++;
				}
				break;
			}
			}
		} catch (Throwable obj) {
			// Any Throwable is logged and swallowed; result keeps whatever value it had when the
			// failure happened.
			TLog.e("ActionExecutor",
					(new StringBuilder()).append(
							"failed to execute operation "+ actionType).append(" : ").append(
							((Throwable) (obj))).toString());
		} finally {
			// Runs on every exit, including the early returns on cancel, so the listener always
			// gets exactly one final call.
			executor.postMixListener(result, resultCode, listener, extra);
		}
		return null;
	}
}
