/*
 * Renders the depth-of-field pass: copies processor.lastPhoto, switches action group 2 off, runs
 * access$900 for group 2 from the original into the copy, and shows the result.
 */
package com.telsarel.photoeditor;

/**
 * 景深渲染任务 - 进行景深效果合成
 */
class DepthFieldRenderTask implements Runnable {
    final FilterProcess processor;

    DepthFieldRenderTask(FilterProcess processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        Photo source = processor.lastPhoto;
        Photo copy = Photo.copyOf(source);
        ((DepthFieldGroup) processor.actionGroups.get(2)).setActive(false);
        Photo result = FilterProcess.access$900(processor, 2, source, copy, true);
        processor.photoView.setPhoto(result, true);
    }
}
