package reminderdata;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The cells of a month grid: seven weekday headers (from the calendar's first day of the week),
 * blank cells up to the first day, then the day numbers "1" to the month's last day.
 */
public class MonthDataSource {

	public ArrayList<String> getMonthDays(Calendar month) {
		// Cloned so the caller's calendar keeps its day.
		Calendar cal = (Calendar) month.clone();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		ArrayList<String> cells = new ArrayList<String>();
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDay = cal.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// Weekday indices run 1 (Sunday) to 7 with 0 unused; with Monday (2) first this gives
			// Mon through Sun.
			cells.add(weekdays[(firstDay - 1 + i) % 7 + 1]);
		}
		// Days from the week's first day to the 1st: a month starting on Wednesday (4) with Monday
		// first gives 2 blanks.
		int blanks = (cal.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			cells.add("");
		}
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			cells.add(String.valueOf(day));
		}
		return cells;
	}
}
