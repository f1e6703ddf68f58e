/*
 * Dismisses the concat error dialog only when the clicked view has the id sure; clicks on any
 * other view do nothing.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

import com.telsarel.gallery3d.R;

class DismissClickListener implements android.view.View.OnClickListener
{
    final ConcatCheckErrorDialog dialog;

    DismissClickListener(ConcatCheckErrorDialog concatcheckerrordialog)
    {
    	super();
		dialog = concatcheckerrordialog;
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.sure:
            dialog.dismiss();
            break;
        }
    }
}
