/*
 * Mutable box around one DelAlbumReq reference, null until it is assigned.
 */
package P;

public final class DelAlbumReqHolder
{
    public DelAlbumReq value;

    public DelAlbumReqHolder()
    {
    }

    public DelAlbumReqHolder(DelAlbumReq value)
    {
        this.value = value;
    }
}
