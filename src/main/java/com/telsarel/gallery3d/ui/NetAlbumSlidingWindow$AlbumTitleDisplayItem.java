/*
 * Shows a title row for an album item: a small square thumbnail on the left and, beside it, a
 * background strip with a title line and a date line. The owning NetAlbumSlidingWindow supplies
 * the screen width, label spec, text sizes, handler and thumbnail JobLimiter. startLoading submits
 * the image request, onFutureDone posts a message to the owner's handler, and applyFuture hands
 * the result to setBitmap. onBitmapUpdated installs the texture and updates the owner's
 * pendingCount. setOffset builds the text textures, and layout returns 0 until they exist.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

public class NetAlbumSlidingWindow$AlbumTitleDisplayItem extends MediaDisplayItem implements FutureListener, ThreadPool$Job {
    private StringTexture titleTexture;
    private StringTexture subtitleTexture;
    private String title = "";
    /**
     * Set by startLoading and cleared by applyFuture; stopLoading cancels it without clearing it.
     */
    private Future loadingFuture;
    private MediaItem mediaItem;
    /**
     * Thumbnail drawn in the square on the left of the row; it starts as the owner's
     * defaultTexture.
     */
    private Texture texture;
    /**
     * Screen width at the last setOffset; layout compares it with the owner's current width so the
     * text is rebuilt after a width change.
     */
    private int lastWidth;
    /**
     * Set in layout while the texture is the owner's loadingTexture, so a bitmap that arrives
     * later is wrapped in a FadeInTexture.
     */
    private boolean shouldFadeIn;
    final NetAlbumSlidingWindow owner;

    public NetAlbumSlidingWindow$AlbumTitleDisplayItem(NetAlbumSlidingWindow owner, int index, MediaItem content) {
        super(owner, index, content);
        this.owner = owner;
        this.mediaItem = content;
        setTexture(owner.defaultTexture);
    }

    /**
     * Both lines share one maximum width: the screen, less the time label, the square icon
     * (titleHeight less two paddings), the spacing and one padding. For example, screen 480,
     * labelWidth 60, titleHeight 100, padding 10 and spacing 8 give 480-60-80-8-10 = 322.
     */
    private void createTitleTextures(String titleText, String yearText) {
        int titleWidth = owner.screenWidth - owner.timeLabelSpec.labelWidth
                - (NetAlbumSlidingWindow.titleHeight - owner.timeLabelSpec.padding * 2)
                - owner.timeLabelSpec.spacing - owner.timeLabelSpec.padding;
        titleTexture = StringTexture.newInstance(
                titleText, owner.titleTextSize, 0xFF3B3B3B, titleWidth, false);
        subtitleTexture = StringTexture.newInstance(
                yearText, owner.subtitleTextSize, 0xFFADADAE, titleWidth, false);
    }

    final void applyFuture() {
        // The field is cleared before the result is read, so a later startLoading can store a new
        // future; the cancelled flag is passed along with the bitmap.
        Future future = loadingFuture;
        loadingFuture = null;
        setBitmap((Bitmap) future.get(), future.isCancelled());
    }

    @Override
    public long getDate() {
        return super.getDate();
    }

    @Override
    public int getDefaultMode() {
        return DisplayItem.alternateMode;
    }

    // 异步线程结束后，弹出主线程中的回调
    @Override
    public void onFutureDone(Future future) {
        // 2: bitmap loaded message
        owner.handler.sendMessage(owner.handler.obtainMessage(2, this));
    }

    @Override
    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    public Bitmap run(ThreadPool$JobContext jobContext) {
        // Runs the image request synchronously in the caller's job context, with the same
        // arguments as startLoading. A non-null bitmap is then passed through BitmapUtils.b with
        // the owner's bitmapSize; a null result is returned as is.
        Bitmap bitmap = (Bitmap) mediaItem.requestImage(
                5, owner.handler, index)
                .run(jobContext);

        return bitmap == null ? bitmap : BitmapUtils.b(bitmap, owner.bitmapSize, true);
    }

    @Override
    public void startLoading() {
        // A null item loads nothing, which leaves loadingFuture null. This object is the
        // completion listener, so onFutureDone receives the finished future.
        if (mediaItem != null)

            loadingFuture = owner.thumbnailLimiter.submit(
                    mediaItem.requestImage(5, owner.handler, index), this);
    }

    @Override
    public void stopLoading() {
        if (loadingFuture != null) {
            loadingFuture.cancel();
        }
    }

    @Override
    public void setOffset(int width, int height) {
        // A zero or negative area is ignored.
        if (width * height <= 0) {
            return;
        }
        // check whether size changed
        boolean isSizeChanged = (width != offsetX || height != offsetY);
        // The item always takes the full screen width and the top half of the given height; for
        // example, height 200 gives super.setOffset(screenWidth, 100). The size check above
        // compares against the previous offsets before they are overwritten.
        int topHeight = height / 2;
        int picWidth = owner.screenWidth;
        lastWidth = owner.screenWidth;
        super.setOffset(picWidth, topHeight);

        if (isSizeChanged) {
            // Text textures are rebuilt only when the size differs, so repeated calls with the
            // same size keep them.
            if (mediaItem != null) {
                // 设置title
                title = mediaItem.getMimeType() != null && !"".equals(mediaItem.getMimeType())
                        ? mediaItem.getMimeType() : "图乐圈子";
                // 设置subtitle
                String time = mediaItem.description != null && !"".equals(mediaItem.description)
                        ? mediaItem.description : "1970-01-01";
                // The item's MIME type string is the title and its description is the date, each
                // with a fixed fallback when null or empty. When mediaId equals one of the
                // window's static day indices, a today, yesterday or day-before label replaces the
                // subtitle; mediaId 0 or any other value keeps the item's own subtitle.
                String subtitle = mediaItem.mediaId == 0 ? mediaItem.subtitle :
                        (mediaItem.mediaId == NetAlbumSlidingWindow.todayDays ? "今天" :
                                (mediaItem.mediaId == NetAlbumSlidingWindow.yesterdayDays ? "昨天" :
                                        (mediaItem.mediaId == NetAlbumSlidingWindow.dayBeforeYesterdayDays ? "前天" : mediaItem.subtitle)));

                // Date and relative day share the second line, joined by two spaces.
                time = time + "  " + subtitle;
                createTitleTextures(title, time);
            }
        }
    }

    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        // Only items in the owner's active range take part in the pendingCount bookkeeping. When
        // the last pending one finishes, the owner activates the items around the active range.
        boolean renew = owner.isInActiveRange(index);

        if (renew) {
            --owner.pendingCount;
            if (owner.pendingCount == 0) {
                owner.activateActiveItems();
            }
        }

        // The count above is updated even when decoding failed, so a failed item does not hold
        // back the surrounding items.
        if (bitmap == null) {
            return; // error decoding mediaItem
        }

        BitmapTexture bitmapTexture = new BitmapTexture(bitmap, false);
        bitmapTexture.setOpaque(true);

        if (shouldFadeIn) {
            // The fade starts from the same color as the window's loadingTexture.
            setTexture(new FadeInTexture(0xFFB6D2E2, bitmapTexture));
        } else {
            setTexture(bitmapTexture);
        }

        // Only active-range items notify the listener.
        if (owner.listener != null && renew) {
            owner.listener.onActiveItemLoaded();
        }
    }

    /**
     * Only pass 0 draws. Returns 0 until setOffset has built the title textures.
     */
    @Override
    public int layout(GLCanvas canvas, int pass, AbsLayout layout) {
        // title的宽，高，设置canvas
        if (titleTexture == null) {
            return 0;
        }
        // The row width excludes the time label. The row is centred on the item's position, so
        // drawing starts at -width/2, -height/2.
        int width = owner.screenWidth - owner.timeLabelSpec.labelWidth;
        int height = NetAlbumSlidingWindow.titleHeight;
        // After a width change, setOffset is run again with twice offsetY, because setOffset keeps
        // half the height it receives; for example, offsetY 100 is passed as 200 and stays 100.
        if (owner.screenWidth != lastWidth) {
            setOffset(owner.screenWidth, offsetY * 2);
        }
        // bit 1: pressed, bit 2: still fading in
        int renderRequestFlags = 0;
        if (pass == 0) {
            int x = -width / 2;
            int y = -height / 2;
            // 设置title背景
            int topLayoutLeft = x;
            int topLayoutRight = owner.timeLabelSpec.labelWidth / 2 + width;
            int topLayoutHeight = height - owner.timeLabelSpec.padding * 2;
            // The square thumbnail is the row height less the top and bottom padding, and it sits
            // one padding below the row's top.
            int ciry = y + owner.timeLabelSpec.padding;
            int circleSize = topLayoutHeight;
            texture.draw(canvas, topLayoutLeft, ciry, circleSize, circleSize);
            // The background strip starts after the thumbnail and the spacing; its width is
            // topLayoutRight less the spacing, the thumbnail and one padding.
            topLayoutLeft = topLayoutLeft + circleSize + owner.timeLabelSpec.spacing;
            int topLayoutWidth = topLayoutRight
                    - (owner.timeLabelSpec.spacing + circleSize + owner.timeLabelSpec.padding);
            //画title的背景
            owner.titleBackground.draw(canvas, topLayoutLeft, ciry, topLayoutWidth, circleSize);
            // The title sits titleSpacing below the strip's top; the subtitle is bottom-aligned
            // with a margin of half titleSpacing.
            titleTexture.draw(canvas, topLayoutLeft + owner.timeLabelSpec.padding,
                    ciry + NetAlbumSlidingWindow.titleSpacing);
            subtitleTexture.draw(canvas, topLayoutLeft + owner.timeLabelSpec.padding,
                    ciry + circleSize - subtitleTexture.getHeight() - NetAlbumSlidingWindow.titleSpacing / 2);

            if (owner.pressedIndex == index) {
                renderRequestFlags |= 1;
            }
            // While the placeholder is shown, shouldFadeIn is set; while a FadeInTexture is still
            // animating, flag 2 asks for another frame.
            if (texture == owner.loadingTexture) {
                shouldFadeIn = true;
            } else if (texture instanceof FadeInTexture) {
                if (((FadeInTexture) texture).isAnimating()) {
                    renderRequestFlags |= 2;
                }
            }
        } else {
            // Other passes draw nothing.
            return 0;
        }
        return renderRequestFlags;
    }

}
