/*
 * Tracks whether any compared value changed. resolveInt and resolveObject return the new value and
 * set mUpdated when it differs from the old one. In the shown code nothing resets that flag.
 * getSession hands out one UpdateSession bound to this helper, held only weakly so it can be
 * collected and rebuilt.
 */
package com.telsarel.gallery3d.util;

import android.content.Context;

import com.android.gallery3d.common.Utils;

import java.lang.ref.WeakReference;

public class UpdateHelper {
    private boolean mUpdated = false;
    private WeakReference mRef;
    boolean mDirty = false;
    Context mContext;
    
    public UpdateHelper(Context ctx) {
        mContext = ctx;
    }
    
    /**
     * For example, resolveInt(3, 5) returns 5 and marks the helper updated, while resolveInt(4, 4)
     * returns 4 and leaves the flag alone.
     */
    public int resolveInt(int old, int value) {
        if (old != value) {
            mUpdated = true;
        } else {
            value = old;
        }
        return value;
    }

    public Object resolveObject(Object old, Object value) {
        if (!Utils.equals(old, value)) {
            mUpdated = true;
            return value;
        }
        return old;
    }
    
    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    public boolean isUpdated() {
    	return mUpdated;
    }

    /**
     * The session is kept through a WeakReference. Once the garbage collector clears it, a new one
     * is created and cached.
     */
    public UpdateSession getSession() {
        if (mRef == null) {
            mRef = new WeakReference(new UpdateSession(this));
        }
        UpdateSession session = (UpdateSession)mRef.get();
        if (session == null) {
            session = new UpdateSession(this);
            mRef = new WeakReference(session);
        }
        return session;
    }
}
