/*
 * Describes a user as a JCE struct with an int id and four strings under tags 0 to 4. It is the
 * element type that UpdateAlbumReq and UpdateRsp use as a prototype when decoding their user
 * lists. writeTo skips any null string, readFrom reads every tag as optional, and display and
 * equals visit the fields in the same order.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserInfo extends JceStruct {

	public int id = 0;

	/**
	 * The string fields default to "" so that a fresh instance writes all five tags; setting one
	 * to null drops its tag from the output.
	 */
	public String qOpenId = "";

	public String nickname = "";

	public String headUrl = "";

	public String qName = "";

	public UserInfo() {
	}

	public UserInfo(int id, String qOpenId, String nickname, String headUrl,
			String qName) {
		this.id = id;
		this.qOpenId = qOpenId;
		this.nickname = nickname;
		this.headUrl = headUrl;
		this.qName = qName;
	}

	public String className() {
		return "P.UserInfo";
	}

	public String fullClassName() {
		return "P.UserInfo";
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getQName() {
		return qName;
	}

	public void setQName(String qName) {
		this.qName = qName;
	}

	public String getQOpenId() {
		return qOpenId;
	}

	public void setQOpenId(String qOpenId) {
		this.qOpenId = qOpenId;
	}

	/**
	 * Tag 0 is always written, because an int field cannot be null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(id, 0);
		if (null != qOpenId) {
			_os.write(qOpenId, 1);
		}
		if (null != nickname) {
			_os.write(nickname, 2);
		}
		if (null != headUrl) {
			_os.write(headUrl, 3);
		}
		if (null != qName) {
			_os.write(qName, 4);
		}
	}

	public void readFrom(JceInputStream _is) {
		// Unlike UpdateReq, UpdateRsp and UpdateAlbumReq, even the id is read as optional here, so
		// decoding a nested user entry does not require tag 0.
		this.id = _is.read(id, 0, false);
		this.qOpenId = _is.readString(1, false);
		this.nickname = _is.readString(2, false);
		this.headUrl = _is.readString(3, false);
		this.qName = _is.readString(4, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(id, "id");
		_ds.display(qOpenId, "qOpenId");
		_ds.display(nickname, "nickname");
		_ds.display(headUrl, "headUrl");
		_ds.display(qName, "qName");
	}

	/**
	 * Field-by-field comparison through JceUtil that stops at the first mismatch; the argument
	 * must be a non-null UserInfo.
	 */
	public boolean equals(Object _o) {
		UserInfo _t = (UserInfo) _o;
		return JceUtil.equals(id, _t.id) && JceUtil.equals(qOpenId, _t.qOpenId)
				&& JceUtil.equals(nickname, _t.nickname)
				&& JceUtil.equals(headUrl, _t.headUrl)
				&& JceUtil.equals(qName, _t.qName);
	}

}
