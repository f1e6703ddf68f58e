/*
 * Mutable box around one ReqHeader reference, null until it is assigned.
 */
package P;

public final class ReqHeaderHolder
{
    public ReqHeader value;

    public ReqHeaderHolder()
    {
    }

    public ReqHeaderHolder(ReqHeader value)
    {
        this.value = value;
    }
}
