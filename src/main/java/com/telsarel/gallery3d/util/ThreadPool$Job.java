/*
 * A unit of work that takes a JobContext and returns an Object result.
 */
package com.telsarel.gallery3d.util;

public interface ThreadPool$Job {
	public abstract Object run(ThreadPool$JobContext jc);
}
