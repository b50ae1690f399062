/*
 * Holds the settings for a cast session and carries them across processes as a Parcelable. The
 * constructor replaces missing inputs with defaults, and the getters return the stored values.
 * writeToParcel passes every field, through its getter, to the sn helpers under a fixed id.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.media.CastMediaOptions;
import app.parcel.Device;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastOptions extends pn {
    /**
     * Creator used by the Parcelable machinery to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

    private final CastMediaOptions castMediaOptions;
    private final boolean enableReconnectionService;
    private String receiverApplicationId;
    private final Device launchOptions;
    private final boolean resumeSavedSession;
    private final boolean stopReceiverApplicationWhenEndingSession;
    /**
     * Private copy owned by this object; callers only ever receive a read-only view of it.
     */
    private final List<String> supportedNamespaces;
    private final double volumeDelta;

    /**
     * Package-private. Afterwards receiverApplicationId, supportedNamespaces and launchOptions are
     * never null, while castMediaOptions is stored as given and may be null.
     */
    CastOptions(String receiverApplicationId, List<String> supportedNamespaces, boolean stopReceiverApplicationWhenEndingSession, Device launchOptions, boolean resumeSavedSession, CastMediaOptions castMediaOptions, boolean enableReconnectionService, double volumeDelta) {
        int size = 0;
        // TextUtils.isEmpty is true for both null and an empty string, so either becomes the empty
        // string.
        this.receiverApplicationId = TextUtils.isEmpty(receiverApplicationId) ? "" : receiverApplicationId;
        if (supportedNamespaces != null) {
            size = supportedNamespaces.size();
        }
        // The caller's list is copied, so later changes to it do not reach this object; for
        // example a two-element list gives size 2 and a two-element copy, while null gives size 0
        // and an empty list.
        this.supportedNamespaces = new ArrayList<>(size);
        if (size > 0) {
            this.supportedNamespaces.addAll(supportedNamespaces);
        }
        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
        // A null launch options value is replaced by a fresh default Device.
        this.launchOptions = launchOptions == null ? new Device() : launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.castMediaOptions = castMediaOptions;
        this.enableReconnectionService = enableReconnectionService;
        this.volumeDelta = volumeDelta;
    }

    public CastMediaOptions getCastMediaOptions() {
        return this.castMediaOptions;
    }

    public boolean getEnableReconnectionService() {
        return this.enableReconnectionService;
    }

    public Device getLaunchOptions() {
        return this.launchOptions;
    }

    public String getReceiverApplicationId() {
        return this.receiverApplicationId;
    }

    public boolean getResumeSavedSession() {
        return this.resumeSavedSession;
    }

    public boolean getStopReceiverApplicationWhenEndingSession() {
        return this.stopReceiverApplicationWhenEndingSession;
    }

    /**
     * Modifying the returned list throws UnsupportedOperationException, though the list still
     * reflects the internal contents.
     */
    public List<String> getSupportedNamespaces() {
        return Collections.unmodifiableList(this.supportedNamespaces);
    }

    public double getVolumeDelta() {
        return this.volumeDelta;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value returned by sn.C is kept and passed to sn.x once every field has been written.
        int start = sn.C(dest);

        // Ids 2 to 9 are fixed per field, so changing an id, the order or a field's type changes
        // the layout this method writes.
        sn.m(dest, 2, getReceiverApplicationId(), false);
        sn.z(dest, 3, getSupportedNamespaces(), false);
        sn.o(dest, 4, getStopReceiverApplicationWhenEndingSession());
        sn.g(dest, 5, getLaunchOptions(), flags, false);
        sn.o(dest, 6, getResumeSavedSession());
        sn.g(dest, 7, getCastMediaOptions(), flags, false);
        sn.o(dest, 8, getEnableReconnectionService());
        sn.b(dest, 9, getVolumeDelta());
        sn.x(dest, start);
    }
}
