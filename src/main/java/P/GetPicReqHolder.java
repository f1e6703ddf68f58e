/*
 * Mutable box around one GetPicReq reference, null until it is assigned.
 */
package P;

public final class GetPicReqHolder
{
    public GetPicReq value;

    public GetPicReqHolder()
    {
    }

    public GetPicReqHolder(GetPicReq value)
    {
        this.value = value;
    }
}
