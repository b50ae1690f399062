package app.util;

import android.content.Context;

import app.cache.ResourceStore;
import app.model.CacheSettings;

/**
 * The RMS database operations that the download and cache classes use: the stored version, the
 * resource index and new resource entries.
 */
public class FileDownloadTask extends ResourceStore {

	public FileDownloadTask(Context context) {
		super(context);
	}

	@Override
	public FileDownloadTask open() {
		super.open();
		return this;
	}

	@Override
	public void close() {
		super.close();
	}

	public String readVersion() {
		return queryVersion();
	}

	public void setVersion(String version) {
		insertVersion(version);
	}

	public CacheSettings getSettings() {
		return queryResourceList();
	}

	/** Opens the database and starts a transaction. */
	public void begin() {
		// Pair each begin with end, which commits what was written in between.
		open();
		this.database.beginTransaction();
	}

	/** Commits the transaction started by begin() and closes the database. */
	public void end() {
		try {
			// Always marked successful, so end always commits.
			this.database.setTransactionSuccessful();
			this.database.endTransaction();
		} finally {
			// In finally, so the database closes even when the commit throws.
			close();
		}
	}

	public void add(String lang, String userType, String entity, String theme, String resname) {
		insertResEntry(lang, userType, entity, theme, resname);
	}
}
