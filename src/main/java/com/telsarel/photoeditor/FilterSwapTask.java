/*
 * Runs the final passes of a FilterProcess: pass 3 renders lastPhoto into the current work photo,
 * pass 4 runs only when group 4 holds an effect action, and the current work photo is then shown.
 */
package com.telsarel.photoeditor;

/**
 * 滤镜交换任务 - 执行滤镜合成和交换
 */
class FilterSwapTask implements Runnable {
    final FilterProcess processor;

    FilterSwapTask(FilterProcess processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.workPhotos[processor.currentIndex] = FilterProcess.access$900(processor, 3, processor.lastPhoto, processor.workPhotos[processor.currentIndex], false);
        if (((ActionGroup) processor.actionGroups.get(4)).getEffectAction() != null) {
            // XOR with 1 flips between workPhotos 0 and 1, so pass 4 reads one and writes the other.
            int nextIndex = processor.currentIndex ^ 1;
            processor.workPhotos[nextIndex] = FilterProcess.access$900(processor, 4, processor.workPhotos[processor.currentIndex], processor.workPhotos[nextIndex], true);
            // With currentIndex 0, pass 4 writes workPhotos[1] and the view then shows index 1.
            processor.currentIndex = nextIndex;
        }
        processor.photoView.setPhoto(processor.workPhotos[processor.currentIndex], true);
    }
}
