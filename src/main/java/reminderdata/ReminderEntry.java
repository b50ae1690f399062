package reminderdata;

/**
 * One reminder (date, title, reminderId, commId) or, as the value that ReminderCache keeps for a
 * date, the day holding that date's reminders in entries.
 */
public class ReminderEntry {

	/** dd-MM-yyyy */
	public String date;
	public String title;
	public String reminderId;
	public String commId;
	/** The reminders of a day entry; empty for a single reminder. */
	public ReminderEntry[] entries = new ReminderEntry[0];

	public ReminderEntry() {
	}

	/**
	 * A day entry passes null for title and both ids; its reminders go in entries.
	 */
	public ReminderEntry(String date, String title, String reminderId, String commId) {
		this.date = date;
		this.title = title;
		this.reminderId = reminderId;
		this.commId = commId;
	}
}
