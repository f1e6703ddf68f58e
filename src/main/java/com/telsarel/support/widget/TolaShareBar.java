/*
 * A bottom-anchored dialog offering share targets for a list of selected media paths. showShareBar
 * drives one pass. It clears old URIs, binds the layout and buttons, and turns the selection into
 * file URIs, a MIME type and a send action. It then queries installed apps for image, video and
 * multi-item sends and greys out buttons that cannot serve this share. Finally it styles the
 * window and shows the dialog. The constructor only stores the page, so no button or data field is
 * ready until showShareBar runs.
 */
package com.telsarel.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.app.SafeBoxPage;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.ActionExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TolaShareBar extends Dialog {
	private DataManager dataManager;
	GalleryActivity activity;
	Context context;
	private TolaBarButton defaultButton;
	private TolaBarButton fifthButton;
	private TolaBarButton firstButton;
	private TolaBarButton fourthButton;
	String intentAction;
	private List multiShareApps;
	String mimeType;
	private List imageShareApps;
	private List videoShareApps;
	private PackageManager packageManager;
	private TolaBarButton secondButton;
	private TolaBarButton thirdButton;
	/**
	 * Cleared at the start of every showShareBar, so repeated shows do not pile up URIs.
	 */
	ArrayList shareUris = new ArrayList();
	/**
	 * A single listener instance handles all six buttons.
	 */
	View.OnClickListener clickListener = new TolaShareBarClickListener(this);

	private Drawable normalIcon;
	private Drawable disabledIcon;
	private int textColorId;
	private Window window;
	ActivityState activityState;

	public TolaShareBar(GalleryActivity activity,ActivityState activityState) {
		super(activity.getAndroidContext());
		// Must come before setContentView, which runs later in initFromActivity; Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activityState = activityState;
	}

    private void setupWindow() {
        window = getWindow();
        window.setWindowAnimations(R.style.SharePopupAnimation);
        window.setBackgroundDrawableResource(R.color.transparents);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = 81;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

	/**
	 * Returns at once for an installed package. A missing one makes the button unclickable, draws
	 * its icon over the disabled drawable and recolours its label. Only buttons 1, 2 and 4 are
	 * handled.
	 */
	private void disableMissingApp(int viewId, String packageName) {
		if (isPackageInstalled(packageName))
			return;
		switch (viewId) {
		case R.id.share_app_button_1:
			this.firstButton.setClickable(false);
			this.firstButton.setIconBitmap(overlayBitmap(firstButton.getIconBitmap(), ((BitmapDrawable)disabledIcon).getBitmap()));
			this.firstButton.setLabelColor(textColorId);
			break;
		case R.id.share_app_button_2:
			this.secondButton.setClickable(false);
			this.secondButton.setIconBitmap(overlayBitmap(secondButton.getIconBitmap(), ((BitmapDrawable)disabledIcon).getBitmap()));
			this.secondButton.setLabelColor(textColorId);
			break;
		case R.id.share_app_button_4:
			this.fourthButton.setClickable(false);
			this.fourthButton.setIconBitmap(overlayBitmap(fourthButton.getIconBitmap(), ((BitmapDrawable)disabledIcon).getBitmap()));
			this.fourthButton.setLabelColor(textColorId);
			break;
		}
	}

	/**
	 * Runs on every showShareBar. setContentView inflates fresh button views each time, so
	 * disabled states from an earlier show do not carry over.
	 */
	private void initFromActivity(GalleryActivity activity) {
		this.context = activity.getAndroidContext();
		this.activity = activity;
		this.packageManager = this.context.getPackageManager();
		this.dataManager = this.activity.getDataManager();
		this.normalIcon = this.context.getResources().getDrawable(
				R.drawable.tola_share_bar_icon_normal);
		this.disabledIcon = this.context.getResources().getDrawable(
				R.drawable.tola_share_bar_icon_disable);
		this.textColorId = R.color.tolasharebartextcolor;
		setContentView(R.layout.tola_share_bar);
		bindButtons();
	}

	private void setupShareButton(TolaBarButton button) {
		// The default button is disabled on the safe box page or when UserInfoDataBase has no
		// current user, before any app lookup.
		if(button.getId() == R.id.share_app_button_default){
			if(activityState instanceof SafeBoxPage || UserInfoDataBase.getInstance(context).getCurrentUser() == null){
				button.setClickable(false);
				button.setIconBitmap(overlayBitmap(button.getIconBitmap(), ((BitmapDrawable)disabledIcon).getBitmap()));
				button.setLabelColor(textColorId);
			}
		}
		// A button already disabled, here or by disableMissingApp, keeps its state and skips the
		// app lookup.
		if (!(button.isClickable()))
			return;

		List apps;
		boolean found = false;
		if ((!("android.intent.action.SEND".equals(intentAction)))
				|| (!(mimeType.equals("image/*")))) {
			if (this.intentAction.equals("android.intent.action.SEND"))
				apps = this.videoShareApps;
			else {
				apps = this.multiShareApps;
			}
			// The first activity whose package matches the button's supplies its class name; with
			// no match, the button is disabled.
			Iterator j = apps.iterator();
			while (j.hasNext()) {
				ResolveInfo info = (ResolveInfo) j.next();
				if (!(info.activityInfo.packageName.equals(button
						.getPackageName())))
					continue;
				button.setClassName(info.activityInfo.name);
				found = true;
				break;
			}

			if (!found) {
				button.setClickable(found);
				button.setIconBitmap(overlayBitmap(button.getIconBitmap(), ((BitmapDrawable)disabledIcon).getBitmap()));
				button.setLabelColor(this.textColorId);
			}

		} else {
			// In the image case a missing match leaves the button enabled. When several activities
			// share the package, the last one's class name wins.
			Iterator j = this.imageShareApps.iterator();
			while (j.hasNext()) {
				ResolveInfo info = (ResolveInfo) j.next();
				if (!(info.activityInfo.packageName.equals(button
						.getPackageName())))
					continue;
				button.setClassName(info.activityInfo.name);
			}
		}
	}

	/**
	 * Adds one file URI for each path whose supported-operations mask has the 4 flag set. The
	 * media types of all paths, shareable or not, are OR-ed together to choose the MIME type. More
	 * than one URI chooses SEND_MULTIPLE; one or none chooses SEND.
	 */
	private void collectShareUris(ArrayList selected) {
		int type = 0;
		for (Iterator i = selected.iterator(); i.hasNext();) {
			Path path = (Path) i.next();
			int support = this.dataManager.getSupportedOperations(path);
			type |= this.dataManager.getMediaType(path);
			if ((support & 4) == 0)
				continue;
			// Expects the media object of a shareable path to be a MediaItem with a filePath.
			MediaItem item = (MediaItem) this.dataManager.getMediaObject(path);
			this.shareUris.add(Uri.fromFile(new File(item.filePath)));
		}
		this.mimeType = ActionExecutor.getMimeType(type);
		this.intentAction = (this.shareUris.size() > 1) ? "android.intent.action.SEND_MULTIPLE"
				: "android.intent.action.SEND";
	}

	/**
	 * A missing package shows up as NameNotFoundException and returns false; its stack trace is
	 * printed each time.
	 */
	private boolean isPackageInstalled(String packageName) {
		boolean flag = true;
		try {
			PackageInfo packageinfo = this.packageManager.getPackageInfo(
					packageName, 0);
			if (packageinfo == null)
				flag = false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Buttons 1, 2 and 4 are checked against installed packages here; the default button is judged
	 * later in setupShareButton.
	 */
	private void bindButtons() {
		this.defaultButton = ((TolaBarButton) findViewById(R.id.share_app_button_default));
		this.defaultButton.setOnClickListener(this.clickListener);
		this.firstButton = ((TolaBarButton) findViewById(R.id.share_app_button_1));
		this.firstButton.setOnClickListener(this.clickListener);
		disableMissingApp(R.id.share_app_button_1,this.firstButton.getPackageName());

		this.secondButton = ((TolaBarButton) findViewById(R.id.share_app_button_2));
		this.secondButton.setOnClickListener(this.clickListener);
		disableMissingApp(R.id.share_app_button_2,this.secondButton.getPackageName());

		this.thirdButton = ((TolaBarButton) findViewById(R.id.share_app_button_3));
		this.thirdButton.setOnClickListener(this.clickListener);

		this.fourthButton = ((TolaBarButton) findViewById(R.id.share_app_button_4));
		this.fourthButton.setOnClickListener(this.clickListener);
		disableMissingApp(R.id.share_app_button_4,this.fourthButton.getPackageName());

		this.fifthButton = ((TolaBarButton) findViewById(R.id.share_app_button_5));
		this.fifthButton.setOnClickListener(this.clickListener);
	}

	/**
	 * Must run after collectShareUris and the three queries, because setupShareButton reads
	 * intentAction, mimeType and the app lists.
	 */
	private void updateButtons() {
		setupShareButton(defaultButton);
		setupShareButton(firstButton);
		setupShareButton(secondButton);
		setupShareButton(thirdButton);
		setupShareButton(fourthButton);
	}

	private void queryImageShareApps() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND").setType("image/*");
		this.imageShareApps = this.packageManager.queryIntentActivities(intent,
				32);
	}

	private void queryVideoShareApps() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND").setType("video/*");
		this.videoShareApps = this.packageManager.queryIntentActivities(intent,
				64);
	}

	private void queryMultiShareApps() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND_MULTIPLE")
				.setType("*/*");
		this.multiShareApps = this.packageManager.queryIntentActivities(intent,
				64);
	}

	/**
	 * Draws src centred on a new ARGB bitmap the size of the overlay t, then draws t on top. For
	 * example, a 48x48 icon on a 64x64 overlay lands at (8, 8). Returns null for a null src, and a
	 * src larger than t is clipped at its edges.
	 */
	protected Bitmap overlayBitmap(Bitmap src, Bitmap t) {
		if (null == src)
			return null;

		int w = src.getWidth();
		int h = src.getHeight();
		int ww = t.getWidth();
		int wh = t.getHeight();
		// new blank bitmap the size of the overlay
		Bitmap newb = Bitmap.createBitmap(ww, wh, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		// draw src centered
		cv.drawBitmap(src, (ww - w) / 2, (wh - h) / 2, null);
		// draw the overlay on top
		cv.drawBitmap(t, 0, 0, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}


    public void showShareBar(GalleryActivity activity,ArrayList selected) {
        // Cleared first because collectShareUris only appends; selected must hold Path objects.
        shareUris.clear();
        initFromActivity(activity);
        collectShareUris(selected);
        queryImageShareApps();
        queryVideoShareApps();
        queryMultiShareApps();
        updateButtons();
        setupWindow();
        setCanceledOnTouchOutside(true);
        show();
    }
}
