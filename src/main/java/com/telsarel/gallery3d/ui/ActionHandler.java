package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers an ActionExecutor job's reports on the executor's looper: what 1 ends the job (arg1
 * result, arg2 message id, obj a MixListener), what 2 reports one handled path (arg1 its index,
 * obj a PathListener).
 */
class ActionHandler extends Handler {
	final ActionExecutor executor;

	/**
	 * Runs on the given looper, so the dialog and listeners are only touched on that thread.
	 */
	ActionHandler(ActionExecutor executor, Looper looper) {
		super(looper);
		this.executor = executor;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// The progress dialog closes before the listener sees the result.
			if (executor.progressDialog != null) {
				executor.progressDialog.dismiss();
				// Cleared so a later what 2 finds no dialog to update.
				executor.progressDialog = null;
			}
			ActionExecutor$MixListener mixListener = (ActionExecutor$MixListener) msg.obj;
			if (mixListener != null && mixListener.listener != null) {
				mixListener.listener.onProgress(msg.arg1, msg.arg2, mixListener.data);
			}
			break;
		}
		case 2: {
			if (executor.progressDialog != null) {
				// Shows the count handled so far: index 0 shows 1.
				executor.progressDialog.setProgress(msg.arg1 + 1);
			}
			ActionExecutor$PathListener pathListener = (ActionExecutor$PathListener) msg.obj;
			if (pathListener != null && pathListener.listener != null) {
				pathListener.listener.onMessage(msg.arg1, pathListener);
			}
			break;
		}
		default:
			break;
		}
	}
}
