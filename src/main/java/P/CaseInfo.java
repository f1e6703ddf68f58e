/*
 * Describes one case as five tagged fields: id, title, update time, creator uid and a list of
 * PicInfo records. writeTo always writes the id, time and uid, and writes the title and list only
 * when they are non-null. readFrom treats all five tags as optional. CaseInfo appears as a list
 * element inside AlbumInfo and is decoded there through this readFrom. display, equals and clone
 * cover the same fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CaseInfo extends JceStruct {

    /**
     * Re-stores the initializer defaults: id 0, an empty title, time 0, uid 0 and a null list.
     */
    public  CaseInfo() {
        setId(this.id);
        setTitle(this.title);
        setUpdateTime(this.updateTime);
        setCreateUid(this.createUid);
        setList(this.list);
    }

    public CaseInfo(
            int id,
            String title,
            long updateTime,
            int createUid,
            ArrayList list)
    {
        setId( id);
        setTitle( title);
        setUpdateTime( updateTime);
        setCreateUid( createUid);
        setList( list);
    }

    /**
     * A null title or list is omitted, leaving tag 1 or tag 4 absent from the stream.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        if (null !=  this.title) {
            _os.write(this.title, 1);
        }
        _os.write( this.updateTime, 2);
        _os.write( this.createUid, 3);
        if (null !=  this.list) {
            _os.write(this.list, 4);
        }
    }

    /**
     * One-PicInfo prototype list, created on the first readFrom and shared by all instances, which
     * tells the reader to decode tag 4 as PicInfo records.
     */
    static ArrayList cache_list;

    public void readFrom(JceInputStream _is) {
        // Primitive reads fall back to the current value. A stream holding only tags 0 and 2, say
        // id 3 and time 100, sets those two fields and leaves createUid unchanged.
        this.setId( _is.read( this.id, 0, false));
        this.setTitle( _is.readString( 1, false));
        this.setUpdateTime( _is.read( this.updateTime, 2, false));
        this.setCreateUid( _is.read( this.createUid, 3, false));
        if (null == cache_list) {
            cache_list = new ArrayList();
            PicInfo v = new  PicInfo();
            cache_list.add(v);
        }
      this.setList( (ArrayList)_is.read(cache_list, 4, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.id, "id");
        _ds.display( this.title, "title");
        _ds.display( this.updateTime, "updateTime");
        _ds.display( this.createUid, "createUid");
        _ds.display( this.list, "list");
    }

    /**
     * Compares the five fields through JceUtil and stops at the first mismatch; the picture lists
     * compare element by element.
     */
    public boolean equals(Object o) {
        CaseInfo t =  (CaseInfo) o;
        return (JceUtil.equals( this.id,  t.id) && JceUtil.equals( this.title,  t.title) && JceUtil.equals( this.updateTime,  t.updateTime) && JceUtil.equals( this.createUid,  t.createUid) && JceUtil.equals( this.list,  t.list));
    }

    /**
     * Shallow copy: the picture list is shared with the clone.
     */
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

    public String getTitle() {
        return  this.title;
    }

    public void setTitle( String _title) {
        this.title =  _title;
    }

    public long getUpdateTime() {
        return  this.updateTime;
    }

    public void setUpdateTime( long _updateTime) {
        this.updateTime =  _updateTime;
    }

    public int getCreateUid() {
        return  this.createUid;
    }

    public void setCreateUid( int _createUid) {
        this.createUid =  _createUid;
    }

    public ArrayList getList() {
        return  this.list;
    }

    public void setList( ArrayList _list) {
        this.list =  _list;
    }

    public String className() {
        return "P.CaseInfo";
    }

    public String fullClassName() {
        return "P.CaseInfo";
    }

     public int id = 0;
     public String title = "";
     public long updateTime = 0;
     public int createUid = 0;
     public ArrayList list = null;

}
