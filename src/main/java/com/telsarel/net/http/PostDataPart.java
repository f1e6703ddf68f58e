/*
 * Holds one stored multipart part: its rendered header text, the source path or URI of a file
 * part, and the type code that MultipartPostData checks.
 */
package com.telsarel.net.http;

class PostDataPart {

    final MultipartPostData owner;
    public String header;
    public byte type;

    public String source;

    public PostDataPart(MultipartPostData owner, String header, String source, byte type) {
        this.owner = owner;
        this.header = header;
        this.source = source;
        this.type = type;
    }
}
