/*
 * Lays its children side by side, one page per view width, and lets the user swipe between them.
 * onInterceptTouchEvent judges from the first moves whether a gesture is horizontal. onTouchEvent
 * drags the scroll offset and, on release, picks a page from velocity. scrollToPage starts an
 * android.widget.Scroller that computeScroll steps each frame. touchState is shared between
 * intercept and touch handling. The listener hears page selection, the IDLE/STRETCH/OK state and
 * the raw offset.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.telsarel.gallery3d.app.TLog;

public class HorizonScrollLayout extends ViewGroup
{
    private int initialPage = 0;
    private int currentPage;
    private int pageWidth = 0;
    private int totalWidth = 0;

    // slippage state
    private static final int TOUCHSTATE_REST = 0;
    private static final int TOUCHSTATE_SCROLLING = 1;
    private static final int TOUCHSTATE_VERCICAL = 2;
    private int touchState = TOUCHSTATE_REST;
    /**
     * Replaced in the constructor by the system's scaled touch slop.
     */
    private int touchSlop = 24;
    /**
     * A dy/dx ratio below this counts as horizontal, which means within about 30 degrees of level.
     */
    private float angleSlop = 0.577f;// tan30
    /**
     * Set in onLayout. A drag step is applied only while its result stays strictly between these.
     */
    private float minScrollX = 0;
    private float maxScrollX = 0;
    private float downX;
    private float downY;

    private LayoutInflater inflater;
    private VelocityTracker velocityTracker;
    private android.widget.Scroller scroller;

    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * STRETCH is reported while a finger drags with no scroller running.
     */
    private static final int SCROLL_STATE_STRETCH = 1; // 拉伸状态
    /**
     * OK is reported while the scroller runs, and IDLE once it finishes.
     */
    private static final int SCROLL_STATE_OK = 2; // 成型状态，拉伸完成
    private boolean touchEnabled = true;
    private int scrollState = SCROLL_STATE_IDLE;
    private HorizonScrollLayout$OnTouchScrollListener scrollListener = null;
    private boolean autoScroll = true;

    public HorizonScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LinearInterpolator sInterpolatorGB = new LinearInterpolator();
        // A linear interpolator gives page snaps a constant speed.
        scroller = new android.widget.Scroller(context, sInterpolatorGB);
        inflater = LayoutInflater.from(getContext());
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnTouchScrollListener(HorizonScrollLayout$OnTouchScrollListener listener) {
        scrollListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void snapToNearestPage() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page. With width 1000, offset 1499 gives page 1 and 1500 gives
        // page 2.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        scrollToPage(whichScreen, true);
    }

    public void requestChildLayout(int position) {
        View v = getChildAt(position);
        if (null != v) {
            v.requestLayout();
        }
    }

    public void scrollToPage(int which, boolean autoScroll) {
        // The page is clamped to [0, count-1]. If the offset already matches, nothing changes,
        // including currentPage.
        int whichScreen = Math.max(0, Math.min(which, getChildCount() - 1));
        int vx = getScrollX();
        int vx1 = whichScreen * getWidth();
        if (vx != vx1) {
            if (autoScroll && this.scrollListener != null && currentPage != whichScreen) {
                this.scrollListener.onPageSelected(whichScreen);
            }
            int delta = vx1 - vx;
            int page = delta / getWidth();
            // 200 ms plus 40 ms per whole page crossed. Going from page 0 to 3 at width 1000 gives
            // delta 3000 and 320 ms.
            int duration = 200 + Math.abs(page) * 40;
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            currentPage = whichScreen;
            requestChildLayout(currentPage);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int vx = scroller.getCurrX();
            int vy = scroller.getCurrY();

            scrollTo(vx, vy);
            postInvalidate();
            if (this.scrollListener != null) {
                if (!scroller.isFinished()) {
                    TLog.v("ScrollLayout", "computeScroll, computeScrollOffset=true, finish=false");
                    // OK is sent once while the scroller runs, and IDLE once when it reports
                    // finished.
                    if (scrollState != SCROLL_STATE_OK) {
                        scrollState = SCROLL_STATE_OK;
                        scrollListener.onScrollStateChanged(scrollState, currentPage);
                    }
                } else {
                    TLog.v("ScrollLayout", "computeScroll, computeScrollOffset=true, finish=true");
                    if (scrollState != SCROLL_STATE_IDLE) {
                        scrollState = SCROLL_STATE_IDLE;
                        scrollListener.onScrollStateChanged(scrollState, currentPage);
                    }
                }
            }
        } else {
            TLog.v("ScrollLayout", "computeScroll, computeScrollOffset=false, finish=" + scroller.isFinished() + ", touch=" + touchState);
            if (this.scrollListener != null) {
                // With no scroller active, STRETCH is sent once while the gesture counts as a
                // horizontal drag.
                if (scrollState != SCROLL_STATE_STRETCH && touchState == TOUCHSTATE_SCROLLING) {
                    scrollState = SCROLL_STATE_STRETCH;
                    scrollListener.onScrollStateChanged(scrollState, currentPage);
                }
            }
        }
        if (this.scrollListener != null) {
            // The progress argument receives the pixel offset, and all receives the width of all
            // pages.
            this.scrollListener.onScroll(this, getScrollX(), totalWidth);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        TLog.v("ScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop);
        
        if (!touchEnabled) {
            return false;
        }
        int action = event.getAction();

        if ((action == MotionEvent.ACTION_MOVE) && (touchState == TOUCHSTATE_SCROLLING)) {
            // horizon滚动屏时，屏蔽touch事件分发到child
            TLog.v("ScrollLayout", "onInterceptTouchEvent lock return true:");
            return true;
            }

        // Raw screen coordinates keep down and move points comparable regardless of where the
        // event is dispatched.
        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (touchState != TOUCHSTATE_VERCICAL) {
                // With one page, a gesture is never treated as horizontal. For example, diffX 30
                // and diffY 15 give 0.5, below 0.577, so horizontal.
                if (getChildCount() > 1) {
                    final float diffX = Math.abs(downX - x);
                    final float diffY = Math.abs(downY - y);
                    TLog.v("ScrollLayout", "ACTION_MOVE xDiff:" + diffX + ", yDiff:"+diffY);
                    if (diffX > touchSlop) {
                        float angleSlop = diffY / diffX;// 拉伸两个页面，左右滑动斜角没有那么大
                        TLog.v("ScrollLayout", "onInterceptTouchEvent-AngleSlop:" + angleSlop);
                        if (angleSlop < this.angleSlop) {
                            touchState = TOUCHSTATE_SCROLLING;
                        } else {
                            touchState = TOUCHSTATE_VERCICAL;
                        }

                    }
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            this.downX = x;
            this.downY = y;

            // A touch during a running snap counts as horizontal at once, so the finger can catch
            // the moving page.
            this.touchState = scroller.isFinished() ? TOUCHSTATE_REST : TOUCHSTATE_SCROLLING;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = TOUCHSTATE_REST;
            break;
        }

        return touchState == TOUCHSTATE_SCROLLING;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        TLog.v("ScrollLayout", "plan1, onLayout, changed = "+changed);
        int childLeft = 0;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                // After a size change, every visible child is placed left to right. Otherwise only
                // the current page is laid out again and the loop stops. GONE children take no
                // space.
                if (changed) {
                    child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                    child.postInvalidate();
                } else {
                    if (i == currentPage) {
                        child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                        child.postInvalidate();
                        break;
                    }
                }
                childLeft += childWidth;
            }
        }

        // Page width comes from this view's own width, not from the children's widths.
        pageWidth = getWidth();
        totalWidth = count * pageWidth;
        minScrollX = 0;
        maxScrollX = totalWidth - pageWidth;
        if (changed) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // On a size change, any snap is aborted and the offset jumps to the current page so
            // the same page stays shown.
            scrollTo(currentPage * getWidth(), 0);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TLog.v("ScrollLayout", "plan1, onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
        }

        final int count = getChildCount();
        // Each child gets this view's own specs, so every page matches the container size.
        for (int i = 0; i < count; i++)
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        TLog.v("ScrollLayout", "onTouchEvent");
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int action = event.getAction();
        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            TLog.v("ScrollLayout", "event down!");
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downX = x;
            break;
        case MotionEvent.ACTION_MOVE:

            if (touchState != TOUCHSTATE_VERCICAL) {
                if (getChildCount() > 1) {
                    // downX serves as the last x from here on. A step that would reach or pass
                    // either end is dropped whole.
                    int deltaX = (int) (downX - x);
                    downX = x;
                    
                    int tx = getScrollX() + deltaX;
                    if(tx > minScrollX && tx < maxScrollX)
                    scrollBy(deltaX, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            TLog.v("ScrollLayout", "event : up");
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Units are pixels per second. A positive velocity means the finger moved right, which
            // goes to the previous page.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            TLog.v("ScrollLayout", "velocityX:"+velocityX);

            if (velocityX > 600 && currentPage > 0) {
                // Fling enough to move left
                TLog.v("ScrollLayout", "snap left");
                scrollToPage(currentPage - 1, true);
            } else if (velocityX < -600 && currentPage < getChildCount() - 1) {
                // Fling enough to move right
                TLog.v("ScrollLayout", "snap right");
                scrollToPage(currentPage + 1, true);
            } else {
                snapToNearestPage();
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                this.velocityTracker = null;
            }

            touchState = TOUCHSTATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            snapToNearestPage();
            touchState = TOUCHSTATE_REST;
            break;
        }
        // Consumes every event while touch is enabled.
        return true;
    }
}
