/*
 * Encodes a request to add a case to an album: a title at tag 0, an album id at tag 1 and a list
 * of PicInfo records at tag 2. All three fields are written unconditionally and all three are
 * required when read back. display, equals and clone cover the same fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AddCaseReq extends JceStruct {

    public  AddCaseReq() {
        setTitle(this.title);
        setAlbumId(this.albumId);
        setList(this.list);
    }

    public AddCaseReq(
            String title,
            int albumId,
            ArrayList list)
    {
        setTitle( title);
        setAlbumId( albumId);
        setList( list);
    }

    /**
     * Every field is written without a null check, which matches readFrom treating every tag as
     * required.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.title, 0);
        _os.write( this.albumId, 1);
        _os.write( this.list, 2);
    }

    /**
     * Prototype list holding one PicInfo, created on the first readFrom and shared by all
     * instances, so the reader decodes tag 2 as PicInfo records.
     */
    static ArrayList cache_list;

    public void readFrom(JceInputStream _is) {
        this.setTitle( _is.readString( 0, true));
        this.setAlbumId( _is.read( this.albumId, 1, true));
        if (null == cache_list) {
            cache_list = new ArrayList();
            PicInfo v = new  PicInfo();
            cache_list.add(v);
        }
      // Because tag 2 is required here, a stream without the picture list raises an error rather
      // than leaving list null.
      this.setList( (ArrayList)_is.read(cache_list, 2, true));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.title, "title");
        _ds.display( this.albumId, "albumId");
        _ds.display( this.list, "list");
    }

    public boolean equals(Object o) {
        AddCaseReq t =  (AddCaseReq) o;
        return (JceUtil.equals( this.title,  t.title) && JceUtil.equals( this.albumId,  t.albumId) && JceUtil.equals( this.list,  t.list));
    }

    /**
     * Shallow copy: the clone refers to the same list object.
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

    public String getTitle() {
        return  this.title;
    }

    public void setTitle( String _title) {
        this.title =  _title;
    }

    public int getAlbumId() {
        return  this.albumId;
    }

    public void setAlbumId( int _albumId) {
        this.albumId =  _albumId;
    }

    public ArrayList getList() {
        return  this.list;
    }

    public void setList( ArrayList _list) {
        this.list =  _list;
    }

    public String className() {
        return "P.AddCaseReq";
    }

    public String fullClassName() {
        return "P.AddCaseReq";
    }

     public String title = "";
     public int albumId = 0;
     public ArrayList list = null;

}
