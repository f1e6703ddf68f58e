/*
 * Builds a square thumbnail for the dialog's path on a background thread and sends it to the
 * dialog's handler. A video gets a cropped frame with the invalid video message. An image gets a
 * square decode with the invalid ratio message.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.LocalAlbumImage;
import com.telsarel.gallery3d.data.LocalAlbumVideo;
import com.telsarel.gallery3d.data.MediaObject;

class ThumbnailLoaderThread extends Thread {
    final ConcatCheckErrorDialog dialog;
    ThumbnailLoaderThread(ConcatCheckErrorDialog concatcheckerrordialog) {
        super();
		dialog = concatcheckerrordialog;
    }

    public void run()
    {
        MediaObject mediaobject = (dialog.path).getObject();
        Message message = new Message();
        if (mediaobject instanceof LocalAlbumVideo)
        {
            Bitmap bitmap = BitmapUtils.createVideoThumbnail(((LocalAlbumVideo)mediaobject).filePath);
            message.arg1 = R.string.concat_error_invalid_video;
            message.obj = dialog.cropToSquare(bitmap);
        } else
        if (mediaobject instanceof LocalAlbumImage)
        {
            String s1 = ((LocalAlbumImage)mediaobject).filePath;
            message.arg1 = R.string.concat_error_invalid_ratio;
            message.obj = dialog.decodeSquare(s1);
        }
        // For any other object the message still goes out, with arg1 0 and obj null.
        dialog.handler.sendMessage(message);
    }
}
