/*
 * Routes NFC tag intents to an activity while it is in the foreground and passes the matching ones
 * to a registered handler. The constructor builds a PendingIntent that reopens the same activity
 * class with FLAG_ACTIVITY_SINGLE_TOP, so a tag scan is delivered to the running instance. Start
 * and stop enable and disable dispatch for the NDEF and tag actions. handleIntent reads the intent
 * currently stored on the activity through getIntent().
 */
package com.zalrinix.fcdb.mobile.android.phone.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

public class NfcForegroundDispatcher {
	protected Activity activity;
	protected NfcAdapter nfcAdapter;
	protected PendingIntent pendingIntent;
	protected IntentFilter[] intentFilters;
	/**
	 * Tracks whether foreground dispatch is active, so repeated start or stop calls do nothing.
	 */
	protected boolean dispatchEnabled = false;
	protected NfcIntentHandler handler;

	public NfcForegroundDispatcher(Activity activity) {		
		this.activity = activity;
		this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		this.pendingIntent =
				PendingIntent.getActivity(
						activity, 0,
						new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	public void stopForegroundDispatch() {
		if (dispatchEnabled) {
			nfcAdapter.disableForegroundDispatch(activity);
			dispatchEnabled = false;
		}
	}

	public void startForegroundDispatch() {
		if (!dispatchEnabled) {
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

			this.intentFilters = new IntentFilter[] {ndef, tag};

			// No tech-list array is passed, so matching relies on the two action filters built
			// above.
			nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, null);

			dispatchEnabled = true;
		}
	}

	public void handleIntent() {
		Intent intent = activity.getIntent();

		// Defaults to the NDEF action and falls back to the tag action. Any other action, for
		// example ACTION_TECH_DISCOVERED, returns here without calling the handler.
		String action = NfcAdapter.ACTION_NDEF_DISCOVERED;
		if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			action = NfcAdapter.ACTION_TAG_DISCOVERED;
			if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
				System.out.println("ignore action");
				return;
			}
		}

		handler.onIntentReceived(intent, action);
	}

	public void setHandler(NfcIntentHandler handler) {
		this.handler = handler;
	}

	public static interface NfcIntentHandler {
		void onIntentReceived(Intent intent, String action);
	};

}
