/*
 * Performs one HTTP request with HttpURLConnection and returns a KPResponse holding selected
 * headers and the open body stream. The caller sets the URL, method, extra headers and optional
 * IPostDataBuf, then calls execute. execute reads proxy settings from Apn, opens the connection
 * directly or through a proxy, applies headers, writes any POST body, reads the status and
 * headers, and wraps a gzip or deflate body for decoding. close afterwards releases the
 * request-side output stream and post data, while the response body is left to the caller.
 */
package com.telsarel.net.http;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.net.utils.gzip.GZipInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

public class KPRequest {

    /**
     * Milliseconds, passed to setConnectTimeout; readTimeout below goes to setReadTimeout.
     */
    protected int connectTimeout = 20000;

    private InputStream inputStream;

    private OutputStream outputStream;

    private KPResponse response;

    protected int readTimeout = 30000;

    private HttpURLConnection connection;

    private String urlString;

    private URL url;

    private String method = "GET";

    /**
     * Maps header names to values, both Strings, since applyHeaders casts each entry. getHeaders
     * returns this live map, so changes made before execute are sent.
     */
    private HashMap headers;

    private IPostDataBuf postData;

    protected int apnMode;

    /**
     * Set to 101 in the constructor and not changed in this class, so execute's check against 102
     * lets compressed bodies be decoded.
     */
    private byte type;

    public KPRequest(final String urlStr) {
        setUrl(urlStr);
        headers = new HashMap();
        type = 101;

        addHeader("Accept", "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6");
        // Asks for gzip; execute unwraps the body itself when Content-Encoding says so.
        addHeader("Accept-Encoding", "gzip");
    }

    public void addHeader(final String key, final String val) {
        headers.put(key, val);
    }

    public byte getType() {
        return type;
    }

    public void setPostData(final IPostDataBuf postData) {
        this.postData = postData;
    }

    public IPostDataBuf getPostData() {
        return postData;
    }

    public void setUrl(final String urlString) {
        this.urlString = urlString;
    }

    public String getUrl() {
        return urlString;
    }

    public void setMethod(final String mehod) {
        this.method = mehod;
    }

    public String getMethod() {
        return method;
    }

    public Map getHeaders() {
        return headers;
    }

    /**
     * A missing header gives 0; a non-numeric value throws NumberFormatException, which escapes
     * execute as an unchecked exception.
     */
    private long parseContentLength(String value) {
        long len = value != null ? Long.parseLong(value) : 0;
        return len;
    }

