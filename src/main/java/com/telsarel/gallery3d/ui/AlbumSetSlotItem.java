/*
 * Display item for one slot and sub-position of an album set grid. startLoading submits an image
 * request to the window's thread pool. onFutureDone posts this item to the window's handler.
 * setCroppedBitmap then takes the result, crops it to a centered square and passes it to the
 * inherited setBitmap. onBitmapUpdated turns a bitmap into a texture, fading it in if the
 * placeholder was already drawn. layout picks a label type from the album's hidden and merge flags
 * and draws through the window's renderer. It returns 2 while a fade-in is running so the caller
 * knows to keep redrawing.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.LocalAlbumSet$AlbumSetInfo;
import android.graphics.Bitmap;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.GalleryUtils;

class AlbumSetSlotItem extends AbstractDisplayItem implements FutureListener
{
    private final int slotIndex;
    private final int subIndex;
    private final int mediaType;
    final long version ;

    private final boolean isGif;
    private final boolean isSpecial;
    private Future task;
    private int labelType;
    private Texture texture;
    private boolean fadingIn;
    final AlbumSetSlidingWindow window;
    
    public AlbumSetSlotItem(AlbumSetSlidingWindow window,int slotIdx, int subIdx, MediaItem mediaItem) {
        super(mediaItem);
        this.window = window;
        slotIndex = slotIdx;
        subIndex = subIdx;
        mediaType = mediaItem.getMediaType();
        version = mediaItem.getDataVersion();
        // Only media type 2 whose path ends in lowercase ".gif" counts as a GIF; the suffix check
        // is case-sensitive.
        isGif = (mediaType == 2 && mediaItem != null && mediaItem.filePath != null?  mediaItem.filePath.endsWith(".gif"):false);
        isSpecial = GalleryUtils.isSpecialItem(mediaItem);
        // Starts with the window's shared placeholder; layout compares against it by identity to
        // decide whether a later bitmap should fade in.
        setTexture(window.placeholderTexture);
    }

    private void setTexture(Texture texture1)
    {
        texture = texture1;
    }

    // Crops the loaded bitmap to a centered square before handing it on
    final void setCroppedBitmap()
    {
        if(task != null)
        {
            // The task is cleared before get, so a second call finds no task and does nothing.
            Future future = task;
            task = null;
            Bitmap bitmap = (Bitmap)future.get();
            if(bitmap != null)
            {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap cropedBitmap = bitmap;
                if(mItem != null)
                {
                    // Landscape example: 400x300 gives x offset (400-300)/2 = 50 and a 300x300
                    // square; portrait 300x400 gives y offset 50.
                    if(width > height)
                    {
                        if(height >= 0)
                            cropedBitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
                        else
                        {
                        	setBitmap(bitmap, future.isCancelled());
                        	return;
                        }
                    }
                    else
                    if(width < height && width >= 0)
                        cropedBitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
                    else
                    {
                        setBitmap(bitmap, future.isCancelled());
                        return;
                    }
                }
                // The original is recycled after cropping.
                if (cropedBitmap != bitmap) bitmap.recycle();
                bitmap = cropedBitmap;
            }
            setBitmap(bitmap, future.isCancelled());
        }
    }

    @Override
	public int layout(GLCanvas canvas, int disptype, AbsLayout layout) {
    	int result;
    	int slot_width = offsetX;
		// slotInfos is indexed modulo its length; with 32 entries slot 40 reads entry 8.
		SlotInfo mSlotInfo = window.slotInfos[slotIndex
				% window.slotInfos.length];
    	if(mSlotInfo != null) {		
	    	int media_count = 0;
	    	int selected = 0;
	    	int select_all = 0;
			Path curr_mediaset_dir = mSlotInfo.albumPath;
	        boolean flag5;
	        LocalAlbumSet mAlbumSet
	        								= ((LocalAlbumSet)window.galleryContext.getDataManager()
	                                    							   .getMediaSet(curr_mediaset_dir.getParent()));
	        LocalAlbumSet$AlbumSetInfo albumsetinfo = mAlbumSet.getAlbumInfo(curr_mediaset_dir.getFolderPath());
	        // Only sub-item 0 gets the slot's selection, count and select-all values; other
	        // sub-items draw with zeros.
	        if (subIndex == 0) {
				selected = mSlotInfo.selected;
				media_count = mSlotInfo.mediaCount;
				select_all = mSlotInfo.selectAll;
	        }
	        window.currentSlotWidth = offsetX;
	        // Hidden plus merged takes priority over either flag alone; a missing album info means
	        // a normal label.
	        if(albumsetinfo == null)
	        {
	            labelType = AlbumSetSlidingWindow.LABEL_NORMAL;
	        } else
	        if(albumsetinfo.hidden == 1 && albumsetinfo.merge == 1)
	        {
	            labelType = AlbumSetSlidingWindow.LABEL_HIDDEN_MERGED;
	        } else
	        if(albumsetinfo.hidden == 1)
	        {
	            labelType = AlbumSetSlidingWindow.LABEL_HIDDEN;
	        } else
	        if(albumsetinfo.merge == 1)
	        {
	            labelType = AlbumSetSlidingWindow.LABEL_MERGED;
	        } else
	        {
	            labelType = AlbumSetSlidingWindow.LABEL_NORMAL;
	        }
	        int position = ((SlotSetView$Layout)layout).spec.slotGap;
	        window.renderer.drawRotated(canvas, null,
								slot_width,
								position,
								getChildCount(),
								 curr_mediaset_dir,
							     selected,
								 isGif,
							     mediaType,
							     isSpecial, 
							     window.labelSpec.labelHeight,
							     media_count == 2,
							     media_count == 2 && select_all != 3,
							     -position / 2,
							     subIndex,
								 false,
								 mSlotInfo.label != null,
								 texture,
								 labelType);
	        // Set only when the placeholder is drawn, so a bitmap arriving before the first draw
	        // replaces it without a fade.
	        if (texture == window.placeholderTexture) {
				fadingIn = true;
			}
			flag5 = texture instanceof FadeInTexture ? ((FadeInTexture)texture).isAnimating() ? true : false : false;
	        // 2 means a fade-in is still animating; 0 means nothing more to animate for this item.
	        result = 0;
	        if(flag5)
	        {
	            result = 2;
	        }
    	} else {
			TLog.w("AlbumSetSlidingWindow", "here,mediaset must not be null!");
			result = 0;
    	}
        return result;
	}

    @Override
    public void startLoading()
    {
        // This item is the listener, so onFutureDone runs on the worker thread that finished the
        // request.
        task = window.threadPool.submit(mItem.requestImage(3), this);
    }

    @Override
    protected void onBitmapUpdated(Bitmap bitmap)
    {
        AlbumSetSlidingWindow albumsetslidingwindow = window;
        // The active-request count drops even for a null bitmap; reaching zero notifies the window
        // once.
        boolean flag = albumsetslidingwindow.isActiveSlot(slotIndex);
		if (flag) {
			window.activeRequestCount = window.activeRequestCount - 1;
			int count = window.activeRequestCount;
			if (count == 0)
				window.onActiveRequestsDone();
		}
		// A null bitmap leaves the current texture, placeholder or earlier bitmap, in place.
		if (bitmap != null) {
			BitmapTexture bitmaptexture = new BitmapTexture(bitmap,
					false);
			bitmaptexture.setThrottled(true);
			if (fadingIn) {
				setTexture(new FadeInTexture(-4795678, bitmaptexture));
			} else {
				setTexture(bitmaptexture);
			}
			if (window.listener != null) {
				window.listener.onContentChanged();
			}
		}
    }

    @Override
    public void onFutureDone(Future future)
    {
        // Hands the item to the window's handler thread, where the texture work runs, instead of
        // touching it on the worker thread.
        window.handler.sendMessage(window.handler.obtainMessage(-4795678, this));
    }

    @Override
    public void stopLoading()
    {
        // Cancels but keeps the reference; setCroppedBitmap is what clears it.
        if(task != null)
            task.cancel();
    }

    public String toString()
    {
        return String.format("GalleryDisplayItem(%s, %s)", new Object[] {
            Integer.valueOf(slotIndex), Integer.valueOf(subIndex)
        });
    }
}
