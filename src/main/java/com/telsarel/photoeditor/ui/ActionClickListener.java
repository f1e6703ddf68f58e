/*
 * Click listener that runs its stored action only when the owning RestorableView is enabled and
 * that view's photo saver reports ready; otherwise the click does nothing.
 */
package com.telsarel.photoeditor.ui;

import android.view.View;

class ActionClickListener
    implements android.view.View.OnClickListener
{
    final Runnable action;
    final RestorableView owner;

    ActionClickListener(RestorableView restorableview, Runnable runnable)
    {
        owner = restorableview;
        action = runnable;
    }

    public void onClick(View view)
    {
        if(owner.photoSaver.isReady() && owner.isEnabled())
            action.run();
    }
}
