/*
 * Mutable box around one LoginReq reference, null until it is assigned.
 */
package P;

public final class LoginReqHolder
{
    public LoginReq value;

    public LoginReqHolder()
    {
    }

    public LoginReqHolder(LoginReq value)
    {
        this.value = value;
    }
}
