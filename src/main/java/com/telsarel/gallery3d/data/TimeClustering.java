package com.telsarel.gallery3d.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Clusters items by the day they were taken, newest day first. A day is counted in local standard
 * time, as the album views count today and yesterday. The name of a cluster is its date,
 * "yyyy-MM-dd"; its key is the day number.
 */
public class TimeClustering extends Clustering {
    private static final long DAY_IN_MILLIS = 86400000L;

    private final ArrayList clusters = new ArrayList();
    private final ArrayList clusterItems = new ArrayList();
    private final ArrayList names = new ArrayList();
    private final ArrayList keys = new ArrayList();

    public TimeClustering(Context context) {
    }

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
                Long day = Long.valueOf(dayOf(item.dateTaken));
                ArrayList[] lists = (ArrayList[]) days.get(day);
                if (lists == null) {
                    lists = new ArrayList[] { new ArrayList(), new ArrayList() };
                    days.put(day, lists);
                }
                lists[0].add(item.getPath());
                lists[1].add(item);
            }
        });
        clusters.clear();
        clusterItems.clear();
        names.clear();
        keys.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Iterator it = days.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList[] lists = (ArrayList[]) e.getValue();
            long day = ((Long) e.getKey()).longValue();
            clusters.add(lists[0]);
            clusterItems.add(lists[1]);
            names.add(format.format(new Date(((MediaItem) lists[1].get(0)).dateTaken)));
            keys.add(String.valueOf(day));
        }
    }

    @Override
    public int getClusterCount() {
        return clusters.size();
    }

    @Override
    public ArrayList getCluster(int index) {
        return (ArrayList) clusters.get(index);
    }

    @Override
    public String getClusterName(int index) {
        return (String) names.get(index);
    }

    @Override
    public ArrayList getClusterItems(int index) {
        return (ArrayList) clusterItems.get(index);
    }

    @Override
    public String getClusterKey(int index) {
        return (String) keys.get(index);
    }
}
