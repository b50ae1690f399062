/*
 * Keeps a static table of labelled map points and a set of static helpers for starting activities,
 * timestamped logging, toasts, sleeping, and building map and directions URLs from coordinates.
 * Nothing is per-instance: locations and locationCount are shared static state that setLocations
 * and clearLocations replace, and log reads the static loggingEnabled and brandName.
 * buildDirectionsUrl and buildKmlUrl both pass the URL they build through log, so that logging
 * follows the loggingEnabled setting.
 */
package app.bank;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BankLocator {
	
	// Each row: label, latitude, longitude, category ("Bank", "ATM" or "OFFER")
	public static String[][] locations =	
                {

                   {"Indiranagar -100ft Road", "12.978171", "77.633182", "Bank"},
				   {"KR Puram - Bank futura ", "12.999561", "77.675455", "Bank"},
				   {"Mc Donald Escape Mall - use Bank Futura credit card avail 20% Discount", "12.979384", "77.657944", "OFFER"},
				   {"Channasandra Main Rd, OMBR Layout, Banasawadi - Bank Futura ATM", "13.010926", "77.647804", "ATM"},
				   {"Kammana Halli Main Rd, Lingarajapuram   - Bank Futura ATM", "13.011145", "77.635212", "ATM"},
				   {"Green Glen Layout - Bellendur Lake   - Bank Futura ATM", "12.927242", "77.669922", "ATM"},

				   {"Coles Rd, Cleveland Town, Frazer Town   - Bank Futura ATM", "12.995702", "77.614498", "ATM"},

				   {"Garuda Mall   - Bank Futura ATM", "12.970147", "77.609866", "ATM"},
				   {"Gopaln Arch Mall - Mysore road  - Bank Futura ATM", "12.935856", "77.518115", "ATM"},
				   {"ITPL - Bank Futura ATM", "12.985617", "77.736081", "ATM"},
				   {"Sahara Airport - ATM", "19.092697", "72.85325", "ATM"},
				   {"Bandr Kurla Complex - ATM", "19.063879", "72.861008", "ATM"},
				   {"Sealink - ATM", "19.042957", "72.823391", "ATM"},
				   {"Mc Donald Juhu - 10% Offer with Credit card", "19.117631", "72.823867", "OFFER"},
				   {"Jogeshwari West - ATM", "19.140255", "72.842578", "ATM"},
		           {"Goregaon West - ATM", "19.162877", "72.840604", "ATM"},
		           {"Kandivili - ATM", "19.204544", "72.851204", "ATM"},
				   {"Bata Shoes Buy with Bank Futura Credit Card and avail 15% discount", "19.236962", "72.826442", "OFFER"},
				   {"Thane - ATM", "19.218201", "72.978148", "ATM"},
				   {"Dombivilli - ATM", "19.20902", "73.093945", "ATM"},
				   {"Navi Mumbai - Branch", "19.031258", "73.023205", "Bank"},
				   {"Versova Branch", "19.14212", "72.804641", "Bank"},
				   {"Example Bank", "19.155733", "72.856029", "Bank"},
				   {"Sample Home 1", "12.97683", "77.529592", "Bank"},
				   {"Sample Home 2", "12.976974", "77.529646", "Bank"},
				   {"Sample Home 3", "12.977086", "77.529681", "Bank"},
				   {"Sample Plot", "12.977233", "77.529729", "Bank"},
				   {"Sample Home 4", "12.977374", "77.529815", "Bank"},
				   {"National Gym", "12.97747", "77.529871", "Bank"},
				   {"Sample Home 5", "12.977591", "77.529912", "Bank"},
				   {"Mc Donald ", "12.977907", "77.530019", "OFFER"},
				   {"Pavithra Paradise 15% Off", "12.988071", "77.537666", "OFFER"},
				   {"Navi Mumbai Example Bank", "19.031258", "73.133205", "Bank"},
				   {"Chembur Branch", "19.031258", "73.133180", "Bank"},
				   {"210 Pitt Street, Sydney NSW 2000, Australia", "-33.866667", "151.2", "ATM"},
				   {"110 Anzac Parade Kensington NSW 2033 Australia", "-33.9", "151.216667", "ATM"},
				   {"30 Alfred St Sydney NSW 2000 Australia", "-33.85", "151.2", "ATM"},
				   {"15 Broadway Ultimo NSW 2007 Australia", "-33.883333", "151.2", "ATM"},
				   {"Ground Floor, Tower 1 201 Sussex Street,Sydney NSW 2000", "-33.866667", "151.2", "Bank"},
				   {"116 Miller St North Sydney NSW 2060 Australia", "-33.833333", "151.2", "Bank"},
				   {"147 Redfern St Redfern NSW 2016 Australia", "-33.883333", "151.2", "Bank"},
				   {"Circular Quay W Sydney NSW 2000 Australia", "-33.85", "151.2", "Bank"},
				   {"Crown St Surry Hills NSW 2010 Australia", "-33.883333", "151.2", "Bank"},
				   {"Mcdonalds, 600 George Street Sydney NSW 2000, Australia - Happy Meal Offer", "-33.866667", "151.2", "OFFER"},
				   {"Mcdonalds, Pitt St Sydney NSW 2000 Australia\u00e2\u20ac\u017d Imperial Arcade - Happy Meal Offer", "-33.866677", "151.2", "OFFER"},
				   {"Mcdonalds,  371 1-25 Harbour St Sydney NSW 2000, Australia\u00e2\u20ac\u017d", "-33.866687", "151.2", "OFFER"},
				   {"Park Hyatt, 7 Hickson Rd The Rocks NSW 2000 Australia", "-33.866697", "151.2", "OFFER"},
				   {"Four Points by Sheraton, 161 Sussex St Sydney NSW 2000 Australia", "-33.866707", "151.2", "OFFER"},
				   {"Bank Mandiri - Branch Jakarta, Jl. Pasar Ikan", "-6.125876", "106.808567", "Bank"},
				   {"Mandiri Micro Business Unit, Jakarta Pasar Pagi Lama Jl. Pintu Kecil III No. 54, Pasar Pagi", "-6.13808", "106.810284", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Pasar Pagi Mangga Dua Gedung Pusat Perdagangan Grosir Mangga Dua Blok KA No.12A-14,Jl. Mangga", "-6.135776", "106.824617", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Ancol Jl. Parang Tritis No. 4","-6.12801", "106.822386", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Barat Kota Jakarta Barat", "-6.140213", "106.815348", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Pangeran Jayakarta Jl. Pangeran Jayakarta No. 73","-6.141451", "106.828694", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Barat Kota", "-6.153825", "106.773205", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Grogol, Petamburan", "-6.15455", "106.791744", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Barat Kota Jakarta Barat", "-6.15967", "106.808224", "ATM"},
				   {"Bank Mandiri -Branch Jakarta,  Pusat Kota Jakarta Pusat", "-6.156086", "106.818523", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Kemayoran Jakarta Pusat","-6.156939", "106.844358", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Sunter Permai Jl. Sunter Permai Raya No. 1-4","-6.130997", "106.86204", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Sunter Sunter Agung, Tanjungpriok Jakarta Utara", "-6.136629", "106.862726", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Jl. Boulevar Artha Gading, Klp Gading", "-6.144566", "106.894226", "ATM"},
				   {"Bank Mandiri -Branch Syariah, Jl. Let.Jend. S. Parman Kav. 84-88, Slipi", "-6.183393", "106.798267", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Grogol, Petamburan Wijaya Kusuma, Grogol Petamburan Jakarta Barat", "-6.189195", "106.810455", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Komplek Ruko No.116-117", "-6.189878", "106.813717", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Jl. H.R. Rasuna Said Kav. C-5","-6.216671", "106.830883", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Jl. Mataraman Raya","-6.211722", "106.86058", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Rawamangun Pegambiran Jl. Pegambiran No. 4, Rawamangun","-6.201312", "106.89045", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Perumnas Klender Jl. Raya Terate Putih Blok 19 No. 5 C-D, Klender", "-6.219231", "106.940575", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Pulogebang Jl. Raya Pulogebang No.7 Pulogebang Cakung", "-6.20336", "106.955509", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Pondok Kelapa Kavling DKI Jl. Raya Pondok Kelapa Blok D II No. 2", "-6.231347", "106.936798", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Makasar Jakarta Timur","-6.26138", "106.88736", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Kramatjati","-6.287999", "106.874313", "Bank"},
				   {"Bank Mandiri -Branch Jakarta, Kawasan Komersial Cilandak Gedung III Jakarta Selatan", "-6.300284", "106.814575", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Jl. Mangga Besar Raya No. 73-75","-6.313251", "106.814575", "ATM"},
				   {"Bank Mandiri -Branch Jakarta, Pertokoan Cibubur Indah Blok. A-22 - 23", "-6.356246", "106.88118", "ATM"}

                };

    /**
     * Placed at the front of the log tag built in log(), before the arrow marker.
     */
    public static String brandName="Bank Futura";


    /**
     * Set once at class load from the length of the built-in table. After that, only setLocations
     * changes it.
     */
    public static int locationCount=locations.length;
	public static String text=new String();
	/**
	 * When false, log() skips formatting and writing altogether. buildKmlUrl still prints its URL
	 * through Logger.print, which this flag does not check.
	 */
	public static boolean loggingEnabled=true;
	
	/**
	 * Builds an explicit intent for cls and starts it from the given context.
	 * FLAG_ACTIVITY_NEW_TASK is what lets an activity start from a context that is not an
	 * Activity, such as a service or the application context.
	 */
	public static void openActivity(Context context, Class cls)
	{
		Intent updateServiceIntent = new Intent(context, cls );
		updateServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(updateServiceIntent);
	}
	/**
	 * After this call locations is null until setLocations assigns a new table. locationCount is
	 * not changed here.
	 */
	public static void clearLocations()
	{
		locations=null;
		
	}
	/**
	 * Reads the clock twice through formatNow. The first call gives day, full month name and year;
	 * the second gives 12-hour time with seconds and an AM/PM marker. Logger.write then receives
	 * the tag brandName plus an arrow, and a message of the form date, hyphen, time, then " ->"
	 * and s.
	 */
	public static void log(String s)
	{
	        if(loggingEnabled)
	        {
	        	String date=BankLocator.formatNow("dd MMMMM yyyy");
	        	String time=BankLocator.formatNow("h:mm:ss a");
	        	
		       Logger.write(brandName+"==================>",date+"-"+time+" ->"+s);
	        }
	}
	/**
	 * Builds a new SimpleDateFormat on every call, using the default locale and time zone, and
	 * formats the current Calendar time. A pattern that SimpleDateFormat rejects throws
	 * IllegalArgumentException to the caller.
	 */
	public static String formatNow(String format) {

		  Calendar cal = Calendar.getInstance();

		  SimpleDateFormat sdf = new SimpleDateFormat(format);

		  return sdf.format(cal.getTime());

	    }
	 /**
	  * Uses the application context rather than the given one, so the toast does not hold a
	  * reference to the caller. It shows for the long duration, anchored at the bottom with zero
	  * offsets.
	  */
	 public static void showToast(Context context, String message)
		{
			 Toast toast =Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG);
			  toast.setGravity(Gravity.BOTTOM, 0, 0);
			 toast.show();
		}
	 
	 /**
	  * Replaces the table and keeps locationCount in step with it. If values is null, locations is
	  * set to null first and then values.length throws NullPointerException.
	  */
	 public static void setLocations(String[][] values)
	 {
		 locations=values;
		 locationCount=values.length;
	 }
	 
	 /**
	  * Converts seconds to milliseconds in int arithmetic, so 3 becomes 3000. If the sleep is
	  * interrupted, the stack trace is printed and the method returns early without rethrowing. A
	  * negative sec makes Thread.sleep throw IllegalArgumentException, which is not caught.
	  */
	 public static void sleepSeconds(int sec)
	 {
		  try{
    	      Thread.sleep(sec*1000);
    	   }catch(InterruptedException ie){
    	       Logger.print(Log.getStackTraceString(ie));
    	   }
		 
	 }
	 
	 /**
	  * Appends the origin and destination pairs with Double.toString and then a fixed sensor=true
	  * flag. For example, (12.5, 77.25, 19.0, 72.8) ends in
	  * origin=12.5,77.25&destination=19.0,72.8&sensor=true. The result is also passed to log
	  * before it is returned.
	  */
	 public static String buildDirectionsUrl(double startLat,double startLong,double endLat, double endLong)
		{
		    StringBuffer urlString = new StringBuffer();

		    urlString.append("http://maps.googleapis.com/maps/api/directions/json?");
		    urlString.append("origin=");
		    urlString.append(Double.toString(startLat));
		    urlString.append(",");
		    urlString.append(Double.toString(startLong));
		    urlString.append("&destination=");
		    urlString.append(Double.toString(endLat));
		    urlString.append(",");
		    urlString.append(Double.toString(endLong));

		    urlString.append("&sensor=true");
		    log("URL="+urlString.toString());
		    return urlString.toString();
		}
	 
	 /**
	  * Puts a fixed zoom of 12 and a q value of latitude, plus sign, longitude and then the title
	  * in parentheses, appended as given. For example, (12.5, 77.25, "ATM") ends in
	  * z=12&q=12.5+77.25(ATM).
	  */
	 public static String buildMapUrl(double latitude, double longitude,String title)
	 {
		 StringBuffer urlString=new StringBuffer();	 
		 urlString.append("http://maps.google.com/maps?z=12&q="+Double.toString(latitude)+"+"+Double.toString(longitude)+"("+title+")");
		 return urlString.toString();
			
	 }
	 
	 /**
	  * Builds a directions query with saddr as the start pair and daddr as the end pair, followed
	  * by a fixed tail that asks for KML output. For example, (1.5, 2.0, 3.0, 4.25) contains
	  * &saddr=1.5,2.0&daddr=3.0,4.25. The URL goes through log() and also straight to
	  * Logger.print.
	  */
	 public static String buildKmlUrl(double fromLat, double fromLon,double toLat, double toLon)
		{
		    StringBuffer urlString = new StringBuffer();

		    urlString.append("http://maps.google.com/maps?f=d&hl=en");
		    
		    urlString.append("&saddr=");
		    urlString.append(Double.toString(fromLat));
		    urlString.append(",");
		    urlString.append(Double.toString(fromLon));
		    
		    urlString.append("&daddr=");
		    urlString.append(Double.toString(toLat));
		    urlString.append(",");
		    urlString.append(Double.toString(toLon));
		    urlString.append("&ie=UTF8&0&om=0&output=kml");

		    log("URL="+urlString.toString());
		    

		    Logger.print(urlString.toString());
		    return urlString.toString();
		}

}
