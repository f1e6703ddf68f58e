package com.telsarel.gallery3d.app.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

/**
 * Results of the friend page's requests (AlbumUpdateCallback) on the UI thread: 1/2 inviting
 * failed/done, 3/4 renaming done (obj the name)/failed, 5/6 deleting or leaving done/failed, 7/8
 * removing a member done/failed, and 9 the half-second marker of a removal with no answer yet.
 */
class FriendHandler extends Handler {

	final FriendActivity activity;

	FriendHandler(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingView.setVisibility(View.GONE);
			showError();
			break;
		case 2:
			activity.loadingView.setVisibility(View.GONE);
			activity.finishInvite();
			break;
		case 3:
			activity.loadingView.setVisibility(View.GONE);
			// The new name also becomes the one the rename dialog compares against.
			activity.circleName = (String) msg.obj;
			activity.circleNameText.setText(activity.circleName);
			break;
		case 4:
			activity.loadingView.setVisibility(View.GONE);
			showError();
			break;
		case 5:
			activity.loadingView.setVisibility(View.GONE);
			// After deleting or leaving, the page has no circle left to show.
			activity.finish();
			break;
		case 6:
			activity.loadingView.setVisibility(View.GONE);
			showError();
			break;
		case 7:
			// A reply within half a second never showed the loading view.
			if (!activity.hasPendingCheck())
				activity.loadingView.setVisibility(View.GONE);
			activity.refreshFriends();
			break;
		case 8:
			// As for message 7: a pending check means the loading view was never shown.
			if (!activity.hasPendingCheck())
				activity.loadingView.setVisibility(View.GONE);
			showError();
			break;
		case 9:
			// Reached only when a removal is still unanswered at the half-second marker.
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		default:
		}
	}

	/**
	 * Every failure shows the same network-error toast.
	 */
	private void showError() {
		Toast.makeText(activity, R.string.friendpage_networkerror_tip,
				Toast.LENGTH_SHORT).show();
	}
}
