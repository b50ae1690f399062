/*
 * Holds a label, a command, an NFC type, a timer value and an enabled flag in static fields. Any
 * code reads and writes them through static accessors without creating an instance, so one value
 * of each is shared across the process. Until a setter runs, the getters return null, 0 or false.
 */
package app.nfc;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.NFCType;

public class NfcState
{
	private static String label;
	private static String command;
	private static NFCType nfcType;
	private static int timerValue;
	private static boolean enabled;

	public static String getLabel()
	{
		return label;
	}

	public static String getCommand()
	{
		return command;
	}

	public static NFCType getNfcType()
	{
		return nfcType;
	}

	public static int getTimerValue()
	{
		return timerValue;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void setLabel(String label)
	{
		NfcState.label = label;
	}

	public static void setCommand(String command)
	{
		NfcState.command = command;
	}

	public static void setNfcType(NFCType nfcType)
	{
		NfcState.nfcType = nfcType;
	}

	public static void setTimerValue(int timerValue)
	{
		System.out.println("timer value:" + timerValue);
		NfcState.timerValue = timerValue;
	}

	public static void setEnabled(boolean enabled)
	{
		NfcState.enabled = enabled;
	}

}
