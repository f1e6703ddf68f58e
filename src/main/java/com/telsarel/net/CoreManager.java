/*
 * Keeps one process-wide CoreManager that holds the app's Context and key from init and forwards
 * picture requests to WupService over Binder. On first use, sendRequest binds to the service and
 * blocks on bindLock until WupServiceConnection stores the binder in wupService and notifies.
 * Later calls reuse that binder, and a disconnect clears it so the next call binds again. init
 * must run before sendRequest, because startService on a null context throws and the call returns
 * null.
 */
package com.telsarel.net;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.telsarel.net.task.KPExecutorService;

public class CoreManager {
    private AppAction appAction;
    
    private KPExecutorService executorService = new KPExecutorService();
    
    private CoreManager() {

    }
    
    private static CoreManager instance;
    
    private static Object instanceLock = new Object();
    
    public static CoreManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new CoreManager();
            }
        }
        return instance;
    }
    
    private Context context;
    
    private String appKey;
    
    IWupService wupService = null;
    
    private ServiceConnection serviceConnection = new WupServiceConnection(this);
    
    Object bindLock = new Object();
    
    /**
     * Returns the service's reply, which WupStubImpl makes the packet file path, or null when
     * binding fails or any exception is thrown.
     */
    public String sendRequest (String urlString, int docType, int reqType, int guid, String ticket) {
        try {
            if (wupService == null) {
                synchronized (bindLock) {
                    if (wupService == null) {
                        
                        Intent mAIDLIntent = new Intent(context, WupService.class);
                        context.startService(mAIDLIntent);
                        if (context.bindService(mAIDLIntent, serviceConnection, Context.BIND_AUTO_CREATE) == false) {
                            return null;
                        }
                        // Wait until the service connection delivers the binder
                        if (wupService == null) {
                            try {
                                // Must run off the main thread: ServiceConnection callbacks arrive
                                // there, so waiting on it would keep onServiceConnected from
                                // running. If interrupted before the binder arrives, the request
                                // call below throws and null is returned.
                                bindLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return wupService.request(urlString, docType, reqType, guid, ticket);
        } catch (RemoteException re) {
            re.printStackTrace();
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public void init(AppAction action){
        appAction = action;
        context = appAction.getContext();
        appKey = appAction.getAppKey();
    }
    
    public String getAppKey() {
        return appKey;
    }

    public KPExecutorService getExecutorService() {
        return executorService;
    }
    
    public Context getContext() {
        return context;
    }

}
