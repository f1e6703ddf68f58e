/*
 * Download lifecycle callbacks: start, byte progress, finish with a local path, or error.
 */
package unnamed;

public interface DownloadCallback {

	public void onDownloadStart(String url);

	public void onProgressUpdate(String url, int packLen, int totalLen);

	public void onDownloadFinish(String url, String path);
	
	public void onDownloadError(String url, int errorCode, String errorMsg);
}
