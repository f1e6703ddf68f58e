/*
 * Receives the WupService binding for CoreManager. On connect it stores the interface in
 * wupService and wakes threads waiting in sendRequest; on disconnect it clears the field so the
 * next request binds again.
 */
package com.telsarel.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class WupServiceConnection implements ServiceConnection {

    final CoreManager manager;
    
    WupServiceConnection(CoreManager mgr) {
        manager = mgr;
    }

    @Override
    public void onServiceConnected (ComponentName comp, IBinder service) {
        try {
            synchronized (manager.bindLock) {
                 manager.wupService = (IWupService.Stub.asInterface(service));
                 manager.bindLock.notifyAll();
            }
        }catch (Exception e) {
        }
    }

    @Override
    public void onServiceDisconnected (ComponentName comp) {
        manager.wupService = null;
    }

}
