/*
 * Builds one share Intent from the bar's action, MIME type and URIs on every click. Depending on
 * the button, it then shares to the circle after a network check, sends the Intent aimed at one
 * app with a Statistics count per button, or sends it without a target. Each handled button
 * dismisses the bar.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.app.circle.ConfirmationDialog;
import com.telsarel.gallery3d.util.NetworkUtil;
import com.telsarel.http.Statistics;

class TolaShareBarClickListener implements View.OnClickListener {

	final TolaShareBar shareBar;

	TolaShareBarClickListener(TolaShareBar shareBar) {
		this.shareBar = shareBar;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		Intent i = new Intent();
		i.setAction(shareBar.intentAction);
		i.setType(shareBar.mimeType);

		// Several URIs go in as a list extra, and otherwise the first goes alone. Because get(0)
		// throws on an empty list, shareUris must hold at least one item.
		if (shareBar.shareUris.size() > 1) {
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareBar.shareUris);
		} else
			i.putExtra(Intent.EXTRA_STREAM, (android.net.Uri) shareBar.shareUris.get(0));

		switch (id) {
		case R.id.share_app_button_default:
			if (NetworkUtil.isNetworkAvailable(shareBar.activity.getAndroidContext())) {
				// Wi-Fi shares at once and mobile data asks for confirmation first. If neither
				// reports connected, only the dismiss below runs.
				if (NetworkUtil.isWifiConnected()) {
					shareBar.activityState.shareToCircle();
				} else if (NetworkUtil.isMobileConnected()) {
					new ConfirmationDialog(shareBar.context, shareBar.activityState).showMode(0);
				}
			} else {
				Toast.makeText(shareBar.activity.getAndroidContext(), "未连接到网络！", Toast.LENGTH_SHORT).show();
			}
			shareBar.dismiss();
			break;
		case R.id.share_app_button_1:
		case R.id.share_app_button_2:
		case R.id.share_app_button_4:
		case R.id.share_app_button_3:
			shareBar.dismiss();
			// The tapped view must be a TolaBarButton; its package and class names make the Intent
			// explicit.
			i.setClassName(((TolaBarButton) v).getPackageName(), ((TolaBarButton) v).getClassName());
			shareBar.activityState.onShareIntent(i, true);

			String code = null;
			// Button 1 counts eventCode45, button 2 counts 46, button 4 counts 47 and button 3
			// counts 44.
			if (id == R.id.share_app_button_1) {
				code = Statistics.eventCode45;
			}
			if (id == R.id.share_app_button_2) {
				code = Statistics.eventCode46;
			}
			if (id == R.id.share_app_button_4) {
				code = Statistics.eventCode47;
			}
			if (id == R.id.share_app_button_3) {
				code = Statistics.eventCode44;
			}
			Statistics.getInstance(shareBar.activity.getAndroidContext()).incrementCount(code);
			break;
		case R.id.share_app_button_5:
			shareBar.dismiss();
			// Sends the same Intent with false and with no component set.
			shareBar.activityState.onShareIntent(i, false);
			Statistics.getInstance(shareBar.activity.getAndroidContext()).incrementCount(Statistics.eventCode49);
			break;
		}
	}

}
