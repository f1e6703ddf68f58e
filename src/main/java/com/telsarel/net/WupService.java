/*
 * Android Service whose onBind returns a new WupStubImpl tied to this service.
 */
package com.telsarel.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WupService extends Service{

    @Override
    public IBinder onBind (Intent intent) {
        return new WupStubImpl(this);
    }

}
