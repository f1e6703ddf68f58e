/*
 * Mutable box holding one AlbumInfo in its public value field.
 */
package P;

public final class AlbumInfoHolder {
    public  AlbumInfoHolder() {
    }

    public  AlbumInfoHolder(AlbumInfo value) {
        this.value = value;
    }

     public AlbumInfo value;
}
