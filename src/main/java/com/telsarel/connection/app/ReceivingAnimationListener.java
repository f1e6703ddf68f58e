/*
 * Reacts to the end of an animation on the receiving screen by hiding the QR image, marking the
 * hint with a tick, revealing the content layout and starting one animation on each step text.
 */
package com.telsarel.connection.app;

import android.view.View;
import android.view.animation.Animation;

import com.telsarel.gallery3d.R;

class ReceivingAnimationListener implements Animation.AnimationListener {
	final ReceivingActivity activity;
	
	ReceivingAnimationListener(ReceivingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.qrImageView.clearAnimation();
		activity.qrImageView.setVisibility(View.GONE);
		activity.hintText.setBackgroundResource(R.drawable.tick);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.stepOneText.startAnimation(activity.fadeInAnimation);
		activity.stepTwoText.startAnimation(activity.fadeOutAnimation);
		activity.stepThreeText.startAnimation(activity.scaleAnimation);
	}

	/**
	 * Repeat and start events need no action and are left empty.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
