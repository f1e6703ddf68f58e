/*
 * Mutable box holding one UpdateRsp in its public value field.
 */
package P;

public final class UpdateRspHolder {
	public UpdateRspHolder() {
	}

	public UpdateRspHolder(UpdateRsp value) {
		this.value = value;
	}

	public UpdateRsp value;
}
