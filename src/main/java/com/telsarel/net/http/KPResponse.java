/*
 * Holds the outcome of KPRequest.execute: the status code, a set of header values copied from the
 * connection, and the body stream. KPRequest calls the setters. Getters exist only for the
 * response code, Location, content length, Content-Range and body.
 */
package com.telsarel.net.http;

import java.io.InputStream;

public class KPResponse
{
    /**
     * 0 when the response had no Content-Length header.
     */
    private long contentLength;

    private String server;

    private String byteRanges;

    private String charset;

    private String contentEncoding;

    private String transferEncoding;

    private String lastModified;

    /**
     * The open, possibly decompressing stream from the connection. Reading and closing it is left
     * to whoever gets the response, and it is null when the connection gave no stream.
     */
    private InputStream body;

    /**
     * -1 until readResponseHeaders stores the real status.
     */
    private Integer responseCode = new Integer(-1);

    /**
     * KPRequest does not follow redirects, so a 3xx target is available only here.
     */
    private String location;


    private String cacheControl;
    private String connection;

    private String contentRange;

    private String contentDisposition;

    public Integer getResponseCode()
    {
        return responseCode;
    }

    public void setContentLength(long contentLength)
    {
        this.contentLength = contentLength;
    }

    public void setBody(InputStream body)
    {
        this.body = body;
    }

    public void setResponseCode(Integer responseCode)
    {
        this.responseCode = responseCode;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return location;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public void setContentEncoding(String contentEncoding)
    {
        this.contentEncoding = contentEncoding;
    }

    public String getContentRange()
    {
        return contentRange;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public InputStream getBody()
    {
        return body;
    }

    public void setTransferEncoding(String transferEncoding)
    {
        this.transferEncoding = transferEncoding;
    }

    public void setLastModified(String lastModified)
    {
        this.lastModified = lastModified;
    }

    public void setByteRanges(String byteRanges)
    {
        this.byteRanges = byteRanges;
    }

    public void setCacheControl(String cacheControl)
    {
        this.cacheControl = cacheControl;
    }

    public void setConnection(String connection)
    {
        this.connection = connection;
    }

    public void setContentRange(String contentRange)
    {
        this.contentRange = contentRange;
    }

    public void setContentDisposition(String contentDisposition)
    {
        this.contentDisposition = contentDisposition;
    }

}
