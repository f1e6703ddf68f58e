/*
 * Plain, non-multipart POST body holding one byte array: setData stores it and its length, and
 * writeTo writes it whole. Parts, boundary and release do nothing, so KPRequest sends it under its
 * default form Content-Type unless the caller set one.
 */
package com.telsarel.net.http;

import com.telsarel.gallery3d.app.TLog;

import java.io.IOException;
import java.io.OutputStream;

class PostDataNormalBuf implements IPostDataBuf
{
    private byte[] data;
    private int length;

    @Override
    public String getBoundary()
    {
        return null;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException
    {
    	TLog.d("PostDataNormalBuf", "sendTo normal" + data);
    	
        if (outputStream != null)
        {
            outputStream.write(data);
        }
    }

    @Override
    public void addPart(String name, String value, String contentType)
    {
        
    }

    @Override
    public void setData(byte[] data)
    {
        this.data = data;
        // Only the last array is kept and written, so the length is that array's.
        length = data.length;
        
    }

    @Override
    public int getLength()
    {
        return length;
    }

    @Override
    public boolean hasBody()
    {
        // True whenever length is zero or more, which includes the starting 0 before setData, so
        // KPRequest writes this body whenever it sends it.
        if (length >= 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMultipart()
    {
        return false;
    }

    @Override
    public void release()
    {
    }

}
