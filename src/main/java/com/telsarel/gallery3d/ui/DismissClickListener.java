package com.telsarel.gallery3d.ui;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener
{
    final ConcatCheckErrorDialog dialog;

    DismissClickListener(ConcatCheckErrorDialog concatcheckerrordialog)
    {
    	super();
		dialog = concatcheckerrordialog;
    }

    /**
     * Only the view with this id closes the dialog, and other ids are ignored.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case 2131492910:
            dialog.dismiss();
            break;
        }
    }
}
