/*
 * Declares the calls a cast connection controller accepts across a binder: connect to a device,
 * disconnect one, report a device's status, set a connection state and report a version.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import app.parcel.Device;

public interface CastConnectionController extends IInterface {
    void connectToDevice(String id, Device device) throws RemoteException;

    void disconnectDevice(String id) throws RemoteException;

    int getVersion() throws RemoteException;

    void notifyDeviceStatus(String id, String status) throws RemoteException;

    void setConnectionState(int state) throws RemoteException;
}
