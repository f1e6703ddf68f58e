/*
 * Receives a HorizonScrollLayout's scroll offset, scroll-state changes and selected page.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

public interface HorizonScrollLayout$OnTouchScrollListener
{
    public void onScroll(View sender, float progress, float all);

    public void onScrollStateChanged(int state, int position);
    
    public void onPageSelected(int position);
}
