/*
 * Asks the user for a new folder name. show(int) inflates the given layout and prefills the name
 * field. It shows a preview of folderPrefix followed by the name, routes OK and cancel to one
 * FolderButtonListener, and forces the soft keyboard up. FolderNameWatcher is attached to the name
 * field. toggleKeyboard needs nameEdit, so it works only after show(int) has run.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumSetPage;

public class CreateFolderDialog extends Dialog {
	public CreateFolderDialog(Context context, AlbumSetPage albumSetPage1, String folderPrefix)
    {
      super(context);
      // The no-title feature is requested here, before show(int) adds any content.
      requestWindowFeature(1);
      View.OnClickListener listen = new FolderButtonListener(this);
      buttonClickListener = listen;
      this.context = context;
      this.folderPrefix = folderPrefix;
      albumSetPage = albumSetPage1;
    }
	
	EditText nameEdit;
	private Window window;
	private TextView okButton;
	private TextView cancelButton;
	TextView pathText; 
	String folderPrefix;
	View.OnClickListener buttonClickListener;
	Context context;
	AlbumSetPage albumSetPage;

	/**
	 * Showing calls toggleSoftInput with 2 (SHOW_FORCED). Hiding uses the name field's window
	 * token, so nameEdit must already be bound.
	 */
	void toggleKeyboard(boolean show) {
	
	InputMethodManager inputMethodManager = (InputMethodManager)((InputMethodManager)context.getSystemService("input_method"));

		if (show) {

			inputMethodManager.toggleSoftInput(2, 0); 
		} else {
			inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
	}
	
	private void initViews() {
    	int resId = R.string.folder_name;
    	nameEdit = (EditText)findViewById(R.id.edit_folder_name);
    	nameEdit.setText(resId);
    	nameEdit.setSelectAllOnFocus(true);
    	pathText = (TextView)findViewById(R.id.src_label);
    	TextView textview = pathText;
    	// The preview is the prefix followed by the current name; for example, prefix "/Pictures/"
    	// and name "Trip" give "/Pictures/Trip".
    	StringBuilder stringbuilder = (new StringBuilder()).append(folderPrefix);
    	Editable editable = nameEdit.getText();
    	textview.setText(stringbuilder.append(editable).toString());
    	nameEdit.addTextChangedListener(new FolderNameWatcher(this));
    	
    	okButton = (TextView)findViewById(R.id.sure);
    	okButton.setOnClickListener(buttonClickListener);
    	cancelButton = (TextView)findViewById(R.id.chanel);
    	cancelButton.setOnClickListener(buttonClickListener);
    	
    }
	
	public void setupWindow() {
    	
    	this.window = getWindow();
    	window.setBackgroundDrawableResource(R.color.transparents);
    	window.setGravity(17);
    }
	
	/**
	 * setContentView must run before initViews, because findViewById returns null until a layout
	 * is set.
	 */
	public void show(int resId) {
    	
    	setContentView(resId);
    	initViews();
    	setupWindow();
    	show();
    	toggleKeyboard(true);

    }
}
