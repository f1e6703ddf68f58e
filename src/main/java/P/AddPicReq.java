/*
 * Encodes a request carrying raw bytes for a case: an id at tag 0, a case id at tag 1 and a byte
 * array at tag 2. All three are written unconditionally and required on reading. display, equals
 * and clone work over the same three fields.
 */
package P;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AddPicReq extends JceStruct {

    public  AddPicReq() {
        setId(this.id);
        setCaseId(this.caseId);
        setData(this.data);
    }

    public AddPicReq(
            int id,
            int caseId,
            byte[] data)
    {
        setId( id);
        setCaseId( caseId);
        setData( data);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.caseId, 1);
        _os.write(this.data, 2);
    }

    /**
     * One-byte prototype array, made on the first readFrom and shared by all instances. It only
     * marks tag 2 as a byte array for the reader and is not the decoded result.
     */
    static byte[] cache_data;

    public void readFrom(JceInputStream _is) {
        this.setId( _is.read( this.id, 0, true));
        this.setCaseId( _is.read( this.caseId, 1, true));
        if (cache_data == null) {
            cache_data = new byte[1];
            byte v = 0;
            cache_data[0] = v;
        }
      // The array decoded from the stream becomes data; because tag 2 is required, a stream
      // lacking it raises an error.
      this.setData( _is.read(cache_data, 2, true));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display( this.id, "id");
        _ds.display( this.caseId, "caseId");
        _ds.display( this.data, "data");
    }

    public boolean equals(Object o) {
        AddPicReq t =  (AddPicReq) o;
        return (JceUtil.equals( this.id,  t.id) && JceUtil.equals( this.caseId,  t.caseId) && JceUtil.equals( this.data,  t.data));
    }

    /**
     * The clone shares the same byte array, since Object.clone copies only the reference.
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

    public int getCaseId() {
        return  this.caseId;
    }

    public void setCaseId( int _caseId) {
        this.caseId =  _caseId;
    }

    public byte[] getData() {
        return  this.data;
    }

    public void setData( byte[] _data) {
        this.data =  _data;
    }

    public String className() {
        return "P.AddPicReq";
    }

    public String fullClassName() {
        return "P.AddPicReq";
    }

     public int id = 0;
     public int caseId = 0;
     public byte[] data = null;

}
