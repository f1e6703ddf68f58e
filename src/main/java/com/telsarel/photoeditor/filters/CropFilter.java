package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.camera.PhoneProperty;
import com.telsarel.photoeditor.Photo;
import com.telsarel.photoeditor.RendererUtils;
import com.telsarel.photoeditor.RendererUtils$RenderContext;

/**
 * Cuts out the crop bounds, given as fractions (0..1) of the source's width and height with the
 * top at 0. With no bounds the whole source is copied.
 */
public class CropFilter extends Filter {

	private static final float[] VERTICES = { -1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F };
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_sampler;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
			+ "}\n";

	private RectF bounds;

	public void setCropBounds(RectF bounds) {
		this.bounds = bounds == null ? null : new RectF(bounds);
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		RectF crop = new RectF(0, 0, 1, 1);
		if (bounds != null && !crop.intersect(bounds)) {
			crop.set(0, 0, 1, 1);
		}
		int width = Math.max(1, Math.round(sourcePhoto.getWidth() * crop.width()));
		int height = Math.max(1, Math.round(sourcePhoto.getHeight() * crop.height()));
		if (PhoneProperty.getInstance().supportsGlCopy()) {
			// In a texture-to-texture pass the quad's top samples the bottom of the region (see
			// Photo), so the corners take the region's bottom edge first.
			float[] texCoords = { crop.left, crop.bottom, crop.right, crop.bottom, crop.left, crop.top, crop.right,
					crop.top };
			RendererUtils$RenderContext context = RendererUtils.createFilterContext(null, FRAGMENT_SHADER, VERTICES,
					texCoords);
			RendererUtils.renderTexture(context, sourcePhoto.getTextureId(), targetPhoto.getTextureId(), width, height);
			RendererUtils.deleteProgram(context.program);
		} else {
			Bitmap bmp = sourcePhoto.toBitmap();
			if (bmp == null) {
				return;
			}
			int x = Math.min(bmp.getWidth() - 1, Math.round(bmp.getWidth() * crop.left));
			int y = Math.min(bmp.getHeight() - 1, Math.round(bmp.getHeight() * crop.top));
			width = Math.min(width, bmp.getWidth() - x);
			height = Math.min(height, bmp.getHeight() - y);
			Bitmap cropped = Bitmap.createBitmap(bmp, x, y, width, height);
			GLES20.glBindTexture(3553, targetPhoto.getTextureId());
			GLUtils.texImage2D(3553, 0, cropped, 0);
			GLES20.glTexParameteri(3553, 10240, 9729);
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);
			if (cropped != bmp) {
				cropped.recycle();
			}
			bmp.recycle();
		}
		targetPhoto.setWidth(width);
		targetPhoto.setHeight(height);
	}
}
