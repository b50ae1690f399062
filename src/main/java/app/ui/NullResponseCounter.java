package app.ui;

import android.content.Context;
import android.util.Log;

import app.state.AppConfig;

import logging.Logger;

/**
 * Counts null responses against a threshold that is read once from config.
 */
public class NullResponseCounter {
	
	// threshold in use until the configured value has been read
	private static final int NULL_RESPONSE_COUNTER = 99;
	
	private static int threshold = NULL_RESPONSE_COUNTER;
	private static AppConfig settings = AppConfig.getInstance();
	
	/**
	 * @return counter false for <= counter && true for counter > threasshold
	 */
	public static boolean isLimitExceeded() {
		
		// The threshold has to be strictly exceeded, and reaching the limit resets the count.
		if (settings.nullResponseCount > threshold) {
			
			reset();
			
			return true;
		}
		
		return false;
		
	} // isLimitExceeded
	
	public static void increment(Context ctx) {
		
		settings.nullResponseCount++;
		
		// Only while the default is still in place does it try to load the configured value, so a
		// failed parse is retried on the next call.
		if (threshold == NULL_RESPONSE_COUNTER) {
			
			try {
				threshold = Integer.parseInt(AppUtils
						.getParam("PARAM.VALUE.NULLRESPONSE.COUNTER", ctx));
				return;
			} catch (NullPointerException | ClassCastException e) {
				Logger.log(Log.getStackTraceString(e));
				return;
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
				return;
			} // catch
		} // if

	} // increment
	
	public static void reset() {
		settings.nullResponseCount = 0;
	} // reset

} // class
