/*
 * Mutable box holding one AddPicReq in its public value field.
 */
package P;

public final class AddPicReqHolder {
    public  AddPicReqHolder() {
    }

    public  AddPicReqHolder(AddPicReq value) {
        this.value = value;
    }

     public AddPicReq value;
}
