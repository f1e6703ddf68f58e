/*
 * Task completion callback; successes pass an object, failures an int result.
 */
package com.telsarel.net.wup;

public interface WupResult {
    public void onSuccess(int resultCode, Object result, int taskType);

    public void onError(int resultCode, int result, int taskType);
}
