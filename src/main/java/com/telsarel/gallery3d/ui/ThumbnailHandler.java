package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler
{
    final ConcatCheckErrorDialog dialog;

    ThumbnailHandler(ConcatCheckErrorDialog concatcheckerrordialog)
    {
    	super();
		dialog = concatcheckerrordialog;
    }

    /**
     * arg1 is a string resource id, 0 for none, and obj may be null.
     */
    public void handleMessage(Message message)
    {
        if (message.arg1 != 0)
            (dialog.titleView).setText(message.arg1);
        Bitmap bitmap = (Bitmap)message.obj;
        (dialog.imageView).setImageBitmap(bitmap);
    }
}
