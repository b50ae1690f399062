package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's contacts for the tests: answers the ContactsContract queries ContactListType makes
 * (raw contacts, then per contact its name, phones, e-mails, postal addresses and photo).
 * Each person is {raw contact id, name, mobile, email}.
 */
public class TestContacts extends ContentProvider {

	/**
	 * Carol comes first, so a query with no arguments, or with an id that matches no one, is
	 * answered as Carol.
	 */
	static final String[][] PEOPLE = {
			{ "1", "Carol Jones", "5550003", "carol@example.test" },
			{ "2", "Alice Smith", "5550001", "alice@example.test" },
			{ "3", "Bob Brown", "5550002", "bob@example.test" } };

	/** Makes these the contacts Robolectric's content resolver answers with. */
	static void install() {
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("raw_contacts")) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID });
			for (String[] p : PEOPLE)
				c.addRow(new Object[] { Long.valueOf(p[0]), contactId(p) });
			return c;
		}
		// Data rows are asked for by raw contact id or by the contact's (aggregate) id.
		boolean byRawId = selection != null && selection.startsWith(ContactsContract.Data.RAW_CONTACT_ID);
		String[] person = PEOPLE[0];
		for (String[] p : PEOPLE)
			if (args != null && (byRawId ? p[0] : String.valueOf(contactId(p))).equals(args[0]))
				person = p;
		// Any query under "contacts" is taken as the photo query and answers a single byte.
		if (path.get(0).equals("contacts")) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO });
			c.addRow(new Object[] { new byte[] { 1 } });
			return c;
		}
		// A query on the bare data path answers the display name. A sub-path such as "phones" or
		// "emails" answers that kind.
		if (path.size() == 1) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Data.DISPLAY_NAME });
			c.addRow(new Object[] { person[1] });
			return c;
		}
		// E-mail rows reuse the phone column names, since Phone.TYPE and Phone.DATA1 name the same
		// generic data columns the e-mail kind uses. Other kinds, such as postal addresses, get an
		// empty cursor.
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.DATA1 });
		if (path.get(1).equals("phones"))
			c.addRow(new Object[] { ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, person[2] });
		else if (path.get(1).equals("emails"))
			c.addRow(new Object[] { 0, person[3] });
		return c;
	}

	/** The aggregate contact's id differs from the raw contact's, as on a device that merged contacts. */
	private static long contactId(String[] person) {
		// Raw id "2" becomes contact id 12.
		return Long.valueOf(person[0]) + 10;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
