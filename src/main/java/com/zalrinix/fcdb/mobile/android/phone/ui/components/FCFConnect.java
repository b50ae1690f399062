package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.social.FacebookLoginActivity;

/**
 * Facebook sign-in button of a button node whose behaviour holds "fbLogin": styled as an FCButton,
 * a tap opens FacebookLoginActivity, which signs in with the permissions of
 * PARAM.VALUE.SOCIAL.FACEBOOK.PERMISSIONS and broadcasts the result.
 */
public class FCFConnect extends FCButton {

	private List<String> permissions;

	public FCFConnect(Context context, MleapDataTypeAbstract mleapData) {
		super(context, mleapData);
		// This replaces any click listener FCButton set.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the button's own context, with no extras.
				getContext().startActivity(new Intent(getContext(), FacebookLoginActivity.class));
			}
		});
	}

	/**
	 * The permissions the node asks for; kept with the button.
	 */
	public void setPermissions(List<String> permissions) {
		// Kept as given, so later changes to the list show through.
		this.permissions = permissions;
	}
}
