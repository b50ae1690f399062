package app.playservices;

import android.text.TextUtils;

import app.client.CastUtils;
import android.util.ArrayMap;
import app.common.ConnectionResult;

import com.google.android.gms.common.api.internal.b2_2;

import java.util.ArrayList;

/**
 * Reports the availability of each API of a request.
 */

public class AvailabilityException extends Exception {

    /**
     * Keyed by API key; each value is that API's availability.
     */
    private final ArrayMap<b2_2<?>, ConnectionResult> availabilityMap;

    /**
     * @param availabilityMap the availability value of each requested API
     */
    public AvailabilityException(ArrayMap<b2_2<?>, ConnectionResult> availabilityMap) {
        this.availabilityMap = availabilityMap;
    }

    /**
     * Returns the availability value for a single requested API.
     */
    public ConnectionResult a(DataLoader<? extends Api.ApiOptions> api) {
        b2_2<? extends Api.ApiOptions> key = api.getKey();
        CastUtils.checkState(availabilityMap.get(key) != null ,
            "The given API was not part of the availability request.");
        ConnectionResult status = availabilityMap.get(key);
        return status;
    }

    /**
     * Returns the underlying map of API's to availability values.
     */
    public final ArrayMap<b2_2<?>, ConnectionResult>
    b() {
        return availabilityMap;
    }

    /**
     * Return a textual representation of this message.
     **/
    @Override
    public String getMessage() {
        ArrayList<String> error = new ArrayList<String>();
        // set to false as soon as one API is available
        boolean noneAvailable = true;
        for (b2_2<?> key : availabilityMap.keySet()) {
            // The loop assumes every key maps to a non-null status.
            ConnectionResult availability = availabilityMap.get(key);
            if (availability.isSuccess()) {
                noneAvailable = false;
            }
            String msg = key.b() + ": " + availability;
            error.add(msg);
        }
        String prefix = "Some of the queried APIs are unavailable. ";
        if (noneAvailable) {
            prefix = "None of the queried APIs are available. ";
        }
        return prefix + TextUtils.join("; ", error);
    }
}
