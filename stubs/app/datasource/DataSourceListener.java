package app.datasource;

import android.os.IInterface;

/**
 * Stand-in for Play services' IDataSourceListener; no caller uses a method of it.
 */
public interface DataSourceListener extends IInterface {
}
