package com.telsarel.gallery3d.util;

public class ThumbnailUtils {
}
