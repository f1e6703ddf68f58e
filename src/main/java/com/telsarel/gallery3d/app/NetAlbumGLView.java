/*
 * Root GL view of the net album page. It lays out the static background, the details panel and the
 * album grid, and draws its children through a view-point matrix that onLayout computes.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * 网络相册gl界面
 */
class NetAlbumGLView extends GLView {
    final NetAlbumPage page;

    /**
     * 4x4 matrix filled by onLayout and multiplied into the canvas on each render.
     */
    private float[] matrix = new float[16];

    NetAlbumGLView(NetAlbumPage page) {
        this.page = page;
    }

    @Override
    protected void render(GLCanvas canvas) {
        // save and restore bracket the multiply, so the matrix affects only this view's drawing.
        canvas.save(4);
        canvas.multiplyMatrix(matrix, 0);
        super.render(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rTop = page.galleryContext.getAndroidContext().getResources()
                .getDimensionPixelSize(R.dimen.slot_view_padding_top);
        page.staticBackground.layout(0, 0, r - l, b - t);
        int yt = page.galleryContext.getAndroidContext().getResources()
                .getDimensionPixelSize(R.dimen.detail_slot_padding_top);
        // The grid starts at the difference of two padding dimensions. For example, 60px and 20px
        // put it 40px down. The same offset is passed to the position repository.
        int slot = (rTop - yt);

        // In highlight mode the details panel takes the area below that offset. Otherwise, if
        // clicks are enabled, the grid drawer is set on the album view.
        if (page.inHighlightMode) {
            page.detailsHelper.layout(l, slot, r, b);
        } else if (!page.clicksDisabled) {//GL界面可点击
            page.albumView.setSelectionDrawer(page.gridDrawer);
        }
        page.albumView.layout(0, slot, r - l, b - t);

        // The centre of the view and the page's spacing ratio, negated, set the view point.
        GalleryUtils.setViewPointMatrix(matrix, (r - l) / 2, (b - t) / 2,
                -page.spacingRatio);
        PositionRepository repository = PositionRepository.getInstance(
                page.galleryContext);
        repository.setOffset(0, slot);
    }

    @Override
    protected void renderBackground(GLCanvas canvas) {
        // The album view is a child component (NetAlbumPage adds it), so its slots are drawn
        // with the children, over the static background.
        super.renderBackground(canvas);
    }
}
