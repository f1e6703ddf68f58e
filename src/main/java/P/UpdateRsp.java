/*
 * Carries a timestamp plus lists of users and albums as a JCE struct under tags 0, 1 and 2.
 * writeTo always writes the timestamp and skips either list when it is null, while readFrom marks
 * tag 0 as required and reads both lists as optional. The element types of the lists come from
 * static prototype lists that readFrom builds once, holding a UserInfo and an AlbumInfo, and that
 * all instances then share.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UpdateRsp extends JceStruct {

	public long updateTime = 0L;

	public ArrayList users = null;

	public ArrayList albums = null;

	public UpdateRsp() {
	}

	public UpdateRsp(long updateTime, ArrayList users, ArrayList albums) {
		this.updateTime = updateTime;
		this.users = users;
		this.albums = albums;
	}

	public String className() {
		return "P.UpdateRsp";
	}

	public String fullClassName() {
		return "P.UpdateRsp";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public ArrayList getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList albums) {
		this.albums = albums;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList getUsers() {
		return users;
	}

	public void setUsers(ArrayList users) {
		this.users = users;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(updateTime, 0);
		if (null != users) {
			_os.write(users, 1);
		}
		if (null != albums) {
			_os.write(albums, 2);
		}
	}

	/**
	 * Each holds one sample entry only to give the reader the element type, and it is filled on
	 * the first readFrom call.
	 */
	static ArrayList cache_users;

	static ArrayList cache_albums;

	public void readFrom(JceInputStream _is) {
		// Read with the required flag set, so the timestamp is expected in every stream.
		this.updateTime = _is.read(updateTime, 0, true);
		if (null == cache_users) {
			cache_users = new ArrayList();
			UserInfo userPrototype = new UserInfo();
			cache_users.add(userPrototype);
		}
		this.users = (ArrayList) _is.read(cache_users, 1, false);
		if (null == cache_albums) {
			cache_albums = new ArrayList();
			AlbumInfo albumPrototype = new AlbumInfo();
			cache_albums.add(albumPrototype);
		}
		this.albums = (ArrayList) _is.read(cache_albums, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(updateTime, "updateTime");
		_ds.display(users, "users");
		_ds.display(albums, "albums");
	}

	/**
	 * Compares the three fields in declaration order and stops at the first mismatch; the argument
	 * must be a non-null UpdateRsp.
	 */
	public boolean equals(Object _o) {
		UpdateRsp _t = (UpdateRsp) _o;
		return JceUtil.equals(updateTime, _t.updateTime)
				&& JceUtil.equals(users, _t.users)
				&& JceUtil.equals(albums, _t.albums);
	}

}
