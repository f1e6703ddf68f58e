/*
 * A list row for a folder: it inflates the moveitem layout, keeps its name and count text views,
 * and bindFolder fills them from a FolderData.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.FolderData;

class FolderItemView extends LinearLayout {
    TextView nameView;
    TextView countView;
    final Dialog this$0;
    
    public FolderItemView(Dialog dialog, Context context) {
       super(context);
       this.this$0 = dialog;
       // The layout is inflated with no parent and added as this row's only child.
       ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(
        		R.layout.moveitem, null);
    	
       this.nameView = ((TextView) root.findViewById(R.id.album_name));
       this.countView = ((TextView) root.findViewById(R.id.album_count));
       addView(root);
      
    }

    public void bindFolder(FolderData albums) {
      
    	nameView.setText(albums.name);
        // The count view receives the folder's path.
        countView.setText(albums.path);
    }
}
