/*
 * Keeps the area near a focus point from the source photo and blends the farther area into a mask
 * image produced by a native call. apply reads ParameterTag parameters and builds or reuses the
 * mask. For a nonzero shootMode it passes the focus point, radii and angle to renderTilt, which
 * compiles a shader for the chosen shape and renders source and mask into the target texture. The
 * mask is kept between calls and rebuilt only on first use, when paramsChanged is set, or on a
 * forced reload. Without ParameterTag parameters, or with shootMode 0, the source bitmap is
 * uploaded as it is.
 */
package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.photoeditor.Photo;
import com.telsarel.photoeditor.RendererUtils;
import com.telsarel.photoeditor.RendererUtils$RenderContext;
import com.microrapid.postprocess.Util;
import com.microrapid.postprocess.Util.ParameterTag;

public class TiltTouchFilter extends Filter {
	private static final float[] texCoords = { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F };
	/**
	 * Quad covering the whole viewport, paired corner by corner with texCoords.
	 */
	private static final float[] vertexCoords = { -1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F };
	/**
	 * Whether the mask has been built for the current parameters; while false, the next apply on a
	 * non-empty bitmap rebuilds it.
	 */
	boolean attached;
	private Object params;
	/**
	 * Mask supplied from outside, used in place of a rebuilt one on a forced reload. This filter
	 * never recycles it.
	 */
	private Bitmap maskSource;
	private Bitmap mask;
	String tag = "TiltTouchFilter";
	boolean forceReload = false;

