/*
 * Carries a single int id as a JCE struct. writeTo puts it at tag 0 and readFrom takes it back
 * from tag 0, display prints it by name, and equals and clone work on that one field.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DelAlbumReq extends JceStruct
{
    public int id = 0;

    /**
     * Leaves id at 0, since passing the field to its own setter changes nothing.
     */
    public DelAlbumReq()
    {
        this.setId(this.id);
    }

    public DelAlbumReq(int id)
    {
        this.setId(id);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String className()
    {
        return "P.DelAlbumReq";
    }

    public String fullClassName()
    {
        return "P.DelAlbumReq";
    }

    public int getId()
    {
        return this.id;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.id, "id");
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
        // Only another DelAlbumReq may be passed, and equality then rests on id alone.
        DelAlbumReq other = (DelAlbumReq) o;
        return (JceUtil.equals(this.id, other.id));
    }

    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is optional here, so a stream without it leaves id at its current value, which is
        // passed in as the default.
        this.setId(_is.read(this.id, 0, false));
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.id, 0);
    }
}
