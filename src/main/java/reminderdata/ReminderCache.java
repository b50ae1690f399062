package reminderdata;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ui.AppUtils;

import logging.Logger;

/**
 * The reminders known to the calendar, by day (key dd-MM-yyyy), shared by all its views.
 * Reminders come as elements named REM, anywhere under the screen's reminder node or in the
 * reply to a month request (RRREM61):
 * {@code <REM d="05-03-2024" l="Pay the rent" rid="R1" cid="C1"/>}
 * (d date dd-MM-yyyy, l title, rid reminder id, cid comm id). Loading a node replaces the days it
 * names, so loading the same node twice keeps one copy of each reminder.
 */
public class ReminderCache {

	public static final String TAG_REMINDER = "REM";

	/**
	 * Keyed by dd-MM-yyyy. Each value is a day entry whose entries array holds that day's
	 * reminders. The table is static, so every ReminderCache and every view reads the same data.
	 */
	public static Hashtable<String, ReminderEntry> reminders = new Hashtable<String, ReminderEntry>();

	/**
	 * SimpleDateFormat keeps state while parsing and is shared by all instances, so normalise only
	 * uses it under a lock on it.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

	public ReminderCache(Context context) {
	}

	public ReminderCache(Node node) {
		load(node);
	}

	/** Parses a reply to the month request; a reply that is not XML leaves the cache as it is. */
	public ReminderCache(String response) {
		if (AppUtils.isBlank(response)) {
			return;
		}
		try {
			Document document = AppUtils.parseXml(response);
			load(document.getDocumentElement());
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	public void load(Node node) {
		if (!(node instanceof Element)) {
			return;
		}
		// Groups the reminders by day, keeping the order in which each day first appears.
		Map<String, ArrayList<ReminderEntry>> days = new LinkedHashMap<String, ArrayList<ReminderEntry>>();
		NodeList list = ((Element) node).getElementsByTagName(TAG_REMINDER);
		ArrayList<Element> elements = new ArrayList<Element>();
		// getElementsByTagName returns descendants only, so a node that is itself a REM is added
		// here, ahead of them.
		if (TAG_REMINDER.equals(node.getNodeName())) {
			elements.add((Element) node);
		}
		for (int i = 0; i < list.getLength(); i++) {
			elements.add((Element) list.item(i));
		}
		for (Element element : elements) {
			// Parsing and reformatting gives one key per day. "5-3-2024" becomes "05-03-2024", and
			// with the default lenient parsing "32-01-2024" becomes "01-02-2024".
			String date = normalise(element.getAttribute("d"));
			if (date == null) {
				continue;
			}
			if (!days.containsKey(date)) {
				days.put(date, new ArrayList<ReminderEntry>());
			}
			days.get(date).add(new ReminderEntry(date, element.getAttribute("l"),
					element.getAttribute("rid"), element.getAttribute("cid")));
		}
		for (Map.Entry<String, ArrayList<ReminderEntry>> day : days.entrySet()) {
			ReminderEntry entry = new ReminderEntry(day.getKey(), null, null, null);
			entry.entries = day.getValue().toArray(new ReminderEntry[0]);
			// The whole day is replaced, so a reload does not double its reminders. Days this node
			// does not name keep what they had.
			reminders.put(day.getKey(), entry);
		}
	}

	/** The number of reminders on a day (dd-MM-yyyy); 0 for a day without any or a null date. */
	public static int countFor(String date) {
		if (date == null) {
			return 0;
		}
		ReminderEntry entry = reminders.get(date);
		// A day is only stored with at least one reminder, so a stored day never counts 0.
		return entry == null ? 0 : entry.entries.length;
	}

	private static String normalise(String date) {
		if (AppUtils.isBlank(date)) {
			return null;
		}
		try {
			synchronized (dateFormat) {
				return dateFormat.format(dateFormat.parse(date.trim()));
			}
		} catch (ParseException e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		}
	}
}
