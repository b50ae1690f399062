/*
 * Turns an IBinder into a CertificateChecker. A null binder gives null, and a local object
 * registered under the certificates descriptor is returned directly. Any other binder is wrapped
 * in a new CertificateCheckerProxy.
 */
package app.client;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.tn0;

public abstract class CertificateCheckerStub extends tn0 implements CertificateChecker
{
  public static CertificateChecker asInterface(IBinder binder)
  {
    if (binder == null)
    {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
    if (localInterface instanceof CertificateChecker)
    {
      return (CertificateChecker) localInterface;
    }
    return new CertificateCheckerProxy(binder);
  }
}
