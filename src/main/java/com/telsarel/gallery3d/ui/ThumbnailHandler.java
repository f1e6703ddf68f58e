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
     * arg1 is used as a string resource id, and obj may be null.
     */
    public void handleMessage(Message message)
    {
        (dialog.messageView).setText(message.arg1);
        Bitmap bitmap = (Bitmap)message.obj;
        (dialog.thumbnailView).setImageBitmap(bitmap);
    }
}
