package com.zalrinix.fcdb.mobile.android.phone.social;

import com.facebook.Session;

/**
 * Base class for session callbacks; it adds nothing to Session.StatusCallback.
 */
abstract class FacebookSessionCallback implements Session.StatusCallback {

}
