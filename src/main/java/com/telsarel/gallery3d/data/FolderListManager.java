/*
 * Holds fixed lists of folders under the external storage root and answers whether a folder is a
 * camera folder, a cache folder, or a hidden folder to skip. The path arrays are built once when
 * the class loads, each entry being the root followed by a relative path; the aliases below give
 * them roles for scanning. The membership checks copy three of the arrays into lists on first use
 * and compare whole path strings, so callers must pass paths in the same form, with no trailing
 * slash.
 */
package com.telsarel.gallery3d.data;

import android.os.Environment;

import java.util.ArrayList;

public class FolderListManager {

    /**
     * This root is read from Environment when the class loads; every array entry below is this
     * root plus a relative path, so all of them follow it.
     */
    public static final String externalRoot = "" +
        Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Folders whose exact paths count as camera folders, and which isCacheFolder exempts even when
     * they lie under a cache folder.
     */
    public static final String[] galleryDirs = {
        externalRoot + "/dcim/camera",
        externalRoot + "/dcim/100media",
        externalRoot + "/pictures/screenshots",
        externalRoot + "/已修改",
        externalRoot + "/tola/图乐速递",
        externalRoot + "/dcim",
        externalRoot + "/tola",
        externalRoot + "/pictures",
        externalRoot + "/qihoo_browser/reader/images/qihoo_reader_download",
        externalRoot + "/tencent/micromsg/camera",
        externalRoot + "/tola/圈子下载"
    };
    
    /**
     * These are also exempt from the prefix rule in isCacheFolder when matched exactly.
     */
    public static final String[] socialDirs = {
        externalRoot + "/sina/weibo",
        externalRoot + "/tencent/qzone",
        externalRoot + "/renren",
        externalRoot + "/immomo",
        externalRoot + "/天涯",
        externalRoot + "/mop",
        externalRoot + "/mxbrowser",
        externalRoot + "/ifeng",
        externalRoot + "/wangxin",
        externalRoot + "/androiddesk",
        externalRoot + "/ishehui",
        externalRoot + "/huofar/scene"
    };
    
    /**
     * A folder counts as a cache folder if it equals one of these, or if its path starts with one
     * of these strings and it is not itself listed in galleryDirs or socialDirs.
     */
    public static final String[] cacheDirs = {
        externalRoot + "/365rilidownload",
        externalRoot + "/91pandareader",
        externalRoot + "/android/data",
        externalRoot + "/androidoptimizer/databackup/files/image",
        externalRoot + "/baidu/player",
        externalRoot + "/baidushenbian/cache",
        externalRoot + "/beautycamera/appdata/temp",
        externalRoot + "/callmaster/skins",
        externalRoot + "/camera360/data",
        externalRoot + "/camera360/tempdata",
        externalRoot + "/camera360/template",
        externalRoot + "/taobao",
        externalRoot + "/com.tmall.wireless",
        externalRoot + "/domobinterstitial/resources",
        externalRoot + "/download/ads",
        externalRoot + "/download/readmode",
        externalRoot + "/droidhen/promptimgs",
        externalRoot + "/dx-theme/cache",
        externalRoot + "/freenote/emotion",
        externalRoot + "/freenote_temp",
        externalRoot + "/gameloft",
        externalRoot + "/golauncherex",
        externalRoot + "/gosms",
        externalRoot + "/iaround/cacheaudio",
        externalRoot + "/ireader/cover",
        externalRoot + "/ireader/skins",
        externalRoot + "/lehe_yy_s/photo",
        externalRoot + "/lost.dir",
        externalRoot + "/miidi.download/images",
        externalRoot + "/miliao/apps/html",
        externalRoot + "/miliao/apps/icon",
        externalRoot + "/miliao/background",
        externalRoot + "/miliao/images/thumbnail",
        externalRoot + "/miui/backup/allbackup",
        externalRoot + "/miui/music/album",
        externalRoot + "/moji",
        externalRoot + "/openfeint",
        externalRoot + "/pptv/ad",
        externalRoot + "/pptv/image",
        externalRoot + "/qihoo_browser/reader/images",
        externalRoot + "/qqreader/cover",
        externalRoot + "/qqreader/pluginimg",
        externalRoot + "/resource/apps",
        externalRoot + "/sinamusic/cache/image",
        externalRoot + "/sketchbookmobile/thumbnail",
        externalRoot + "/tencent/micromsg",
        externalRoot + "/tencent/mobileqq",
        externalRoot + "/tencent/weibo/cache/uploadimage",
        externalRoot + "/tencent/weibo/fimgs",
        externalRoot + "/tencent/weibo/temp",
        externalRoot + "/the9gamecenter",
        externalRoot + "/theme/theme",
        externalRoot + "/theme/tmp",
        externalRoot + "/tianqitong",
        externalRoot + "/ucdownloads/cache",
        externalRoot + "/weiyou/weiyou image",
        externalRoot + "/wuba/client/cashe/image",
        externalRoot + "/wuba/jiaoyou/cashe/image",
        externalRoot + "/youku/offlinedata",
        externalRoot + "/touchchina"
    };
    
