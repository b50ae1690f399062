/*
 * Carries a HashMap through a Parcel by putting it in a Bundle as a Serializable under the key
 * "map"; writeToParcel writes that Bundle, and CREATOR rebuilds the object by reading the same key
 * back.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MapParcelable implements Parcelable {
	
	
	public static final Parcelable.Creator<MapParcelable> CREATOR = new Parcelable.Creator<MapParcelable>() {
		
		public MapParcelable createFromParcel(Parcel in) {
			return new MapParcelable(in);
		}
		
		public MapParcelable[] newArray(int size) {
			return new MapParcelable[size];
		}
	};

	private HashMap map = null;
	
	private MapParcelable(Parcel in){
		
		Bundle b = in.readBundle();
		// The map's keys and values must be Serializable for this round trip.
		map = (HashMap) b.getSerializable("map");
	}
	
	public MapParcelable(HashMap hashmap){
		
		map =hashmap;
	}
	
	public HashMap getMap(){
		return map;
	}

	
	public int describeContents() {
		
		return 0;
	}

	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putSerializable("map", map);
		dest.writeBundle(b);
		
		
	}

}
