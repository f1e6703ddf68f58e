/*
 * Mutable box holding one UpdateAlbumRsp in its public value field.
 */
package P;

public final class UpdateAlbumRspHolder {
	public UpdateAlbumRspHolder() {
	}

	public UpdateAlbumRspHolder(UpdateAlbumRsp value) {
		this.value = value;
	}

	public UpdateAlbumRsp value;
}
