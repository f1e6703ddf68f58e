/*
 * Maps a body type code to an IPostDataBuf: 0 gives a plain byte buffer, 1 gives MultipartPostData
 * and 2 gives FilePostData; any other code returns null.
 */
package com.telsarel.net.http;

public class PostDataBufFactory
{
    public static final byte TYPE_NORMAL = 0;
    
    public static final byte TYPE_FILE = 1;
    
    public static final byte TYPE_WUP = 2;
    
    public static IPostDataBuf getPostDataBuf(byte type){
        IPostDataBuf statsDataBuf = null;
        
        if (type == TYPE_NORMAL)
        {
            statsDataBuf = new PostDataNormalBuf();
        }
        else if (type == TYPE_FILE)
        {
            statsDataBuf = new MultipartPostData();
        }else if(type == TYPE_WUP){
            statsDataBuf = new FilePostData();
        }
        
        return statsDataBuf;
        
    }
}
