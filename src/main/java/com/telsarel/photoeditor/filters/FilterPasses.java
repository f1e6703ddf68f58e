package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.photoeditor.Photo;
import com.telsarel.photoeditor.RendererUtils;
import com.telsarel.photoeditor.RendererUtils$RenderContext;

/**
 * The GL steps the crop, flip and colour filters share: copying a region of the source texture
 * into the target, and putting a bitmap into the target texture.
 */
final class FilterPasses {

	private static final float[] VERTICES = { -1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F };
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_sampler;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
			+ "}\n";

	private FilterPasses() {
	}

	/**
	 * Renders the source's region (fractions of its size; left > right or top > bottom mirrors it)
	 * into the target's texture at width x height.
	 */
	static void copyRegion(Photo sourcePhoto, Photo targetPhoto, float left, float top, float right,
			float bottom, int width, int height) {
		// In a texture-to-texture pass the quad's top samples the bottom of the region (see
		// Photo), so the corners take the region's bottom edge first.
		float[] texCoords = { left, bottom, right, bottom, left, top, right, top };
		RendererUtils$RenderContext context = RendererUtils.createFilterContext(null, FRAGMENT_SHADER, VERTICES,
				texCoords);
		RendererUtils.renderTexture(context, sourcePhoto.getTextureId(), targetPhoto.getTextureId(), width, height);
		RendererUtils.deleteProgram(context.program);
	}

	/**
	 * Puts bitmap into the target's texture, filtered linearly and clamped at the edges.
	 */
	static void upload(Bitmap bitmap, Photo targetPhoto) {
		GLES20.glBindTexture(3553, targetPhoto.getTextureId());
		GLUtils.texImage2D(3553, 0, bitmap, 0);
		GLES20.glTexParameteri(3553, 10240, 9729);
		GLES20.glTexParameteri(3553, 10241, 9729);
		GLES20.glTexParameteri(3553, 10242, 33071);
		GLES20.glTexParameteri(3553, 10243, 33071);
	}
}
