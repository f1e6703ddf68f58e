/*
 * Mutable box holding one AddAlbumRsp in its public value field.
 */
package P;

public final class AddAlbumRspHolder {
    public  AddAlbumRspHolder() {
    }

    public  AddAlbumRspHolder(AddAlbumRsp value) {
        this.value = value;
    }

     public AddAlbumRsp value;
}
