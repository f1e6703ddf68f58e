/*
 * Supplies the app key and Android Context that CoreManager.init reads.
 */
package com.telsarel.net;

import android.content.Context;

public interface AppAction {
    String getAppKey();
    
    Context getContext();
    
}
