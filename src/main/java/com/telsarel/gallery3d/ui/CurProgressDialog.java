/*
 * Non-cancelable progress dialog with two setups. showDialog shows an indeterminate bar with the
 * counters hidden and uses a ProgressHandler. showDialogWithMax shows a determinate bar with
 * current and total counters, and installs a ProgressTextHandler after showing. setProgress and
 * setMaxProgress update the bar and then post message 0 to the current handler. One of the show
 * methods must run first, or handler is still null.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class CurProgressDialog extends Dialog {
	private Context context;
	TextView totalView;
	ProgressBar progressBar;
	TextView progressText;
	private int maxValue;
	private Handler handler;
	private Window window;
	private TextView messageView; 
	private TextView  percentView;
	/**
	 * mode stays 1 in this class, so notifyHandler posts on every call.
	 */
	private int mode = 1;


	private void notifyHandler() {
		if (mode == 1) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * The title resource is a format string filled with max. The handler is created before
	 * setMaxProgress because that call posts to it.
	 */
	private void setupViews(int resId, int max) {
		messageView = (TextView)findViewById(R.id.title_name);
		TextView textview = messageView;
		String text = String.format(context.getString(resId), new Object[]{
				max});
		textview.setText(text);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		handler = new ProgressHandler(this);
		setMaxProgress(max);
		setCancelable(false);
		setIndeterminate(true);
		progressText = (TextView)findViewById(R.id.curNum);
		progressText.setText("0");
		percentView = (TextView)findViewById(R.id.div);
		totalView = (TextView)findViewById(R.id.totalNum);
		TextView textview1 = totalView;
		StringBuilder stringbuilder = (new StringBuilder()).append("");
		int value = max;
		String max1 = stringbuilder.append(value).toString();
		textview1.setText(max1);

		// 8 is View.GONE; it hides the current count, the separator and the total in this
		// indeterminate setup.
		progressText.setVisibility(8);
		percentView.setVisibility(8);
		totalView.setVisibility(8);
	}

	/**
	 * Fills the title with i rather than max and creates no handler; showDialogWithMax installs
	 * one after show().
	 */
	private void setupViewsWithMax(int resId, int i, int max) {
		messageView = (TextView)findViewById(R.id.title_name);
		TextView textview = messageView;
		String format = String.format(context.getString(resId), new Object[]{
				Integer.valueOf(i)});
		textview.setText(format);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		progressBar.setMax(max);
		setCancelable(false);
		progressText = (TextView)findViewById(R.id.curNum);
		progressText.setText("0");
		percentView = (TextView)findViewById(R.id.div);
		totalView = (TextView)findViewById(R.id.totalNum);
		TextView textview1 = totalView;
		StringBuilder stringbuilder = (new StringBuilder()).append("");
		int max1 = max;
		textview1.setText(stringbuilder.append(max1).toString());
	}

	public CurProgressDialog(Context context, int i) {
	    super(context);
	    requestWindowFeature(1);
	    this.context = context;
	    maxValue = i;
	}

	public void setupWindow() {
		
		this.window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(17);
		
	}

	public void setProgress(int i)
	{
	    progressBar.setProgress(i);
	    notifyHandler();
	}

	public void showDialog(int i, int j)
	{
	    setContentView(R.layout.progress_dialog);
	    setupViews(i, j);
	    setupWindow();
	    setCanceledOnTouchOutside(false);
	    show();
	}

	public void showDialogWithMax(int i, int j, int k)
	{
	    setContentView(R.layout.progress_dialog);
	    setupViewsWithMax(i, j, k);
	    setupWindow();
	    setCanceledOnTouchOutside(false);
	    show();
	    handler = new ProgressTextHandler(this);
	}

	public void setIndeterminate(boolean flag)
	{
	    // Does nothing until the layout has been inflated and the bar looked up.
	    if(progressBar != null)
	        progressBar.setIndeterminate(flag);
	}

	public void setMaxProgress(int i)
	{
	    if(progressBar != null)
	    {
	        progressBar.setMax(i);
	        notifyHandler();
	    }
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		boolean flag = true;
		// 84 is KeyEvent.KEYCODE_SEARCH, and returning true consumes it. Other keys get the
		// default handling.
		if (i == 84) {
			return flag;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}
	
}
