/*
 * Root GL view of the cluster album page: it lays out the background, the details panel or
 * highlight, and the album view, then draws its children under a view-point matrix. onLayout
 * rebuilds the matrix from the current size and page.userDistance. render multiplies the matrix in
 * between save and restore, so the transform only applies while this subtree draws.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.util.GalleryUtils;

class ClusterAlbumView extends GLView {

    final ClusterAlbumPage page;

    /**
     * 绘制时应用的视点矩阵
     */
    private float[] matrix = new float[16];

    ClusterAlbumView(final ClusterAlbumPage page) {
        this.page = page;
    }

    @Override
    protected void render(GLCanvas canvas) {
        canvas.save(
                4);
        canvas.multiplyMatrix(matrix, 0);
        super.render(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        page.background.layout(0, 0, right - left, bottom - top);

        // The album view spans from slotViewTop to the bottom. For example, with bounds (0, 0,
        // 720, 1280) and slotViewTop 100, it is laid out at (0, 100, 720, 1280).
        int slotViewTop = page.getSlotViewTop();
        int slotViewBottom = bottom - top;
        int slotViewRight = right - left;

        if (page.showDetails) {
            page.detailsHelper.layout(left, slotViewTop, right, bottom);
        } else {
            // The highlight path is pushed to the selection manager only when details are hidden.
            page.selectionManager.setHighlightPath(page.highlightPath);
        }

        page.albumView.layout(0, slotViewTop, slotViewRight, slotViewBottom);

        // The view point sits at the centre of the view, pulled back by userDistance; for a
        // 720x1280 view that is (360, 640).
        GalleryUtils.setViewPointMatrix(matrix, (right - left) / 2, (bottom - top) / 2, -page.userDistance);

        PositionRepository repository = PositionRepository
                .getInstance(page.galleryContext);
        // Offsets the shared PositionRepository vertically by the same slotViewTop used to place
        // the album view.
        repository.setOffset(0, slotViewTop);
    }

}
