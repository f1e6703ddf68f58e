package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;

import com.telsarel.photoeditor.Photo;
import com.valtetor.filter.BaseFilterTool;
import com.valtetor.filter.QImage;

/**
 * Runs one of the colour filters (a BaseFilterTool) on the photo's pixels on the CPU. The output
 * starts as a copy of the source, so a tool that changes nothing leaves the photo as it was.
 */
public class MicroFilter extends Filter {

	private final BaseFilterTool tool;

	public MicroFilter(BaseFilterTool tool) {
		this.tool = tool;
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		Bitmap bmp = sourcePhoto.toBitmap();
		if (bmp == null) {
			return;
		}
		QImage src = new QImage(bmp);
		QImage dst = new QImage(bmp);
		bmp.recycle();
		if (tool != null) {
			tool.ApplyFilter(src, dst);
		}
		Bitmap result = dst.toBitmap();
		FilterPasses.upload(result, targetPhoto);
		targetPhoto.setWidth(result.getWidth());
		targetPhoto.setHeight(result.getHeight());
		result.recycle();
	}
}
