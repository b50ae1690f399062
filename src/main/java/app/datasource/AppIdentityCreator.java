/*
 * Rebuilds an AppIdentity from a Parcel by reading ints until the position reaches the bound i. It
 * dispatches on the low 16 bits of each int: id 1 gives the package name, id 3 gives the label,
 * and any other id goes to the default branch.
 */
package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

public final class AppIdentityCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel in) {
      int i = qn.m(in);
      String packageName = null;
      String label = null;
      while(in.dataPosition() < i) {
         int param = in.readInt();
         switch(65535 & param) {
         case 1:
            packageName = qn.x(in,
               param);
            break;
         case 2:
         default:
            qn.i(in, param);
            break;
         case 3:
            label = qn.x(in, param);
         }
      }

      qn.h(in, i);
      return new AppIdentity(packageName, label);
   }

   public final Object[] newArray(int size) {
      return new AppIdentity[size];
   }
}
