/*
 * Handles a tap on a target folder in MovetoDialog's list. It resolves the chosen path through the
 * LocalAlbumSet merge information, stores the target path and title on the dialog, and counts the
 * selected items that are already in the target. If any are, it shows a message with that count;
 * otherwise it sets pendingAction to the move action and confirms at once.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.PhotoPage;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.FolderData;
import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;

import java.util.ArrayList;

 class FolderClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MovetoDialog this$0;

    FolderClickListener(MovetoDialog movetodialog) {
      this.this$0 = movetodialog;
    }

  @Override
  public void onItemClick(AdapterView parent, View view, int idx, long id)
  {
	String folder = ((FolderData)this$0.albumList.get(idx)).path;
	MediaSet set = this$0.activityState.getMediaSet();
	this$0.mediaSet = set;
	ArrayList mergedFolders = null;
	// A folder that has a non-merged album expands to its merged folder list and takes the first
	// entry. In both branches, a path that is a merge album resolves once more to its first merged
	// folder.
	if (set instanceof LocalAlbumSet) {
	    if (((LocalAlbumSet)set).getNonMergedAlbum(folder) == null) {
	        if (((LocalAlbumSet)set).isMergeAlbum(folder)) {
	            folder = (String)((LocalAlbumSet)set).getMergedFolders(folder).get(0);
	        }
	    } else {
	        mergedFolders = ((LocalAlbumSet)set).getMergedFolders(folder);
	        folder = (String)mergedFolders.get(0);
	        if (((LocalAlbumSet)set).isMergeAlbum(folder)) {
	            folder = (String)((LocalAlbumSet)set).getMergedFolders(folder).get(0);
	        }
	    }
	}
	// targetName ends with "/" and is the value checked by isInFolder.
	this$0.targetName = folder + "/";
	this$0.titleText = ((FolderData)this$0.albumList.get(idx)).name;
	DataManager localDataManager = this$0.activity.getDataManager();
	ArrayList paths;
	if (this$0.activityState instanceof AlbumPage) {
	    // activityState must be an AlbumPage or a PhotoPage; any other type fails the cast.
	    paths = ((AlbumPage)this$0.activityState).selectionManager.getSelected(true, 200);
	} else {
	    paths = ((PhotoPage)this$0.activityState).getSelectedPaths();
	}
	int sameCount = 0;
	// When there is a merged list, each path is tested against all of its folders; otherwise it is
	// tested only against targetName.
	for (int index = 0, size = paths.size(); index < size; index++) {
	    if (mergedFolders != null) {
	        if (localDataManager.isInFolders((Path)paths.get(index), mergedFolders)) {
	            sameCount++;
	        }
	    } else {
	        if (!localDataManager.isInFolder((Path)paths.get(index), this$0.targetName)) {
	            continue;
	        }
	        sameCount++;
	    }
	}
	if (sameCount > 0) {
	    // The int argument sets only the buffer's capacity; the count reaches the text through
	    // String.format.
	    StringBuffer buf = new StringBuffer(sameCount);
	    String desc = String.format(this$0.activity.getResources().getString(R.string.album_desc), new Object[] {sameCount});
	    
	    buf.append(desc);
	    this$0.showConfigMessage(buf);
	} else {
	    this$0.pendingAction = R.id.action_moveto;
	    this$0.onConfirmClicked();
	}
  }
}
