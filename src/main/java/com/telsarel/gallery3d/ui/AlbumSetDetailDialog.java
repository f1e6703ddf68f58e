/*
 * Shows an untitled dialog listing details of an album set, built from a media set and its info
 * record. display inflates the layout, attaches a DetailAdapter to the list and a
 * DetailClickListener to the dismiss text, then centres a transparent window and shows it. The
 * views exist only after display runs.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.LocalAlbumSet$AlbumSetInfo;
import com.telsarel.gallery3d.data.MediaSet;

public class AlbumSetDetailDialog extends Dialog{
	Context context;
	MediaSet albumSet;
	LocalAlbumSet$AlbumSetInfo albumSetInfo;
	
	/**
	 * Read once, when the dialog is constructed.
	 */
	final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	
	private ListView albumList;
	
	private Window window;
	
	private View.OnClickListener clickListener = new DetailClickListener(this); 

	public AlbumSetDetailDialog(Context context, MediaSet set, LocalAlbumSet$AlbumSetInfo info) {
		super(context);
		// Android requires window features to be requested before content is set, which display
		// does later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.albumSet = set;
		this.albumSetInfo = info;
	}
	
	
	private void initViews(){
		
		albumList = (ListView)findViewById(R.id.details_list);
		
		DetailAdapter mDetailAdapter = new DetailAdapter(this);
		albumList.setAdapter(mDetailAdapter);
		
		((TextView)findViewById(R.id.dismiss_detail))
			.setOnClickListener(clickListener);
		
	}
	
	public void display(){
		// Must come before initViews, since findViewById looks up views from this layout.
		setContentView(R.layout.albumset_detail_dialog);
		
		initViews();
		
		setupWindow();
		
		show();
	}
	
	
	public void setupWindow(){
		window = getWindow();
	    window.setBackgroundDrawableResource(R.color.transparents);
	    window.setGravity(Gravity.CENTER);
	}

}
