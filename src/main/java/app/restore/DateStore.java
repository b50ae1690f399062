package app.restore;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.state.AppConfig;

/**
 * Keeps the date computed by a screen action as the request date (AppConfig.dateString), in the
 * form AppUtils.getRequestDate parses.
 */
public class DateStore {

	public static void store(Date date) {
		// The month is spelled out in the device's default locale.
		AppConfig.getInstance().dateString = new SimpleDateFormat("MMMM dd yyyy").format(date);
	}
}
