/*
 * Caches one default-circle cell's icon and label views and the position last bound into them; -1
 * forces the first bind.
 */
package com.telsarel.gallery3d.app.circle;

import android.widget.ImageView;
import android.widget.TextView;

public class DefaultCirclesAdapter$ViewHolder {
    int boundPosition;
    ImageView icon;
    TextView label;
    final DefaultCirclesAdapter owner;

    public DefaultCirclesAdapter$ViewHolder(DefaultCirclesAdapter owner) {
        this.owner = owner;
        this.icon = null;
        this.label = null;
        this.boundPosition = -1;
    }
}
