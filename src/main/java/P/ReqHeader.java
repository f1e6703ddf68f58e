/*
 * A request header as a JCE struct: version, guid and mask ints plus a ticket string at tags 0 to
 * 3. writeTo emits all four in tag order, and readFrom reads them back in the same order,
 * requiring only version. The other three keep their current values when absent. display, equals
 * and clone cover the same four fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReqHeader extends JceStruct
{
    public int version = 0;
    public int guid = 0;
    public int mask = 0;
    /**
     * Read from the optional tag 3, with its initial value serving as the default when that tag is
     * absent.
     */
    public String ticket = "";

    /**
     * Starts with zeros and the initial ticket, which the setters reassign unchanged.
     */
    public ReqHeader()
    {
        this.setVersion(this.version);
        this.setGuid(this.guid);
        this.setMask(this.mask);
        this.setTicket(this.ticket);
    }

    public ReqHeader(int version, int guid, int mask, String ticket)
    {
        this.setVersion(version);
        this.setGuid(guid);
        this.setMask(mask);
        this.setTicket(ticket);
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setGuid(int guid)
    {
        this.guid = guid;
    }

    public void setMask(int mask)
    {
        this.mask = mask;
    }

    public void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    public String className()
    {
        return "P.ReqHeader";
    }

    public String fullClassName()
    {
        return "P.ReqHeader";
    }

    public int getGuid()
    {
        return this.guid;
    }

    public int getMask()
    {
        return this.mask;
    }

    public String getTicket()
    {
        return this.ticket;
    }

    public int getVersion()
    {
        return this.version;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.version, "version");
        _ds.display(this.guid, "guid");
        _ds.display(this.mask, "mask");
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
        // The argument must be a ReqHeader, and equality needs all four fields to match, with the
        // ticket compared through JceUtil.equals.
        ReqHeader other = (ReqHeader) o;
        return (JceUtil.equals(this.version, other.version) && JceUtil.equals(this.guid, other.guid) && JceUtil.equals(this.mask, other.mask) && JceUtil.equals(this.ticket, other.ticket));
    }

    public void readFrom(JceInputStream _is)
    {
        // version at tag 0 is the one required field, so a stream lacking it makes the read fail.
        this.setVersion(_is.read(this.version, 0, true));
        this.setGuid(_is.read(this.guid, 1, false));
        this.setMask(_is.read(this.mask, 2, false));
        this.setTicket(_is.read(this.ticket, 3, false));
    }

    /**
     * Every tag, ticket included, is written without a null check.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.version, 0);
        _os.write(this.guid, 1);
        _os.write(this.mask, 2);
        _os.write(this.ticket, 3);
    }
}
