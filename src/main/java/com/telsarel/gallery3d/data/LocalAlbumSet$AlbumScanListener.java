/*
 * Callbacks a folder scan reports to: each album removed, added or updated with its list position,
 * the scan's end, and a cancel check.
 */
package com.telsarel.gallery3d.data;

public interface LocalAlbumSet$AlbumScanListener {
	
	public void onScanFinished();	
    
    public void onAlbumRemoved(String filepath,int pos);

    public void onAlbumAdded(String filepath,long addTime,int pos,MediaSet mediaset);

    public void onAlbumUpdated(String filepath, long updatedTime, int pos, MediaSet oldMediaset, MediaSet newMediaset);
    
    public boolean isCancelled();
}
