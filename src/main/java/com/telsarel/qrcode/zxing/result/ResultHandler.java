package com.telsarel.qrcode.zxing.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * What a scanned code holds, as the scanner shows and passes it on: the text for display, and
 * whether it may be copied to the clipboard (a Wi-Fi code carries a password, so it may not).
 */
public class ResultHandler {
    private final ParsedResult parsedResult;

    ResultHandler(ParsedResult parsedResult) {
        this.parsedResult = parsedResult;
    }

    /**
     * The contents as text; carriage returns are dropped so the text reads the same on every
     * screen.
     */
    public CharSequence getDisplayContents() {
        String contents = parsedResult.getDisplayResult();
        // Only \r is removed: \r\n becomes \n, and a lone \r joins its two lines.
        return contents.replace("\r", "");
    }

    public boolean areContentsSecure() {
        // Only Wi-Fi counts as secure; every other type may be copied.
        return parsedResult.getType() == ParsedResultType.WIFI;
    }
}
