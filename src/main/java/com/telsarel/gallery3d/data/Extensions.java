/*
 * Classifies file paths by extension against three fixed tables: images, videos, and the data
 * extensions that encrypted files carry. The static block turns each table into a HashMap keyed by
 * the extension with its leading dot, and every lookup is a containsKey on one of those maps.
 * getExtension cuts the text from the last '.', and the other checks build on it. isMediaFile
 * first requires a data extension, then asks EncryptUtil for the real path and classifies that
 * path's extension instead.
 */
package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.EncryptUtil;

import java.util.HashMap;

public class Extensions {
    private static String imageExtensions[] = 
        {".jpg", ".jpeg", ".bmp", ".png", ".gif", ".ico", ".wbmp"};
    
    private static String videoExtensions[] =
        {".mpeg", ".mp4", ".m4v", ".3gp", ".3gpp", ".3g2", ".3gpp2", ".mkv",
          ".webm", ".ts", ".avi"};
    
    private static String dataExtensions[] =
        {".data", ".db"};

    /**
     * The static block below fills these once from the arrays above; the values are array
     * positions, and only the keys are consulted.
     */
    private static HashMap imageExtensionIndex;
    private static HashMap videoExtensionIndex;
    private static HashMap dataExtensionIndex;
    
    static {
        int imageCount = imageExtensions.length;
        int videoCount = videoExtensions.length;
        int dataCount = dataExtensions.length;
        imageExtensionIndex = new HashMap();
        videoExtensionIndex = new HashMap();
        dataExtensionIndex = new HashMap();
        
        for (int i = 0; i < imageCount; i++) {
            imageExtensionIndex.put(imageExtensions[i], i);
        }
        
        for (int i = 0; i < videoCount; i++) {
            videoExtensionIndex.put(videoExtensions[i], i);
        }
        
        for (int i = 0; i < dataCount; i++) {
            dataExtensionIndex.put(dataExtensions[i], i);
        }
    }

    /**
     * Returns the substring from the last '.' inclusive, so "/a/b.tar.gz" gives ".gz". A null path
     * gives "" while a path with no '.' gives null; hasExtensionType checks for both. A dot in a
     * folder name also counts, so "/a.b/c" gives ".b/c".
     */
    public static String getExtension(String path) {
        String extension = null;
        
        if (path == null) {
            extension = "";
        } else {
            int dotPosition = path.lastIndexOf('.');
            if (dotPosition != -1) {
                extension = path.substring(dotPosition);
            }
        }
        return extension;
    }
    
    public static boolean isMediaFile(String path, int mediaType) {
        // This check uses the extension as written, without lowercasing, so only ".data" and ".db"
        // pass here; any other file is rejected before EncryptUtil is called.
        if (!dataExtensionIndex.containsKey(getExtension(path)))
            return false;
        
        String realpath = EncryptUtil.getRealPath(path);
        
        if (realpath == null)
            return false;
        
        // The real path's extension decides the type, and each case lowercases it, so a real path
        // ending in ".JPG" counts as an image.
        String extension = getExtension(realpath);
        if (extension == null)
            return false;
        
        // 2: images, 4: videos, 14: images or videos
        switch (mediaType) {
            case 14:
                if (isImageExtension(extension.toLowerCase())) {
                    return true;
                } else if (isVideoExtension(extension.toLowerCase())) {
                    return true;
                }
                break;
            
            case 2:
                if (isImageExtension(extension.toLowerCase())) {
                    return true;
                }
                break;
            
            case 4:
                if (isVideoExtension(extension.toLowerCase())) {
                    return true;
                }
                break;
        }
        // Any mediaType other than 2, 4 or 14, and any extension outside the chosen tables, ends
        // here with false.
        return false;
    }
    
    /**
     * Gives the text before the last '/' when the path contains a '.', and otherwise the path
     * itself. "/sdcard/dcim/a.jpg" gives "/sdcard/dcim", "/sdcard/dcim" is returned as is, and
     * "a.jpg" with no slash gives null. The path must not be null.
     */
    public static String getParentPath(String path) {
        String parent = null;
        
        if (path.lastIndexOf('.') == -1) {
            parent = path;
            return parent;
        }
        
        int slashPosition = path.lastIndexOf('/');
        if (slashPosition != -1)
            parent = path.substring(0, slashPosition);
        return parent;
    }
    
    /**
     * Whether the name's lowercased extension is of the type: 0 images, 1 videos, 2 the data
     * extensions that encrypted (safe box) files carry.
     */
    public static boolean hasExtensionType(String name, int type) {
        String extension = getExtension(name);
        if (extension == null || extension.length() == 0)
            return false;
        extension = extension.toLowerCase();
        switch (type) {
            case 0:
                return imageExtensionIndex.containsKey(extension);
            case 1:
                return videoExtensionIndex.containsKey(extension);
            case 2:
                return dataExtensionIndex.containsKey(extension);
        }
        return false;
    }

    /**
     * The name without its last extension ("a.gif.data" gives "a.gif"); a name without a '.' is
     * returned unchanged.
     */
    public static String stripExtension(String name) {
        int dotPosition = name.lastIndexOf('.');
        return dotPosition == -1 ? name : name.substring(0, dotPosition);
    }

    /**
     * The extension must already be lowercased and include its dot; ".JPG" or "jpg" is not found.
     */
    public static boolean isImageExtension(String extension) {        
        return imageExtensionIndex.containsKey(extension);
    }
    
    public static boolean isVideoExtension(String extension) {
        return videoExtensionIndex.containsKey(extension);
    }
}
