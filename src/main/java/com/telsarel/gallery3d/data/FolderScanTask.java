/*
 * Copies FolderScanner's folder list under its lock, then asks the native scanner whether each
 * folder holds media, returning the folders that do; a cancelled job returns the folders found so
 * far.
 */
package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.tencent.picscanner.JniUtil;

import java.util.ArrayList;

/**
 * Scans the folders in FolderScanner's list and returns those holding images or videos.
 */
public class FolderScanTask implements ThreadPool$Job {

    @Override
    public Object run(ThreadPool$JobContext jc) {
        ArrayList folders;
        // The copy lets the long scan run without holding the shared list's lock.
        synchronized (FolderScanner.folders) {
            folders = new ArrayList(FolderScanner.folders);
        }
        ArrayList found = new ArrayList();
        int scanType = JniUtil.getScanType(14);
        for (int i = 0; i < folders.size(); i++) {
            // Stops on cancel rather than finishing the remaining folders.
            if (jc.isCancelled()) {
                break;
            }
            String folder = (String) folders.get(i);
            if (JniUtil.isHaveMedia(folder, scanType, 1024)) {
                found.add(folder);
            }
        }
        return found;
    }
}
