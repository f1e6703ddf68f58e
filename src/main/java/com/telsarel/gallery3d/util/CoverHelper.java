package com.telsarel.gallery3d.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.telsarel.net.wup.WupHandler;

/**
 * Sets a circle's cover picture on the server (CoverSetCallback stores it and CoverHandler reports
 * back) and draws the covers of the default circles. Its handler runs on the main thread, wherever
 * it is made.
 */
public class CoverHelper {
    private static CoverHelper instance;
    /**
     * One colour per default circle, in the order of DefaultCirclesAdapter.
     */
    private static final int[] DEFAULT_COLORS = {
            0xffe57373, 0xff64b5f6, 0xfff06292, 0xffffb74d, 0xff90a4ae, 0xff81c784 };
    /** How many default covers there are; an album's titlePage below it is one of them. */
    public static final int DEFAULT_COVERS = DEFAULT_COLORS.length;
    private static final int DEFAULT_COVER_DP = 64;

    final Context context;
    final Handler handler;
    View progressView;
    /**
     * The picture asked for last; written to the album row once the server agrees.
     */
    int coverUid;
    private final Bitmap[] defaultCovers = new Bitmap[DEFAULT_COLORS.length];

    private CoverHelper(Context context) {
        this.context = context;
        this.handler = new CoverHandler(this);
    }

    public static synchronized CoverHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the single instance holds no Activity.
            Context app = context.getApplicationContext();
            instance = new CoverHelper(app != null ? app : context);
        }
        return instance;
    }

    /**
     * The view hidden again when the request has ended.
     */
    public void setProgressView(View view) {
        this.progressView = view;
    }

    /**
     * Asks the server to make picture picUid the cover of album albumId. Only the cover changes:
     * the title and the member lists are left out of the request.
     */
    public void setCover(int albumId, int picUid) {
        // Remembered before the request, since the answer arrives later on the handler.
        this.coverUid = picUid;
        WupHandler.getInstance().updateAlbum(albumId, null, null, null, null, picUid,
                new CoverSetCallback(this));
    }

    /**
     * A square in the circle's own colour with a white ring; positions past the six defaults
     * reuse the colours from the start.
     */
    public synchronized Bitmap getDefaultCover(int position) {
        // With six colours, position 7 reuses colour 1.
        int index = position % DEFAULT_COLORS.length;
        // Each colour is drawn once and kept for later calls.
        if (defaultCovers[index] == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // At density 3 the cover is 192 pixels; the minimum of 1 keeps createBitmap from a
            // zero size.
            int size = Math.max(1, Math.round(DEFAULT_COVER_DP * density));
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(DEFAULT_COLORS[index]);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            // At 192 pixels the ring is 16 wide, around a circle of radius 48 at the centre.
            ring.setStrokeWidth(size / 12f);
            ring.setColor(0xffffffff);
            canvas.drawCircle(size / 2f, size / 2f, size / 4f, ring);
            defaultCovers[index] = bitmap;
        }
        return defaultCovers[index];
    }
}
