package reminderdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The dates of a week for the week view, with its title and the selected date of the last week
 * asked for.
 */
public class ReminderLoader {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat titleFormat = new SimpleDateFormat("dd MMM yyyy");

	private String weekTitle = "";
	private String selectedDate = "";

	/**
	 * Seven dd-MM-yyyy dates from the given day, whatever fromGivenDay says: the first week and
	 * the weeks seven days on or back follow one rule, so they neither overlap nor skip a day.
	 * The given day becomes the selected date; the calendar passed in is not changed.
	 */
	public ArrayList<String> getWeekDates(Calendar day, boolean fromGivenDay) {
		// The clone is stepped instead, so the caller's calendar keeps its day.
		Calendar cal = (Calendar) day.clone();
		selectedDate = dateFormat.format(cal.getTime());
		ArrayList<String> dates = new ArrayList<String>();
		String first = titleFormat.format(cal.getTime());
		for (int i = 0; i < 7; i++) {
			dates.add(dateFormat.format(cal.getTime()));
			// Only six steps are taken, so cal ends on the seventh date, which closes the title.
			// For example, starting 05-03-2024 gives "05 Mar 2024 - 11 Mar 2024".
			if (i < 6) {
				cal.add(Calendar.DATE, 1);
			}
		}
		weekTitle = first + " - " + titleFormat.format(cal.getTime());
		return dates;
	}

	public String getWeekTitle() {
		return weekTitle;
	}

	/** dd-MM-yyyy */
	public String getSelectedDate() {
		return selectedDate;
	}
}
