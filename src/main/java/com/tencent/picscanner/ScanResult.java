/*
 * Result of a native scan: untyped lists of folders and media items.
 */
package com.tencent.picscanner;

import java.util.ArrayList;

public class ScanResult {
	public ArrayList folderlist;//文件列表
	public ArrayList medialist;//媒体列表
}
