/*
 * Reads a route's device type; the argument must be a MediaRouter.RouteInfo, or the cast throws.
 */
package media;

import android.media.MediaRouter;

public final class MediaRouteUtils {

    public static int getDeviceType(Object routeInfoObj) {
        return ((MediaRouter.RouteInfo) routeInfoObj).getDeviceType();
    }
}
