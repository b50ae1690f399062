package com.zalrinix.fcdb.mobile.android.phone.nfc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.nfc.NfcState;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.NFCType;

/**
 * Opens the tag screen (NfcReceiverActivity) for NfcController and, as the receiver of
 * "nfcbroadcastintent", hands the screen's result to the NFCType element of the current screen
 * (NfcState.getNfcType()): tag found with its text, tag not found, unsupported tag format.
 */
public class NFCManager extends BroadcastReceiver {
	private Activity activity;

	public NFCManager(Activity activity) {
		this.activity = activity;
	}

	public void startReceiver() {
		activity.startActivity(new Intent(activity, NfcReceiverActivity.class));
	}

	/**
	 * The app has no tag writer; both of Behaviour's NFC commands ("readNFC" sends "NFCS") read a
	 * tag, so the sender opens the same tag screen.
	 */
	public void startSender() {
		startReceiver();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NFCType nfcType = NfcState.getNfcType();
		Bundle extras = intent.getExtras();
		// Without a current NFCType or any extras, the broadcast is dropped.
		if (nfcType == null || extras == null)
			return;
		// The keys are checked in this order, and only the first one present is handled.
		if (extras.containsKey("nfctagfound")) {
			nfcType.getTagFoundMessage(extras.getString("nfctagfound"));
			// A found tag passes both the found message and the tag's text ("nfcreadmessage").
			nfcType.getNDEFMessages(extras.getString("nfcreadmessage"));
		} else if (extras.containsKey("nfctagnotfound")) {
			nfcType.getTagNotFoundMessage(extras.getString("nfctagnotfound"));
		} else if (extras.containsKey("nfctagunsupportedformat")) {
			nfcType.getUnsupportedTagFormatMessage(extras.getString("nfctagunsupportedformat"));
		}
	}
}
