package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

class FaceDetectThread extends Thread {
	final CropView cropView;
	private final Bitmap bitmap;
	private final FaceDetector.Face faces[];
	private int faceCount;

	public FaceDetectThread(CropView cropview, Bitmap bitmap1) {
		super();
		cropView = cropview;
		// The array length must match the maximum face count passed to FaceDetector in run().
		faces = new FaceDetector.Face[3];
		bitmap = bitmap1;
		bitmap1.isRecycled();
		setName("face-detect");
	}

	/**
	 * 计算正则化后的脸部矩形位置
	 */
	private RectF toNormalizedRect(FaceDetector.Face face) {
		// get face mid point
		PointF faceMidPoint = new PointF();
		face.getMidPoint(faceMidPoint);

		// get bitmap dimension
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// calculate selection rectangle based on eyes distance
		float dist = face.eyesDistance() * 2;
		float curRatio = cropView.scale;

		float w1 = dist, h1 = dist;
		// A ratio of -1 means no fixed aspect, and the square box is kept.
		if (curRatio != -1.0f) {
			if (curRatio > 1.0f) {
				w1 = w1 * curRatio;
			} else {
				h1 = h1 / curRatio;
			}
		}

		RectF rect = new RectF();
		rect.left = faceMidPoint.x - w1;
		rect.top = faceMidPoint.y - h1;
		rect.right = faceMidPoint.x + w1;
		rect.bottom = faceMidPoint.y + h1;

		// intersect with the bitmap rect
		rect.intersect(0, 0, w, h);

		// adjust to the desired aspect ratio
		if (curRatio != -1.0f) {
			// Shrinks the longer side around the same centre. Width 400, height 150 and ratio 2
			// give width 300, so left 50 and right 350.
			float curRatio1 = rect.width() / rect.height();
			if (curRatio1 > curRatio) {
				float width = rect.height() * curRatio;
				float deltaW = rect.right + rect.left - width;
				rect.left = deltaW * 0.5f;
				rect.right = rect.left + width;
			} else {
				float height = rect.width() / curRatio;
				float deltaH = rect.top + rect.bottom - height;
				rect.top = deltaH * 0.5f;
				rect.bottom = rect.top + height;
			}
		}

		// normalize the rect
		rect.left /= w;
		rect.right /= w;
		rect.top /= h;
		rect.bottom /= h;
		return rect;
	}

	// This can only be called after the run() is finished and the other thread
	// is properly synchronized.
	public void applyFaces() {
		// With several faces all are marked and the user is told; a single face sets the crop box
		// directly.
		if (faceCount > 1) {
			int n = faceCount;
			for (int i = 0; i < n; ++i) {
				cropView.backgroundView.addRect(toNormalizedRect(faces[i]));
			}
			cropView.backgroundView.setVisibility(0);
			Toast.makeText(cropView.activity.getAndroidContext(), R.string.multiface_crop_help,
					Toast.LENGTH_SHORT).show();
		} else if (faceCount == 1) {
			cropView.backgroundView.setVisibility(1);
			cropView.cropBox.setCropRect(toNormalizedRect(faces[0]));
			cropView.cropBox.setVisibility(0);
		} else {
			// use default crop box size
			cropView.cropBox.resetCropRect();
			cropView.cropBox.setVisibility(0);
		}
	}

	@Override
	public void run() {
		Bitmap bitmap = this.bitmap;
		FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 3);
		faceCount = fd.findFaces(bitmap, faces);

		// The result will be processed in the handler to avoid synchronizing.
		cropView.handler.sendMessage(cropView.handler.obtainMessage(1,
				FaceDetectThread.this));
	}
}
