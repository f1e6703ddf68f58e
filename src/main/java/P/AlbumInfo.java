/*
 * Describes one album as nine tagged fields: id, name, update time, creator uid, a list of
 * CaseInfo records, a user-id list, a title page, a deleted-user list and a type. writeTo skips
 * the name and the three lists when they are null. readFrom treats every tag from 0 to 8 as
 * optional, so a partial stream still decodes. The nested CaseInfo list makes decoding recursive,
 * because each element is decoded by CaseInfo's own readFrom. display, equals and clone cover the
 * same nine fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AlbumInfo extends JceStruct {

    /**
     * Field initializers have already run, so this re-stores the defaults: an empty name, null
     * lists and zero for every number.
     */
    public  AlbumInfo() {
        setId(this.id);
        setAlbumName(this.albumName);
        setUpdateTime(this.updateTime);
        setCreateUid(this.createUid);
        setList(this.list);
        setUsers(this.users);
        setTitlePage(this.titlePage);
        setDelUsers(this.delUsers);
        setType(this.type);
    }

    public AlbumInfo(
            int id,
            String albumName,
            long updateTime,
            int createUid,
            ArrayList list,
            ArrayList users,
            int titlePage,
            ArrayList delUsers,
            int type)
    {
        setId( id);
        setAlbumName( albumName);
        setUpdateTime( updateTime);
        setCreateUid( createUid);
        setList( list);
        setUsers( users);
        setTitlePage( titlePage);
        setDelUsers( delUsers);
        setType( type);
    }

    /**
     * The primitive fields at tags 0, 2, 3, 6 and 8 are always written. The reference fields at
     * tags 1, 4, 5 and 7 are written only when non-null, so an absent tag on the wire corresponds
     * to null here.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        if (null !=  this.albumName) {
            _os.write(this.albumName, 1);
        }
        _os.write( this.updateTime, 2);
        _os.write( this.createUid, 3);
        if (null !=  this.list) {
            _os.write(this.list, 4);
        }
        if (null !=  this.users) {
            _os.write(this.users, 5);
        }
        _os.write( this.titlePage, 6);
        if (null !=  this.delUsers) {
            _os.write(this.delUsers, 7);
        }
        _os.write( this.type, 8);
    }

    /**
     * Prototype lists shared by all instances and built lazily in readFrom. cache_list holds one
     * CaseInfo, while cache_users and cache_delUsers each hold one integer; together they tell the
     * reader the element types of tags 4, 5 and 7.
     */
    static ArrayList cache_list;
    static ArrayList cache_users;
    static ArrayList cache_delUsers;

    public void readFrom(JceInputStream _is) {
        // Every tag is optional, and primitive reads pass the current field as the fallback. A
        // stream holding only tag 0 with id 7, for example, yields id 7 and leaves updateTime,
        // createUid, titlePage and type at their prior values.
        this.setId( _is.read( this.id, 0, false));
        this.setAlbumName( _is.readString( 1, false));
        this.setUpdateTime( _is.read( this.updateTime, 2, false));
        this.setCreateUid( _is.read( this.createUid, 3, false));
        if (null == cache_list) {
            cache_list = new ArrayList();
            CaseInfo v = new  CaseInfo();
            cache_list.add(v);
        }
      // When tag 4 is present, each element is built from the CaseInfo prototype and decodes its
      // own nested PicInfo list.
      this.setList( (ArrayList)_is.read(cache_list, 4, false));
        if (null == cache_users) {
            cache_users = new ArrayList();
            int v = 0;
            cache_users.add(v);
        }
      // The users and delUsers tags decode as integer lists through their own prototypes, which
      // are separate from the CaseInfo one.
      this.setUsers( (ArrayList)_is.read(cache_users, 5, false));
      this.setTitlePage( _is.read( this.titlePage, 6, false));
        if (null == cache_delUsers) {
            cache_delUsers = new ArrayList();
            int v = 0;
            cache_delUsers.add(v);
        }
      this.setDelUsers( (ArrayList)_is.read(cache_delUsers, 7, false));
      this.setType( _is.read( this.type, 8, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.id, "id");
        _ds.display( this.albumName, "albumName");
        _ds.display( this.updateTime, "updateTime");
        _ds.display( this.createUid, "createUid");
        _ds.display( this.list, "list");
        _ds.display( this.users, "users");
        _ds.display( this.titlePage, "titlePage");
        _ds.display( this.delUsers, "delUsers");
        _ds.display( this.type, "type");
    }

    /**
     * Compares all nine fields in declaration order and stops at the first mismatch; list fields
     * compare element by element.
     */
    public boolean equals(Object o) {
        AlbumInfo t =  (AlbumInfo) o;
        return (JceUtil.equals( this.id,  t.id) && JceUtil.equals( this.albumName,  t.albumName) && JceUtil.equals( this.updateTime,  t.updateTime) && JceUtil.equals( this.createUid,  t.createUid) && JceUtil.equals( this.list,  t.list) && JceUtil.equals( this.users,  t.users) && JceUtil.equals( this.titlePage,  t.titlePage) && JceUtil.equals( this.delUsers,  t.delUsers) && JceUtil.equals( this.type,  t.type));
    }

    /**
     * Shallow copy: the three lists are shared with the clone, so changing one through either
     * object shows in both.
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

    public String getAlbumName() {
        return  this.albumName;
    }

    public void setAlbumName( String _albumName) {
        this.albumName =  _albumName;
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

    public ArrayList getUsers() {
        return  this.users;
    }

    public void setUsers( ArrayList _users) {
        this.users =  _users;
    }

    public int getTitlePage() {
        return  this.titlePage;
    }

    public void setTitlePage( int _titlePage) {
        this.titlePage =  _titlePage;
    }

    public ArrayList getDelUsers() {
        return  this.delUsers;
    }

    public void setDelUsers( ArrayList _delUsers) {
        this.delUsers =  _delUsers;
    }

    public int getType() {
        return  this.type;
    }

    public void setType( int _type) {
        this.type =  _type;
    }

    public String className() {
        return "P.AlbumInfo";
    }

    public String fullClassName() {
        return "P.AlbumInfo";
    }

     public int id = 0;
     public String albumName = "";
     public long updateTime = 0;
     public int createUid = 0;
     public ArrayList list = null;
     public ArrayList users = null;
     public int titlePage = 0;
     public ArrayList delUsers = null;
     public int type = 0;

}
