/*
 * Closes the EffectsBar's current action: removes any fullscreen tool, clears currentAction,
 * optionally restores the bar through access$1700, and runs the follow-up Runnable last.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.view.View;

class EffectsBarHideTask implements Runnable {
   final EffectsBar bar;
   final boolean restoreFlag;
   final Runnable afterAction;

   EffectsBarHideTask(EffectsBar bar, boolean restoreFlag, Runnable afterAction) {
      this.bar = bar;
      this.restoreFlag = restoreFlag;
      this.afterAction = afterAction;
   }

   @Override
   public void run() {
      View lastOperation = this.bar.getRootView().findViewById(R.id.last_operation_btn);
      if(lastOperation != null) {
         // The flag is inverted: a restoring hide passes false, a plain hide passes true.
         this.bar.toolKit.removeFullscreenTool(!this.restoreFlag);
      }

      this.bar.currentAction = null;
      if(this.restoreFlag) {
         EffectsBar.access$1700(this.bar, true);
      }

      if(this.afterAction != null) {
         this.afterAction.run();
      }

   }
}
