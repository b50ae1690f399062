package com.zalrinix.fcdb.mobile.android.phone.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;

import java.util.ArrayList;

/**
 * Base of an activity that waits for NFC tags: while resumed it holds foreground dispatch, and each
 * tag intent that reaches it (onNewIntent) is handed to onIntentReceived. onNfcReady or
 * onNfcUnavailable tells at creation whether the device has an NFC adapter.
 */
public abstract class NfcDetectorActivity extends BaseActivity implements
		NfcForegroundDispatcher.NfcIntentHandler {

	protected NfcForegroundDispatcher dispatcher;
	private ArrayList history = new ArrayList();
	private CaptchaType captchaType;

	protected abstract void onNfcReady();

	protected abstract void onNfcUnavailable();

	public abstract ArrayList getSelectedEntries();

	public abstract void setRecords2(ArrayList values);

	public abstract View getView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dispatcher exists before onNfcReady or onNfcUnavailable runs, so subclasses can use
		// it there.
		dispatcher = new NfcForegroundDispatcher(this);
		dispatcher.setHandler(this);
		if (NfcAdapter.getDefaultAdapter(this) != null)
			onNfcReady();
		else
			onNfcUnavailable();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without an adapter there is nothing to dispatch.
		if (dispatcher.nfcAdapter != null)
			dispatcher.startForegroundDispatch();
	}

	@Override
	public void onPause() {
		// Dispatch stops before super.onPause, while the activity is still in the foreground, as
		// Android requires.
		dispatcher.stopForegroundDispatch();
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleIntent takes no intent, so the new tag intent is stored first and read back from
		// there.
		setIntent(intent);
		dispatcher.handleIntent();
	}

	@Override
	public View getContentLayout() {
		return findViewById(android.R.id.content);
	}

	/**
	 * Entries passed here are dropped; getSelectedEntries is left to subclasses.
	 */
	@Override
	public void setSelectedEntries(ArrayList entries) {
	}

	@Override
	public ArrayList getHistory() {
		return history;
	}

	@Override
	public CaptchaType getCaptchaType() {
		return captchaType;
	}

	@Override
	public void setCaptchaType(CaptchaType captchaType) {
		this.captchaType = captchaType;
	}
}
