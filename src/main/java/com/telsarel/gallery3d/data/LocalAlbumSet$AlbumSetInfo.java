/*
 * Holds the flags of one album, plain folder or merge album, keyed by its folder path or merge
 * path in the owning LocalAlbumSet's albumInfos map. setHidden and setMerge change a flag in
 * memory and write it to the album provider through the owner's resolver. setHidden also keeps the
 * owner's hiddenAlbums map in step, taking the album's MediaSet from mergeAlbumSets or else from
 * folderAlbums. The owner's package fields are read directly, so the owner must have built those
 * maps before either setter runs.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentValues;

import com.telsarel.gallery3d.provider.AlbumProvider;

public class LocalAlbumSet$AlbumSetInfo {
    public int custom;// 0显示已有的相册；1显示自定义的相册
    public String appInfo;
    public int shielden;// 不扫描
    public int merge;// 合并
    public int hidden;// 隐藏
    /**
     * 1 when the album may be hidden or renamed: the owner's setAlbumFlag and renameAlbum handle
     * every album, folder or merge.
     */
    public int canHide;
    public int canRename;
    /**
     * The number of folders the album shows: the parts of a merge path joined with "&&", 1 for a
     * folder.
     */
    public int count;
    private String path;
    final LocalAlbumSet owner;
    private MediaSet mediaSet;
    /**
     * 1 marks a merge record; the owner's isMergeAlbum and getMergedAlbum test getWhitelist() ==
     * 1.
     */
    private int whitelist;

    public LocalAlbumSet$AlbumSetInfo(LocalAlbumSet localalbumset, String filepath, String appinfo,
            int hidden, int merge, int shielden, int custom, int whitelist) {
        owner = localalbumset;
        this.hidden = 0;
        this.merge = 0;
        this.shielden = 0;
        this.whitelist = 0;
        this.hidden = hidden;
        this.merge = merge;
        this.shielden = shielden;
        path = filepath;
        appInfo = appinfo;
        this.custom = custom;
        this.whitelist = whitelist;
        this.canHide = 1;
        this.canRename = 1;
        // String.split drops trailing empty strings, so "/a&&/b&&" gives ["/a", "/b"] and a count
        // of 2, "/a" gives 1 and a null path gives 0.
        this.count = filepath == null ? 0 : filepath.split("&&").length;
    }

    public int getWhitelist() {
        return whitelist;
    }

    /**
     * A path found in mergeAlbumSets is updated by _path, in the album table for a whitelist merge
     * record and in the merge table otherwise; a plain folder is updated by _folder and its
     * MediaSet is taken from folderAlbums. 0 then drops the path from hiddenAlbums and any other
     * value puts it there.
     */
    public void setHidden(int i) {
        hidden = i;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_hidden", Integer.valueOf(i));
        mediaSet = (MediaSet) owner.mergeAlbumSets
                .get(path);
        if (mediaSet != null) {
            if (owner.isMergeAlbum(path)) {
                owner.resolver
                        .update(AlbumProvider.getAlbumUri(), contentvalues,
                                "_path=?", new String[] { path });
            } else {
                owner.resolver
                        .update(AlbumProvider.getMergeUri(), contentvalues,
                                "_path=?", new String[] { path });
            }
        } else {
            owner.resolver.update(AlbumProvider.getAlbumUri(), contentvalues,
                    "_folder=?", new String[] { path });
            mediaSet = (MediaSet) owner.folderAlbums.get(path);
        }
        if (i == 0) {
            owner.hiddenAlbums.remove(path);
        } else {
            owner.hiddenAlbums.put(path, mediaSet);
        }
    }

    public void setMerge(int i) {
        merge = i;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_merge", Integer.valueOf(i));
        mediaSet = (MediaSet) owner.mergeAlbumSets
                .get(path);
        // Only the album table is written. A path missing from mergeAlbumSets is matched by _path
        // when it is a merge record, else by _folder; a path in mergeAlbumSets is written only
        // when it is a merge record, so for other combined albums only the field changes.
        if (mediaSet == null) {
            if (owner.isMergeAlbum(path)) {
                owner.resolver
                        .update(AlbumProvider.getAlbumUri(), contentvalues,
                                "_path=?", new String[] { path });
            } else {
                owner.resolver
                        .update(AlbumProvider.getAlbumUri(), contentvalues,
                                "_folder=?", new String[] { path });
            }
        } else if (owner.isMergeAlbum(path)) {
            owner.resolver.update(AlbumProvider.getAlbumUri(), contentvalues,
                    "_path=?", new String[] { path });
        }
    }
}
