package com.telsarel.qrcode.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * Makes the ResultHandler for a decoded code: zxing's parsers tell what kind of content it is
 * (plain text, a link, a Wi-Fi network…).
 */
public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        // The type found by the parser here decides areContentsSecure.
        return new ResultHandler(ResultParser.parseResult(rawResult));
    }
}
