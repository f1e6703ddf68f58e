package com.telsarel.gallery3d.util;

/**
 * A node of a circular doubly linked list; a new node links to itself, a list of one.
 */
public class LinkedNode {
	public LinkedNode prev;
	public LinkedNode next;

	/**
	 * A lone node is linked to itself, so prev and next start non-null and no null checks are
	 * needed.
	 */
	public LinkedNode() {
		prev = this;
		next = this;
	}
}
