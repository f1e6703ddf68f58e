/*
 * Only the end of the animation does anything: start and repeat are ignored, and the end passes
 * the held activity to QQAppWallActivity.finishActivity, so it closes after the animation has
 * played.
 */
package unnamed;

import android.view.animation.Animation;

import com.tencent.appwallsdk.activity.QQAppWallActivity;

/**
 * Closes the app wall's activity once its leaving animation has run.
 */
public class FinishAnimationListener implements Animation.AnimationListener {
    final QQAppWallActivity activity;

    public FinishAnimationListener(QQAppWallActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        QQAppWallActivity.finishActivity(activity);
    }
}
