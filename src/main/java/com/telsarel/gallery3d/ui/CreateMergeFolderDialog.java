package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.gallery3d.app.AlbumSetPage;

public class CreateMergeFolderDialog extends Dialog {
	/**
	 * The title bar is removed here, before showDialog sets the content view, as Android requires.
	 */
	public CreateMergeFolderDialog(Context context, AlbumSetPage albumSetPage)
    {
      super(context);
      View.OnClickListener listen = new CreateFolderClickListener(this);
      buttonClickListener = listen;
      requestWindowFeature(1);
      this.context = context;
      this.albumSetPage = albumSetPage;
    }

	EditText nameEdit;
	private Window window;
	private TextView okButton;
	private TextView cancelButton;     
	View.OnClickListener buttonClickListener;
	Context context;
	AlbumSetPage albumSetPage; 

	private void initViews() {
    	int resId = 0x7f0e00c6;
    	nameEdit = (EditText)findViewById(0x7f0c0059);
    	nameEdit.setText(resId);
    	// The default name is fully selected on focus so typing replaces it.
    	nameEdit.setSelectAllOnFocus(true);
    
    	okButton = (TextView)findViewById(0x7f0c002e);
    	okButton.setOnClickListener(buttonClickListener);
    	cancelButton = (TextView)findViewById(0x7f0c0033);
    	cancelButton.setOnClickListener(buttonClickListener);
    }

	@Override
	public void show() {
    	
    	// initViews looks views up in this layout, so it must run after setContentView.
    	setContentView(0x7f040027);
    	initViews();
    	setupWindow();
    	super.show();
    }
    	
    public void setupWindow() {	
    	this.window = getWindow();
    	window.setBackgroundDrawableResource(0x7f090017);
    	window.setGravity(17);
    }
    
}
