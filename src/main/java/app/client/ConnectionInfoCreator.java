/*
 * Rebuilds a GetServiceRequest from a parcel of tagged fields. It reads headers while the data
 * position stays below a bound it obtains first, and keeps each known field by its number. Any
 * field missing from the parcel keeps its default, null or 0, in the request it builds.
 */
package app.client;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.Feature;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.qn;

public final class ConnectionInfoCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = qn.m(parcel);
    String packageName = null;
    IBinder binder = null;
    Scope[] scopes = null;
    Bundle extras = null;
    Account account = null;
    Feature[] features = null;
    int version = 0;
    int serviceId = 0;
    int clientVersion = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Only the low 16 bits of the header choose the field. For example, a header of 0x12340004
      // selects case 4, the package name.
      switch (0xFFFF & header)
      {
      // Any field number with no case, such as 9 or any number above 10, lands here and is passed
      // with its header to a helper.
      default:
        qn.i(parcel, header);
        break;
      case 1: 
        version = qn.p(parcel, header);
        break;
      case 2: 
        serviceId = qn.p(parcel, header);
        break;
      case 3: 
        clientVersion = qn.p(parcel, header);
        break;
      case 4: 
        packageName = qn.x(parcel, header);
        break;
      case 5: 
        binder = qn.y(parcel, header);
        break;
      case 6: 
        scopes = qn.j(parcel, header, Scope.CREATOR);
        break;
      case 7: 
        extras = qn.z(parcel, header);
        break;
      case 8: 
        account = qn.b(parcel, header, Account.CREATOR);
        break;
      case 10: 
        features = qn.j(parcel, header, Feature.CREATOR);
      }
    }
    qn.h(parcel, end);
    return new GetServiceRequest(version, serviceId, clientVersion, packageName, binder, scopes, extras, account, features);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new GetServiceRequest[size];
  }
}
