package com.telsarel.gallery3d.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Names for the folders that well-known apps keep their pictures in, on any storage, e.g.
 * ".../tencent/MicroMsg/WeiXin" is shown as WeChat's. Other folders get defaultName.
 */
public class WhiteListUtils {
    /**
     * The name of a folder that is not on the list.
     */
    public static final String defaultName = "本地";

    /**
     * Folder below the storage root, lower-cased, to its display name.
     */
    private static final HashMap names = new HashMap();
    /**
     * The storage roots, lower-cased, primary first; read once, as folder scans ask for many names.
     */
    private static final ArrayList roots = new ArrayList();

    static {
        // The first matching root wins, so the primary root is checked first when one root lies
        // inside another.
        roots.add(Dev_MountInfo.primaryRoot().toLowerCase(Locale.ENGLISH));
        ArrayList others = Dev_MountInfo.readStorageMounts();
        for (int i = 0; i < others.size(); i++) {
            roots.add(((String) others.get(i)).toLowerCase(Locale.ENGLISH));
        }
        // Keys must be lower-case, relative to the root, with no slash at either end. Only exact
        // matches count, so "dcim/camera/sub" gets defaultName.
        names.put("dcim/camera", "相机");
        names.put("dcim/100media", "相机");
        names.put("dcim", "相机");
        names.put("camera", "相机");
        names.put("pictures/screenshots", "截屏");
        names.put("screenshots", "截屏");
        names.put("dcim/screenshots", "截屏");
        names.put("已修改", "图乐编辑");
        names.put("tola/图乐速递", "图乐速递");
        names.put("tola/圈子下载", "圈子下载");
        names.put("tola", "图乐");
        names.put("pictures", "图片");
        names.put("download", "下载");
        names.put("bluetooth", "蓝牙");
        names.put("tencent/micromsg/weixin", "微信");
        names.put("tencent/micromsg/camera", "微信");
        names.put("tencent/qq_images", "QQ");
        names.put("tencent/qq_collection", "QQ");
        names.put("tencent/qzone", "QQ空间");
        names.put("sina/weibo", "微博");
        names.put("sina/weibo/weibo", "微博");
        names.put("renren", "人人网");
        names.put("immomo", "陌陌");
        names.put("qihoo_browser/reader/images/qihoo_reader_download", "360浏览器");
    }

    private WhiteListUtils() {
    }

    /**
     * folderPath is a full folder path, in any case, on the primary storage or another one.
     */
    public static String getDisplayName(String folderPath) {
        if (folderPath == null) {
            return defaultName;
        }
        // Lower-casing with Locale.ENGLISH matches the lower-case keys whatever the device locale.
        // Chinese keys are left unchanged.
        String relative = relativeToRoot(folderPath.toLowerCase(Locale.ENGLISH));
        String name = relative == null ? null : (String) names.get(relative);
        return name != null ? name : defaultName;
    }

    /**
     * The part after the storage root without slashes at either end, or null when the path is
     * under no known root.
     */
    private static String relativeToRoot(String path) {
        for (int i = 0; i < roots.size(); i++) {
            String root = (String) roots.get(i);
            // The added "/" keeps root "/sdcard" from matching "/sdcard1/...". The root itself
            // gives null.
            if (path.startsWith(root + "/")) {
                String relative = path.substring(root.length() + 1);
                // "/sdcard/DCIM/Camera//" becomes "dcim/camera". A trailing slash on the root
                // itself leaves "", which matches no key.
                while (relative.endsWith("/")) {
                    relative = relative.substring(0, relative.length() - 1);
                }
                return relative;
            }
        }
        return null;
    }
}
