/*
 * Fetches an identifier string from a bound service through its raw Binder interface, using
 * hand-written parcel code instead of a generated stub. getAdvertisingId binds with an Intent,
 * waits on IdServiceConnection for the IBinder that the system passes over, wraps it in
 * AdvertisingIdProxy, and makes a synchronous transact call that returns the string. The calling
 * thread blocks until the service connects. Each path that reaches bindService unbinds afterwards.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import strings.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {


    /**
     * Each method writes the interface token, sends a numbered transaction, rethrows any remote
     * exception through readException, and only then reads the reply value.
     */
    private final static class AdvertisingIdProxy implements IInterface {
        private IBinder binder;

        AdvertisingIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String id;
            try {
                _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                // Flags 0 make this a blocking two-way call; the reply holds an exception marker
                // first, then the string.
                binder.transact(1, _data, _reply, 0);
                _reply.readException();
                id = _reply.readString();
            } finally {
                // Both parcels are taken from a pool by obtain and returned in finally, even when
                // transact or readException throws.
                _reply.recycle();
                _data.recycle();
            }
            return id;
        }

        public boolean setLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean result;
            try {
                _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                _data.writeInt(enabled ? 1 : 0);
                binder.transact(2, _data, _reply, 0);
                _reply.readException();
                // Any nonzero int in the reply counts as true.
                result = 0 != _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return result;
        }
    }


    /**
     * Passes the IBinder from the system callback to the waiting caller through a queue that holds
     * one element.
     */
    private final static class IdServiceConnection implements ServiceConnection {

        /**
         * Lets getBinder run only once per connection object.
         */
        boolean bindCalled = false;

        private final LinkedBlockingQueue<IBinder> binderQueue;

        public IdServiceConnection() {
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits if the single slot is still full; an interrupt drops the binder
                // silently.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // null implementation
        }

        IBinder getBinder() throws InterruptedException {
            // A second call throws IllegalStateException instead of taking from the queue again.
            if (this.bindCalled) {
                throw new IllegalStateException();
            } else {
                this.bindCalled = true;
                // Blocks with no timeout until onServiceConnected queues the binder.
                return this.binderQueue.take();
            }
        }
    }
    public static String getAdvertisingId(Context context) throws Exception {
        // getBinder must not block the main thread, because Android delivers onServiceConnected on
        // that thread and the wait would never end.
        if (Looper.getMainLooper() == Looper.myLooper()) return StringDecoder.decode(new byte[]{}, "");
        // Throws NameNotFoundException if the package is not installed, before any binding is
        // attempted.
        context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, ""), 0);
        IdServiceConnection connection = new IdServiceConnection();
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        intent.setPackage(StringDecoder.decode(new byte[]{}, ""));
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks here until the service connects; the finally clause unbinds even if the
                // wait or the transaction throws.
                AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.getBinder());
                return proxy.getId();
            } finally {
                context.unbindService(connection);
            }
        }
        // A failed bind still holds the connection until it is unbound.
        context.unbindService(connection);
        return "";
    }
}
