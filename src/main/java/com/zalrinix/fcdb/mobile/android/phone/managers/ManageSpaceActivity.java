/*
 * Activity that closes itself as soon as it is created, so opening it shows nothing.
 */
package com.zalrinix.fcdb.mobile.android.phone.managers;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity
{

    @Override
    protected void onCreate(Bundle dummy) {
        super.onCreate(dummy);
        this.finish();
    }
}
