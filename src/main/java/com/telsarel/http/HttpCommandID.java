/*
 * Declares no members; HttpEngine uses literal int command ids instead.
 */
package com.telsarel.http;

public class HttpCommandID {

}
