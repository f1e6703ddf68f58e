/*
 * Request-body contract KPRequest uses for POST: isMultipart and getBoundary choose the
 * Content-Type, getLength sets Content-Length, and writeTo streams the bytes.
 */
package com.telsarel.net.http;

import java.io.IOException;
import java.io.OutputStream;

public interface IPostDataBuf
{
    public String getBoundary();

    public void writeTo(OutputStream out) throws IOException;
    
    public void addPart(String name, String filename, String contentType);
    
    public void setData(byte[] data);

    public int getLength();

    public boolean hasBody();

    public boolean isMultipart();
    
    public void release();
}
