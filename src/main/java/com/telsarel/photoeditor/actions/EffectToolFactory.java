package com.telsarel.photoeditor.actions;

import com.telsarel.gallery3d.R;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.telsarel.photoeditor.Photo;
import com.telsarel.photoeditor.PhotoView;

/**
 * Puts the fullscreen tools (the crop frame, the tilt-shift touch view) over the photo view, one
 * at a time. The tool shown carries the id last_operation_btn, which the effects bar looks for to
 * know a tool is up.
 */
public class EffectToolFactory {

    private final ViewGroup container;
    private final PhotoView photoView;
    private final LayoutInflater inflater;

    public EffectToolFactory(ViewGroup container, PhotoView photoView) {
        this.container = container;
        this.photoView = photoView;
        this.inflater = LayoutInflater.from(container.getContext());
    }

    public CropView createCropView() {
        return (CropView) addFullscreenTool(R.layout.tencent_photoeditor_crop_view);
    }

    public TiltTouchView createTiltTouchView() {
        return (TiltTouchView) addFullscreenTool(R.layout.photoeditor_tilt_view);
    }

    private FullscreenToolView addFullscreenTool(int layoutId) {
        removeFullscreenTool(false);
        FullscreenToolView tool = (FullscreenToolView) inflater.inflate(layoutId, container, false);
        tool.setId(R.id.last_operation_btn);
        Photo photo = photoView.getPhoto();
        if (photo != null) {
            tool.setPhotoBounds(new RectF(0, 0, photo.getWidth(), photo.getHeight()));
        }
        container.addView(tool);
        container.setVisibility(View.VISIBLE);
        return tool;
    }

    /**
     * Takes the tool off the photo, fading it out first when fadeOut is set.
     */
    public void removeFullscreenTool(boolean fadeOut) {
        final View tool = container.findViewById(R.id.last_operation_btn);
        if (tool == null) {
            return;
        }
        // The id goes at once, so a new tool can be put up while the old one fades.
        tool.setId(View.NO_ID);
        if (fadeOut) {
            AlphaAnimation fade = new AlphaAnimation(1, 0);
            fade.setDuration(container.getResources().getInteger(android.R.integer.config_shortAnimTime));
            fade.setFillAfter(true);
            tool.startAnimation(fade);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.removeView(tool);
                }
            }, container.getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            container.removeView(tool);
        }
    }
}
