/*
 * Shows a centered, untitled dialog in one of two modes, and the constructor used decides which.
 * Details mode lists a MediaDetails through DetailsAdapter with a single confirm button. Path mode
 * lists the stored path through ContentDialogPathAdapter with confirm and cancel buttons under the
 * move title. showWithDetails needs the details source and showContent needs the path. Both first
 * run showDialog, which inflates the layout, so the findViewById lookups that follow can find
 * their views.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaDetails;

/**
 *查看内容对话框
 */
public class ContentDialog extends Dialog {
	int dialogType;
	MediaDetails mediaDetails;
	final GalleryActivity activity;
	private View.OnClickListener buttonClickListener;
	private View.OnClickListener detailsClickListener;
	String path;
	Object targetDialog;
	private DetailsHelper$DetailsSource source;
	private Window window;
	  
	/**
	 * Details mode: showWithDetails reads from detailsSource, while path and targetDialog stay null.
	 */
	public ContentDialog(GalleryActivity activity, DetailsHelper$DetailsSource detailsSource)
	{
		super(activity.getAndroidContext());
		buttonClickListener = new ContentDialogButtonListener(this);
		detailsClickListener = new ContentDialogDismissListener(this);
		this.activity = activity;
	    source = detailsSource;
	}
	  
	/**
	 * Path mode: detailsSource stays null, so only showContent may be called on a dialog built
	 * this way.
	 */
	public ContentDialog(GalleryActivity activity, String s, Object mediaItem, int mode)
	{
		super(activity.getAndroidContext());
		buttonClickListener = new ContentDialogButtonListener(this);
		detailsClickListener = new ContentDialogDismissListener(this);
		this.path = s;
		this.targetDialog = mediaItem;
		this.dialogType = mode;
		this.activity = activity;
	}
	  
	  private void showDetails(MediaDetails mediaDetails)
	  {
	    ListView listview = (ListView)findViewById(R.id.list_detial);
	    DetailsAdapter contentdialogadapter = new DetailsAdapter(activity, mediaDetails);
	    listview.setAdapter(contentdialogadapter);
	    ((TextView)findViewById(R.id.confirm_bt)).setOnClickListener(detailsClickListener);
	  }
	  
	  /**
	   * Feature 1 (no title) must be requested before setContentView, because Android rejects
	   * window feature requests once content has been added.
	   */
	  private void showDialog()
	  {
	    requestWindowFeature(1);
	    setContentView(R.layout.dialog_content);
	    setupWindow();
	    show();
	    setCanceledOnTouchOutside(true);
	  }
	  
	  /**
	   * Visibility 0 shows the two-button cover row and 8 hides the single confirm row. Both cover
	   * buttons share one listener, which has to tell them apart by view.
	   */
	  private void setupPathView()
	  {
	    ListView listview = (ListView)findViewById(R.id.list_detial);
	    ContentDialogPathAdapter contentdialogpathadapter = new ContentDialogPathAdapter(this, path);
	    listview.setAdapter(contentdialogpathadapter);
	    ((LinearLayout)findViewById(R.id.cover_btn)).setVisibility(0);
	    ((LinearLayout)findViewById(R.id.confirm_btn)).setVisibility(8);
	    ((TextView)findViewById(R.id.title_name)).setText(R.string.move_dialog_title);
	    ((TextView)findViewById(R.id.cover_confirm_btn)).setOnClickListener(buttonClickListener);
	    ((TextView)findViewById(R.id.cover_cancel_btn)).setOnClickListener(buttonClickListener);
	  }
	  
	  public void showContent()
	  {
	    showDialog();
	    setupPathView();
	  }
	  
	  public void showWithDetails()
	  {
	    MediaDetails mediaDetails1 = source.getDetails();
	    showDialog();
	    showDetails(mediaDetails1);
	  }
	  
	  /**
	   * The transparent background lets the layout's own shape show, and gravity 17 is
	   * Gravity.CENTER.
	   */
	  public void setupWindow()
	  {
	    window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
	    window.setGravity(17);
	  }
	  
}
