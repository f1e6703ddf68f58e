/*
 * Serves IWupService.request in the service process by turning the picture at a URL string into an
 * encoded addPic UniPacket. The packet is saved in a fixed cache file, and that file's path is
 * returned. savePicPacket gets the bytes and wraps them in AddPicReq, buildPacket adds a ReqHeader
 * with guid and ticket and encodes it, and savePicPacket writes the result. Any failure along the
 * way yields null instead of a path.
 */
package com.telsarel.net;

import P.AddPicReq;
import P.ReqHeader;

import com.android.gallery3d.common.BitmapUtils;
import com.qq.jce.wup.UniPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class WupStubImpl extends IWupService.Stub {
    
    final WupService service;
    
    /**
     * Fixed path, so concurrent requests overwrite each other's packet. It is in the app's own
     * cache folder, as the packet carries the ticket.
     */
    private String cachePath;
    
    WupStubImpl(WupService svc) {
        service = svc;
        cachePath = new File(svc.getCacheDir(), ".nwt").getPath();
    }
    
    /**
     * Returns null if encoding throws any Exception or Error, which savePicPacket treats as
     * failure.
     */
    private byte[] buildPacket (int guid, String ticket, Object req) {
        byte[] retArray = null;
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        final String FUNC_NAME_ADD_PIC = "addPic";
        packet.setFuncName(FUNC_NAME_ADD_PIC);
        packet.setServantName("P");
        packet.setRequestId(0);
        ReqHeader header = new ReqHeader();
        header.setTicket(ticket);
        header.setGuid(guid);
        packet.put("reqHeader", header);
        packet.put("req", req);
        try {
            retArray = packet.encode();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error ex) {
            ex.printStackTrace();
        }
        
        return retArray;
    }
    
    // Encodes the picture as an addPic packet into the cache file and returns its path
    private String savePicPacket (String urlString, int docType, int reqType, int guid, String ticket) {
        String filePath = null;
        byte[] content;
        try {
            // The byte array comes from BitmapUtils.a; an exception, an OutOfMemoryError or a null
            // result ends the call with null before any file is touched.
            content = BitmapUtils.a(urlString);
        } catch (Exception e) {
            return filePath;
        } catch (OutOfMemoryError oomex) {
            return filePath;
        }
        
        if (content == null)
            return filePath;
        else {
            AddPicReq req = new AddPicReq();
            // Argument mapping: reqType becomes the id and docType the case id, not the other way
            // round.
            req.setId(reqType);
            req.setData(content);
            req.setCaseId(docType);
            
            filePath = cachePath;
            File cacheFile = new File(cachePath);
            // The old packet is removed before the new one is encoded, so a later encoding failure
            // leaves no file behind.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            content = buildPacket(guid, ticket, req);
            if (content == null)
                return null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheFile);
                fos.write(content, 0, content.length);
                fos.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
                // A write failure returns null even though filePath was already set.
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }
    
    @Override
    public String request (String urlString, int docType, int reqType, int guid,
            String ticket) {
        return savePicPacket(urlString, docType, reqType, guid, ticket);
    }
    
}
