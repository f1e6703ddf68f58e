/*
 * Lets the user pick a local folder for the given item paths, then writes each item into that
 * folder on the thread pool. show fills a list from the folder data of /local/all. A tap on a
 * folder remembers its path and opens a ContentDialog that is given this dialog. onConfirmClicked
 * reads that remembered path, so it needs such a tap first. The per-item work runs off the main
 * thread, and the toast and the end of selection mode are posted back to it.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.FolderData;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.SafeBoxHelper;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves safe box items back out: lists the local folders, and after the user picks one and
 * confirms, gives each item its plain file name back in that folder.
 */
public class RemoveDialog extends Dialog implements AdapterView.OnItemClickListener {
	final GalleryActivity activity;
	final ActivityState state;
	/**
	 * Each path must resolve through the data manager to a MediaItem, since the job casts what it
	 * gets back.
	 */
	private final ArrayList paths;
	List folders;
	private String targetFolder;

	public RemoveDialog(GalleryActivity activity, ActivityState state, ArrayList paths) {
		super(activity.getAndroidContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		this.state = state;
		this.paths = paths;
	}

	public void show(int titleId) {
		setContentView(R.layout.dialogmoveto);
		((TextView) findViewById(R.id.moveto_title)).setText(titleId);
		// Read once per show: the adapter, the click handler and the empty check all index this
		// one list, so a list-view position is a position in folders.
		folders = activity.getDataManager().getMediaSet("/local/all", null)
				.getFolderDataList(activity.getResources().getString(R.string.confirm),
						activity.getResources().getString(R.string.cancel), null);
		ListView listView = (ListView) findViewById(R.id.moto_list_view);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return folders.size();
			}

			@Override
			public Object getItem(int position) {
				return folders.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is rebound rather than rebuilt, so only about as many
				// FolderItemView objects exist as rows fit on screen.
				FolderItemView itemView = convertView == null
						? new FolderItemView(RemoveDialog.this, getContext())
						: (FolderItemView) convertView;
				itemView.bindFolder((FolderData) folders.get(position));
				return itemView;
			}
		});
		listView.setOnItemClickListener(this);
		// With no folders, the empty view takes the list's place.
		if (folders.isEmpty()) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.moto_empty_view).setVisibility(View.VISIBLE);
		}
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FolderData folder = (FolderData) folders.get(position);
		targetFolder = folder.path;
		new ContentDialog(activity, folder.name, this, 3).showContent();
	}

	/**
	 * Runs the move on the pool; the page leaves selection mode when it is done.
	 */
	public void onConfirmClicked() {
		// The child is keyed by the folder path's hashCode, so the same folder always gives the
		// same child path, and it also carries the full folder path.
		final Path target = Path.fromString("/local/all").getChild(targetFolder.hashCode());
		target.setFolderPath(targetFolder);
		final Context context = activity.getAndroidContext();
		dismiss();
		activity.getThreadPool().submit(new ThreadPool$Job() {
			@Override
			public Object run(ThreadPool$JobContext jc) {
				DataManager manager = activity.getDataManager();
				SafeBoxHelper helper = SafeBoxHelper.getInstance(activity);
				// Cancellation is checked before each item, so a cancelled job stops between items
				// but still posts the toast below.
				for (int i = 0, n = paths.size(); i < n && !jc.isCancelled(); i++) {
					MediaItem item = (MediaItem) manager.getMediaObject((Path) paths.get(i));
					String filePath = item.getFilePath();
					// The item keeps its current file name, the last part of its path, in the
					// target folder.
					helper.putDecryptedData(target, filePath, new File(filePath).getName());
				}
				((android.app.Activity) activity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.operation_complete,
								Toast.LENGTH_SHORT).show();
						state.exitSelectionMode();
					}
				});
				return null;
			}
		});
	}
}