    public static final String[] cacheSubdirs = {
        externalRoot + "/365rilidownload/cache",
        externalRoot + "/365rilidownload/holiday/cache",
        externalRoot + "/BaiduShenBian/cache",
        externalRoot + "/com.tmall.wireless/mru_images",
        externalRoot + "/com.tmall.wireless/persist_images",
        externalRoot + "/domobinterstitial/resources",
        externalRoot + "/download/ads",
        externalRoot + "/download/readmode",
        externalRoot + "/freenote_temp",
        externalRoot + "/lehe_yy_s/photo",
        externalRoot + "/miidi.download/images",
        externalRoot + "/moji/imglifecache",
        externalRoot + "/pptv/ad",
        externalRoot + "/pptv/image",
        externalRoot + "/qihoo_browser/reader/images",
        externalRoot + "/ucdownloads/cache",
        externalRoot + "/wuba/jiaoyou/cashe/image",
        externalRoot + "/dopooltv/ad",
        externalRoot + "/camera360/tempdata",
        externalRoot + "/com.taobao.taobao",
        externalRoot + "/tianqitong/appwidgetskin",
        externalRoot + "/tencent/weibo/temp"
    };
    
    /**
     * The root of the default storage, scanned last as a whole tree.
     */
    public static final String defaultFolder = externalRoot;

    /**
     * Scanned first, each as a tree of its own albums, so the known gallery folders keep their
     * albums.
     */
    public static final String[] fixedFolders = galleryDirs;

    /**
     * Each folder's tree is merged into one album.
     */
    public static final String[] primaryFolders = socialDirs;

    /**
     * Each folder's tree is merged into one shielded album (left out in reader mode).
     */
    public static final String[] secondaryFolders = cacheDirs;

    /**
     * Lazily built copies of three arrays, used for exact-path contains checks; a non-null
     * galleryDirList marks all three as built.
     */
    private static ArrayList galleryDirList = null;
    private static ArrayList socialDirList = null;
    private static ArrayList cacheDirList = null;
    /**
     * Fills the three lists on the first call and returns at once afterwards; socialDirList and
     * cacheDirList are read only after this has run.
     */
    private static void ensureInitialized() {
        if (galleryDirList != null) return;
        galleryDirList = new ArrayList();
        for (String d : galleryDirs) {
            galleryDirList.add(d);
        }
        
        socialDirList = new ArrayList();
        for (String d : socialDirs) {
            socialDirList.add(d);
        }
        
        cacheDirList = new ArrayList();
        for (String d : cacheDirs) {
            cacheDirList.add(d);
        }
    }
    
    /**
     * Returns true for an exact cacheDirs entry, and otherwise for any path beginning with a
     * cacheDirs string unless the path is itself a gallery or social entry. Because that exemption
     * depends only on dir, an exempt path is never reported by the loop. Example:
     * root+"/tencent/micromsg/camera" begins with root+"/tencent/micromsg" but is in galleryDirs,
     * so it gives false, while root+"/tencent/micromsg/image2" gives true. The test is a plain
     * string prefix, so root+"/mojiweather" also matches root+"/moji".
     */
    public static boolean isCacheFolder(String dir) {
        ensureInitialized();
        if (cacheDirList.contains(dir))
            return true;
        for (String d : cacheDirs) {
            if (dir.startsWith(d)) {
                if (galleryDirList.contains(dir))
                    continue;
                if (socialDirList.contains(dir))
                    continue;
                return true;
            }
        }
        return false;
    }
    
    /**
     * A shielded folder holds an app's cached pictures: it is not shown as an album of its own,
     * and reader mode leaves it out.
     */
    public static boolean isShieldedFolder(String dir) {
        return isCacheFolder(dir);
    }

    /**
     * Hidden folders (a name starting with ".") are not scanned.
     */
    public static boolean isSkippedFolder(String dir) {
        // Only the last path segment matters: root+"/.thumbnails" is skipped and root+"/.x/photos"
        // is not. A path ending in '/' has an empty last segment and is not skipped, and null is
        // always skipped.
        return dir == null || dir.substring(dir.lastIndexOf('/') + 1).startsWith(".");
    }

    /**
     * Matches galleryDirs exactly, so a subfolder such as root+"/dcim/camera/x" gives false.
     */
    public static boolean isCameraFolder(String dir) {
        ensureInitialized();
        if (galleryDirList.contains(dir))
            return true;
        return false;
    }
}
