/*
 * A dialog for choosing the album that images are uploaded to. show(int) records the album id,
 * builds the views, styles the window and shows the dialog. With id 0 and a current user present,
 * it lists all albums through UploadImageDialog$ListMainAdapter; otherwise the list is hidden and
 * the title names the given album. Both buttons share one click listener, and dismiss resets the
 * album id and selection so the next show starts fresh.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;

import java.util.ArrayList;

//用户从activity中点进组中上传图片对话框, 选择要上传到的相册
public class UploadImageDialog extends Dialog {

	Context context;

	LayoutInflater inflater;

	UserInfoDataBase userInfoDb;

	String labelPrefix = "创建人：";

	private ListView albumList;

	private TextView okButton;

	private TextView cancelButton;

	/**
	 * The target album id: 0 means none was given. It is set by show and reset by dismiss.
	 */
	int albumId;

	private Window window;

	EditText keywordEdit;

	TextView titleText;

	/**
	 * Filled only when the album list is shown; the adapter reads its size as the row count.
	 */
	ArrayList albums;

	/**
	 * Albums picked in the list; the adapter checks each row against the first entry.
	 */
	ArrayList selectedAlbums = new ArrayList();

	View.OnClickListener clickListener = new UploadDialogClickListener(this);

	ActivityState activityState;

	public UploadImageDialog(Context context, ActivityState parentState) {
		super(context);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.uploadimage_dialog);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activityState = parentState;

		userInfoDb = UserInfoDataBase.getInstance(this.context);
	}

	private void initViews() {
		keywordEdit = (EditText) this.findViewById(R.id.edit_folder_name);
		// Cleared on every show, because initViews runs again each time.
		keywordEdit.setText("");
		okButton = (TextView) this.findViewById(R.id.sure);
		okButton.setOnClickListener(clickListener);
		cancelButton = (TextView) this.findViewById(R.id.chanel);
		cancelButton.setOnClickListener(clickListener);
		titleText = (TextView) this.findViewById(R.id.choose_circle);
		albumList = (ListView) this.findViewById(R.id.listMain);

		String title = null;
		// With a known album id, its title fills the format string; otherwise no album name is
		// filled in.
		if (albumId != 0) {
			title = String.format(context.getString(R.string.choose_targer_circle),
					userInfoDb.getAlbumTitle(albumId));
		} else {
			title = String.format(context.getString(R.string.choose_targer_circle), "");
		}
		// 未指定相册且已登录时才显示相册列表
		boolean Show = albumId == 0 && userInfoDb.getCurrentUser() != null;
		albumList.setVisibility(Show ? View.VISIBLE : View.GONE);
		if (Show) {
			albums = userInfoDb.getAllAlbums();
			albumList.setAdapter(new UploadImageDialog$ListMainAdapter(this, albumList));
		}
		titleText.setText(title);
	}

	public void setupWindow() {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(Gravity.CENTER);
	}

	public void show(int id) {
		albumId = id;
		initViews();
		setupWindow();
		// Tapping outside the dialog cancels it.
		this.setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// Reset after dismissing, so a reopened dialog shows no stale album or selection.
		albumId = 0;
		selectedAlbums.clear();
	}
}
