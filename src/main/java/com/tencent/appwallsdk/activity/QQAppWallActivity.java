/*
 * Shows a web page inside a QQAppWallView, hosted in a layout whose resources are looked up by
 * name through AppWallManager. The URL and title come from the launch extras or the saved state,
 * and fall back to the manager's home page and the qqappwall_app_name string;
 * showBuildInBrowserActivity builds a matching intent. Closing takes two steps: the overridden
 * finish() only starts a slide-out animation, and the real close goes through doFinish, which the
 * static finishActivity exposes. The Back key walks the web view's history before the activity
 * handles it.
 */
package com.tencent.appwallsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.appwallsdk.view.QQAppWallView;

import unnamed.AppWallManager;
import unnamed.FinishAnimationListener;

public class QQAppWallActivity extends Activity {
	private QQAppWallView appWallView = null;
	private FrameLayout webContainer = null;
	private String linkUrl = "";
	private String linkTitle = "";
	private View webViewRoot;
	private TextView titleView = null;
	/**
	 * Makes finish() start the exit animation only once per instance, however often it is called;
	 * the flag is never reset.
	 */
	private boolean finishing = false;
	
	/**
	 * Static access to the private doFinish, so code outside this class can end the activity
	 * without replaying the exit animation.
	 */
	public static void finishActivity(QQAppWallActivity wallActivity) {
		wallActivity.doFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A fresh launch reads the intent extras. A recreated instance reads the values that
        // onSaveInstanceState stored under the same keys.
        if(savedInstanceState == null){
            if(getIntent().getExtras() != null) {
                linkUrl = getIntent().getExtras().getString("link_url");
                linkTitle = getIntent().getExtras().getString("link_title");
            }
        } else {
            linkUrl = savedInstanceState.getString("link_url");
            linkTitle = savedInstanceState.getString("link_title");
        }

		// A null or empty value falls back here. For example, a launch with no extras opens the
		// manager's home page with the qqappwall_app_name title.
		if(TextUtils.isEmpty(linkUrl)) linkUrl = AppWallManager.getInstance().getHomePageUrl();
		if(TextUtils.isEmpty(linkTitle)) linkTitle = getString(AppWallManager.getInstance().getStringId("qqappwall_app_name"));

		this.setContentView(AppWallManager.getInstance().getLayoutId("qqappwall_browse_layout"));

        webViewRoot = findViewById(AppWallManager.getInstance().getViewId("qqappwall_webview_root"));
        webViewRoot.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, AppWallManager.getInstance().getAnimId("qqappwall_push_up_in"));
		webViewRoot.startAnimation(anim);

		titleView = (TextView) findViewById(this.getResources().getIdentifier("qqappwall_webview_title_text", "id", this.getPackageName()));
		titleView.setText(linkTitle);

        try {
			// If the web view cannot be built, the activity closes through the animated finish()
			// and returns before the container or the URL are used.
			appWallView = new QQAppWallView(this.getApplicationContext());
		} catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
		}

        webContainer = (FrameLayout) findViewById(this.getResources().getIdentifier("qqappwall_framelayout_webview", "id", this.getPackageName()));
		webContainer.addView(appWallView);

		// The URL loads only after the view is attached to its container.
		appWallView.loadUrl(linkUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreate and written by
		// showBuildInBrowserActivity.
		outState.putString("link_url", linkUrl);
		outState.putString("link_title", linkTitle);
		super.onSaveInstanceState(outState);
	}

	public static void showBuildInBrowserActivity(Context ctx, String linkUrl,
			String linkTitle) {
		Intent intent = new Intent();
		intent.putExtra("link_url", linkUrl);
		intent.putExtra("link_title", linkTitle);
		// NEW_TASK lets ctx be a non-Activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, QQAppWallActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		// Back is consumed while the web view can go back; otherwise the default key handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && appWallView != null && appWallView.canBack()) {
			appWallView.goBack();
			ret = true;
			return ret;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		if(finishing) return;
		finishing = true;
		webViewRoot = findViewById(AppWallManager.getInstance().getViewId("qqappwall_webview_root"));
		webViewRoot.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, AppWallManager.getInstance().getAnimId("qqappwall_push_up_out"));
		// 退出动画结束后才真正关闭
		anim.setAnimationListener(new FinishAnimationListener(this));
		webViewRoot.startAnimation(anim);
	}

	/**
	 * Calls Activity.finish directly and skips the animated override above.
	 */
	private void doFinish(){
        super.finish();
    }

    @Override
	protected void onDestroy() {

        // Detaches the child views and drops the references, so no views stay tied to a destroyed
        // activity.
        if(appWallView != null){
            appWallView.removeAllViews();
            appWallView = null;
        }

        if(webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }

        webViewRoot = null;

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
