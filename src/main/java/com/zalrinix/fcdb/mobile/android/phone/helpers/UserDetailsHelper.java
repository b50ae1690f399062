/*
 * An Activity subclass that adds no behavior of its own.
 */
package com.zalrinix.fcdb.mobile.android.phone.helpers;

import android.app.Activity;

public class UserDetailsHelper extends Activity
{
	public UserDetailsHelper ()
	{}
}
