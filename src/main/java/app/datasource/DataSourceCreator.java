/*
 * Reverses DataSource.writeToParcel by reading ints until the position reaches the bound i,
 * matching the low 16 bits of each against ids 1 to 6 and 8. Id 7 and any unknown id go to the
 * default branch. Fields whose ids never appear stay null, or 0 for type. The package-private
 * constructor then rebuilds the key.
 */
package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.qn;

public final class DataSourceCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel in) {
      int i = qn.m(in);
      DataType dataType = null;
      String name = null;
      Device device = null;
      app.datasource.AppIdentity application = null;
      String streamName = null;
      int[] fieldIndices = null;
      // With no id 3 in the parcel, the type stays 0, which describeType reports as raw.
      int type = 0;
      while(in.dataPosition() < i) {
         int param = in.readInt();
         switch(65535 & param) {
         case 1:
            dataType = qn.b(in, param,
               DataType.CREATOR);
            break;
         case 2:
            name = qn.x(in,
               param);
            break;
         case 3:
            type = qn.p(in, param);
            break;
         case 4:
            device = qn.b(in, param,
               Device.CREATOR);
            break;
         case 5:
            application = qn.b(in, param,
               AppIdentity.CREATOR);
            break;
         case 6:
            streamName = qn.x(in,
               param);
            break;
         case 7:
         default:
            qn.i(in, param);
            break;
         case 8:
            // If id 8 is absent this stays null, and the DataSource constructor replaces it with
            // the shared empty array.
            fieldIndices = qn.B(in, param);
         }
      }

      qn.h(in, i);
      return new DataSource(dataType, name, type, device, application, streamName, fieldIndices);
   }

   public final Object[] newArray(int size) {
      return new DataSource[size];
   }
}
