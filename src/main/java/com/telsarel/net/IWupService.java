/*
 * Defines a one-method Binder interface that takes a picture request's URL, two type codes, a guid
 * and a ticket, and returns a string. Stub is the service-side base class. asInterface gives
 * callers the local object in the same process, or wraps a remote binder in WupServiceProxy.
 * onTransact unpacks the proxy's parcel and calls request.
 */
package com.telsarel.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWupService extends IInterface {
    
    public abstract String request (String urlString, int docType, int reqType, int guid, String ticket) throws RemoteException;
    
    abstract public static class Stub extends Binder implements IWupService {
        
        /**
         * Must match the interface token that WupServiceProxy writes, or enforceInterface rejects
         * the call.
         */
        private static final String DESCRIPTOR = "com.telsarel.net.IWupService";
        
        static final int TRANSACTION_request = 1;
        
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        public static IWupService asInterface (IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IWupService)) {
                return (IWupService) iin;
            }
            return new WupServiceProxy(obj);
        }
        
        @Override
        public IBinder asBinder () {
            return this;
        }
        
        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the proxy's write order: url, docType, reqType, guid,
                    // ticket.
                    String urlString = data.readString();
                    int docType = data.readInt();
                    int reqType = data.readInt(); 
                    int guid = data.readInt(); 
                    String ticket = data.readString(); 
                    
                    String result = this.request(urlString, docType, reqType, guid, ticket);
                    // Written before the result so the proxy's readException finds no error and
                    // then reads the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
    }
    
}
