/*
 * Collects the text of each path element into the map given at construction, keyed by the
 * element's localurl attribute. startElement records the key, and characters appends text chunks
 * because a parser may deliver one text node in pieces. endElement stores the pair and resets all
 * three fields.
 */
package com.telsarel.gallery3d.util;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler {
    private String currentElement = null;
    String pathValue = null;
    private HashMap pathMap = null;
    private String localUrlKey = null;

    @Override
    public void characters(char[] ch, int start, int length) {
        if ("path".equals(this.currentElement)) {
            this.pathValue = (this.pathValue == null ? "" : this.pathValue) + new String(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // Only elements with both a localurl attribute and text make an entry; a repeated key
        // replaces the earlier value.
        if (this.localUrlKey != null && this.pathValue != null) {
            this.pathMap.put(this.localUrlKey, this.pathValue);
        }
        this.currentElement = null;
        this.localUrlKey = null;
        this.pathValue = null;
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        super.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    public SAXHandler(HashMap map) {
        this.pathMap = map;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // A null map turns collection off.
        if ("path".equals(localName) && this.pathMap != null) {
            this.localUrlKey = atts.getValue("localurl");
            this.currentElement = "path";
        }
    }
}
