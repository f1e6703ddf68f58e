/*
 * Background fade between two photos on a PhotoViewAnimation: setPhotos must be called first, then
 * run queues fading-out steps, switches the fade photo, queues fading-in steps and clears it, with
 * each step 10 ms apart.
 */
package com.telsarel.photoeditor;

/**
 * 照片淡入淡出任务 - 处理照片切换时的渐变动画
 */
class PhotoFadeTask implements Runnable {
    final PhotoViewAnimation animation;
    private Photo fromPhoto;
    private Photo toPhoto;
    Photo finalPhoto;

    PhotoFadeTask(PhotoViewAnimation animation) {
        this.animation = animation;
    }

    public void setPhotos(Photo from, Photo to, Photo finalPhoto) {
        this.fromPhoto = from;
        this.toPhoto = to;
        this.finalPhoto = finalPhoto;
    }

    @Override
    public void run() {
        animation.running = true;
        // Alpha 255, 245, ..., 135 gives 13 steps; clearing animation.running stops early.
        for (int alpha = 255; alpha >= 127 && animation.running; alpha -= 10) {
            animation.photoView.queueEvent(new SelectIndexRunnable(this, alpha));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on.
                e.printStackTrace();
            }
        }

        animation.photoView.setFadePhoto(toPhoto);

        // Alpha 127, 137, ..., 247 gives 13 more steps.
        for (int alpha = 127; alpha < 255 && animation.running; alpha += 10) {
            animation.photoView.queueEvent(new ApplyIndexRunnable(this, alpha));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        animation.photoView.setFadePhoto((Photo) null);

        if (finalPhoto != null) {
            // A flush event is queued only when a final photo was set.
            animation.photoView.queueEvent(new FlushRunnable(this));
        }

        animation.running = false;
    }
}
