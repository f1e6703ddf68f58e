/*
 * Confirmation dialog for deleting media or clearing a folder. showDialog stores the operation
 * type, inflates the given layout and picks a title from the combined media type of the paths. It
 * uses the list when it has entries, otherwise the single path. Operation 4 replaces both the
 * title and the confirm label. Confirm and cancel share one DeleteFolderClickListener, which
 * reaches the stored set, paths, anchor view, index and selection flag through this dialog.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;

import java.util.ArrayList;

public class DeleteFolderDialog extends Dialog {

	private TextView titleView;
	private TextView confirmView ;
	private TextView cancelButton;
	private Window window;

	private MediaSet mediaSet;

	ActivityState activityState;
	ArrayList pathList;
	Path path;
	View anchorView;
	int index;
	boolean isSelectionMode;
	
	GalleryActivity activity;
	
	private void showTitle(String title) {
		titleView = (TextView)findViewById(R.id.title_name);
		titleView.setText(title);
		
		confirmView = (TextView)findViewById(R.id.sure);
		if(operation == 4)
			confirmView.setText("清除");
		confirmView.setOnClickListener(clickListener);
		
		cancelButton = (TextView)findViewById(R.id.chanel);
		cancelButton.setOnClickListener(clickListener);
	}
	
	private void setupTitle() {
		
		// The media-type bits of every path are ORed together. With an empty list and operation 4
		// the flag stays 0.
		int flag = 0;
		DataManager dataManager = activity.getDataManager();
		
		if(pathList == null || pathList.size() == 0) {
			if(operation != 4)//not clear
				flag |= dataManager.getMediaType(path);
		} else {
			for (int i = 0, n = pathList.size(); i < n; ++i) {
				Path p =(Path) pathList.get(i);
				flag |= dataManager.getMediaType(p);
			} 
		}
		String mimeTypeString = ActionExecutor.getMimeType(flag);
		android.content.res.Resources resources1 = activity.getResources();
		String str1 = null;
		// Any type string other than the three matched here falls back to the generic title.
		if (mimeTypeString.equals("video/*")) 
			str1 = resources1.getString(R.string.detele_file_video);
		else if (mimeTypeString.equals("image/*")){ 
			str1 = activity.getResources().getString(R.string.detele_file_img);
		}
		else if (mimeTypeString.equals("album/*")) {
			str1 = activity.getResources().getString(R.string.detele_file_album);
		}
		else {
			str1 = activity.getResources().getString(R.string.detele_file_other);	
	    }
		
		if (operation == 4) { // folder clear
			str1 = activity.getResources().getString(R.string.delete_empty_safebox);
		}

		showTitle(str1);
	}

	/**
	 * This field initializer runs after super(context) but before the constructor body, so the
	 * listener holds this dialog before its fields are assigned.
	 */
	View.OnClickListener clickListener = new DeleteFolderClickListener(this);

	public DeleteFolderDialog(Context context,
			ActivityState activityState, MediaSet mediaSet,
			ArrayList p1, Path p2, View anchorView, int index1,
			boolean isSelectionMode1) {
        super(context);
		// context must be a GalleryActivity, otherwise this cast throws ClassCastException.
		activity = (GalleryActivity)context;
		requestWindowFeature(1);
		this.mediaSet = mediaSet;
		this.activityState = activityState;
		pathList = p1;
		path = p2;
		this.anchorView = anchorView;
		index = index1;
		isSelectionMode = isSelectionMode1;
	}

	/**
	 * mediaSet, path and anchorView stay null, so the title comes from pathList alone.
	 */
	public DeleteFolderDialog(Context context,
			ActivityState activityState, ArrayList paths) {
		super(context);
		activity = (GalleryActivity)context;
		pathList = paths;
		this.activityState = activityState;
	}

	public void setupWindow() {
		
		this.window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(17);
	}

	int operation = -1;

	/**
	 * operation is set first because setupTitle and showTitle both read it.
	 */
	public void showDialog(int layoutID, int type) {
		operation = type;
		setContentView(layoutID);
		setupTitle();
		setupWindow();
		setCanceledOnTouchOutside(true);
		show();
	}

}
