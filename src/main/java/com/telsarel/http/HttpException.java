/*
 * Declares no members and extends no exception type, so it cannot be thrown.
 */
package com.telsarel.http;

public class HttpException {

}
