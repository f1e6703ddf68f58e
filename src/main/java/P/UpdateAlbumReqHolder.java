/*
 * Mutable box holding one UpdateAlbumReq in its public value field.
 */
package P;

public final class UpdateAlbumReqHolder {
	public UpdateAlbumReqHolder() {
	}

	public UpdateAlbumReqHolder(UpdateAlbumReq value) {
		this.value = value;
	}

	public UpdateAlbumReq value;
}
