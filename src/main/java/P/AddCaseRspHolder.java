/*
 * Mutable box holding one AddCaseRsp in its public value field.
 */
package P;

public final class AddCaseRspHolder {
    public  AddCaseRspHolder() {
    }

    public  AddCaseRspHolder(AddCaseRsp value) {
        this.value = value;
    }

     public AddCaseRsp value;
}
