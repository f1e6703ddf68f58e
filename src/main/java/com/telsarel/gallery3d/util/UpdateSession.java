package com.telsarel.gallery3d.util;

/**
 * One update check, handed to the request engine; it keeps the UpdateHelper that made it, which
 * records whether the check found anything new.
 */
public class UpdateSession {
    final UpdateHelper helper;

    UpdateSession(UpdateHelper helper) {
        this.helper = helper;
    }
}
