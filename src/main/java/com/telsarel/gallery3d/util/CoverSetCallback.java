/*
 * Receives the result of the cover request and reports it through the CoverHelper's handler. An
 * error posts what 1 with a failure text; success for command 7 first stores the new cover
 * locally, then posts what 0 with a success text.
 */
package com.telsarel.gallery3d.util;

import android.content.ContentValues;

import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.net.wup.WupResult;

class CoverSetCallback implements WupResult {
	final CoverHelper coverHelper;
	
	CoverSetCallback(CoverHelper coverHelper){
		this.coverHelper = coverHelper;
	}
	   @Override
	    public void onError(int command, int reqSeq, int errorCode) {
		   coverHelper.handler.sendMessage(coverHelper.handler.obtainMessage(1, "很抱歉，封皮设置失败了！"));
	    }
	   
		@Override
		public void onSuccess(int albumId, Object data, int command) {
	               switch (command) {
	                   // Other commands are ignored. Sets cover_uid to the helper's coverUid on
	                   // the album row whose uid equals albumId, then notifies observers of the
	                   // action URI.
	                   case 7:
	                	   ContentValues values = new ContentValues();
	       				values.put("cover_uid", coverHelper.coverUid);
	      				coverHelper.context.getContentResolver().update(LoginAccountsColumns$Album.uri,
	      						values, "uid=" + albumId, null);
	      				coverHelper.context.getContentResolver().notifyChange(LoginAccountsColumns$Action.uri, null);
	      				coverHelper.handler.sendMessage(coverHelper.handler.obtainMessage(0, "封皮设置成功！"));
	                       break;
	       
	               }
	       }
}
