/*
 * Mutable box holding one CaseInfo in its public value field.
 */
package P;

public final class CaseInfoHolder {
    public  CaseInfoHolder() {
    }

    public  CaseInfoHolder(CaseInfo value) {
        this.value = value;
    }

     public CaseInfo value;
}