    /**
     * Runs before prepareBody, so a multipart body's Content-Type set there replaces any
     * caller-supplied one, while a non-multipart body keeps it.
     */
    private void applyHeaders() {
        Iterator it = getHeaders().entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Only a POST with post data sends a body; other methods skip everything here.
     */
    private void prepareBody() throws IOException {
        if ("POST".equals(getMethod()) && getPostData() != null) {
            IPostDataBuf postData = getPostData();
            if (postData.isMultipart()) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + postData.getBoundary());
            } else {
                if (getHeaders().get("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            // getLength must equal the number of bytes writeTo writes, because the fixed-length
            // streaming mode below makes the connection reject a mismatch.
            connection.setRequestProperty("Content-Length", String.valueOf(postData.getLength()));
            
            if (postData.isMultipart()){
                // Streams the body straight to the socket instead of buffering it whole in memory.
                connection.setFixedLengthStreamingMode(postData.getLength());
            }
            
            if (postData.hasBody()) {
                outputStream = connection.getOutputStream();
                postData.writeTo(outputStream);
            }
        }
    }

    /**
     * getResponseCode sends the request and waits for the reply, so this must come after the body
     * is written.
     */
    private void readResponseHeaders() throws IOException {
        if (connection != null) {
            response.setResponseCode(new Integer(connection.getResponseCode()));
            response.setLocation(connection.getHeaderField("Location"));
            response.setServer(connection.getHeaderField("Server"));
            response.setContentLength(parseContentLength(connection.getHeaderField("Content-Length")));
            response.setContentEncoding(connection.getHeaderField("Content-Encoding"));
            response.setCharset(connection.getHeaderField("Charset"));
            response.setTransferEncoding(connection.getHeaderField("Transfer-Encoding"));
            response.setLastModified(connection.getHeaderField("Last-Modified"));
            response.setByteRanges(connection.getHeaderField("Byte-Ranges"));
            String cacheControl = connection.getHeaderField("Cache-Control");
            response.setCacheControl(cacheControl);
            
            response.setConnection(connection.getHeaderField("Connection"));
            response.setContentRange(connection.getHeaderField("Content-Range"));
            response.setContentDisposition(connection.getHeaderField("Content-Disposition"));
            

        }
    }

    public KPResponse execute() throws IOException {
        try {
            Apn.refresh();
            apnMode = Apn.apnType;
          
            url = new URL(urlString);
            
            // Go through the APN proxy when the current network needs one
            if(Apn.useProxy){
                String url2str = url.toString();
                
                int hostStart = url2str.indexOf("://") + 3;
                int pathStart = url2str.indexOf('/',hostStart);
                String host;
                String path;
                if (pathStart < 0) {
                    host = url2str.substring(hostStart);
                    path = "";
                } else {
                    host = url2str.substring(hostStart, pathStart);
                    path = url2str.substring(pathStart);
                }            	
            	
            	
	            	// proxyType 1 sends the original URL through an HTTP proxy at proxyHost, port
	            	// 80. Otherwise the request goes straight to proxyHost with the same path, and
	            	// the real host goes in X-Online-Host.
	            	if(Apn.proxyType == 1){
	                    final Proxy mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Apn.proxyHost, 80));
	                    connection = (HttpURLConnection) url.openConnection(mProxy);
	            	} else {
	            		connection = (HttpURLConnection) new URL("http://" + Apn.proxyHost + path).openConnection();
	            		 connection.setRequestProperty("X-Online-Host", host);
	            	}
            } else {
            	 connection = (HttpURLConnection) url.openConnection();
            }
                          
            connection.setRequestMethod(getMethod());
            // Redirects are not followed: a 3xx comes back as is, with its Location header stored
            // in the response.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (getMethod().equalsIgnoreCase("POST")) {
                connection.setDoOutput(true);
            }
            connection.setDoInput(true);
            applyHeaders();
            try {
                prepareBody();
            } catch (OutOfMemoryError e) {
                throw e;
            }
            // Created after the body is sent and before headers are read, since
            // readResponseHeaders fills this object.
            response = new KPResponse();
            readResponseHeaders();
            InputStream body = null;
            try {
                // HttpURLConnection throws here for error statuses. The error stream then supplies
                // the body, and if there is none the response keeps a null body.
                body = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    body = connection.getErrorStream();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (body != null) {
                if (getType() != 102) {
                    String contentEncode = connection.getContentEncoding();
                    if ((contentEncode != null) && (contentEncode.toLowerCase().indexOf("gzip") != -1)) {
                        try {
                            // If the stream is not valid gzip and the constructor throws, the
                            // undecoded stream is kept.
                            body = new GZIPInputStream(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((contentEncode != null) && (contentEncode.toLowerCase().indexOf("deflate") != -1)) {
                        body = new GZipInputStream(body, 0, false);
                    }
                }

                response.setBody(body);
            }
            
            return response;
        } catch (IOException e) {
            // Passes the IOException through unchanged; HttpTask tells its kinds apart.
            throw sneakyThrow(e);
        }
    }


    /**
     * Closes the inputStream field, which execute never sets, so the body from getBody stays open
     * (the caller closes it), and the request body's output stream.
     */
    public void close() {
        TLog.d("KPRequest","CLOSE : " + this);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Mirrors prepareBody's condition, so post data is released only when a POST could have
        // used it.
        if ("POST".equals(getMethod()) && getPostData() != null) {
            getPostData().release();
        }
    }

    public void release() {
        close();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
