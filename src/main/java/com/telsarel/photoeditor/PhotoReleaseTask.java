/*
 * Runnable that releases the photo it was built with when run; a null photo is skipped without
 * error.
 */
package com.telsarel.photoeditor;

/**
 * 照片释放任务 - 释放照片资源
 */
class PhotoReleaseTask implements Runnable {
    final RectAnimationRunnable holder;
    final Photo photo;

    PhotoReleaseTask(RectAnimationRunnable holder, Photo photo) {
        this.holder = holder;
        this.photo = photo;
    }

    @Override
    public void run() {
        if (photo != null) {
            photo.release();
        }
    }
}
