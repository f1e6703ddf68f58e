/*
 * Mutable box around one RspHeader reference, null until it is assigned.
 */
package P;

public final class RspHeaderHolder
{
    public RspHeader value;

    public RspHeaderHolder()
    {
    }

    public RspHeaderHolder(RspHeader value)
    {
        this.value = value;
    }
}
