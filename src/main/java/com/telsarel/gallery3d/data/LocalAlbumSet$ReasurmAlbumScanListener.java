package com.telsarel.gallery3d.data;

/**
 * Receives albums as they are loaded from the database; returning false from shouldContinue stops
 * loading.
 */
public interface LocalAlbumSet$ReasurmAlbumScanListener {        
        /**
         * 
         * @param filepath 文件路径
         * @param time  update time
         * @param pos 对应mediaset的位置
         */
        public void onAlbumLoaded(String filepath,long time,int pos,MediaSet mediaset);
        public boolean shouldContinue();        
}
