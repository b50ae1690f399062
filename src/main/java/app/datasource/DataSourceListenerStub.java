/*
 * Turns a binder into a DataSourceListener. A null binder gives null, a local object that already
 * implements the interface is returned as it is, and anything else is wrapped in a
 * DataSourceListenerProxy.
 */
package app.datasource;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.tn0;

public abstract class DataSourceListenerStub extends tn0 implements DataSourceListener {
   public static DataSourceListener asInterface(IBinder binder) {
      if(binder == null) {
         return null;
      } else {
         // queryLocalInterface returns the object itself only when it is in the same process and
         // registered under this descriptor; otherwise the proxy path is taken.
         IInterface iface = binder.queryLocalInterface("com.google.android.gms.fitness.data.IDataSourceListener");
         return (DataSourceListener)(!(iface instanceof DataSourceListener)?new DataSourceListenerProxy(binder)
                 :(DataSourceListener)iface);

      }
   }
}
