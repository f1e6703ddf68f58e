/*
 * Front end for showing media details. Each instance owns a DialogDetailsView over the given
 * source, and reloadDetails forwards an index to it. Static helpers turn detail keys into
 * localized labels and run address lookups through one shared DetailsAddressResolver, which pause
 * cancels.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;

public class DetailsHelper {

	private DetailsHelper$DetailsViewContainer viewContainer;

	public DetailsHelper(GalleryActivity activity, DetailsHelper$DetailsSource source) {
		viewContainer = new DialogDetailsView(activity, source);
	}
	
	/**
	 * Shared by all callers and created on the first resolveAddress call.
	 */
	private static DetailsAddressResolver addressResolver;// 辅助获取地址的类

	/**
	 * Keys with no match give "Unknown key" followed by the number; for example, 106 gives
	 * "Unknown key106".
	 */
	public static String getDetailLabel(Context context, int key) {
		String label;
		switch (key) {
		case 1:
			label = context.getString(R.string.title);
			break;
		case 2:
			label = context.getString(R.string.description);
			break;
		case 3:
			label = context.getString(R.string.time);
			break;
		case 4:
			label = context.getString(R.string.location);
			break;
		case 5:
			label = context.getString(R.string.width);
			break;
		case 6:
			label = context.getString(R.string.height);
			break;
		case 7:
			label = context.getString(R.string.orientation);
			break;
		case 8:
			label = context.getString(R.string.duration);
			break;
		case 9:
			label = context.getString(R.string.mimetype);
			break;
		case 10:
			label = context.getString(R.string.file_size);
			break;
		case 11:
			label = context.getString(R.string.dailog_folder_num);
			break;
		case 12:
			label = context.getString(R.string.face_size);
			break;
		case 100:
			label = context.getString(R.string.maker); 
			break;
		case 101:
			label = context.getString(R.string.model);
			break;
		case 102:
			label = context.getString(R.string.flash);
			break;
		case 104:
			label = context.getString(R.string.white_balance);
			break; 
		case 105:
			label = context.getString(R.string.aperture);
			break;
		case 103:
			label = context.getString(R.string.focal_length);
			break;
		case 107:
			label = context.getString(R.string.exposure_time);
			break;
		case 108:
			label = context.getString(R.string.iso);
			break;
		case 200:
			label = context.getString(R.string.path);
			break;
		default:
			label = new StringBuilder("Unknown key").append(key).toString();
			break;
		}
		return label;
	}
	
	/**
	 * Each later call cancels the lookup still running, so at most one lookup is pending on the
	 * shared resolver.
	 */
	public static String resolveAddress(GalleryActivity context, double latLong[],
    		DetailsAddressResolver$AddressResolvingListener listener) {
		final DetailsAddressResolver resolver;
        if (addressResolver == null) {
            addressResolver = new DetailsAddressResolver(context);  //得到DetailsAddressResolver实例
        } else {
            addressResolver.cancel();
        }
        resolver=addressResolver;
        return resolver.resolveAddress(latLong, listener);  //真的去调用resolveAddress方法来获取地址
	}
	
    public static void pause() {
        if (addressResolver != null) {
            addressResolver.cancel();
        }
    }



	/**
	 * DialogDetailsView shows a new dialog only when the position or the details object has
	 * changed.
	 */
	public void reloadDetails(int index) {
		viewContainer.setIndex(index);
	}

	/**
	 * Acts only on a GLView container. It measures with unspecified width and a height of at most
	 * bottom - top, then places the view at x 0 starting at top.
	 */
	public void layout(int left, int top, int right, int bottom) {
	    if(viewContainer instanceof GLView) {
	    	GLView uiContainerView = (GLView) viewContainer;
	        int height = bottom - top;
	        	uiContainerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
	        	uiContainerView.layout(0, top, uiContainerView.getMeasuredWidth(), top + uiContainerView.getMeasuredHeight());
	    }
	}

	public void hide() {
		viewContainer.hide();
	}

	/**
	 * The cast holds because the constructor always creates a DialogDetailsView.
	 */
	public void setCloseListener(DetailsHelper$CloseListener listener) {
		((DialogDetailsView) viewContainer).closeListener = listener;
	}


	
}
