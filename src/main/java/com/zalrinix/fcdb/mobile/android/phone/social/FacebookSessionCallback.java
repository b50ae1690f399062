package com.zalrinix.fcdb.mobile.android.phone.social;

import com.facebook.p_2;

/**
 * Base class for session callbacks; it adds nothing to p_2.i_2.
 */
abstract class FacebookSessionCallback implements p_2.i_2 {

}
