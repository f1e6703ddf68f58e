/*
 * A login response as a JCE struct: an int id, a long updateTime, lists of users and albums, and a
 * ticket string at tags 0 to 4. writeTo emits them in tag order and skips any null reference
 * field, matching readFrom, which requires only tags 0 and 1. To decode the untyped lists,
 * readFrom hands the stream static one-element template lists, and the element in each tells it to
 * build UserInfo or AlbumInfo entries.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LoginRsp extends JceStruct
{
    public int id = 0;
    public long updateTime = 0L;
    /**
     * An untyped list whose decoding template, cache_users, holds a single UserInfo.
     */
    public ArrayList users = null;
    public ArrayList albums = null;
    public String ticket = "";

    public LoginRsp()
    {
        this.setId(this.id);
        this.setUpdateTime(this.updateTime);
        this.setUsers(this.users);
        this.setAlbums(this.albums);
        this.setTicket(this.ticket);
    }

    public LoginRsp(int id, long updateTime, ArrayList users, ArrayList albums, String ticket)
    {
        this.setId(id);
        this.setUpdateTime(updateTime);
        this.setUsers(users);
        this.setAlbums(albums);
        this.setTicket(ticket);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setUsers(ArrayList users)
    {
        this.users = users;
    }

    public void setAlbums(ArrayList albums)
    {
        this.albums = albums;
    }

    public void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    public String className()
    {
        return "P.LoginRsp";
    }

    public String fullClassName()
    {
        return "P.LoginRsp";
    }

    public ArrayList getAlbums()
    {
        return this.albums;
    }

    public int getId()
    {
        return this.id;
    }

    public String getTicket()
    {
        return this.ticket;
    }

    public long getUpdateTime()
    {
        return this.updateTime;
    }

    public ArrayList getUsers()
    {
        return this.users;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.id, "id");
        _ds.display(this.updateTime, "updateTime");
        _ds.display(this.users, "users");
        _ds.display(this.albums, "albums");
        _ds.display(this.ticket, "ticket");
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean equals(Object o)
    {
        LoginRsp other = (LoginRsp) o;
        return (JceUtil.equals(this.id, other.id) && JceUtil.equals(this.updateTime, other.updateTime) && JceUtil.equals(this.users, other.users) && JceUtil.equals(this.albums, other.albums) && JceUtil.equals(this.ticket, other.ticket));
    }

    public void readFrom(JceInputStream _is)
    {
        this.setId(_is.read(this.id, 0, true));
        this.setUpdateTime(_is.read(this.updateTime, 1, true));
        // Built lazily once and then shared; the single UserInfo it holds tells the stream the
        // element type for tag 2.
        if (null == cache_users)
        {
            cache_users = new ArrayList();
            UserInfo userInfo = new UserInfo();
            cache_users.add(userInfo);
        }
        this.setUsers((ArrayList)_is.read(cache_users, 2, false));
        // Same pattern for tag 3, with an AlbumInfo as the template element.
        if (null == cache_albums)
        {
            cache_albums = new ArrayList();
            AlbumInfo albumInfo = new AlbumInfo();
            cache_albums.add(albumInfo);
        }
        this.setAlbums((ArrayList)_is.read(cache_albums, 3, false));
        // Tag 4 is optional, and when it is absent the current ticket is kept as the default.
        this.setTicket(_is.read(this.ticket, 4, false));
    }

    public void writeTo(JceOutputStream _os)
    {
        // Tags 0 and 1 are always written, because readFrom requires them.
        _os.write(this.id, 0);
        _os.write(this.updateTime, 1);
        // Null lists and a null ticket are left out of the stream rather than written, so readers
        // see that tag as missing.
        if (null != this.users)
        {
            _os.write(this.users, 2);
        }
        if (null != this.albums)
        {
            _os.write(this.albums, 3);
        }
        if (null != this.ticket)
        {
            _os.write(this.ticket, 4);
        }
    }

    /**
     * Static templates shared by all LoginRsp instances and created on the first readFrom.
     */
    static ArrayList cache_users = null;
    static ArrayList cache_albums = null;
}
