/*
 * Merges several media sets into one sorted sequence. getMediaItems repeatedly takes the smallest
 * head item, by comparator, among per-set fetch caches. positionCache records every 64 merged
 * positions how far each set has been consumed, so a request resumes from the nearest earlier
 * checkpoint. getDataVersion rebuilds the caches, the operation mask and the checkpoints when any
 * sub-set has a newer version. Counting and deleting are passed on to every sub-set.
 */
package com.telsarel.gallery3d.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

public class LocalMergeAlbum extends MediaSet implements ContentListener {
    private String name;
    private Comparator comparator;
    private MediaSet subSets[];
    /**
     * Maps a merged position to the per-set offsets reached there. After a rebuild or reset it
     * holds position 0 with every offset 0.
     */
    private TreeMap positionCache;
    private MediaSetFetchCache subIterators[];
    private int mediaType;

    protected LocalMergeAlbum() {
        super(null, 0L);
    }

    /**
     * Clears each fetch cache and every checkpoint except the start entry.
     */
    private void resetIterators() {
        int i = subSets.length;
        for (int j = 0; j < i; j++) {
            subIterators[j].reset();
        }
        positionCache.clear();
        positionCache.put(Integer.valueOf(0), new int[subSets.length]);
    }

    private void rebuildIterators() {
        // The mask starts with all bits set (-1) and is ANDed with every sub-set's operations, so
        // only operations all sets support remain. With no sub-sets it is 0. E.g. 5 and 4 give 4.
        int i = -1;
        if (subSets.length == 0) {
            i = 0;
        }
        subIterators = new MediaSetFetchCache[subSets.length];
        int j = subSets.length;
        for (int l = 0; l < j; l++) {
            subIterators[l] = new MediaSetFetchCache(subSets[l]);
            i &= subSets[l].getSupportedOperations();
        }

        mediaType = i;
        positionCache.clear();
        positionCache.put(Integer.valueOf(0), new int[subSets.length]);
        name = subSets.length != 0 ? subSets[0].getName() : "";
    }

    @Override
    public ArrayList getMediaItems(int offset, int count) {
        ArrayList al = new ArrayList();
        if (positionCache.size() == 0)
            return al;
        // headMap(offset + 1) holds the checkpoints at or below offset, and the last one is the
        // resume point. E.g. offset 150 resumes from checkpoint 128, merging 22 items before any
        // are collected.
        SortedMap sortedmap = positionCache.headMap(Integer.valueOf(offset + 1));
        int curPos = ((Integer) sortedmap.lastKey()).intValue();
        // The clone lets the merge advance offsets without changing the stored checkpoint.
        int curLoc[] = (int[]) ((int[]) sortedmap.get(Integer.valueOf(curPos))).clone();
        MediaItem curItems[] = new MediaItem[subSets.length];
        int l = subSets.length;
        for (int j = 0; j < l; j++) {
            curItems[j] = subIterators[j].getItem(curLoc[j]);
        }

        for (; curPos < offset + count; curPos++) {
            int curSubset = -1;
            for (int i1 = 0; i1 < l; i1++) {
                if (curItems[i1] == null) {
                    continue;
                }
                // Ties keep the lower-indexed set, since only a strictly smaller item replaces the
                // current choice.
                if (curSubset == -1 || comparator.compare(curItems[i1], curItems[curSubset]) < 0) {
                    curSubset = i1;
                }
            }

            // Every set is exhausted, so the result may hold fewer than count items.
            if (curSubset == -1) {
                break;
            }
            curLoc[curSubset]++;
            if (curPos >= offset) {
                al.add(curItems[curSubset]);
            }
            curItems[curSubset] = subIterators[curSubset].getItem(curLoc[curSubset]);
            // A checkpoint is stored each time 64 positions have been merged, e.g. at 64 and 128.
            if ((curPos + 1) % 64 == 0) {
                positionCache.put(Integer.valueOf(curPos + 1), curLoc.clone());
            }
        }
        return al;
    }

    @Override
    public int getMediaItemCount() {
        return getTotalMediaItemCount();
    }

    @Override
    public MediaDetails getDetails(int i) {
        MediaDetails mediadetails = super.getDetails(i);
        mediadetails.addDetail(200, getPath().toString());
        mediadetails.addDetail(11, Integer.valueOf(getTotalMediaItemCount()));
        return mediadetails;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public int getSupportedOperations() {
        return mediaType;
    }

    @Override
    public void delete() {
        MediaSet mediaset[] = subSets;
        int i = mediaset.length;
        for (int j = 0; j < i; j++) {
            mediaset[j].delete();
        }

    }

    @Override
    public void onContentDirty() {
        notifyListeners();
    }

    @Override
    public long getDataVersion() {
        boolean flag = false;
        int i = subSets.length;
        for (int j = 0; j < i; j++) {
            // A new id is issued when any sub-set's version exceeds this one. The loop does not
            // stop early, so getDataVersion runs on every sub-set.
            if (subSets[j].getDataVersion() > id) {
                flag = true;
            }
        }

        if (flag) {
            id = nextVersionNumber();
            // Rebuilding also recomputes the name and the operation mask. The reset that follows
            // empties the new caches and leaves only the start checkpoint.
            rebuildIterators();
            resetIterators();
        }
        return id;
    }

    @Override
    public int getTotalMediaItemCount() {
        MediaSet mediaset[] = subSets;
        int total = 0;
        for (int i = 0, j = mediaset.length; i < j; i++) {
            MediaSet mediaset1 = mediaset[i];
            total += mediaset1.getTotalMediaItemCount();
        }

        return total;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty means the totals of all sub-sets add up to zero.
        return getMediaItemCount() == 0;
    }
}
