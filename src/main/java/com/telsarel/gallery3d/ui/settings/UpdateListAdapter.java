package com.telsarel.gallery3d.ui.settings;

import com.telsarel.gallery3d.ui.TextRowsAdapter;

import java.util.Arrays;

/**
 * What the offered update brings, one line of the update text per row.
 */
class UpdateListAdapter extends TextRowsAdapter {
    UpdateListAdapter(CheckUpdateDialog dialog, String items) {
        super(dialog.context);
        // Null or empty text gives no rows, not one empty row.
        if (items != null && items.length() != 0) {
            // split drops trailing empty lines; blank lines in between stay as empty rows.
            rows.addAll(Arrays.asList(items.split("\n")));
        }
    }
}
