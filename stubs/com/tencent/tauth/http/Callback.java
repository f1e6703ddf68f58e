/*
 * A plain stand-in for the sign-in SDK's callback interface: the answer to a sign-in, friend-list
 * or share call of com.tencent.Ttauth.TencentWeiboOpen.
 */
package com.tencent.tauth.http;

public interface Callback {
    /** The call succeeded; obj is the answer (a JSONObject). */
    void onSuccess(Object obj);

    /** The call failed with a code and a message. */
    void onFail(int code, String msg);

    /** The call was cancelled (for the stand-in: no account is set). */
    void onCancel(int code);
}
