/*
 * Builds a PrintDocumentAdapter around one file and hands it to PrintManager. The framework then
 * calls onLayout to learn the document name and type, and onWrite to receive the file's raw bytes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger;

/**
 * Sends a file to the Android print framework.
 */
public class FilePrinter {
	
	String filePath = null;
	Context context;
	
	public FilePrinter(String filePath,Context context) {
		this.filePath = filePath;
		this.context = context;
	}
	
	/**
	 * filePath is read only inside the callbacks, which run after construction, so they use the
	 * value set by the constructor even though this field is initialized before the constructor
	 * body runs.
	 */
	@SuppressLint("NewApi")
	PrintDocumentAdapter adapter= new PrintDocumentAdapter() {

		@Override
		public void onLayout(PrintAttributes oldAttributes,
				PrintAttributes newAttributes, CancellationSignal cancellationSignal,
				LayoutResultCallback callback, Bundle extras) {
			// Names the document after the file's last path segment; passing true marks the layout
			// as changed on every call.
			callback.onLayoutFinished(new PrintDocumentInfo.Builder(new File(filePath).getName())
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
				CancellationSignal cancellationSignal, WriteResultCallback callback) {
			
			InputStream input  = null;
	        OutputStream output = null;
	        
	        try {             
	     
	            input  = new FileInputStream(new File(filePath));
	            output = new FileOutputStream(destination.getFileDescriptor());
	     
	            byte[] buf = new byte[1024];
	            int bytesRead;
	     
	            // Copies the file unchanged in 1024-byte chunks. The requested pages are not
	            // consulted and ALL_PAGES is reported, so the print system receives the whole
	            // file.
	            while ((bytesRead = input.read(buf)) > 0) {
	                output.write(buf, 0, bytesRead);
	            }
	     
	      
	            callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
	     
	        } catch (FileNotFoundException ee){
	        	Logger.log(Log.getStackTraceString(ee));
	        	callback.onWriteFailed(ee.getMessage());
	        }
	        catch (Exception e) {
	        	Logger.log(Log.getStackTraceString(e));
	        	callback.onWriteFailed(e.getMessage());
	        }
	        finally {
	            try {
	                if (input != null) {
	                    input .close();
	                }
	                if (output != null) {
	                    output.close();
	                }
	     
	            } catch (IOException e) {
	            	Logger.log(Log.getStackTraceString(e));
	            }
	        }
			
		}
		
	};
	
	@SuppressLint("NewApi")
	public void print(){
		
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		String jobName  = " FCDBDocument";

		// Null attributes let the print system supply its defaults.
		printManager.print(jobName, adapter, null);
	}

}
