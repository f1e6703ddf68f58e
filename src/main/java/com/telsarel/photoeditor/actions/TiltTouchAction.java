/*
 * Runs a tilt effect through a touch view from factory, which is seeded with mMyTag and mMode.
 * When a touch ends, the listener reads the view's current tag into mMyTag and pushes it through
 * the filter. A clear does the same with strength set to zero. setFlip, setRotateAngle and
 * updateCropRect only mark changes on mMyTag, and each does nothing while mMyTag is null. doEnd
 * detaches the listener.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.TiltTouchFilter;
import com.microrapid.postprocess.Util.ParameterTag;

public class TiltTouchAction extends EffectAction
{
    public TiltTouchAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    ParameterTag mMyTag;

    TiltTouchFilter filter = new TiltTouchFilter();

    public int mMode = 3;

    /**
     * Replaces mMyTag with the view's tag, so it needs mTouchView from doBegin.
     */
    final void getViewTag()
    {
        mMyTag = mTouchView.getCurrentTag();
    }

    private int lastVFlip = 0;
    private int lastHFlip = 0;

    private TiltTouchView mTouchView;

    private TiltTouchView.TouchViewListener mListener = new TiltTouchView.TouchViewListener()
    {

        @Override
        public void TouchFinished()
        {
            getViewTag();
            filter.setParams(mMyTag);
            notifyFilterChanged(filter,true);
        }

        @Override
        public void clearFilterResult()
        {
            getViewTag();
            // Strength is zeroed on the tag object from the view before the filter receives it.
            mMyTag.strength = 0;
            filter.setParams(mMyTag);
            notifyFilterChanged(filter,true);
        }

    };

    protected int cropType;

    @Override
    public void doBegin()
    {
        // doBegin pushes nothing itself; the first notification comes from the listener.
        pushedFilter = false;
        mTouchView = factory.createTiltTouchView();
        mTouchView.setInitTag(mMyTag);
        mTouchView.setMode(mMode);
        mTouchView.setListener(mListener);
        mTouchView.invalidate();
        filter.setParams(mMyTag);
        mFilterChangeCallback = true;
    }

    @Override
    public void doEnd()
    {
        if (mTouchView != null)
        {
            // Without this, touches after the end would still push the filter.
            mTouchView.setListener(null);
            if (mMyTag != null)
                mMyTag.cropChanged = false;
        }
    }

    public void setFlip(int vFlip, int hFlip)
    {
        if (mMyTag != null)
        {
            // Record which flip directions changed since the last values; the view mirrors the
            // centre once for each pending flip
            mMyTag.vFlipChanged = (lastVFlip != vFlip);
            mMyTag.hFlipChanged = (lastHFlip != hFlip);
            // vFlip and hFlip receive the change flags, not the values: with last values 0,
            // setFlip(1,0) gives vFlip true and hFlip false, and a repeat setFlip(1,0) gives both
            // false.
            mMyTag.vFlip = mMyTag.vFlipChanged;
            mMyTag.hFlip = mMyTag.hFlipChanged;
        }

        // These are updated even when mMyTag is null, so a change made then is never reported.
        lastVFlip = vFlip;
        lastHFlip = hFlip;

        if (mMyTag != null)
            mMyTag.paramsChanged = true;
    }

    public void setRotateAngle(int angle)
    {
        if (mMyTag != null)
        {
            if (mMyTag.rotateAngle != angle)
            {
                mMyTag.paramsChanged = true;
                // For example, 90 to 180 gives a delta of 90; an unchanged angle keeps the earlier
                // delta.
                mMyTag.rotateAngleDelta = angle - mMyTag.rotateAngle;
            }
            mMyTag.rotateAngle = angle;
        }
    }

    public void updateCropRect(RectF rect)
    {
        if (mMyTag != null)
        {
            // A missing rect counts as the full unit frame, so a first rect of (0,0,1,1) reads as
            // unchanged.
            if (mMyTag.cropRect == null)
                mMyTag.cropRect = new RectF(0, 0, 1, 1);
            if (mMyTag.cropRect.top == rect.top && mMyTag.cropRect.left == rect.left && mMyTag.cropRect.right == rect.right && mMyTag.cropRect.bottom == rect.bottom)
            {
                mMyTag.cropChanged = false;
            } else
                mMyTag.cropChanged = true;
            // paramsChanged is set even when the rect is equal, and the caller's RectF is stored
            // by reference.
            mMyTag.paramsChanged = true;
            mMyTag.cropRect = rect;
        }
    }

}
