/*
 * Draws a frame resource onto the source photo and uploads the result as the target photo's
 * texture, setting the target's size from the uploaded bitmap. A negative resource id skips the
 * merge and uploads the source unchanged. A null source bitmap does nothing, and any exception is
 * caught and printed.
 */
package com.telsarel.photoeditor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.photoeditor.BitmapMergeUtil;
import com.telsarel.photoeditor.Photo;

public class MergeFrameFilter extends Filter {

	public final Context context;
	public final String frameName;
	public final int frameResId;
	public final int frameStyle;
	int gravity;
	String tag = "MergeFrameFilter";
	int offsetX;
	int offsetY;

	public MergeFrameFilter(int frameResId, int frameStyle, int gravity, String frameName, Context context,
			int offsetX, int offsetY) {
		this.frameResId = frameResId;
		this.context = context;
		this.frameStyle = frameStyle;
		this.frameName = frameName;
		this.mode = 12;
		this.inPlace = true;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.gravity = gravity;
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		TLog.i(tag, "MergeFrameFilter Process Begin");
		try {
			Bitmap sourceBmp = sourcePhoto.toBitmap();
			if (sourceBmp != null) {
				Bitmap expBmp = sourceBmp;
				// Once merged, the source bitmap is recycled and expBmp is the only bitmap in use.
				// When no merge happens, expBmp is the source itself, and the recycle after the
				// upload frees it.
				if (this.frameResId >= 0) {
					expBmp = BitmapMergeUtil.mergeFrame(context.getResources(), this.frameResId, gravity, sourceBmp,
							offsetX, offsetY);
					sourceBmp.recycle();
				}
				GLES20.glBindTexture(3553, targetPhoto.getTextureId());
				GLUtils.texImage2D(3553, 0, expBmp, 0);
				GLES20.glTexParameteri(3553, 10240, 9729);
				GLES20.glTexParameteri(3553, 10241, 9729);
				GLES20.glTexParameteri(3553, 10242, 33071);
				GLES20.glTexParameteri(3553, 10243, 33071);
				// Target dimensions come from the uploaded bitmap, not from the source photo.
				targetPhoto.setHeight(expBmp.getHeight());
				targetPhoto.setWidth(expBmp.getWidth());
				expBmp.recycle();
				TLog.w(tag, "MergeFrameFilter Process End");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
