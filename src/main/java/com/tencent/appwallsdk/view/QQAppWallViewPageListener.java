package com.tencent.appwallsdk.view;

/**
 * What a QQAppWallView reports of the page it shows.
 */
public interface QQAppWallViewPageListener {

	public void onPageStarted(String url);

	public void onPageFinished(String url);

	public void onPageProgressChanged(int progress);

	public void onReceivePageTitle(String title);
}
