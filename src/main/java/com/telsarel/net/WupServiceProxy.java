/*
 * Client-side IWupService for a remote binder: request writes the interface token and arguments
 * into a parcel, sends TRANSACTION_request, and reads back the string that Stub.onTransact replies
 * with.
 */
package com.telsarel.net;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class WupServiceProxy implements IWupService {
    
    private IBinder remote;
    
    WupServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public IBinder asBinder () {
        return remote;
    }
    
    public String request (String urlString, int docType, int reqType, int guid, String ticket) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telsarel.net.IWupService");
            data.writeString(urlString);
            data.writeInt(docType);
            data.writeInt(reqType);
            data.writeInt(guid);
            data.writeString(ticket);
            remote.transact(Stub.TRANSACTION_request, data, reply, 0);
            // Throws here if the service side wrote an exception instead of writeNoException.
            reply.readException();
            String result = reply.readString();
            return result;
        } finally {
            // Both parcels return to Parcel.obtain's pool on every path, including a failed
            // transact.
            reply.recycle();
            data.recycle();
        }
    }
}
