package com.zalrinix.fcdb.mobile.android.phone.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

/**
 * Reads NDEF messages from incoming intents and reports the outcome to a listener.
 */
public class NdefIntentReader {

	public static interface NdefReadListener {
		void onMessagesRead(NdefMessage[] messages);
		void onNoMessages();
		void onReadFailed();
	};

	private NdefReadListener listener;

	/**
	 * Reads the NDEF messages of the given intent; returns true if at least one was found
	 */
	public boolean readFromIntent(Intent intent) {
		System.out.println("reading intent");
		Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

		// A null extra means the intent carried no NDEF data, which is reported as a read failure,
		// unlike an empty array.
		if (rawMessages != null) {
			NdefMessage[] messages = new NdefMessage[rawMessages.length];

			for (int i = 0; i < rawMessages.length; i++) {
				messages[i] = (NdefMessage) rawMessages[i];
			}

			if (messages.length > 0) {
				this.listener.onMessagesRead(messages);
				return true;
			} else {
				this.listener.onNoMessages();
			}
		} else {
			this.listener.onReadFailed();
		}

		return false;
	}

	public void setListener(NdefReadListener listener) {
		this.listener = listener;
	}

}
