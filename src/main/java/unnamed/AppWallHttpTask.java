/*
 * Runnable base class for one HTTP request. setRequest and addHeader2 configure it, run performs
 * it on the calling thread, and subclasses get the outcome through onResponse or onError. run
 * picks GET or POST depending on whether there are body bytes, builds a client for the current
 * network type, and accepts only 200 or 206 responses. Cancelling before run prevents all work.
 * Cancelling during the request skips the status check and the callbacks, but it does not abort
 * the request itself.
 */
package unnamed;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.BasicHttpContext;

public abstract class AppWallHttpTask implements Runnable {
    private String url = "";
    private byte[] postData = null;
    private Map headers = new HashMap();
    protected DownloadCallback listener;
    private boolean cancelled = false;

    public void setRequest(String url, byte[] postData) {
        this.url = url;
        this.postData = postData;
    }

    public void addHeader2(String name, String value) {
        // Null or empty names are ignored. A repeated name replaces the earlier value, because
        // headers are kept in a map.
        if (name == null || name.length() <= 0)
            return;
        
        headers.put(name, value);
    }

    protected void onStart() {

    }    

    public void run() {
    	
        if(isCancelled()) return;
    	
    	onStart(); 
    	
    	// The listener is optional. It is told the URL before any network work, even when the
    	// request fails later.
    	if(listener != null) listener.onDownloadStart(url);

        String type = AppWallNetworkUtil.getNetworkType(AppWallManager.getInstance().getContext());

        HttpClient httpclient = null;
        HttpResponse response = null;
        try
        {
        	httpclient = AppWallNetworkUtil.createHttpClient(type);

            URI u = new URI(url);

            BasicHttpContext httpContext = new BasicHttpContext();

            HttpRequestBase httpRequest;
            // A null or empty body means GET. For example, setRequest(url, new byte[0]) sends a
            // GET.
            if (postData == null || postData.length <= 0)
                httpRequest = new HttpGet();
            else {
                httpRequest = new HttpPost();
                ((HttpPost)httpRequest).setEntity(new ByteArrayEntity(postData));
            }

            httpRequest.setURI(u);

            for(String key : (Set<String>) headers.keySet())
            {
                httpRequest.addHeader(key, (String) headers.get(key));
            }

            response = httpclient.execute(httpRequest, httpContext);

            if(isCancelled()) return;
            
            int statusCode = response.getStatusLine().getStatusCode();

            // 206 is accepted, so partial-content responses count as success.
            if ((statusCode != 200) && (statusCode != 206)) {
                onError();
                return;
            }

            Header contentType = null;
            Header[] headers = response.getHeaders("Content-Type");
            if ((headers != null) && (headers.length > 0)) {
            	for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equalsIgnoreCase("Content-Type")) {
						contentType = headers[i];
						break;
					}
				}
            }

            // wifi 下返回文本内容时不处理
            if ((contentType != null) && ("wifi".equals(type)) && (contentType.getValue().startsWith("text"))) {
            	onError();
            	return;
            }

            onResponse(response);

            if(isCancelled()) return;
            
        }
        catch (Exception ex)
        {
            // Bad URI syntax, network failures and exceptions thrown by onResponse all end in
            // onError.
            ex.printStackTrace();
            onError();
        } finally {
        	// A new client is created for each run. Its connection manager is shut down on every
        	// path, including the early returns after cancellation.
        	if (httpclient != null) {
        		httpclient.getConnectionManager().shutdown();
        	}
        }
    }

    protected abstract void onResponse(HttpResponse paramHttpResponse);

    protected abstract void onError();

    public void setListener(DownloadCallback listener) {
    	this.listener = listener;
    }
    
    protected String getUrl() {
    	return url;
    }

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
