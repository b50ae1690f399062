/*
 * Binder interface for asking a remote service whether a certificate query passes, given a wrapped
 * object with it.
 */
package app.client;

import android.os.IInterface;

import app.common.CertificateQuery;
import app.wrapper.ObjectWrapper;

public interface CertificateChecker extends IInterface
{
  public abstract boolean checkCertificate(CertificateQuery query, ObjectWrapper objectWrapper);
}
