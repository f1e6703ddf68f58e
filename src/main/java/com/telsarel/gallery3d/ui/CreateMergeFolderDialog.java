/*
 * Asks for a name for a merged folder. show() inflates the fixed layout and prefills the name
 * field with the merge_folder_name string, which is selected when the field gets focus. OK and
 * cancel both go to one CreateFolderClickListener. There is no path preview and no keyboard
 * toggling.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumSetPage;

public class CreateMergeFolderDialog extends Dialog {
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
    	int resId = R.string.merge_folder_name;
    	nameEdit = (EditText)findViewById(R.id.edit_folder_name);
    	nameEdit.setText(resId);
    	nameEdit.setSelectAllOnFocus(true);
    
    	okButton = (TextView)findViewById(R.id.sure);
    	okButton.setOnClickListener(buttonClickListener);
    	cancelButton = (TextView)findViewById(R.id.chanel);
    	cancelButton.setOnClickListener(buttonClickListener);
    }

	/**
	 * This class overrides show(), so the last step must call super.show(); calling show() here
	 * would recurse without end.
	 */
	@Override
	public void show() {
    	
    	setContentView(R.layout.new_merge_folder_dialog);
    	initViews();
    	setupWindow();
    	super.show();
    }
    	
    public void setupWindow() {	
    	this.window = getWindow();
    	window.setBackgroundDrawableResource(R.color.transparents);
    	window.setGravity(17);
    }
    
}
