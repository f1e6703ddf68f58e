/*
 * Mutable box holding one AddCaseReq in its public value field.
 */
package P;

public final class AddCaseReqHolder {
    public  AddCaseReqHolder() {
    }

    public  AddCaseReqHolder(AddCaseReq value) {
        this.value = value;
    }

     public AddCaseReq value;
}
