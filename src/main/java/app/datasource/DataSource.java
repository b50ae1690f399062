/*
 * Describes one data stream by its data type, a numeric type, a name, and an optional device,
 * application and stream name, plus field indices, all of which can be sent through a Parcel.
 * Identity is a colon-joined key built once in the constructor, and equals and hashCode use only
 * that key, so name and fieldIndices do not affect equality. writeToParcel uses ids 1 to 6 and 8,
 * matching what DataSourceCreator reads.
 */
package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

public class DataSource extends pn {
   /**
    * A single zero-length array shared by all instances, so getFieldIndices never returns null.
    */
   private static final int[] EMPTY_INTS = new int[0];
   public static final Parcelable.Creator<DataSource> CREATOR = new DataSourceCreator();
   private final app.datasource.AppIdentity application;
   private final DataType dataType;
   private final Device device;
   private final int[] fieldIndices;
   private final String key;
   private final String name;
   private final String streamName;
   private final int type;

   DataSource(DataType dataType, String name,
              int type, Device device,
              app.datasource.AppIdentity application, String streamName, int[] fieldIndices) {
      this.dataType = dataType;
      this.type = type;
      this.name = name;
      this.device = device;
      this.application = application;
      this.streamName = streamName;
      // buildKey reads type, dataType, application, device and streamName, so it must run after
      // all of them are assigned. buildKey dereferences dataType, so a null dataType throws
      // NullPointerException here.
      this.key = buildKey();
      if(fieldIndices == null) {
         fieldIndices = EMPTY_INTS;
      }

      this.fieldIndices = fieldIndices;
   }

   private final String describeType() {
      // 0 maps to raw, 2 to cleaned and 3 to converted. 1 and every other value map to derived.
      switch(this.type) {
      case 0:
         return "raw";
      case 1:
      default:
         return "derived";
      case 2:
         return "cleaned";
      case 3:
         return "converted";
      }
   }

   /**
    * The segments are the type word, the data type part, then the package name, device identifier
    * and stream name, each added only when present. For example, type 0 with application "a.b", no
    * device and stream "s" gives raw, the data type part, a.b and s, joined by colons. The name is
    * never part of the key.
    */
   private final String buildKey() {
      StringBuilder sb = new StringBuilder();
      sb.append(this.describeType());
      sb.append(":");
      sb.append(this.dataType.n());
      if(this.application != null) {
         sb.append(":");
         sb.append(this.application.getPackageName());
      }

      if(this.device != null) {
         sb.append(":");
         sb.append(this.device.getIdentifier());
      }

      if(this.streamName != null) {
         sb.append(":");
         sb.append(this.streamName);
      }

      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else if(this == obj) {
         return true;
      } else if(!(obj instanceof DataSource)) {
         return false;
      } else {
         DataSource o = (DataSource)obj;
         return this.key.equals(o.key);
      }
   }

   public int getType() {
      return this.type;
   }

   public int hashCode() {
      return this.key.hashCode();
   }

   public int[] getFieldIndices() {
      return this.fieldIndices;
   }

   public DataType getDataType() {
      return this.dataType;
   }

   public Device getDevice() {
      return this.device;
   }

   public String getName() {
      return this.name;
   }

   public String getStreamName() {
      return this.streamName;
   }

   /**
    * Unlike the key, this includes the name and the full application and device objects, and it
    * puts the data type last.
    */
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("DataSource{");
      sb.append(this.describeType());
      if(this.name != null) {
         sb.append(":").append(this.name);
      }

      if(this.application != null) {
         sb.append(":").append(this.application);
      }

      if(this.device != null) {
         sb.append(":").append(this.device);
      }

      if(this.streamName != null) {
         sb.append(":").append(this.streamName);
      }

      sb.append(":").append(this.dataType).append("}");
      return sb.toString();
   }

   public void writeToParcel(Parcel out, int flags) {
      int i = sn.C(out);
      sn.g(out, 1, this.getDataType(), flags, false);
      sn.m(out, 2, this.getName(), false);
      sn.A(out, 3, this.getType());
      sn.g(out, 4, this.getDevice(), flags, false);
      sn.g(out, 5, this.application, flags, false);
      sn.m(out, 6, this.getStreamName(), false);
      sn.q(out, 8, this.getFieldIndices(), false);
      sn.x(out, i);
   }
}
