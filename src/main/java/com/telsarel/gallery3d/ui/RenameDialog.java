/*
 * Asks for a new name in a field pre-filled with the current one, with a confirm button and a
 * close button. show must run before any click, because onClick reads the field and the target set
 * there. On confirm the name is checked, the target's parent album set is asked to rename it, and
 * the page reloads its adapter.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * Asks for a new display name of a local album and renames it in its album set; the name passes
 * the same checks as a new folder name.
 */
public class RenameDialog extends Dialog implements View.OnClickListener {
	private final Context context;
	private final AlbumSetPage page;
	private EditText nameEdit;
	private MediaSet target;

	/**
	 * context must be the gallery activity.
	 */
	public RenameDialog(Context context, AlbumSetPage page) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.page = page;
	}

	/**
	 * The layout must contain the edit_folder_name, sure and chanel views.
	 */
	public void show(int layoutId, String name, MediaSet target) {
		this.target = target;
		setContentView(layoutId);
		nameEdit = (EditText) findViewById(R.id.edit_folder_name);
		nameEdit.setText(name);
		nameEdit.setSelectAllOnFocus(true);
		((TextView) findViewById(R.id.sure)).setOnClickListener(this);
		((TextView) findViewById(R.id.chanel)).setOnClickListener(this);
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void onClick(View v) {
		// Any click but the confirm button only closes the dialog.
		if (v.getId() != R.id.sure) {
			dismiss();
			return;
		}
		String name = nameEdit.getText().toString();
		// The first failing check shows its toast and leaves the dialog open.
		if (name.length() < 1) {
			Toast.makeText(context, R.string.input_empty, Toast.LENGTH_SHORT).show();
			return;
		} else if (!GalleryUtils.matchesPattern("[-|——|_|A-Za-z|0-9|一-龥]*", name)) {
			Toast.makeText(context, R.string.input_folder_name_rule_error, Toast.LENGTH_SHORT).show();
			return;
		} else if (name.getBytes().length > 50) {
			Toast.makeText(context, R.string.input_folder_name_long, Toast.LENGTH_SHORT).show();
			return;
		}
		// The cast needs the target's parent path to name a LocalAlbumSet.
		LocalAlbumSet albumSet = (LocalAlbumSet) ((GalleryActivity) context).getDataManager()
				.getMediaSet(target.getPath().getParent());
		albumSet.renameAlbum(name, target);
		page.reloadAdapter();
		dismiss();
	}
}
