/*
 * A picture record as a JCE struct, with an int id, a string name and an int seq at tags 0, 1 and
 * 2. Every tag is optional on read, and writeTo omits name when it is null, so the reader accepts
 * a stream that lacks any of the three.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PicInfo extends JceStruct
{
    public int id = 0;
    public String name = "";
    public int seq = 0;

    /**
     * The field initializers already set the defaults, and the setter calls reassign the same
     * values.
     */
    public PicInfo()
    {
        this.setId(this.id);
        this.setName(this.name);
        this.setSeq(this.seq);
    }

    public PicInfo(int id, String name, int seq)
    {
        this.setId(id);
        this.setName(name);
        this.setSeq(seq);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSeq(int seq)
    {
        this.seq = seq;
    }

    public String className()
    {
        return "P.PicInfo";
    }

    public String fullClassName()
    {
        return "P.PicInfo";
    }

    public int getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public int getSeq()
    {
        return this.seq;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.id, "id");
        _ds.display(this.name, "name");
        _ds.display(this.seq, "seq");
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
        // Only a PicInfo may be passed, and all three fields must match.
        PicInfo other = (PicInfo) o;
        return (JceUtil.equals(this.id, other.id) && JceUtil.equals(this.name, other.name) && JceUtil.equals(this.seq, other.seq));
    }

    public void readFrom(JceInputStream _is)
    {
        this.setId(_is.read(this.id, 0, false));
        // Unlike the int fields, name is read without a default value, so a missing tag 1 does not
        // keep the current name.
        this.setName(_is.readString(1, false));
        this.setSeq(_is.read(this.seq, 2, false));
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.id, 0);
        // A null name is skipped, which leaves tag 1 absent from the output.
        if (null != this.name)
        {
            _os.write(this.name, 1);
        }
        _os.write(this.seq, 2);
    }
}
