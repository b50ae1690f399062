package qrcore;

/**
 * A QR code manager: runs the operation a command names (S scan, G generate, QU unregister).
 */
public interface QrAdapter {

	/**
	 * One operation per call, chosen by the command code.
	 */
	void handleCommand(String command);
}
