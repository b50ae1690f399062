/*
 * Rebuilds a Device from a Parcel by reading ints until the position reaches the bound i. It
 * dispatches on the low 16 bits of each: 1 gives the manufacturer, 2 the model, 4 the uid, 5 the
 * type and 6 the version. Id 3 and unknown ids go to the default branch. Strings that are absent
 * stay null and ints stay 0.
 */
package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

public final class DeviceCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel in) {
      int i = qn.m(in);
      String manufacturer = null;
      String model = null;
      String uid = null;
      int type = 0;
      int version = 0;
      while(in.dataPosition() < i) {
         int param = in.readInt();
         switch(65535 & param) {
         case 1:
            manufacturer = qn.x(in,
               param);
            break;
         case 2:
            model = qn.x(in, param);
            break;
         case 3:
         default:
            qn.i(in, param);
            break;
         case 4:
            uid = qn.x(in, param);
            break;
         case 5:
            type = qn.p(in, param);
            break;
         case 6:
            version = qn.p(in, param);
         }
      }

      qn.h(in, i);
      return new Device(manufacturer, model, uid, type, version);
   }

   public final Object[] newArray(int size) {
      return new Device[size];
   }
}
