/*
 * Encodes the reply to adding a case: an id at tag 0, a creation time at tag 1 and an integer list
 * at tag 2. Each field is written unconditionally and each is required when read back. display,
 * equals and clone cover the same three fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AddCaseRsp extends JceStruct {

    /**
     * Re-applies the initializer defaults: id 0, createTime 0 and a null list.
     */
    public  AddCaseRsp() {
        setId(this.id);
        setCreateTime(this.createTime);
        setList(this.list);
    }

    public AddCaseRsp(
            int id,
            long createTime,
            ArrayList list)
    {
        setId( id);
        setCreateTime( createTime);
        setList( list);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write( this.createTime, 1);
        _os.write( this.list, 2);
    }

    /**
     * One-integer prototype list, built on the first readFrom and shared by all instances, which
     * marks tag 2 as a list of integers.
     */
    static ArrayList cache_list;

    public void readFrom(JceInputStream _is) {
        // Each read passes true as the required flag, so a missing id, time or list makes the
        // reader raise an error rather than keep a default.
        this.setId( _is.read( this.id, 0, true));
        this.setCreateTime( _is.read( this.createTime, 1, true));
        if (null == cache_list) {
            cache_list = new ArrayList();
            int v = 0;
            cache_list.add(v);
        }
      this.setList( (ArrayList)_is.read(cache_list, 2, true));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.id, "id");
        _ds.display( this.createTime, "createTime");
        _ds.display( this.list, "list");
    }

    /**
     * Compares field by field through JceUtil and stops at the first mismatch; the lists match
     * when their elements are equal in order.
     */
    public boolean equals(Object o) {
        AddCaseRsp t =  (AddCaseRsp) o;
        return (JceUtil.equals( this.id,  t.id) && JceUtil.equals( this.createTime,  t.createTime) && JceUtil.equals( this.list,  t.list));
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

    public int getId() {
        return  this.id;
    }

    public void setId( int _id) {
        this.id =  _id;
    }

    public long getCreateTime() {
        return  this.createTime;
    }

    public void setCreateTime( long _createTime) {
        this.createTime =  _createTime;
    }

    public ArrayList getList() {
        return  this.list;
    }

    public void setList( ArrayList _list) {
        this.list =  _list;
    }

    public String className() {
        return "P.AddCaseRsp";
    }

    public String fullClassName() {
        return "P.AddCaseRsp";
    }

     public int id = 0;
     public long createTime = 0;
     public ArrayList list = null;

}
