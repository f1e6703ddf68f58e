/*
 * Nine-patch resource texture that caches one NinePatchMesh for each drawn width and height in an
 * evicting LRU map. draw looks up or builds the mesh for the requested size and frees the GL
 * buffers of any mesh the map evicts; recycle frees all of them. The bitmap and its nine-patch
 * chunk are decoded lazily, and decoding throws when the resource has no chunk.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.Collection;

public class NinePatchTexture extends ResourceTexture {

    private EvictingLruMap patchCache = new EvictingLruMap();

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        // If the texture is not loaded on this canvas, the cached meshes are dropped and rebuilt;
        // a zero size draws nothing.
        if (!isLoaded(canvas)) patchCache.clear();
        if (width == 0 || height == 0) return;

        NinePatchMesh patch = getOrCreatePatch(canvas, width, height);
        patch.draw(canvas, this, x, y);
    }

    public NinePatchTexture(Context context, int resId) {
        super(context, resId);
    }

    private NinePatchChunk ninePatch;

    private NinePatchMesh getOrCreatePatch(GLCanvas canvas, int width, int height) {
        // Width fills the high 32 bits and height the low ones; for example, 100 by 40 gives (100
        // << 32) | 40.
        long key = ((long) width << 32) | height;
        NinePatchMesh patch = (NinePatchMesh) patchCache.get(key);
        if (patch == null) {
            patch = new NinePatchMesh(this, width, height);
            patchCache.put(key, patch);
            // A put may evict one entry, whose buffers are freed on the current canvas.
            NinePatchMesh evicted = (NinePatchMesh) patchCache.takeEvicted();
            if (evicted != null) evicted.freeBuffers(canvas);
        }
        return patch;
    }

    public Rect getPadding() {
        if (ninePatch == null) decodeBitmap();
        return ninePatch.padding;
    }

    @Override
    public void recycle() {
        super.recycle();
        // Buffers are freed only while the canvas recorded by the base texture is still reachable;
        // otherwise the cache is left as it is.
        GLCanvas canvas = canvasRef == null ? null : (GLCanvas) canvasRef.get();
        if (canvas == null)
            return;
        for (NinePatchMesh mesh : (Collection<NinePatchMesh>) patchCache.values()) {
            mesh.freeBuffers(canvas);
        }
        patchCache.clear();
    }

    @Override
    protected Bitmap decodeBitmap() {
        if (bitmap != null) {
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(
                context.getResources(), resId, options);
        setSize(bitmap.getWidth(), bitmap.getHeight());

        ninePatch = (bitmap.getNinePatchChunk() == null) ? null :
                NinePatchChunk.decode(bitmap.getNinePatchChunk());
        // A resource without a chunk raises an exception.
        if (ninePatch == null) {
            throw new RuntimeException("invalid nine-patch image: " + resId);
        }

        return bitmap;
    }

    public NinePatchChunk getNinePatch() {
        if (ninePatch == null) decodeBitmap();
        return ninePatch;
    }

}
