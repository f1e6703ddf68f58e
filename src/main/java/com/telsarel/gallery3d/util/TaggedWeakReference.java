/*
 * Weak reference with a tag that outlives the referent, so a reference polled from q can still be
 * identified.
 */
package com.telsarel.gallery3d.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class TaggedWeakReference extends WeakReference {
	
	Object tag;
	
	public TaggedWeakReference(Object tag, Object r,
                                ReferenceQueue q) {
		super(r, q);
		this.tag = tag;
	}
}
