/*
 * A thread-pool job that holds its own map keyed by integers, walks those keys through a switch
 * while preparing a ContentValues, and returns false as its result.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentValues;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.util.HashMap;
import java.util.Set;

public class LocalAlbumImage$CorrectImgInfo implements ThreadPool$Job {
	private HashMap infoMap = new HashMap();
	@Override
	public Boolean run(ThreadPool$JobContext jc) {
		ContentValues cv = new ContentValues();
	    for (Integer key : (Set<Integer>)infoMap.keySet()) {
	    	switch (key.intValue()) {
	    	
	    	}
	    }
		return false;
	}
}//end of class CorrectImgInfo
