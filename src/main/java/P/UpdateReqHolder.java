/*
 * Mutable box holding one UpdateReq in its public value field.
 */
package P;

public final class UpdateReqHolder {
	public UpdateReqHolder() {
	}

	public UpdateReqHolder(UpdateReq value) {
		this.value = value;
	}

	public UpdateReq value;
}
