/*
 * onLayout sizes the page's background, details and slot view and recomputes the view-point
 * matrix, which onDraw then applies around drawing the children. Drawing before the first layout
 * uses an all-zero matrix. The vertical offset computed during layout is also given to the
 * gallery's position repository.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.res.Resources;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.SelectionDrawer;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * Root view of SafeBoxPage: lays out background, details and slot view below a status-bar
 * offset and draws its children through a view-point matrix.
 */
class SafeBoxGLView extends GLView {
    final SafeBoxPage page;
    private float matrix[] = new float[16];

    SafeBoxGLView(SafeBoxPage page) {
        this.page = page;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        // save and restore confine the multiplied matrix to this view's children.
        canvas.save(4);
        canvas.multiplyMatrix(matrix, 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right,
            int bottom) {
        SelectionDrawer drawer = page.selectionDrawer;
        page.background.layout(0, 0, right - left, bottom - top);
        Resources res = ((Activity) page.galleryContext).getResources();
        // The offset is the difference between two status-bar height resources; for example, 50 px
        // minus 38 px gives 12 px.
        int statusBarHeight = res
                .getDimensionPixelSize(R.dimen.height_status_bar)
                - page.galleryContext.getAndroidContext().getResources()
                        .getDimensionPixelSize(R.dimen.height_tola_status_bar);
        int emptyHeight = bottom - top;
        int width = right - left;
        // The grid takes its selection drawer back only when the details are not shown.
        if (page.showDetails) {
            page.detailsHelper.layout(left, statusBarHeight, right, bottom);
        } else {
            page.slotView.setSelectionDrawer(drawer);
        }
        // The slot view starts below the offset but ends at the full height, so it is shorter than
        // this view by the offset.
        page.slotView.layout(0, statusBarHeight, width, emptyHeight);
        // The view point is centred on the view and uses the page's camera distance, negated.
        GalleryUtils.setViewPointMatrix(matrix, (right - left) / 2,
                (bottom - top) / 2, -page.cameraDistance);
        PositionRepository.getInstance(page.galleryContext).setOffset(0, statusBarHeight);
    }
}
