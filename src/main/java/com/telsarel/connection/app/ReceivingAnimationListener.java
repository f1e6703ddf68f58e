package com.telsarel.connection.app;

import android.view.View;
import android.view.animation.Animation;

class ReceivingAnimationListener implements Animation.AnimationListener {
	final ReceivingActivity activity;
	
	ReceivingAnimationListener(ReceivingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.progressView.clearAnimation();
		activity.progressView.setVisibility(View.GONE);
		activity.iconView.setBackgroundResource(R.drawable.tick);
		activity.resultView.setVisibility(View.VISIBLE);
		activity.ringView.startAnimation(activity.ringAnimation);
		activity.dotView.startAnimation(activity.dotAnimation);
		activity.textView.startAnimation(activity.textAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
