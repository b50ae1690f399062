/*
 * Maps numeric status codes to fixed text messages and forwards them to a StatusCallback.
 * reportStatus picks the message for a code, stores it, and passes the message, the code and the
 * reporter's context to reportContext. notifyActivity passes the stored message and a code to
 * reportActivity. Both the message and the callback are static, so they are shared by every
 * instance: a reporter built with a Context uses the callback last set by a reporter built with a
 * StatusCallback, and notifyActivity can forward a message set by another instance.
 */
package app.status;

import android.app.Activity;
import android.content.Context;

public class StatusReporter {
	
	/**
	 * Set only by the Context constructor; a reporter built with a callback passes null as its
	 * context.
	 */
	private Context context = null;
	/**
	 * Shared by every instance, and null until the first reportStatus or a notifyActivity with
	 * code 666.
	 */
	private static String lastMessage = null;
	/**
	 * Static, so the most recent callback constructor wins for all reporters; reportStatus and
	 * notifyActivity need it to be non-null.
	 */
	private static StatusCallback callback = null;
	public StatusReporter (Context context){
		this.context = context;
	}
	public StatusReporter (StatusCallback callback){
		// Assigns the shared static field, which also replaces the callback of any reporter
		// created earlier.
		this.callback = callback;
	}
	
	
	/**
	 * Codes fall into groups: -1 to 3 are update responses and RMS state, 5 to 7 theme choice, 10
	 * to 23 zip reading, 30 to 33 XML parsing, 38 to 49 reading from the app bundle, 50 to 75
	 * database writes, 80 network, 90 to 101 resource lookups, 111 and 222 to 666 lifecycle
	 * events, and 887 to 902 connection checks. For example, reportStatus(13) stores the image
	 * hash-mismatch message and calls reportContext with that text, 13 and the context.
	 */
	public void reportStatus(int type){
		switch (type) {
		case -1:
			lastMessage = "Error Response Recieved";
			break;
		case 0:
			lastMessage = "Update Response Recieved";
			break;
		case 1:
			lastMessage = "No Update Response Recieved";
			break;
		case 2:
			lastMessage = "RMS Dsiabled";
			break;
		case 3:
			lastMessage = "RMS Started";
			break;
		case 5:
			lastMessage = "Theme received as input from User";
			break;
		case 6:
			lastMessage = "No theme input received from user.Successfully fetched theme from DB";
			break;
		case 7:
			lastMessage = "No input received and no entry found. Returning defaultcss as style";
			break;
		case 8:
			lastMessage = "Legal Policies Page Invocation";
			break;
		case 80:
			lastMessage = "Recived null while connecting to network.Please check network connections.";
			break;
		case 10:
			lastMessage = "receievd null value in getting image file name from zip file";
			break;
		case 11:
			lastMessage = "receievd null value in getting xml file name from zip file";
			break;
		case 12:
			lastMessage = "receievd null value in getting css file name from zip file";
			break;
		case 13:
			lastMessage = "Hash Mismatch error while comparing hash code of img data";
			break;
		case 14:
			lastMessage = "Hash Mismatch error while comparing hash code of css data";
			break;
		case 15:
			lastMessage = "Hash Mismatch error while comparing hash code of xml data";
			break;
		case 16:
			lastMessage = "receievd IO exception while reading input zip file";
			break;
		case 17:
			lastMessage = "data written to zip file successfully";
			break;
		case 18:
			lastMessage = "No InputStream Bytes Recieved";
			break;
		case 19:
			lastMessage = "End of File exception while reading zip file from input stream";
			break;
		case 20:
			lastMessage = "Hash Mismatch error while comparing hash code of zip data";
			break;
		case 111:
			lastMessage = "Application Exit";
			break;
		case 222:
			lastMessage = "RMS TASK COMPLTED SUCCESSFULLY";
			break;
			
		case 333:
			lastMessage = "RMS TASK COMPLETED UNSCUCCESSFULLY";
			break;
		case 444:
			lastMessage = "RMS EXIT AT UNDEFINED STATE";
			break;
		case 555:
			lastMessage = "Dialog dismissed";
			break;
		case 666:
			lastMessage = "Finish Main Activity";
			break;
		case 21:
			lastMessage = "receievd null value in getting Font file name from zip file";
			break;
		case 23:
			lastMessage = "received zero bytes while unzipping the zip file.Unzip exception";
			break;
		case 22:
			lastMessage = "receievd null value in getting html file name from zip file";
			break;
		case 30:
			lastMessage = "receievd ParserConfigurationException while reading xml response";
			break;
		case 31:
			lastMessage = "receievd SAXException  exception while reading xml response";
			break;
		case 32:
			lastMessage = "receievd IO exception while reading xml response";
			break;
		case 33:
			lastMessage = "Unknown exception while reading xml file";
			break;
		case 38:
			lastMessage = "failed to get html resource from apk budle";
			break;
		case 40:
			lastMessage = "failed to get image resource from apk budle";
			break;
		case 41:
			lastMessage = "failed to get xml resource from apk budle";
			break;
		case 42:
			lastMessage = "failed to get css resource from apk budle";
			break;
		case 39:
			lastMessage = "successfully got html resource from apk budle";
			break;
		case 43:
			lastMessage = "successfully got image resource from apk budle";
			break;
		case 44:
			lastMessage = "successfully got xml resource from apk budle";
			break;
		case 45:
			lastMessage = "successfully got css resource from apk budle";
			break;
		case 47:
			lastMessage = "failed to get String from apk";
			break;
		case 46:
			lastMessage = "successfully got String from apk bundle";
			break;
		case 48:
			lastMessage = "failed to get font from apk";
			break;
		case 49:
			lastMessage = "successfully got font resource from apk budle";
			break;
		case 101:
			lastMessage = "could not fetch font file from assets";
			break;
		case 100:
			lastMessage = "Successfully updated resources to the ware house ";
			break;
		case 55:
			lastMessage = "Writing Image data to db failed ";
			break;
		case 57:
			lastMessage = "Writing  CSS data to db failed ";
			break;
		case 56:
			lastMessage = "Writing  XML data to db failed ";
			break;
		case 59:
			lastMessage = "Writing  Font data to db failed ";
			break;
		case 62:
			lastMessage = "Writing HTML to DB failed";
			break;
		case 50:
			lastMessage = "Successfully image data written into db";
			break;
		case 51:
			lastMessage = "Successfully xml data written into db";
			break;
		case 52:
			lastMessage = "Successfully css data written into db";
			break;
		case 60:
			lastMessage = "Successfully font data written into db";
			break;
		case 63:
			lastMessage = "Successfully HTML data written into db";
			break;
		case 70:
			lastMessage = "Successfully property data written into db";
			break;
		case 71:
			lastMessage = "Writing property data to db failed ";
			break;
		case 74:
			lastMessage = "successfully got Properties resource from apk budle";
			break;
		case 75:
			lastMessage = "failed to get Properties resource from apk budle";
			break;
		case 72:
			lastMessage = "property  resource available in data base";
			break;
		case 95:
			lastMessage = "Exception occured.Font Resource not available in data base or in the bundle or in default path";
			break;
		case 96:
			lastMessage = "Exception occured.html Resource not available in data base or in the bundle or in default path";
			break;
		case 97:
			lastMessage = "Exception occured.Image Resource not available in data base or in the bundle or in default path";
			break;
		case 98:
			lastMessage = "Exception occured.XML Resource not available in data base or in the bundle or in default path";
			break;
		case 99:
			lastMessage = "Exception occured.CSS Resource not available in data base or in the bundle or in default path";
			break;
		case 58:
			lastMessage = "Writing data to db was unsuccessful and rms version updated unsuccessfully";
			break;
		case 61:
			lastMessage = "Resource Format Not Supported. Writing to DB failed";
			break;
		case 53:
			lastMessage = "Hash code mismatch. Writing to DB failed";
			break;
		case 54:
			lastMessage = "Writing data to db was successfully completed and rms version updated";
			break;
		case 73:
			lastMessage = "Exception occured.Property Resource not available in data base or in the bundle or in default path";
			break;
		case 90:
			lastMessage = "HTML Resource available in database";
			break;
		case 91:
			lastMessage = "image resource available in data base";
			break;
		case 92:
			lastMessage = "xml resource available in data base";
			break;
		case 93:
			lastMessage = "css resource available in data base";
			break;
		case 94:
			lastMessage = "font resource available in data base";
			break;
		case 887:
			lastMessage = "Verifying secure connection for application ";
			break;
		case 888:
			lastMessage = "Secured Connection";
			break;
		case 889:
			lastMessage = "Unsecured Connection";
			break;
		case 900:
			lastMessage = "Rooted Device";
			break;
		case 901:
			lastMessage = "Certificate issue";
			break;
		case 902:
			lastMessage = "RMS war is not deployed";
			break;
		// Codes not listed, such as 4, 9 or -2, get the generic unexpected-error text.
		default:
			lastMessage = "Unexpected Error Found";
			break;
		}
		// The raw code goes to the callback along with the text, so receivers can branch on the
		// number rather than parse the message.
		callback.reportContext(lastMessage, type, context);		
	}
	
	
	
	/**
	 * Only code 666 sets a message here; any other code forwards the message left by the latest
	 * call on any instance. For example, reportStatus(555) followed by notifyActivity(111, a)
	 * sends "Dialog dismissed" with 111, and with no earlier call the message is null.
	 */
	public void notifyActivity(int type, Activity activity){
		if (type == 666){
			lastMessage = "Finish Main Activity";
		}
		
		callback.reportActivity(lastMessage,type,activity);
	}
	

	
}
