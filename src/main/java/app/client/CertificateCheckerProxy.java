/*
 * Implements CertificateChecker over an IBinder under the certificates descriptor.
 * checkCertificate writes the query and the wrapped object into a parcel, hands the parcel with
 * code 5 to an inherited helper, reads the boolean answer from the parcel that comes back, and
 * then recycles that parcel.
 */
package app.client;

import android.os.IBinder;
import android.os.Parcel;

import app.common.CertificateQuery;
import app.wrapper.ObjectWrapper;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

public final class CertificateCheckerProxy extends sn0 implements CertificateChecker
{
  CertificateCheckerProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
  }

  @Override
  public final boolean checkCertificate(CertificateQuery certificateQuery, ObjectWrapper objectWrapper)
  {
    Parcel parcel = K();
    un0.c(parcel, certificateQuery);
    un0.b(parcel, objectWrapper);
    parcel = A(5, parcel);
    boolean certified = un0.e(parcel);
    parcel.recycle();
    return certified;
  }
}
