/*
 * Shows a countdown screen while waiting for an NFC tag, decodes the text records of a scanned
 * NDEF tag and reports the result through broadcasts limited to this app's package. onCreate picks
 * a timeout and starts a one-second loop driven by the SeekBar's postDelayed. tickCountdown
 * advances only while NfcState reports not enabled, which onResume sets and onPause clears. When a
 * tag arrives, onIntentReceived has NdefIntentReader fill ndefMessages through the onMessagesRead
 * callback and then parses text records into NfcState's command. The many other overrides return
 * null or 0, or do nothing.
 */
package com.zalrinix.fcdb.mobile.android.phone.nfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.nfc.NfcController;
import app.nfc.NfcState;
import app.resources2.ResourceIds;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

public class NfcReceiverActivity extends NfcDetectorActivity implements NdefIntentReader.NdefReadListener {

	/**
	 * Reset for each received intent and set by parseNdefRecords. It decides between the found
	 * broadcast and the unsupported-format broadcast.
	 */
	private boolean textRecordFound = false;
	/**
	 * One Intent object is reused for every broadcast, so extras put on it earlier stay for later
	 * sends.
	 */
	public Intent	broadcastIntent = new Intent("nfcbroadcastintent");
	private SeekBar progressBar;
	private TextView countdownText;
	/**
	 * Incremented once per tick while counting, and reset to 0 by this class's finish().
	 */
	private int elapsedSeconds;
	private int timeoutSeconds;
	/**
	 * Used when NfcState.getTimerValue() returns 0.
	 */
	private int defaultTimeout = 100;

	private NdefIntentReader ndefReader;
	/**
	 * Accumulates the action, the tag description and each decoded text for the current intent.
	 */
	private String readData;
	/**
	 * Static, so it outlives this instance; onCreate clears it, so only a timeout in the current
	 * instance makes back presses skip the disrupted broadcast.
	 */
	private static boolean tagNotFound;
	private NfcAdapter nfcAdapter;
	/**
	 * Filled by onMessagesRead during readFromIntent, and always with a non-empty array.
	 */
	private NdefMessage[] ndefMessages;

