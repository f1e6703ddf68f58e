/*
 * Wraps one UserInfo as the required tag 0 of a JCE struct. writeTo emits it, and readFrom decodes
 * it by passing a shared static UserInfo to the stream as the type template.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LoginReq extends JceStruct
{
    public UserInfo user = null;

    public LoginReq()
    {
        this.setUser(this.user);
    }

    public LoginReq(UserInfo user)
    {
        this.setUser(user);
    }

    public void setUser(UserInfo user)
    {
        this.user = user;
    }

    public String className()
    {
        return "P.LoginReq";
    }

    public String fullClassName()
    {
        return "P.LoginReq";
    }

    public UserInfo getUser()
    {
        return this.user;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.user, "user");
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
        LoginReq other = (LoginReq) o;
        return (JceUtil.equals(this.user, other.user));
    }

    public void readFrom(JceInputStream _is)
    {
        // The template is built once, on the first read, and is then reused by every LoginReq in
        // the process.
        if (null == cache_user)
        {
            cache_user = new UserInfo();
        }
        // The tag is required, so input lacking tag 0 makes the stream raise an error instead of
        // leaving user null.
        this.setUser((UserInfo)_is.read(cache_user, 0, true));
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.user, 0);
    }

    /**
     * Shared across all instances; readFrom passes it to the stream as the template for tag 0.
     */
    static UserInfo cache_user = null;
}
