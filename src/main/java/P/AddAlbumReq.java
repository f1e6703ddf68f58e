/*
 * Carries an add-album request as tagged fields for the JCE wire format. writeTo encodes the album
 * name, new users, old users and title page under tags 0 to 3, and readFrom decodes them back
 * through the setters. display renders the same fields as text, equals compares them one by one,
 * and clone makes a shallow copy. The static prototype lists are shared by every instance and are
 * built on the first readFrom call.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 添加画册的请求
 * 
 */
public final class AddAlbumReq extends JceStruct {

    /**
     * Field initializers run before this body, so each setter just re-stores its default: an empty
     * name, null lists and page 0.
     */
    public  AddAlbumReq() {
        setAlbumName(this.albumName);
        setNewUsers(this.newUsers);
        setOldUsers(this.oldUsers);
        setTitlePage(this.titlePage);
    }

    public AddAlbumReq(
            String albumName,
            ArrayList newUsers,
            ArrayList oldUsers,
            int titlePage)
    {
        setAlbumName( albumName);
        setNewUsers( newUsers);
        setOldUsers( oldUsers);
        setTitlePage( titlePage);
    }

    /**
     * Null lists are skipped, so their tags are absent from the stream, while albumName and
     * titlePage are written every time.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.albumName, 0);
        if (null !=  this.newUsers) {
            _os.write(this.newUsers, 1);
        }
        if (null !=  this.oldUsers) {
            _os.write( this.oldUsers, 2);
        }
        _os.write( this.titlePage, 3);
    }

    /**
     * One-element prototype lists whose element type tells the reader how to decode each list:
     * UserInfo objects for new users and integers for old users.
     */
    static ArrayList cache_newUsers;
    static ArrayList cache_oldUsers;

    public void readFrom(JceInputStream _is) {
        // Only tag 0 is read as required; tags 1 to 3 are optional.
        this.setAlbumName( _is.readString( 0, true));
        if (null == cache_newUsers) {
            cache_newUsers = new ArrayList();
            UserInfo v = new  UserInfo();
            cache_newUsers.add(v);
        }
      this.setNewUsers( (ArrayList)_is.read(cache_newUsers, 1, false));
        if (null == cache_oldUsers) {
            cache_oldUsers = new ArrayList();
            int v = 0;
            cache_oldUsers.add(v);
        }
      this.setOldUsers( (ArrayList)_is.read(cache_oldUsers, 2, false));
      // The current titlePage is passed as the fallback, so a stream without tag 3 keeps the
      // existing value, for example 0 on a fresh instance.
      this.setTitlePage( _is.read( this.titlePage, 3, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.albumName, "albumName");
        _ds.display( this.newUsers, "newUsers");
        _ds.display( this.oldUsers, "oldUsers");
        _ds.display( this.titlePage, "titlePage");
    }

    public boolean equals(Object o) {
        AddAlbumReq t =  (AddAlbumReq) o;
        return (JceUtil.equals( this.albumName,  t.albumName) && JceUtil.equals( this.newUsers,  t.newUsers) && JceUtil.equals( this.oldUsers,  t.oldUsers) && JceUtil.equals( this.titlePage,  t.titlePage));
    }

    /**
     * Object.clone copies field references, so the clone shares the same list objects with this
     * instance.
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

    public String getAlbumName() {
        return  this.albumName;
    }

    public void setAlbumName( String _albumName) {
        this.albumName =  _albumName;
    }

    public ArrayList getNewUsers() {
        return  this.newUsers;
    }

    public void setNewUsers( ArrayList _newUsers) {
        this.newUsers =  _newUsers;
    }

    public ArrayList getOldUsers() {
        return  this.oldUsers;
    }

    public void setOldUsers( ArrayList _oldUsers) {
        this.oldUsers =  _oldUsers;
    }

    public int getTitlePage() {
        return  this.titlePage;
    }

    public void setTitlePage( int _titlePage) {
        this.titlePage =  _titlePage;
    }

    public String className() {
        return "P.AddAlbumReq";
    }

    public String fullClassName() {
        return "P.AddAlbumReq";
    }

     public String albumName = "";
     public ArrayList newUsers = null;
     public ArrayList oldUsers = null;
     public int titlePage = 0;

}