	public void setMaskSource(Bitmap source) {
		this.maskSource = source;
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		Bitmap bmp = sourcePhoto.toBitmap();
		if (bmp != null) {
			// Without ParameterTag parameters no effect is drawn and the plain source bitmap is
			// uploaded.
			boolean isNeedUpload = !(this.params instanceof ParameterTag);
			if (this.params != null && (this.params instanceof ParameterTag)) {
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				ParameterTag tag = (ParameterTag) this.params;
				// The mask is rebuilt on first use with a non-empty bitmap, when parameters
				// changed, or on a forced reload. paramsChanged is cleared so that later calls
				// reuse the mask.
				if ((!this.attached && width * height != 0) || tag.paramsChanged || forceReload) {
					tag.paramsChanged = false;
					this.attached = true;
					if (forceReload && maskSource != null) {
						this.mask = this.maskSource;
					} else {
						// Build the mask from a downscaled copy processed natively, then scale it back up
						int maxDim = 200;
						// The downscaled copy is 200 px wide and keeps the aspect ratio. A
						// 4000x3000 photo gives a ratio of 1.333 and a 200x150 copy, which the
						// native call processes before it is scaled back to 4000x3000.
						float ratio = (float) width / height;
						Bitmap middleBmp = Bitmap.createScaledBitmap(bmp, maxDim, (int) (maxDim / ratio), true);
						Util.nativeAttachBmp(middleBmp);
						Bitmap bmp2 = Bitmap.createScaledBitmap(middleBmp, width, height, true);

						middleBmp.recycle();
						// The old mask is recycled unless it is maskSource, which is left to
						// whoever set it.
						if (this.mask != null && this.mask != this.maskSource) {
							this.mask.recycle();
						}
						this.mask = bmp2;
					}
				}
				float fx = tag.cameraX;
				float fy = tag.cameraY;
				int innerRadius = tag.inner;
				int outerRadius = tag.outer;
				// Angle in radians: rotateAngle is in degrees and rotation is added as is, so 90
				// degrees with a rotation of 0 gives about 1.5708.
				float theta = 3.1415927F * tag.rotateAngle / 180.0F + tag.rotation;
				float fA2 = tag.cameraPara;
				// On a forced reload the focus point is given relative to imgBounds and is mapped
				// into bitmap pixels below, and only rotation is used as the angle.
				if (forceReload) {
					theta = tag.rotation;
					RectF frame = tag.imgBounds;
					float midx = frame.centerX();
					float midy = frame.centerY();
					// Mirror the centre point across the middle of the frame
					if (tag.vFlipChanged) {
						if (fy < midy)
							fy += 2 * Math.abs(fy - midy);
						else
							fy -= 2 * Math.abs(fy - midy);
					}
					if (tag.hFlipChanged) {
						if (fx < midx)
							fx += 2 * Math.abs(fx - midx);
						else
							fx -= 2 * Math.abs(fx - midx);
					}
					float point[] = new float[2];
					Matrix martix = new Matrix();
					RectF dstRect = new RectF();
					point[0] = fx;
					point[1] = fy;
					// Undo the frame rotation around its centre, then map into bitmap coordinates
					martix.setTranslate(-tag.imgBounds.width() / 2, -tag.imgBounds.height() / 2);
					martix.mapPoints(point);
					martix.mapRect(dstRect, tag.imgBounds);
					martix.setRotate(360 - tag.rotateAngle);
					martix.mapRect(dstRect, dstRect);
					martix.mapPoints(point);
					martix.setTranslate(tag.imgBounds.width() / 2, tag.imgBounds.height() / 2);
					martix.mapRect(dstRect, dstRect);
					martix.mapPoints(point);
					martix.reset();
					RectF tDstRect = new RectF();
					// With a crop, the target rectangle is the crop scaled to the bitmap, so a
					// cropRect.left of 0.25 on a 4000-wide bitmap gives 1000. Radii are divided by
					// photoScale when it is positive, so 200 at scale 2 becomes 100.
					if (tag.cropRect != null) {
						tDstRect.left = width * tag.cropRect.left;
						tDstRect.top = height * tag.cropRect.top;
						tDstRect.bottom = height * tag.cropRect.bottom;
						tDstRect.right = width * tag.cropRect.right;
						// CENTER keeps the aspect ratio and centres the mapped rectangle inside
						// tDstRect.
						martix.setRectToRect(dstRect, tDstRect, Matrix.ScaleToFit.CENTER);
						if (tag.photoScale > 0) {
							innerRadius = (int) (innerRadius / tag.photoScale);
							outerRadius = (int) (outerRadius / tag.photoScale);
						}
					} else {
						martix.setRectToRect(dstRect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
					}
					martix.mapPoints(point);
					int i = 0;

					fx = point[i];
					int j = 1;

					fy = point[j];
					// The forced reload is one-shot. Clearing attached with it makes the next
					// apply rebuild the mask from the parameters.
					forceReload = false;
					this.attached = false;
				}
				// A shootMode of 0 draws nothing and falls back to uploading the source bitmap.
				if (tag.shootMode != 0) {
					renderTilt(sourcePhoto, targetPhoto, tag.shootMode, this.mask, fx, fy, innerRadius, outerRadius, theta,
							fA2);
				} else {
					isNeedUpload = true;
				}
			}
			// After renderTilt the target is bound again only to set texture parameters; the
			// upload happens only when no effect was drawn.
			GLES20.glBindTexture(3553, targetPhoto.getTextureId());
			if (isNeedUpload) {
				GLUtils.texImage2D(3553, 0, bmp, 0);
			}
			GLES20.glTexParameteri(3553, 10240, 9729);
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);

			// The bitmap from toBitmap is recycled once used. When toBitmap returns null, apply
			// does nothing.
			bmp.recycle();
			return;
		}
	}

