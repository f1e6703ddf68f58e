package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
	 * Path mode for showContent. source stays null here, so showWithDetails must not be used on
	 * this instance.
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
	    ListView listview = (ListView)findViewById(0x7f0c0016);
	    DetailsAdapter contentdialogadapter = new DetailsAdapter(activity, mediaDetails);
	    listview.setAdapter(contentdialogadapter);
	    ((TextView)findViewById(0x7f0c0018)).setOnClickListener(detailsClickListener);
	  }
	  
	  private void showDialog()
	  {
	    // Feature 1 removes the title bar. Android only accepts this before setContentView, so
	    // each instance can be shown only once.
	    requestWindowFeature(1);
	    setContentView(0x7f040013);
	    setupWindow();
	    show();
	    setCanceledOnTouchOutside(true);
	  }
	  
	  private void setupPathView()
	  {
	    ListView listview = (ListView)findViewById(0x7f0c0016);
	    // Path mode shows one panel (0 = VISIBLE) and removes the other (8 = GONE).
	    ContentDialogPathAdapter contentdialogpathadapter = new ContentDialogPathAdapter(this, path);
	    listview.setAdapter(contentdialogpathadapter);
	    ((LinearLayout)findViewById(0x7f0c004e)).setVisibility(0);
	    ((LinearLayout)findViewById(0x7f0c0017)).setVisibility(8);
	    ((TextView)findViewById(0x7f0c0015)).setText(0x7f0e00d4);
	    ((TextView)findViewById(0x7f0c004f)).setOnClickListener(buttonClickListener);
	    ((TextView)findViewById(0x7f0c0050)).setOnClickListener(buttonClickListener);
	  }
	  
	  public void showContent()
	  {
	    // Views exist only after showDialog sets the content view, so the list setup has to come
	    // second.
	    showDialog();
	    setupPathView();
	  }
	  
	  public void showWithDetails()
	  {
	    // Details are read before the dialog opens, so they reflect the item at this moment.
	    MediaDetails mediaDetails1 = source.getDetails();
	    showDialog();
	    showDetails(mediaDetails1);
	  }
	  
	  public void setupWindow()
	  {
	    window = getWindow();
		window.setBackgroundDrawableResource(0x7f090017);
	    window.setGravity(17);
	  }
	  
}
