/*
 * Gathers device identifiers: the Android ID setting, a text summary of build properties, and the
 * advertising ID read directly from the system advertising-ID service over Binder. getGoogleAdId
 * binds to that service and waits on a one-slot queue for the binder handed to the connection
 * callback. It then sends one raw transaction and unbinds, and because of the blocking wait it
 * must run off the main thread.
 */
package com.cocos.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.concurrent.LinkedBlockingQueue;

public class UniqueID {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getGoogleAdId(Context context)
            throws PackageManager.NameNotFoundException, RemoteException, InterruptedException {
        // On the main thread it returns a message string in place of an ID. Blocking there would
        // stall the thread that delivers onServiceConnected, so the wait would never end.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }
        // Throws if the Play Store is not installed
        PackageManager pm = context.getPackageManager();
        pm.getPackageInfo("com.android.vending", 0);
        // Use a BlockingQueue to asynchronously obtain the advertising ID
        final AdIdServiceConnection connection = new AdIdServiceConnection();
        final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If bindService returns false, the method returns "" without waiting. Otherwise
        // unbindService runs in the finally block, even when the transaction throws.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // getBinder blocks until onServiceConnected has put the binder into the queue.
                final AdIdService service = new AdIdService(connection.getBinder());
                return service.getId();
            } finally {
                context.unbindService(connection);
            }
        }
        return "";
    }


    /**
     * Passes the binder from the callback thread to the waiting caller through a queue with
     * capacity 1. getBinder works once per connection; a second call throws IllegalStateException.
     */
    private static final class AdIdServiceConnection implements ServiceConnection {

        private final LinkedBlockingQueue<IBinder> binderQueue;
        boolean binderTaken;

        AdIdServiceConnection() {
            binderTaken = false;
            binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        public IBinder getBinder() throws InterruptedException {
            if (this.binderTaken) {
                throw new IllegalStateException();
            }
            this.binderTaken = true;
            // take has no timeout, so the caller waits until the service connects.
            return this.binderQueue.take();
        }
    }


    /**
     * A minimal hand-written client proxy: it writes the interface token, calls the first
     * transaction code, checks for a remote exception, then reads a string.
     */
    private static final class AdIdService implements IInterface {

        private IBinder remote;

        public AdIdService(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // readException rethrows any exception the service reported before the result is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels are returned to the pool in the finally block, whether or not the
                // call succeeded.
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Four lines joined by "\n", for example "Model: X\nManufacturer: Y\nVersion: 13\nSDK: 33".
     */
    public static String getDeviceInfo() {
        return "Model: " + Build.MODEL + "\n" +
                "Manufacturer: " + Build.MANUFACTURER + "\n" +
                "Version: " + Build.VERSION.RELEASE + "\n" +
                "SDK: " + Build.VERSION.SDK_INT;
    }
}
