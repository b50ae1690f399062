package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.view.View;

import java.util.List;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageButtonType;

/**
 * Social share button of an image button node whose behaviour holds "invokeSocial": sized as an
 * FCImageButton, a tap runs the node's behaviour (Behaviour.invokeSocial shares through the
 * channel it names).
 */
public class FCImageConnect extends FCImageButton {

	private List<String> permissions;

	public FCImageConnect(Context context, final ImageButtonType owner) {
		// Size and margins come from the owner as a data type.
		super(context, owner);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap casts the view's context to BaseActivity, so a host of any other kind
				// throws there.
				new Behaviour(getContext(), null, null, null).loadBehaviour(owner.getBehaviour(), (BaseActivity) getContext());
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
