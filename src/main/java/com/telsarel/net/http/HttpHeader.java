/*
 * Declares two empty nested classes, REQ and RSP, without members.
 */
package com.telsarel.net.http;


public class HttpHeader {

    public final static class REQ {
    }



    public final static class RSP {
    }

}
