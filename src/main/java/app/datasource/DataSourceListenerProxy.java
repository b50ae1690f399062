/*
 * Wraps a binder as a DataSourceListener under the data-source listener interface descriptor.
 */
package app.datasource;

import android.os.IBinder;

import com.google.android.gms.internal.sn0;

public final class DataSourceListenerProxy extends sn0 implements DataSourceListener {
   DataSourceListenerProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.fitness.data.IDataSourceListener");
   }
}
