/*
 * Keeps class-wide state shared by every user: two folder lists, a HashMap, and one scan task and
 * one listener created when the class loads.
 */
package com.telsarel.gallery3d.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderScanner {
    static List folders = new ArrayList();
    static List scannedFolders = new ArrayList();
    private static HashMap albumsByPath = new HashMap();
    private static FolderScanTask folderScanTask = new FolderScanTask();
    private static FolderScanListener scanListener = new FolderScanListener();
    
}
