/*
 * Encodes an add-album response as tagged fields. writeTo writes the id and creation time at tags
 * 0 and 1 and writes the integer list at tag 2 only when it is non-null. readFrom requires tags 0
 * and 1 and treats tag 2 as optional. display, equals and clone work over the same three fields,
 * and clone is shallow.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AddAlbumRsp extends JceStruct {

    /**
     * Re-applies the initializer defaults: id 0, createTime 0 and a null list.
     */
    public  AddAlbumRsp() {
        setId(this.id);
        setCreateTime(this.createTime);
        setNewUsers(this.newUsers);
    }

    public AddAlbumRsp(
            int id,
            long createTime,
            ArrayList newUsers)
    {
        setId( id);
        setCreateTime( createTime);
        setNewUsers( newUsers);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write( this.createTime, 1);
        if (null !=  this.newUsers) {
            _os.write(this.newUsers, 2);
        }
    }

    /**
     * Lazily built one-integer prototype list, shared by all instances, which tells the reader to
     * decode tag 2 as a list of integers.
     */
    static ArrayList cache_newUsers;

    public void readFrom(JceInputStream _is) {
        // The current values are passed as fallbacks, but tags 0 and 1 are required, so a stream
        // missing either makes the reader raise an error instead of keeping the fallback.
        this.setId( _is.read( this.id, 0, true));
        this.setCreateTime( _is.read( this.createTime, 1, true));
        if (null == cache_newUsers) {
            cache_newUsers = new ArrayList();
            int v = 0;
            cache_newUsers.add(v);
        }
      this.setNewUsers( (ArrayList)_is.read(cache_newUsers, 2, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.id, "id");
        _ds.display( this.createTime, "createTime");
        _ds.display( this.newUsers, "newUsers");
    }

    public boolean equals(Object o) {
        AddAlbumRsp t =  (AddAlbumRsp) o;
        return (JceUtil.equals( this.id,  t.id) && JceUtil.equals( this.createTime,  t.createTime) && JceUtil.equals( this.newUsers,  t.newUsers));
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

    public ArrayList getNewUsers() {
        return  this.newUsers;
    }

    public void setNewUsers( ArrayList _newUsers) {
        this.newUsers =  _newUsers;
    }

    public String className() {
        return "P.AddAlbumRsp";
    }

    public String fullClassName() {
        return "P.AddAlbumRsp";
    }

     public int id = 0;
     public long createTime = 0;
     public ArrayList newUsers = null;

}
