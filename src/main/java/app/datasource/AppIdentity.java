/*
 * Holds an immutable pair of a required package name and an optional label that can be sent
 * through a Parcel. equals and hashCode both use the two fields, so equal objects always hash
 * alike. writeToParcel writes the package name under id 1 and the label under id 3, which are the
 * ids AppIdentityCreator reads back.
 */
package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import app.client.CastUtils;
import java.util.Objects;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

import java.util.Arrays;

public final class AppIdentity extends pn {
   public static final Parcelable.Creator<AppIdentity> CREATOR = new AppIdentityCreator();
   private final String label;
   private final String packageName;

   static {
      new AppIdentity("com.google.android.gms", (String)null);
   }

   public AppIdentity(String packageName, String label) {
      this.packageName = CastUtils.checkNotNull(packageName);
      this.label = label;
   }

   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(!(obj instanceof AppIdentity)) {
         return false;
      } else {
         AppIdentity that = (AppIdentity)obj;
         // packageName is compared with equals directly because it is never expected to be null,
         // while Objects.equals lets two null labels match.
         return this.packageName.equals(that.packageName) && Objects.equals(this.label, that.label);
      }
   }

   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.packageName, this.label});
   }

   public final String getPackageName() {
      return this.packageName;
   }

   public final String toString() {
      // A package name "a.b" with no label prints as Application{a.b:null}.
      return String.format("Application{%s:%s}", new Object[]{this.packageName, this.label});
   }

   public final void writeToParcel(Parcel out, int flags) {
      int i = sn.C(out);
      sn.m(out, 1, this.packageName, false);
      sn.m(out, 3, this.label, false);
      sn.x(out, i);
   }
}