	@Override
	public ArrayList getRows() {
		return null;
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void setRows(ArrayList rows) {

	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return null;
	}

	@Override
	public void setIndex(int index) {

	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public ArrayList getEntries() {
		return null;
	}

	@Override
	public HashMap getErrors() {
		return null;
	}

	@Override
	public void setLabel(String label) {

	}

	@Override
	public BTType getBtType() {
		return null;
	}

	@Override
	public HashMap getLabels() {
		return null;
	}

	@Override
	public ArrayList getSuggestions() {
		return null;
	}

	@Override
	public HashMap getAttributeMap() {
		return null;
	}

	@Override
	public ArrayList getRecords2() {
		return null;
	}

	@Override
	public void setAttribute(String pName, Object pVal) {

	}

	@Override
	public void setRecords2(ArrayList values) {

	}

	@Override
	public void setSuggestions(ArrayList suggestions) {

	}

	@Override
	public Hashtable getTable() {
		return null;
	}

	@Override
	public HashMap getOptionMap() {
		return null;
	}

	@Override
	public void setTable(Hashtable table) {

	}

	@Override
	public HashMap<String, ArrayList<Boolean>> getFlagMap() {
		return null;
	}

	@Override
	public void setFlagMap(HashMap<String, ArrayList<Boolean>> map) {

	}

	@Override
	public void setKeyValue(String key, String value) {

	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void setCount(int count) {

	}

	@Override
	public void setMap(HashMap map) {

	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public ArrayList getLinks() {
		return null;
	}

	@Override
	public void setEntries(ArrayList arrayList) {

	}

	@Override
	public HashMap getDetailMap() {

		return null;
	}

	/**
	 * Refreshes nfcAdapter on each call. It returns false when the device has no adapter (null) or
	 * NFC is switched off.
	 */
	public boolean isNfcEnabled() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		return (nfcAdapter != null) && nfcAdapter.isEnabled();
	}

	/**
	 * Visits every record of every message and keeps only well-known TNF records of RTD_TEXT type.
	 * Each match overwrites NfcState's command, so the last text record wins. A null array does
	 * nothing. Any exception (bad cast, short payload, unknown encoding) is printed and swallowed,
	 * and it also skips the unsupported-format check below.
	 */
	public void parseNdefRecords(Parcelable[] rawMessages) {
		if (rawMessages != null) {
			try {
				for (int i = 0; i < rawMessages.length; i++) {
					NdefRecord records[] = ((NdefMessage) rawMessages[i]).getRecords();

					for (int j = 0; j < records.length; j++) {

						if (records[j].getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(records[j].getType(),
								NdefRecord.RTD_TEXT)) {
							byte[] payload = records[j].getPayload();

							// The NDEF text status byte uses bit 7 for the encoding and the low 6
							// bits for the language-code length. For example, the payload 0x02 'e'
							// 'n' 'a' 'b' 'c' gives UTF-8 and a length of 2, so the text is read
							// from index 3 for 6-2-1=3 bytes, "abc".
							String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

							int langCodeLen = payload[0] & 63;

							readData = (readData + "\n\nNdefMessage[" + i + "], NdefRecord[" + j + "]:\n\""
									+ new String(payload, langCodeLen + 1, payload.length - langCodeLen - 1, textEncoding) + "\"");
							String message = new String(payload, langCodeLen + 1, payload.length - langCodeLen - 1, textEncoding);
							NfcState.setCommand(message);
							textRecordFound = true;
						}
					}
				}
				// No text record in any message leads to an unsupported-format broadcast.
				// super.finish() bypasses this class's finish(), so elapsedSeconds is not reset
				// here.
				if (!textRecordFound) {
					broadcastIntent.putExtra("nfctagunsupportedformat", getString(ResourceIds.getNamedString(this, "nfcunsupportedformat")));
					sendBroadcast(broadcastIntent);
					super.finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onNfcReady() {

		ndefReader = new NdefIntentReader();
		ndefReader.setListener(this);
		showToast(getResources().getString(ResourceIds.getNamedString(this, "nfcMessage")));

	}

	@Override
	protected void onNfcUnavailable() {
		showToast(getResources().getString(ResourceIds.getNamedString(this, "noNfcMessage")));
	}

	/**
	 * Each run re-arms the next one through scheduleTick, so the countdown keeps repeating once
	 * started.
	 */
	Runnable tickTask = new Runnable() {

		@Override
		public void run() {

			scheduleTick();
		}
	};

	/**
	 * The next tick is posted before the count advances, and the bar shows the value returned
	 * after this tick. For example, the first call with elapsed 0 displays "0 / 100 sec" and sets
	 * progress to 1.
	 */
	public void scheduleTick() {
		progressBar.postDelayed(tickTask, 1000);
		progressBar.setProgress(tickCountdown());

	}

	/**
	 * With a timeout of 3, ticks display 0, 1 and 2. On the fourth tick elapsed equals 3, so the
	 * not-found broadcast is sent and the activity finishes without updating the text. The
	 * returned count is 4.
	 */
	public int tickCountdown() {
		if (!NfcState.isEnabled()) {

			System.out.println("time:" + elapsedSeconds);
			if (elapsedSeconds < timeoutSeconds)
				countdownText.setText(elapsedSeconds + "\t" + "/" + timeoutSeconds + "\t" + "sec");
			if (elapsedSeconds == timeoutSeconds) {
				tagNotFound = true;
				broadcastIntent.putExtra("nfctagnotfound", getString(ResourceIds.getNamedString(this, "nfctagnotfound")));
				sendBroadcast(broadcastIntent);
				super.finish();
			}
			elapsedSeconds++;
		}
		return elapsedSeconds;
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastIntent.setPackage(getPackageName());
		tagNotFound = false;
		setContentView(ResourceIds.getNamedLayoutLookup(getApplicationContext(), "foreground_dispatch_success"));
		progressBar = (SeekBar) findViewById(ResourceIds.getSeekBarId());
		countdownText = (TextView) findViewById(ResourceIds.getTimeRemainingMessageId());
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A nonzero configured timeout sets the bar maximum. Otherwise the default is used. If
		// that is also 0, the bar is hidden and the activity finishes before any tick is
		// scheduled.
		if (isNfcEnabled()) {              
			try {
				timeoutSeconds = NfcState.getTimerValue(); // configured timeout, 0 if none
			if(timeoutSeconds!=0)
				progressBar.setMax(timeoutSeconds); // configured timeout value
			else
			{
				timeoutSeconds=defaultTimeout;
				if(timeoutSeconds!=0)
					progressBar.setMax(timeoutSeconds); // predefined default timeout value
				else
				{
					progressBar.setVisibility(View.GONE); 
					super.finish();	
					return;
				}
			}
			
				// Starts the countdown. Any exception thrown in this block finishes the activity.
				scheduleTick();
				
			} catch (Exception e) {
				super.finish();
			}
		
			

		} else {
			promptEnableNfc();
		}

	}


	/**
	 * Checks the adapter again before showing the dialog. The positive button opens wireless
	 * settings and leaves this activity running. The negative button shows a toast and finishes.
	 */
	public void promptEnableNfc() {
		if (!isNfcEnabled()) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage(ResourceIds.getNamedString(this, "nfcenabledmesg"));
			alertBox.setPositiveButton(ResourceIds.getNamedString(this, "nfcokmesg"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

					Toast.makeText(NfcReceiverActivity.this,
							getString(ResourceIds.getNamedString(NfcReceiverActivity.this, "nfcenabledokmesg")), Toast.LENGTH_LONG).show();

				}
			});

			alertBox.setNegativeButton(ResourceIds.getNamedString(this, "nfccancelmesg"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(NfcReceiverActivity.this,
							getString(ResourceIds.getNamedString(NfcReceiverActivity.this, "nfcenabledcancelmesg")), Toast.LENGTH_LONG)
							.show();
					NfcReceiverActivity.this.finish();

				}
			});

			alertBox.show();
		}
	}

	@Override
	public void onIntentReceived(Intent intent, String requestIntent) {

		NfcController.getInstance(this).handleCommand("R");

		String action = intent.getAction();

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		readData = action + "\n\n" + tag.toString();
		textRecordFound = false;
		// Taken straight from the intent, apart from the reader's own copy, and then handed to
		// parseNdefRecords.
		Parcelable[] rawMsgs
		= (Parcelable[]) intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES); // getting the ndef messages
		// readFromIntent calls onMessagesRead synchronously before it returns true. onNoMessages
		// and onReadFailed are empty here, so on the false path only the failure toast appears.
		if (ndefReader.readFromIntent(intent)) {
			if (ndefMessages != null) {
				parseNdefRecords(rawMsgs);
			}
			// Success needs exactly one message plus a text record. For example, a tag with two
			// messages returns here with no found broadcast and no finish at the end of this
			// method.
			if (!((ndefMessages.length == 1) && textRecordFound)) {
				
				return;
			}
			else{
				broadcastIntent.putExtra("nfctagfound", getString(ResourceIds.getNamedString(this, "nfctagfound")));
				broadcastIntent.putExtra("nfcreadmessage", NfcState.getCommand());
				sendBroadcast(broadcastIntent);
				Toast.makeText(NfcReceiverActivity.this,
				 getString(ResourceIds.getNamedString(this, "nfcreceivedsuccesscmessage")), Toast.LENGTH_LONG).show();
				 System.out.println("account number passed");
				
			}
		} else {
			Toast.makeText(NfcReceiverActivity.this, "Failed to read NFC Tags", Toast.LENGTH_LONG).show();

		}
		// Reached after a success broadcast or a failed read. It bypasses the finish() override,
		// so elapsedSeconds keeps its value.
		super.finish();

	}

	
	@Override
	public void onNoMessages() {

	}

	@Override
	public void onReadFailed() {

	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onPause() {
		// Marks NfcState enabled while paused, which stops tickCountdown from advancing or timing
		// out.
		NfcState.setEnabled(true);

		super.onPause();
	}

	@Override
	public void onResume() {
		// Clears the flag while resumed so the countdown runs.
		NfcState.setEnabled(false);
		super.onResume();
	}

	@Override
	public void finish() {
		// Only finish() calls through this override reset the counter. The super.finish() calls
		// elsewhere in the class do not.
		elapsedSeconds = 0;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Sends the not-found extra together with a disrupted toast.
		if (!tagNotFound) {
			Toast.makeText(this, getString(ResourceIds.getNamedString(this, "nfctagfinddisrupted")), Toast.LENGTH_LONG).show();
			broadcastIntent.putExtra("nfctagnotfound", getString(ResourceIds.getNamedString(this, "nfctagnotfound")));
			NfcController.getInstance(this).handleCommand("R");
			sendBroadcast(broadcastIntent);
		}
		super.onBackPressed();
	}

	@Override
	public void onMessagesRead(NdefMessage[] messages) {
		int i = messages.length;
		// Keeps the latest tag's messages until the next read replaces them.
		ndefMessages = messages;

	}

	@Override
	public void setBtType(BTType btType) {

	}



	@Override
	public HashMap getSettings() {
		return null;
	}

	@Override
	public void setSettings(HashMap settings) {

	}

	@Override
	public void setTextView(FCTextView fcTextView) {

	}

	@Override
	public Hashtable getHeaders() {
		return null;
	}

	@Override
	public void setHeaders(Hashtable headers) {

	}

	@Override
	public ArrayList getSections() {
		return null;
	}

	@Override
	public void setSections(ArrayList sections) {

	}

	@Override
	public void setPasswordStrength(PasswordStrengthType passwordStrength) {

	}

	@Override
	public FCTextView getTextView() {
		return null;
	}

	@Override
	public ArrayList getValues() {
		return null;
	}

	@Override
	public void setErrors(HashMap errors) {

	}

	@Override
	public HashMap getCounters() {
		return null;
	}

	@Override
	public void setMessage2(String message2) {

	}

	@Override
	public HashMap getIndexMap() {
		return null;
	}

	@Override
	public void setAttributeMap(HashMap attributeMap) {

	}

	@Override
	public Hashtable getProperties() {
		return null;
	}

	@Override
	public Dialog getDialog() {
		return null;
	}

	@Override
	public void setItemMap(HashMap map) {

	}

	@Override
	public HashMap getConfig() {
		return null;
	}

	@Override
	public HashMap getTags() {
		return null;
	}

	@Override
	public ArrayList getItems() {
		return null;
	}

	@Override
	public Hashtable getPopUps() {
		return null;
	}

	@Override
	public void setNamedList(String key, ArrayList<String> list) {

	}

	@Override
	public void setGroupedList(String key, ArrayList<String> list) {

	}

	@Override
	public void setHeading(String heading) {

	}

	@Override
	public ArrayList getSelectedEntries() {
		return null;
	}

	@Override
	public View getView() {
		return null;
	}

}