	/**
	 * Chooses a fragment shader by shape: 1 gives an ellipse rotated by theta, 2 gives a straight
	 * band at angle theta, and any other value gives a circle. Pixels nearer than innerRadius keep
	 * the source, pixels beyond outerRadius take the mask, and those in between blend linearly. A
	 * program and a mask texture are created and deleted on every call.
	 */
	public void renderTilt(Photo sourcePhoto, Photo targetPhoto, int shape, Bitmap mask, float locationX,
			float locationY, int innerRadius, int outerRadius, float theta, float eclipseA) {
		GLES20.glBindTexture(3553, targetPhoto.getTextureId());

		GLES20.glTexParameteri(3553, 10240, 9729);
		GLES20.glTexParameteri(3553, 10241, 9729);
		GLES20.glTexParameteri(3553, 10242, 33071);
		GLES20.glTexParameteri(3553, 10243, 33071);

		// Circle shader: texture coordinates are scaled by width and height, so distance is
		// measured in pixels from (tx, ty). With inner 100 and outer 300, a pixel 200 px away gets
		// a ratio of 0.5, an even mix of source and mask.
		String inBaseFragmetnShader = new StringBuilder()
				.append("precision mediump float;\n")
				.append("uniform sampler2D tex_sampler;\n")
				.append("uniform sampler2D tex_sampler_1;\n")
				.append("uniform float width;\n")
				.append("uniform float height;\n")
				.append("uniform float outerRadius;\n")
				.append("uniform float innerRadius;\n")
				.append("uniform float tx;\n")
				.append("uniform float ty;\n")
				.append("varying vec2 v_texcoord;\n")
				.append("void main() {\n")
				.append("float fx = v_texcoord.s * width - tx;\n")
				.append("float fy = v_texcoord.t * height - ty;\n")
				.append("float dist = sqrt(fx*fx + fy*fy);\n")
				.append("if (dist < innerRadius)\n")
				.append("{\n")
				.append("gl_FragColor = texture2D(tex_sampler, v_texcoord);\n")
				.append("}\n").append("else if (dist < outerRadius)\n").append("{\n")
				.append("float limit = 1.0;\n")
				.append("float ratio = limit * (dist - innerRadius)/(outerRadius - innerRadius);\n")
				.append("  vec4 original = texture2D(tex_sampler, v_texcoord);\n")
				.append("  vec4 mask = texture2D(tex_sampler_1, v_texcoord);\n")
				.append("  gl_FragColor = original * (limit - ratio) + mask * ratio;\n").append("}\n")
				.append("else\n").append("{\n")
				.append("gl_FragColor = texture2D(tex_sampler_1, v_texcoord);\n").append("}\n").append("}\n").toString();
		// Ellipse shader: the offset is rotated by -theta and the rotated y is divided by
		// eclipseA. An eclipseA of 2 makes every zone twice as long along that axis.
		String outBaseFragmetnShader = new StringBuilder()
				.append("precision mediump float;\n")
				.append("uniform sampler2D tex_sampler;\n")
				.append("uniform sampler2D tex_sampler_1;\n")
				.append("uniform float width;\n")
				.append("uniform float height;\n")
				.append("uniform float theta;\n")
				.append("uniform float eclipseA;\n")
				.append("uniform float outerRadius;\n")
				.append("uniform float innerRadius;\n")
				.append("uniform float tx;\n")
				.append("uniform float ty;\n")
				.append("varying vec2 v_texcoord;\n")
				.append("void main() {\n")
				.append("float fx = v_texcoord.s * width - tx;\n")
				.append("float fy = v_texcoord.t * height - ty;\n")
				.append("float fx2 = fx*cos(-theta) - fy*sin(-theta);\n")
				.append("float fy2 = fy*cos(-theta) + fx*sin(-theta);\n")
				.append("fy2 = fy2/eclipseA;\n")
				.append("float dist = sqrt(fx2*fx2 + fy2*fy2);\n")
				.append("if (dist < innerRadius)\n")
				.append("{\n")
				.append("gl_FragColor = texture2D(tex_sampler, v_texcoord);\n")
				.append("}\n").append("else if (dist < outerRadius)\n").append("{\n")
				.append("float limit = 1.0;\n")
				.append("float ratio = limit * (dist - innerRadius)/(outerRadius - innerRadius);\n")
				.append("  vec4 original = texture2D(tex_sampler, v_texcoord);\n")
				.append("  vec4 mask = texture2D(tex_sampler_1, v_texcoord);\n")
				.append("  gl_FragColor = original * (limit - ratio) + mask * ratio;\n").append("}\n")
				.append("else\n").append("{\n")
				.append("gl_FragColor = texture2D(tex_sampler_1, v_texcoord);\n").append("}\n").append("}\n").toString();
		String vertexShader = new StringBuilder()
				.append("attribute vec4 a_position;\n")
				.append("attribute vec2 a_texcoord;\n")
				.append("varying vec2 v_texcoord;\n")
				.append("void main() {\n")
				.append("  gl_Position = a_position;\n")
				.append("  v_texcoord = a_texcoord;\n").append("}\n").toString();
		if (shape == 1)
			inBaseFragmetnShader = outBaseFragmetnShader;
		else if (shape == 2) {
			// Band shader: only the absolute rotated y offset counts, so the sharp zone is a strip
			// reaching innerRadius on each side of a line through the focus point.
			inBaseFragmetnShader = new StringBuilder()
					.append("precision mediump float;\n")
					.append("uniform sampler2D tex_sampler;\n")
					.append("uniform sampler2D tex_sampler_1;\n")
					.append("uniform float width;\n")
					.append("uniform float height;\n")
					.append("uniform float theta;\n")
					.append("uniform float outerRadius;\n")
					.append("uniform float innerRadius;\n")
					.append("uniform float tx;\n")
					.append("uniform float ty;\n")
					.append("varying vec2 v_texcoord;\n")
					.append("void main() {\n")
					.append("float fx = v_texcoord.s * width - tx;\n")
					.append("float fy = v_texcoord.t * height - ty;\n")
					.append("float fx2 = fx*cos(-theta) - fy*sin(-theta);\n")
					.append("float fy2 = fy*cos(-theta) + fx*sin(-theta);\n")
					.append("float zero = 0.0;\n")
					.append("float dist = fy2 < zero ? -fy2:fy2;\n")
					.append("if (dist < innerRadius)\n")
					.append("{\n")
					.append("gl_FragColor = texture2D(tex_sampler, v_texcoord);\n")
					.append("}\n").append("else if (dist < outerRadius)\n").append("{\n")
					.append("float limit = 1.0;\n")
					.append("float ratio = limit * (dist - innerRadius)/(outerRadius - innerRadius);\n")
					.append("  vec4 original = texture2D(tex_sampler, v_texcoord);\n")
					.append("  vec4 mask = texture2D(tex_sampler_1, v_texcoord);\n")
					.append("  gl_FragColor = original * (limit - ratio) + mask * ratio;\n").append("}\n")
					.append("else\n").append("{\n")
					.append("gl_FragColor = texture2D(tex_sampler_1, v_texcoord);\n").append("}\n").append("}\n")
					.toString();
		}
		RendererUtils$RenderContext filterContext = RendererUtils.createFilterContext(vertexShader, inBaseFragmetnShader,
				vertexCoords, texCoords);
		GLES20.glUseProgram(filterContext.program);

		// Unit 1 is made active before loadTexture, and tex_sampler_1 is set to 1 so that it reads
		// that unit.
		int i = GLES20.glGetUniformLocation(filterContext.program, "tex_sampler_1");

		GLES20.glActiveTexture(33985);
		int maskTex = RendererUtils.loadTexture(mask);

		GLES20.glUniform1i(i, 1);
		// Width and height are the source's pixel size, the same units as tx, ty and the radii.
		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "width"), sourcePhoto.getWidth());
		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "height"), sourcePhoto.getHeight());

		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "tx"), locationX);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "ty"), locationY);

		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "innerRadius"), innerRadius);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "outerRadius"), outerRadius);

		// Only uniforms the chosen shader declares are set; the circle shader takes neither theta
		// nor eclipseA.
		if (shape == 1) {
			GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "eclipseA"), eclipseA);
			GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "theta"), theta);
		} else if (shape == 2) {
			GLES20.glUniform1f(GLES20.glGetUniformLocation(filterContext.program, "theta"), theta);
		}

		RendererUtils.renderTexture(filterContext, sourcePhoto.getTextureId(), targetPhoto.getTextureId(), sourcePhoto.getWidth(),
				sourcePhoto.getHeight());
		// The mask texture and the program are freed after each render, so every call compiles the
		// shaders again.
		RendererUtils.deleteTexture(maskTex);
		RendererUtils.deleteProgram(filterContext.program);
	}

	/**
	 * Also marks the filter dirty and makes it in-place. Anything other than a ParameterTag leads
	 * apply to upload the source unchanged.
	 */
	public void setParams(Object params) {
		this.params = params;
		markDirty();
		this.mode = 9;
		this.inPlace = true;
	}

	/**
	 * Requests a one-shot remap of the focus point on the next apply. If a mask source is set,
	 * that mask is used instead of a rebuilt one.
	 */
	public void setForceReload(boolean forceReload) {
		this.forceReload = forceReload;
	}
}
