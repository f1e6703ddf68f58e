/*
 * Mutable box holding one AddAlbumReq in its public value field.
 */
package P;

public final class AddAlbumReqHolder {
    public  AddAlbumReqHolder() {
    }

    public  AddAlbumReqHolder(AddAlbumReq value) {
        this.value = value;
    }

     public AddAlbumReq value;
}
