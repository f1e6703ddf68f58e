/*
 * A response header as a JCE struct of three ints, version, mask and rspCode, at tags 0, 1 and 2.
 * readFrom requires version and lets mask and rspCode fall back to their current values, while
 * writeTo always emits all three in the same tag order.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RspHeader extends JceStruct
{
    public int version = 0;
    public int mask = 0;
    public int rspCode = 0;

    /**
     * All three fields start at 0.
     */
    public RspHeader()
    {
        this.setVersion(this.version);
        this.setMask(this.mask);
        this.setRspCode(this.rspCode);
    }

    /**
     * Takes the values as given, with no range check.
     */
    public RspHeader(int version, int mask, int rspCode)
    {
        this.setVersion(version);
        this.setMask(mask);
        this.setRspCode(rspCode);
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setMask(int mask)
    {
        this.mask = mask;
    }

    public void setRspCode(int rspCode)
    {
        this.rspCode = rspCode;
    }

    public String className()
    {
        return "P.RspHeader";
    }

    public String fullClassName()
    {
        return "P.RspHeader";
    }

    public int getMask()
    {
        return this.mask;
    }

    public int getRspCode()
    {
        return this.rspCode;
    }

    public int getVersion()
    {
        return this.version;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.version, "version");
        _ds.display(this.mask, "mask");
        _ds.display(this.rspCode, "rspCode");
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
        // Requires another RspHeader, and two headers match only when version, mask and rspCode
        // all do.
        RspHeader other = (RspHeader) o;
        return (JceUtil.equals(this.version, other.version) && JceUtil.equals(this.mask, other.mask) && JceUtil.equals(this.rspCode, other.rspCode));
    }

    public void readFrom(JceInputStream _is)
    {
        // A missing tag 0 makes the stream fail, while tags 1 and 2 are optional and default to
        // the current mask and rspCode.
        this.setVersion(_is.read(this.version, 0, true));
        this.setMask(_is.read(this.mask, 1, false));
        this.setRspCode(_is.read(this.rspCode, 2, false));
    }

    public void writeTo(JceOutputStream _os)
    {
        // Writing every tag keeps version present for the reader's required check.
        _os.write(this.version, 0);
        _os.write(this.mask, 1);
        _os.write(this.rspCode, 2);
    }

    static int cache_rspCode = 0;
}
