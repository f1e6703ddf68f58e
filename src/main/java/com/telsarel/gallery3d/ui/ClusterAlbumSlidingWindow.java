/*
 * Keeps a ring of display slots for a contiguous run of model items around the range the view asks
 * for, indexing the array by item index modulo its length. setRange records the requested range
 * and centres a cache range of up to capacity items on it. updateRange then releases slots leaving
 * that range, tells the model the new range, and loads slots entering it. While active,
 * recountVisibleTitles activates the requested slots and then activates or pauses the rest of the
 * cache, depending on whether any requested slot became active. resume, pause and stop flip the
 * active flag and load, pause or release slots. Static day numbers shared by all instances choose
 * the day labels in title slots.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.android.gallery3d.common.LruCache;
import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.JobLimiter;

import java.util.TimeZone;

public class ClusterAlbumSlidingWindow implements ClusterAlbumView$ModelListener {
	
	ClusterSlotView$TimeLabelSpec timeLabelSpec;
	private final int backgroundColor = 0xFF080C08;

    final ColorTexture backgroundTexture;
    
    /**
     * Set by updateToday when the day number moves; resume then rebuilds the title slots and
     * clears it.
     */
    private boolean dayChanged = false;
	
	private JobLimiter albumLimiter;
    JobLimiter thumbnailLimiter;
    private final ClusterAlbumView$Model model;
    /**
     * Ring buffer: item i lives at slots[i % slots.length], so two indexes one capacity apart
     * share a position. A null entry means no slot.
     */
    private final WindowSlot[] slots;

    /**
     * Cache range that is actually loaded; setRange keeps it at most slots.length wide and inside
     * [0, itemCount].
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;
    /**
     * Range last passed to setRange; after setRange it always lies inside the cache range.
     */
    private int requestedStart = 0;
    private int requestedEnd = 0;

    ClusterAlbumSlidingWindow$Listener listener;
    SelectionDrawer selectionDrawer;
    private Activity activity;
    private int itemCount;

    public ClusterAlbumSlidingWindow(GalleryActivity activity,
    		ClusterSlotView$TimeLabelSpec timeLabelSpec,
    		ClusterAlbumView$Model model, int capacity, int stableId) {
        model.addListener(this);
        this.model = model;
        slots = new WindowSlot[capacity];
        itemCount = model.getCount();
        this.activity = (Activity) activity;
        this.timeLabelSpec = timeLabelSpec;
        backgroundTexture = new ColorTexture(0xFFB6D2E2);
        backgroundTexture.setSize(1, 1);
        handler = new ClusterAlbumSlidingWindowHandler(this, activity.getGLRoot());
        thumbnailLimiter = new JobLimiter(activity.getThreadPool(), 2);
        albumLimiter = new JobLimiter(activity.getSecondaryThreadPool(), 2);
        
        
        // Width and density come from the default display; refreshMetrics repeats this read after
        // layout changes.
        DisplayMetrics dm = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
        screenWidth = dm.widthPixels;
		density = dm.density;
		// dimension resources: title area height, font sizes, spacing and paddings
		titleAreaHeight = this.activity.getResources().getDimensionPixelSize(
				R.dimen.cluster_title_height);
		
		titleFontSize =  ((Activity) activity).getResources().getDimensionPixelSize(
				R.dimen.cluster_title_text_size);
		subtitleFontSize =  ((Activity) activity).getResources().getDimensionPixelSize(
				R.dimen.cluster_subtitle_text_size);
		
		titleSpacing =  ((Activity) activity).getResources().getDimensionPixelSize(
				R.dimen.cluster_title_spacing);
		sidePadding =  ((Activity) activity).getResources().getDimensionPixelSize(
				R.dimen.cluster_title_padding);
		labelWidth =  ((Activity) activity).getResources().getDimensionPixelSize(
				R.dimen.cluster_title_margin);
		// Screen width minus the side padding on both sides; for example, 480 wide with 16 padding
		// gives 448.
		titleMaxWidth = screenWidth
				- (((Activity) activity).getResources()
						.getDimensionPixelSize(R.dimen.cluster_title_padding) * 2);
		
    }
	
	
	// Active windows use the cached range, inactive ones only the requested range.
	private void activateSlot(int slotIndex, boolean activeWindowOnly) {
		// Out-of-range indexes, including the negative ones activateRemaining passes, return here
		// before the modulo, which would otherwise give a negative array index.
		if (active) {
			if (slotIndex < visibleStart || slotIndex >= visibleEnd) {
				return;
			}
		} else {
			if (slotIndex < requestedStart || slotIndex >= requestedEnd) {
				return;
			}
		}
		WindowSlot slot = slots[slotIndex % slots.length];
		if (null != slot) {
			slot.activate();
		}
	}

	/**
	 * Only slots inside the cache range are deactivated, whether or not the window is active.
	 */
	private void pauseSlot(int slotIndex, boolean activeWindowOnly) {
		// pause active window
		if (slotIndex < visibleStart || slotIndex >= visibleEnd) {
			return;
		}
		WindowSlot slot = slots[slotIndex % slots.length];
		if (null != slot) {
			slot.deactivate();
		}
	}

    /**
     * The requested range must be ordered, no wider than the ring, and end within itemCount;
     * otherwise Utils.assertTrue reports the four values.
     */
    public void setRange(int start, int end) {
        Utils.assertTrue(start <= end
                && end - start <= slots.length && end <= itemCount,
                "%s, %s, %s, %s", start, end, slots.length, itemCount);

        WindowSlot[] lock = slots;
        requestedStart = start;
        requestedEnd = end;

        // Centres the cache on the request and keeps it inside [0, itemCount]. With 48 slots and
        // 100 items, 10..20 gives start max(0, 15 - 24) = 0 and end 48, while 60..70 gives 41..89.
        start = Utils.clamp((start + end) / 2 - lock.length / 2, 0,
                Math.max(0, itemCount - lock.length));
        end = (int) Math.min(start + lock.length, itemCount);
        updateRange(start, end);
		if (active) {
			recountVisibleTitles();
		}
    }

    // Releases the slots leaving the cached range and loads the ones entering it.
    private void updateRange(int start, int end) {
        if (start == visibleStart && end == visibleEnd) return;

        // An inactive window only moves its range and tells the model; no slot is released or
        // loaded here.
        if (!active) {
            visibleStart = start;
            visibleEnd = end;
            model.setVisibleRange(start, end);
            return;
        }

        // Releases always come before loads. An old and a new index one capacity apart share a
        // ring position, so releasing after loading would null the new slot.
        if (start >= visibleEnd || visibleStart >= end) {
            for (int i = visibleStart; i < visibleEnd; ++i) {
                releaseSlot(i);
            }
            model.setVisibleRange(start, end);
            for (int i = start; i < end; ++i) {
                loadSlot(i);
            }
        } else {
            for (int i = visibleStart; i < start; ++i) {
                releaseSlot(i);
            }
            for (int i = end, n = visibleEnd; i < n; ++i) {
                releaseSlot(i);
            }
            model.setVisibleRange(start, end);
            for (int i = start, n = visibleStart; i < n; ++i) {
                loadSlot(i);
            }
            for (int i = visibleEnd; i < end; ++i) {
                loadSlot(i);
            }
        }
        visibleStart = start;
        visibleEnd = end;
    }

    @Override
    public void onSizeChanged(int size) {
        if (itemCount != size) {
            itemCount = size;
            if (listener != null) listener.onCountChanged(itemCount);
        }
    }

    @Override
    public void onItemChanged(int index) {
        // Changes outside the cache range, and any change while inactive, are ignored.
        if (index >= visibleStart && index < visibleEnd && active) {
            reloadSlot(index);
        }
    }

    public boolean isRequested(int index) {
        return index >= requestedStart && index < requestedEnd;
    }

    
    /**
     * Releases and clears the ring position for this index, whatever slot it currently holds.
     */
    private void releaseSlot(int index) {
        WindowSlot stub = slots[index % slots.length];

        if (stub != null) {
            stub.release();
            slots[index % slots.length] = null;
        }
    }
    
    /**
     * Title items get a title slot and other items a plain WindowSlot; a null model item leaves
     * the ring position as it was.
     */
    private void loadSlot(int index) {
		MediaItem dataItem = model.getItem(index);
		if (dataItem != null) {
			if (dataItem.showTitle) {
				slots[index % slots.length] = new ClusterAlbumSlidingWindow$AlbumTitleDisplayItem(this, index,
						model.getItem(index));
			} else {
				slots[index % slots.length] = new WindowSlot(this, index,
						model.getItem(index));
			}
		}
	}

    /**
     * Swaps in a fresh slot and keeps visibleTitleCount in step. An active old slot in the
     * requested range is uncounted before release, and a new requested slot is counted and
     * activated. When the count was 0, slots outside the request are paused first, since a
     * requested slot now takes over. A slot outside the request is activated only while no
     * requested slot is counted.
     */
    final void reloadSlot(int index) {
        MediaItem data = model.getItem(index);
        WindowSlot[] lock = slots;
        WindowSlot newDisplayItem;
        if (data != null && data.showTitle) {
            newDisplayItem = new ClusterAlbumSlidingWindow$AlbumTitleDisplayItem(this, index, data);
        } else {
            newDisplayItem = new WindowSlot(this, index, data);
        }
        WindowSlot oldSlot = lock[index % lock.length];
        lock[index % lock.length] = newDisplayItem;
        boolean isRequested = isRequested(index);
        if (listener != null && isRequested){
            listener.onItemReplaced(index, oldSlot, newDisplayItem);
        }
        if (oldSlot != null) {
            if (isRequested && oldSlot.isActive()) {
                visibleTitleCount--;
            }
            oldSlot.release();
        }
        if (isRequested) {
            if (visibleTitleCount == 0) {
                pauseRemaining();
            }
            visibleTitleCount++;
            newDisplayItem.activate();
        } else if (visibleTitleCount == 0) {
            newDisplayItem.activate();
        }
    }

    /**
     * Walks outward from the requested range, taking one slot after it and one before it on each
     * step; limit is the larger gap to the cache edge. With cache 0..48 and request 10..20, limit
     * is 28, which touches 20..47 and 9 down to -18; activateSlot drops the out-of-range ones.
     */
    final void activateRemaining() {
        int limit = Math.max(
                visibleEnd - requestedEnd, requestedStart - visibleStart);
        for (int i = 0; i < limit; ++i) {
            activateSlot(requestedEnd + i, false);
            activateSlot(requestedStart - 1 - i, false);
        }
    }

    private void pauseRemaining() {
        int limit = Math.max(
                visibleEnd - requestedEnd, requestedStart - visibleStart);
        for (int i = 0; i < limit; ++i) {
            pauseSlot(requestedEnd + i, false);
            pauseSlot(requestedStart - 1 - i, false);
        }
    }

    /**
     * Number of requested slots that report active; 0 lets the slots around the request be
     * activated.
     */
    int visibleTitleCount = 0;

    /**
     * Activates every requested slot and counts the ones that report active. If none does, the
     * surrounding cache slots are activated; otherwise they are paused.
     */
    private void recountVisibleTitles() {
        visibleTitleCount = 0;
        WindowSlot[] lock = slots;
        for (int i = requestedStart, n = requestedEnd; i < n; ++i) {
            WindowSlot slot = lock[i % lock.length];
            if (slot == null) continue;
            slot.activate();
            if (slot.isActive()) {
                visibleTitleCount++;
            }
        }
        if (visibleTitleCount == 0){
            activateRemaining();
        } else {
            pauseRemaining();
        }
    }
	
	// Recreates every title slot, e.g. after the day changed.
	private void refreshTitles() {
		WindowSlot[] lock = slots;
		for (WindowSlot slot : lock) {
			if (slot instanceof ClusterAlbumSlidingWindow$AlbumTitleDisplayItem) {
				// Each title slot is replaced using the same counting as reloadSlot, with a new
				// slot built from the current model item.
				int index = slot.index;
				
				int slotIndex = index % lock.length;
		        MediaItem data = model.getItem(index);
		        WindowSlot oldSlot = lock[slotIndex];
		        WindowSlot newDisplayItem = new ClusterAlbumSlidingWindow$AlbumTitleDisplayItem(this, index, data);
		        lock[slotIndex] = newDisplayItem;
		        boolean isRequested = isRequested(index);
		        if (listener != null && isRequested){
		            listener.onItemReplaced(index, oldSlot, newDisplayItem);
		        }
		        if (oldSlot != null) {
		            if (isRequested && oldSlot.isActive()) {
		                visibleTitleCount--;
		            }
		            oldSlot.release();
		        }
		        if (isRequested) {
		            if (visibleTitleCount == 0) {
		                pauseRemaining();
		            }
		            visibleTitleCount++;
		            newDisplayItem.activate();
		        } else if (visibleTitleCount == 0) {
		            newDisplayItem.activate();
		        }
			}
		}
	}
    
    /**
     * True between resume and the next pause or stop. It gates slot activation, range loading and
     * item reloads.
     */
    private boolean active = false;

	SynchronizedHandler handler;

	int selectedIndex;

	/**
	 * Set by the view; the title slot at this index returns 1 from layout, and -1 marks no slot.
	 */
	int pressedIndex = -1;

	public void resume() {
		active = true;
		
		// Day numbers are refreshed first, so title slots rebuilt below compare against the
		// current day.
		updateToday();

		// pause released the cache slots outside the request, so they are rebuilt here. Requested
		// slots were only deactivated, so they stay.
		for (int i = visibleStart, n = requestedStart; i < n; ++i) {
			loadSlot(i);
		}
		for (int i = requestedEnd, n = visibleEnd; i < n; ++i) {
			loadSlot(i);
		}
		
		if(dayChanged){
			refreshTitles();
			dayChanged = false;
		}
		recountVisibleTitles();
	}
	
	/**
	 * Static, so every window's constructor overwrites the single value that all title slots read.
	 */
	static int titleAreaHeight = 0;

	int titleFontSize = 0;

	int subtitleFontSize = 0;

	private int titleMaxWidth;
	
	
	public void setListener(ClusterAlbumSlidingWindow$Listener listener) {
        this.listener = listener;
    }

	public void drawSelection(GLCanvas canvas, int index) {
		selectionDrawer.drawSelection(canvas, index);
	}

	public void setSelectionDrawer(SelectionDrawer drawer) {
		selectionDrawer = drawer;
	}

	private float density = 1.0f;

	int screenWidth = 480;

	private static int titleSpacing;

	private static int sidePadding;

	private int labelWidth;
    
    private void updateToday(){
		// Day count since the epoch in local standard time: the raw offset leaves out daylight
		// saving, and 1000 * 3600 * 24 = 86,400,000 fits in an int. The first call only sets the
		// values, because todayDay starts at -1.
		long mTodayDay =(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/(1000*3600*24);
		if(todayDay != -1 && todayDay != mTodayDay)
			dayChanged = true;
		todayDay = mTodayDay;
		yesterdayDay = todayDay - 1;
		twoDaysAgoDay = todayDay - 2;
	}
    
    public void refreshMetrics(){
    	DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		density = dm.density;
    }
    
    /**
     * Static and shared by every window; title slots read these to pick day labels.
     */
    static long todayDay =-1;
    static long yesterdayDay =-1;
    static long twoDaysAgoDay =-1;

	/**
	 * Returns whatever the ring holds at index % length: null if the position is empty, and
	 * possibly the slot of another index that shares the position.
	 */
	public DisplayItem getItem(int index) {
		return (DisplayItem)slots[index % slots.length];
	}


	/**
	 * Keeps the requested slots but deactivates them, releases the rest of the cache, and empties
	 * textureCache.
	 */
	public void pause() {
        active = false;

        for (int i = visibleStart, n = requestedStart; i < n; ++i) {
            releaseSlot(i);
        }
        for (int i = requestedEnd, n =visibleEnd; i < n; ++i) {
            releaseSlot(i);
        }
        for (int i = requestedStart, n =requestedEnd; i < n; ++i) {
            pauseSlot(i, false);
        }
        
        textureCache.clear();
	}


	/**
	 * Unlike setRange, these two methods leave every range field unchanged; the view uses them to
	 * shift slots while paused.
	 */
	public void releaseRange(int start, int end) {
		for (int i = start; i < end; ++i) {
			releaseSlot(i);
		}
	}


	public void loadRange(int start, int end) {
		for (int i = start; i < end; ++i) {
	          loadSlot(i);
	      }
	}
	
	LruCache textureCache = new LruCache(1000);


	/**
	 * Releases the whole cache range, requested slots included.
	 */
	public void stop() {
		active = false;
        for (int i = visibleStart, n = visibleEnd; i < n; ++i) {
            releaseSlot(i);
        }
        textureCache.clear();
		
	}

}
