/*
 * Wraps one long value, updateTime, as a JCE struct under tag 0. writeTo and readFrom use the same
 * tag, and equals, display and the accessors touch only this field.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UpdateReq extends JceStruct {

	public long updateTime = 0L;

	public UpdateReq() {
	}

	public UpdateReq(long updateTime) {
		this.updateTime = updateTime;
	}

	public String className() {
		return "P.UpdateReq";
	}

	public String fullClassName() {
		return "P.UpdateReq";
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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(updateTime, 0);
	}

	public void readFrom(JceInputStream _is) {
		// The true flag marks tag 0 as required for the JCE reader, so the stream is expected to
		// carry it.
		this.updateTime = _is.read(updateTime, 0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(updateTime, "updateTime");
	}

	/**
	 * Expects a non-null UpdateReq, because the argument is cast and dereferenced without a check.
	 */
	public boolean equals(Object _o) {
		UpdateReq _t = (UpdateReq) _o;
		return JceUtil.equals(updateTime, _t.updateTime);
	}

}
