package com.telsarel.gallery3d.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

/**
 * Clusters items by file size into fixed bands (under 100 KB, 100 KB to 1 MB, 1 to 10 MB, 10 to
 * 100 MB, over 100 MB), largest band first, leaving out empty bands. getSizeBucket(i) is the lower
 * bound of cluster i's band, which the albums use as the cluster's child id.
 */
public class SizeClustering extends ListClustering {
    /**
     * Band lower bounds in bytes, smallest first. The level scan and the naming loop both depend
     * on this ascending order.
     */
    private static final long KILO_BYTES = 1024L;
    private static final long MEGA_BYTES = 1024L * 1024L;
    private static final long[] SIZE_LEVELS = {
        0L, 100L * KILO_BYTES, MEGA_BYTES, 10L * MEGA_BYTES, 100L * MEGA_BYTES
    };

    private final Context context;
    private final ArrayList minSizes = new ArrayList();

    public SizeClustering(Context context) {
        this.context = context;
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        final int n = SIZE_LEVELS.length;
        final ArrayList[][] groups = new ArrayList[n][];
        for (int i = 0; i < n; i++) {
            groups[i] = newGroup();
        }
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                long size = item.getSize();
                // A size of zero or less is read from the file instead. File.length() gives 0 for
                // a missing file, which then falls into the lowest band.
                if (size <= 0 && item.getFilePath() != null) {
                    // items made by a folder scan carry no size: the file tells it
                    size = new java.io.File(item.getFilePath()).length();
                }
                // Scans from the top band down and takes the first lower bound the size reaches.
                // For example, 5 MB (5242880) reaches MEGA_BYTES (1048576) but not 10 MB, so it
                // gets level 2. Anything under 100 KB stays at level 0.
                int level = 0;
                for (int i = n - 1; i > 0; i--) {
                    if (size >= SIZE_LEVELS[i]) {
                        level = i;
                        break;
                    }
                }
                addToGroup(groups[level], item);
            }
        });
        clearClusters();
        minSizes.clear();
        Resources res = context.getResources();
        // Walks the bands from the top, so the largest comes first. minSizes is filled in the same
        // pass, so entry i always matches cluster i.
        for (int i = n - 1; i >= 0; i--) {
            if (groups[i][0].isEmpty()) {
                continue;
            }
            String name;
            if (i == 0) {
                name = res.getString(R.string.size_below,
                        Formatter.formatFileSize(context, SIZE_LEVELS[1]));
            } else if (i == n - 1) {
                name = res.getString(R.string.size_above,
                        Formatter.formatFileSize(context, SIZE_LEVELS[i]));
            } else {
                name = res.getString(R.string.size_between,
                        Formatter.formatFileSize(context, SIZE_LEVELS[i]),
                        Formatter.formatFileSize(context, SIZE_LEVELS[i + 1]));
            }
            addCluster(groups[i], name, name);
            minSizes.add(Long.valueOf(SIZE_LEVELS[i]));
        }
    }

    /**
     * Index is a cluster index from the last loadClusters.
     */
    public long getSizeBucket(int index) {
        return ((Long) minSizes.get(index)).longValue();
    }
}
