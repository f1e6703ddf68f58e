/*
 * Holds the reply to an album update as a JCE struct with a single list under tag 0. writeTo
 * leaves the list out when it is null, and readFrom decodes it through a static prototype list
 * that is created on the first read and shared afterwards.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UpdateAlbumRsp extends JceStruct {

	public ArrayList newUsers = null;

	public UpdateAlbumRsp() {
	}

	public UpdateAlbumRsp(ArrayList newUsers) {
		this.newUsers = newUsers;
	}

	public String className() {
		return "P.UpdateAlbumRsp";
	}

	public String fullClassName() {
		return "P.UpdateAlbumRsp";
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

	public ArrayList getNewUsers() {
		return newUsers;
	}

	public void setNewUsers(ArrayList newUsers) {
		this.newUsers = newUsers;
	}

	public void writeTo(JceOutputStream _os) {
		if (null != newUsers) {
			_os.write(newUsers, 0);
		}
	}

	static ArrayList cache_newUsers;

	/**
	 * Although the request's newUsers holds UserInfo entries, this prototype holds an Integer, so
	 * each decoded entry here comes back as an Integer.
	 */
	public void readFrom(JceInputStream _is) {
		if (null == cache_newUsers) {
			cache_newUsers = new ArrayList();
			Integer newUserPrototype = 0;
			cache_newUsers.add(newUserPrototype);
		}
		this.newUsers = (ArrayList) _is.read(cache_newUsers, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(newUsers, "newUsers");
	}

	public boolean equals(Object _o) {
		UpdateAlbumRsp _t = (UpdateAlbumRsp) _o;
		return JceUtil.equals(newUsers, _t.newUsers);
	}

}
