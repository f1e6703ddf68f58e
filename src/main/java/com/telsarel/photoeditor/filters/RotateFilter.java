/*
 * Rotates a photo by a multiple of 90 degrees into the target photo, either on the GPU or through
 * a bitmap. When the device reports GL rotation support, quarter turns swap the target's size and
 * the source is drawn through a pass-through shader onto a quad whose corners are rotated.
 * Otherwise a bitmap copy is rotated with a Matrix and uploaded, and the target's size is taken
 * from that copy.
 */
package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.camera.PhoneProperty;
import com.telsarel.photoeditor.BitmapUtils;
import com.telsarel.photoeditor.Photo;
import com.telsarel.photoeditor.RendererUtils;
import com.telsarel.photoeditor.RendererUtils$RenderContext;

public class RotateFilter extends Filter {

	private float degrees;

	/**
	 * Pass-through fragment shader that copies each sampled texel unchanged, so the rotation comes
	 * only from the vertex positions.
	 */
	String fragmentShader = "precision mediump float;\n".concat(new StringBuilder(
			"uniform sampler2D tex_sampler_0;\n").append("varying vec2 v_texcoord;\n").append("void main() {\n")
			.append("  gl_FragColor = texture2D(tex_sampler_0, v_texcoord);\n").append("}\n").toString());

	public void setDegrees(float degree) {
		this.degrees = degree;
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		if (PhoneProperty.getInstance().supportsGlRotation()) {
			// For 90 or 270 degrees the target swaps width and height: 4000x3000 becomes
			// 3000x4000.
			if (degrees % 180.0F != 0) {
				targetPhoto.resize(sourcePhoto.getHeight(), sourcePhoto.getWidth());
			}
			if (degrees % 90.0F != 0) {
				throw new RuntimeException("degree has to be multiply of 90.");
			}
			float f1 = 0;
			float f2 = 0;
			// Quarter turns set f1 to 1 for 90 and -1 for 270, since (270+90)%360 is 0. Half turns
			// set f2 to 1 for 0 and -1 for 180. At 0 degrees (f1=0, f2=1) seff is -1,-1, 1,-1,
			// -1,1, 1,1, which is the unrotated quad.
			if (degrees % 180.0F != 0) {
				float f8 = (this.degrees + 90) % 360;
				if (f8 == 0) {
					f1 = -1;
				} else {
					f1 = 1;
				}
			} else {
				if (degrees % 360 == 0) {
					f2 = 1;
				} else {
					f2 = -1;
				}
			}
			// Rotated quad corners in normalized device coordinates
			float seff[] = { -1 * f2 + f1, -1 * f1 - f2, f2 + f1, f1 - f2, -f2 - f1, -f1 + f2, f2 - f1, f2 + f1 };
			float target[] = { 0, 0, 1, 0, 0, 1, 1, 1 };
			GLES20.glBindTexture(3553, targetPhoto.getTextureId());
			GLES20.glTexParameteri(3553, 10240, 9729);
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);
			RendererUtils$RenderContext filterContext = RendererUtils.createFilterContext(null, this.fragmentShader, seff, target);
			RendererUtils.renderTexture(filterContext, sourcePhoto.getTextureId(), targetPhoto.getTextureId(),
					targetPhoto.getWidth(), targetPhoto.getHeight());
			return;
		} else {
			int sWidth;
			int sHeigth;
			int tWidth;
			int tHeight;
			// On the bitmap path the target size equals the source size, swapped for quarter
			// turns.
			if (degrees % 180.0F == 0) {
				sWidth = sourcePhoto.getWidth();
				sHeigth = sourcePhoto.getHeight();
				tWidth = sWidth;
				tHeight = sHeigth;
			} else {
				sWidth = sourcePhoto.getHeight();
				sHeigth = sourcePhoto.getWidth();
				tWidth = sWidth;
				tHeight = sHeigth;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees);
			// sWidth and sHeigth are reused here as the two offsets passed to createBitmap, both
			// zero.
			sWidth = 0;
			sHeigth = 0;
			Bitmap bmp = sourcePhoto.toBitmap();
			Bitmap tmpBmp = BitmapUtils.createBitmap(bmp, sWidth, sHeigth, tWidth, tHeight, matrix);
			GLES20.glBindTexture(3553, targetPhoto.getTextureId());
			GLUtils.texImage2D(3553, 0, tmpBmp, 0);
			GLES20.glTexParameteri(3553, 10240, 9729);
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);
			targetPhoto.setHeight(tmpBmp.getHeight());
			targetPhoto.setWidth(tmpBmp.getWidth());
			// Both bitmaps are recycled only after texImage2D has read tmpBmp.
			bmp.recycle();
			tmpBmp.recycle();
		}
	}
}
