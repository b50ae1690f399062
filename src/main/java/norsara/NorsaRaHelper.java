/*
 * Stores layout records in one SQLite table, transactions, keyed by request id with the response
 * text. save replaces any existing row for the id by deleting it before inserting, and closes the
 * database afterwards; fetchRecord reads only for tag 1. onUpgrade drops the table and recreates
 * it, so stored rows are lost.
 */
package norsara;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.LayoutRecord;
import model.LayoutRecordImpl;

import logging.Logger;

public class NorsaRaHelper extends SQLiteOpenHelper{
	public NorsaRaHelper(Context context) {
		// Raising this schema version triggers onUpgrade when the database is next opened.
		super(context, "LayoutRepo", null, 1);
	}
	
	public void save(LayoutRecord record, int nTag)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		 
        // Creating content values
        ContentValues values = new ContentValues();
        values.put("idrequest", record.getId());
        values.put("response", record.getResponse());

        //Check if the record already exists
        try
        {
        	LayoutRecord lRec = null;
        	// A row with this id is deleted first because idrequest is the primary key, so
        	// insertOrThrow would otherwise fail on the duplicate.
        	lRec = queryRecord("transactions", record.getId());
   			 if(lRec != null)
       		 {
   				 Logger.debug("test", "Record already exists for " + record.getId()+ " . Deleting data");
	        	 ContentValues newValues = new ContentValues();
	        	 newValues.put("response", record.getResponse());
	        	 // Delete a row
	        	db.execSQL("delete from transactions where idrequest=?",
	        	        new Object[]{record.getId()});
       		 }
        	
        	Logger.debug("test", "Inserting the row");
        	db.insertOrThrow("transactions", null, values);
        }
        finally
        {
        	// Closed on every path; a failed delete or insert throws on to the caller.
        	db.close();
        }
	}
	
	public LayoutRecord fetchRecord(int nTag, String id)
	{
		LayoutRecord lRec = null;
		// Any other tag returns null without touching the database.
		if(1 == nTag)
		{
			String table = "transactions";
			lRec = queryRecord(table, id);
		}
		return lRec;
	}
	
	public LayoutRecord queryRecord(String sTable, String id)
	{
        Logger.debug("test", "Fetching getContact for key=" + id);
        SQLiteDatabase db = this.getReadableDatabase();
        
        // Always reads the transactions table, whatever sTable says.
        Cursor cursor = db.query("transactions",
                null,
                "idrequest=?",
                new String[]{id}, null, null, null, null);

        LayoutRecord sRec = null;
        // moveToFirst is false when no row matches, so null is returned.
        if (cursor != null && cursor.moveToFirst()) {
        	Logger.debug("test", "Record found and created");
        	sRec = new LayoutRecordImpl();
        	sRec.setId(id);
        	// Index 1 is response, following the null projection and the column order created in
        	// onCreate.
        	sRec.setResponse(cursor.getString(1));
        }
        if (cursor != null) {
        	cursor.close();
        }
        return sRec;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// idrequest as primary key allows only one row per id.
		String CREATE_LAYOUT_TRANS	= "CREATE TABLE transactions(idrequest TEXT PRIMARY KEY,response TEXT)";
		
        db.execSQL(CREATE_LAYOUT_TRANS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop table if it exists
        db.execSQL("DROP TABLE IF EXISTS transactions");
        
        // Create tables again
        onCreate(db);
	}
	
	
}
