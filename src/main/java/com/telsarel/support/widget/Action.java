/*
 * Contract for an action-bar item: a type number, building its view from an inflater, a parent and
 * a click listener, and binding to a view.
 */
package com.telsarel.support.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Action 
{
    public abstract int getType();
    public abstract View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, View.OnClickListener clickListener);
    public abstract void onBind(View view);
}
