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

/**
 * Mirrors the photo: flipX swaps left and right, flipY swaps top and bottom. The size stays.
 */
public class FlipFilter extends Filter {

	private static final float[] VERTICES = { -1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F };
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_sampler;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
			+ "}\n";

	private boolean flipX;
	private boolean flipY;

	public void setFlip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		int width = sourcePhoto.getWidth();
		int height = sourcePhoto.getHeight();
		if (PhoneProperty.getInstance().supportsGlRotation()) {
			float left = flipX ? 1 : 0;
			float right = flipX ? 0 : 1;
			float top = flipY ? 1 : 0;
			float bottom = flipY ? 0 : 1;
			// Same corner order as Photo's copy: the quad's top samples the bottom edge.
			float[] texCoords = { left, bottom, right, bottom, left, top, right, top };
			RendererUtils$RenderContext context = RendererUtils.createFilterContext(null, FRAGMENT_SHADER, VERTICES,
					texCoords);
			RendererUtils.renderTexture(context, sourcePhoto.getTextureId(), targetPhoto.getTextureId(), width, height);
			RendererUtils.deleteProgram(context.program);
		} else {
			Bitmap bmp = sourcePhoto.toBitmap();
			if (bmp == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.setScale(flipX ? -1 : 1, flipY ? -1 : 1);
			Bitmap flipped = BitmapUtils.createBitmap(bmp, 0, 0, width, height, matrix);
			GLES20.glBindTexture(3553, targetPhoto.getTextureId());
			GLUtils.texImage2D(3553, 0, flipped, 0);
			GLES20.glTexParameteri(3553, 10240, 9729);
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);
			bmp.recycle();
			flipped.recycle();
		}
		targetPhoto.setWidth(width);
		targetPhoto.setHeight(height);
	}
}
