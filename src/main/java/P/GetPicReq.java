/*
 * A request struct of four ints serialized with JCE. writeTo emits picType, id, createid and
 * caseid at tags 0 to 3, and readFrom reads them back from the same tags in the same order.
 * picType and id must be present on read, while createid and caseid fall back to their current
 * values when absent. display prints the fields by name, and equals compares all four.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetPicReq extends JceStruct
{
    public int picType = 0;
    public int id = 0;
    public int createid = 0;
    public int caseid = 0;

    /**
     * Leaves all four fields at 0, since the setter calls only reassign the initial values.
     */
    public GetPicReq()
    {
        this.setPicType(this.picType);
        this.setId(this.id);
        this.setCreateid(this.createid);
        this.setCaseid(this.caseid);
    }

    public GetPicReq(int picType, int id, int createid, int caseid)
    {
        this.setPicType(picType);
        this.setId(id);
        this.setCreateid(createid);
        this.setCaseid(caseid);
    }

    public void setPicType(int picType)
    {
        this.picType = picType;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setCreateid(int createid)
    {
        this.createid = createid;
    }

    public void setCaseid(int caseid)
    {
        this.caseid = caseid;
    }

    public String className()
    {
        return "P.GetPicReq";
    }

    public String fullClassName()
    {
        return "P.GetPicReq";
    }

    public int getCaseid()
    {
        return this.caseid;
    }

    public int getCreateid()
    {
        return this.createid;
    }

    public int getId()
    {
        return this.id;
    }

    public int getPicType()
    {
        return this.picType;
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.picType, "picType");
        _ds.display(this.id, "id");
        _ds.display(this.createid, "createid");
        _ds.display(this.caseid, "caseid");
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
        // Requires another GetPicReq, and two requests are equal only when all four ints match.
        GetPicReq other = (GetPicReq) o;
        return (JceUtil.equals(this.picType, other.picType) && JceUtil.equals(this.createid, other.createid) && JceUtil.equals(this.id, other.id) && JceUtil.equals(this.caseid, other.caseid));
    }

    public void readFrom(JceInputStream _is)
    {
        // Tags 0 and 1 are required, so the stream raises an error on input missing either one,
        // while tags 2 and 3 keep the prior value as their default.
        this.setPicType(_is.read(this.picType, 0, true));
        this.setId(_is.read(this.id, 1, true));
        this.setCreateid(_is.read(this.createid, 2, false));
        this.setCaseid(_is.read(this.caseid, 3, false));
    }

    /**
     * All four tags are written unconditionally, which keeps the required tags 0 and 1 always
     * present for readFrom.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.picType, 0);
        _os.write(this.id, 1);
        _os.write(this.createid, 2);
        _os.write(this.caseid, 3);
    }

    static int cache_picType = 0;
}
