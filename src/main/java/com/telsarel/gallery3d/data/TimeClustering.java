package com.telsarel.gallery3d.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Clusters items by the day they were taken, newest day first. A day is counted in local standard
 * time, as the album views count today and yesterday. The name of a cluster is its date,
 * "yyyy-MM-dd"; its key is the day number.
 */
public class TimeClustering extends ListClustering {
    private static final long DAY_IN_MILLIS = 86400000L;

    public TimeClustering(Context context) {
    }

    /**
     * Adds the raw offset, which has no daylight saving, before dividing, so a day starts at local
     * standard midnight. For example, at +8 h, 16:00 UTC already counts as the next day.
     */
    static long dayOf(long time) {
        return (time + TimeZone.getDefault().getRawOffset()) / DAY_IN_MILLIS;
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        // newest day first
        final TreeMap days = new TreeMap(java.util.Collections.reverseOrder());
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                // Items taken on the same local day share one key.
                addToGroup(days, Long.valueOf(dayOf(item.dateTaken)), item);
            }
        });
        clearClusters();
        addClusters(days);
    }

    @Override
    protected String clusterName(Object day, ArrayList items) {
        // The name comes from the group's first item. All items of a group share one day number.
        Date date = new Date(((MediaItem) items.get(0)).dateTaken);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
