package media;

import android.media.MediaRouter;

public final class MediaRouteUtils {

    /**
     * The argument must be a MediaRouter.RouteInfo. Anything else throws ClassCastException.
     */
    public static int getDeviceType2(Object routeInfoObj) {
        return ((MediaRouter.RouteInfo) routeInfoObj).getDeviceType();
    }
}
