/*
 * Mutable box around one LoginRsp reference, null until it is assigned.
 */
package P;

public final class LoginRspHolder
{
    public LoginRsp value;

    public LoginRspHolder()
    {
    }

    public LoginRspHolder(LoginRsp value)
    {
        this.value = value;
    }
}
