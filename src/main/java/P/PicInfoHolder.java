/*
 * Mutable box around one PicInfo reference, null until it is assigned.
 */
package P;

public final class PicInfoHolder
{
    public PicInfo value;

    public PicInfoHolder()
    {
    }

    public PicInfoHolder(PicInfo value)
    {
        this.value = value;
    }
}
