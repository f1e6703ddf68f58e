/*
 * Carries an album update request as a JCE struct: an album id, a title, three user lists and a
 * title page number. writeTo emits the fields under tags 0 to 5, and readFrom reads the same tags
 * back, so both methods must keep the same tag numbers and element types. Decoding the list fields
 * relies on static one-element prototype lists that are built on first use and then shared by
 * every instance. display and equals walk the same six fields in the same order.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UpdateAlbumReq extends JceStruct {

	public int id = 0;

	public String title = "";

	/**
	 * Entries are decoded as UserInfo structs, unlike oldUsers and delUsers, whose entries are
	 * read as Integer.
	 */
	public ArrayList newUsers = null;

	public ArrayList oldUsers = null;

	public ArrayList delUsers = null;

	public int titlePage = 0;

	public UpdateAlbumReq() {
	}

	public UpdateAlbumReq(int id, String title, ArrayList newUsers,
			ArrayList oldUsers, ArrayList delUsers, int titlePage) {
		this.id = id;
		this.title = title;
		this.newUsers = newUsers;
		this.oldUsers = oldUsers;
		this.delUsers = delUsers;
		this.titlePage = titlePage;
	}

	public String className() {
		return "P.UpdateAlbumReq";
	}

	public String fullClassName() {
		return "P.UpdateAlbumReq";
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

	public ArrayList getDelUsers() {
		return delUsers;
	}

	public void setDelUsers(ArrayList delUsers) {
		this.delUsers = delUsers;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList getNewUsers() {
		return newUsers;
	}

	public void setNewUsers(ArrayList newUsers) {
		this.newUsers = newUsers;
	}

	public ArrayList getOldUsers() {
		return oldUsers;
	}

	public void setOldUsers(ArrayList oldUsers) {
		this.oldUsers = oldUsers;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitlePage() {
		return titlePage;
	}

	public void setTitlePage(int titlePage) {
		this.titlePage = titlePage;
	}

	/**
	 * Tags 0 and 5 are always written, while the title and the three lists are written only when
	 * not null, so a null field is left out of the stream.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(id, 0);
		if (null != title) {
			_os.write(title, 1);
		}
		if (null != newUsers) {
			_os.write(newUsers, 2);
		}
		if (null != oldUsers) {
			_os.write(oldUsers, 3);
		}
		if (null != delUsers) {
			_os.write(delUsers, 4);
		}
		_os.write(titlePage, 5);
	}

	/**
	 * Each cache list holds one sample element that tells the JCE reader which type to decode
	 * every list entry as; the sample itself is not part of the decoded data.
	 */
	static ArrayList cache_newUsers;

	static ArrayList cache_oldUsers;

	static ArrayList cache_delUsers;

	public void readFrom(JceInputStream _is) {
		// Only tag 0 is read with the required flag set to true; the later reads pass false, so
		// the stream may lack those tags.
		this.id = _is.read(id, 0, true);
		this.title = _is.readString(1, false);
		// Built lazily on the first decode and reused by all later calls and instances.
		if (null == cache_newUsers) {
			cache_newUsers = new ArrayList();
			UserInfo userPrototype = new UserInfo();
			cache_newUsers.add(userPrototype);
		}
		this.newUsers = (ArrayList) _is.read(cache_newUsers, 2, false);
		if (null == cache_oldUsers) {
			cache_oldUsers = new ArrayList();
			Integer oldUserPrototype = 0;
			cache_oldUsers.add(oldUserPrototype);
		}
		this.oldUsers = (ArrayList) _is.read(cache_oldUsers, 3, false);
		if (null == cache_delUsers) {
			cache_delUsers = new ArrayList();
			Integer delUserPrototype = 0;
			cache_delUsers.add(delUserPrototype);
		}
		this.delUsers = (ArrayList) _is.read(cache_delUsers, 4, false);
		this.titlePage = _is.read(titlePage, 5, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(id, "id");
		_ds.display(title, "title");
		_ds.display(newUsers, "newUsers");
		_ds.display(oldUsers, "oldUsers");
		_ds.display(delUsers, "delUsers");
		_ds.display(titlePage, "titlePage");
	}

	public boolean equals(Object _o) {
		UpdateAlbumReq _t = (UpdateAlbumReq) _o;
		return JceUtil.equals(id, _t.id) && JceUtil.equals(title, _t.title)
				&& JceUtil.equals(newUsers, _t.newUsers)
				&& JceUtil.equals(oldUsers, _t.oldUsers)
				&& JceUtil.equals(delUsers, _t.delUsers)
				&& JceUtil.equals(titlePage, _t.titlePage);
	}

}
