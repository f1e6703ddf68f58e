/*
 * Sends every click it receives, whatever the view, to onActionBarClick of the safe box page.
 */
package com.telsarel.support.widget;

import android.view.View;

class SafeBoxClickListener implements View.OnClickListener {

	final SafeBoxAction safeBoxAction;

	SafeBoxClickListener(SafeBoxAction safeBoxAction) {
		this.safeBoxAction = safeBoxAction;
	}

	@Override
	public void onClick(View v) {
		safeBoxAction.page.onActionBarClick();
	}

}
