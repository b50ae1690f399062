/*
 * Unpacks the archive stored as file.zip in the app-private rmsdir directory and caches each entry
 * whose hash is accepted. Each entry name is split into an id and an extension, and the id is
 * looked up with the inherited getValue. The entry's MD5 is recorded with setExpected, and
 * checkMatch decides whether the status becomes true and the bytes go into OfflineCache under the
 * matching type. Failures are reported as numeric codes through StatusReporter, and the cache is
 * synced once after the loop.
 */
package app.rms;

import android.content.Context;

import app.cache.CacheAccess;
import app.cache.OfflineCache;
import app.status.StatusReporter;
import app.remote.FileTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor extends CacheAccess {

	private Context context;
	private Md5Hasher hasher;
	private OfflineCache storage;
	private StatusReporter errorReporter;

	public ZipExtractor(Context context) {
		this.context = context;
		errorReporter = new StatusReporter(context);
	}

	public void extract(InputStream inputStream) {
		

		hasher = new Md5Hasher();
		storage = new OfflineCache(context);

		int size;
		byte[] buffer = new byte[4096];
     
		try {
			
		
			// Context.getDir creates the rmsdir directory if needed; its path is concatenated with
			// a slash to form the destination folder.
			String destination = context.getDir("rmsdir",Context.MODE_PRIVATE)+"/";
			
			String l_file = destination + "file.zip";
			File file=new File(l_file);
		
			
		FileInputStream inputStream2 = new FileInputStream(file);
			
			ZipInputStream zipInput = new ZipInputStream(inputStream2);
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInput.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
					String fileName = zipEntry.getName();
					
					// The name is split at the last dot, so a.b.png gives id a.b and type png. A
					// name with no dot makes substring(0, -1) throw; the catch below reports 23,
					// and the whole extraction ends without syncAll.
					int index = fileName.lastIndexOf(".");
					String rmsId = fileName.substring(0, index);
					String fileType = fileName.substring(index + 1,
							fileName.length());
		
					try {
						
						// Reads the current entry to its end into its own byte stream; the
						// 4096-byte buffer is reused across entries.
						while ((size = zipInput.read(buffer)) != -1) {
							baos.write(buffer, 0, size);
						}
					} finally {
						try {
							baos.close();
						} catch (IOException e) {
						
						}
					}
					
					// Entries with the mth extension are treated as html, so x.mth is handled by
					// the html branch.
					if (fileType.equalsIgnoreCase("mth")) {
						fileType = "html";
					}
					// Every branch follows the same pattern and differs only in the cache method
					// and the codes. An unknown id reports 10, 11, 12 or 21 for png, css, xml and
					// ttf, while txt and html report nothing. A failed match reports 13, 14, 15,
					// 20, 20 or 22 in the same type order. An extension that matches no branch
					// reports 21.
					if (fileType.equalsIgnoreCase(FileTypes.resolve("png"))) {
						if (getValue(rmsId) != null) {
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addPngData(getValue(rmsId),
										baos.toByteArray());
							} else {
								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(13);
							}
						} else {
							errorReporter.reportStatus(10);
						}
					} else if (fileType.equalsIgnoreCase(FileTypes.resolve("css"))) {

						if (getValue(rmsId) != null) {
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addCssData(getValue(rmsId),
										baos.toByteArray());
							} else {
								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(14);
							}
						} else {
							errorReporter.reportStatus(11);
						}
					} else if (fileType.equalsIgnoreCase(FileTypes.resolve("xml"))) {

						if (getValue(rmsId) != null) {
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addXmlData(getValue(rmsId),
										baos.toByteArray());
							} else {
								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(15);
							}
						} else {
							errorReporter.reportStatus(12);
						}
					} else if (fileType.equalsIgnoreCase(FileTypes.resolve("ttf"))) {

						if (getValue(rmsId) != null) {
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addTtfData(getValue(rmsId),
										baos.toByteArray());
							} else {

								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(20);
							}
						} else {
							errorReporter.reportStatus(21);
						}
					} else if (fileType.equalsIgnoreCase(FileTypes.resolve("txt"))) {

						if (getValue(rmsId) != null) {
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addTxtData(getValue(rmsId),
										baos.toByteArray());
							} else {
								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(20);
							}
						}
					} else if (fileType.equalsIgnoreCase(FileTypes.resolve("html"))) {
						
						if (getValue(rmsId) != null) {
							
							setExpected(getValue(rmsId),
									hasher.md5Hex(baos.toByteArray()));
							if (checkMatch(getValue(rmsId))) {
								setStatus(getValue(rmsId), "true");
								storage.addHtmlData(getValue(rmsId),
										baos.toByteArray());
							} else {
								setStatus(getValue(rmsId), "false");
								errorReporter.reportStatus(22);
							}
						}
					}else{
						errorReporter.reportStatus(21);
					}
				
			}

			zipInput.closeEntry();
			zipInput.close();
			// Reached only when every entry was processed without an exception.
			storage.syncAll();

		}catch (Exception e) {
			errorReporter.reportStatus(23);
		}
		
	}
	

}
