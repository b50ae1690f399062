/*
 * Robolectric tests for the reminders calendar of screen RRREM00 in its day, week and month views.
 * Before each test, a local BankServer is started, the static ReminderCache is emptied and the
 * stored request date is cleared. A login request is then sent, the screen is opened, and waitFor
 * runs the main looper until this month's replies have filled the cache. After each test the
 * server is stopped. Views are found by their exact shown text, built with the same date forms the
 * calendar shows, and a reply that opens a screen is followed by building its activity from the
 * last started intent.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.HttpClient;

import bankserver.BankServer;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import reminderdata.ReminderCache;
import screens.ScreenHost;

/**
 * The reminders calendar of the stand-in's screen RRREM00 (element RM, ReminderDataType), logged in to the
 * stand-in on loopback: its month replies (RRREM61) name the 5th, the 15th (two reminders) and the 25th of
 * the asked month.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderCalendarTest {

	/**
	 * DATE is the form of reminder and request dates; MONTH, DAY and WEEK match the titles of the
	 * month, day and week views, so a title is found by formatting the expected date.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy");
	private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMM-yyyy");
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd EEEE MMM yyyy");
	private static final SimpleDateFormat WEEK = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * Started in openCalendar and stopped in stopServer, once per test.
	 */
	private BankServer server;
	/**
	 * The screen under test; theCalendarAsksForTheMonthOfTheRequestDateThatAScreenActionStored
	 * opens it again after storing a date.
	 */
	private BaseActivity activity;

	@Before
	public void openCalendar() throws Exception {
		server = ScreenHost.startStandIn();
		// The cache is static, so reminders left by an earlier test would add to the counts
		// checked here.
		ReminderCache.reminders.clear();
		// no request date stored by an earlier screen action: the calendar opens on today
		app.state.AppConfig.getInstance().dateString = "";
		ScreenHost.start();
		Context context = RuntimeEnvironment.getApplication();
		// The login goes out directly through HttpClient, with the password encrypted by
		// AppUtils.encryptRsa, so the screen opens for a logged-in user.
		new HttpClient().sendRequest("&fldRequestId=RRLGN62&fldloginuserid=demo&fldpassword="
				+ AppUtils.encryptRsa("demo1234", context), context);
		activity = ScreenHost.open("RRREM00");
		// the calendar opens on today's day view and asks for this month's reminders
		waitFor(() -> ReminderCache.countFor(date(15, 0)) == 2);
	}

	@After
	public void stopServer() {
		// Stopping the server after each test lets the next openCalendar start a new one.
		server.stop();
	}

	@Test
	public void dayViewListsTheShownDaysRemindersAndItsArrowsMoveOneDayNotBeforeToday() {
		assertNotNull(text(DAY.format(Calendar.getInstance().getTime())));
		// The reminder built here is dated today; it is the single row that the day list shows at
		// the end of this test.
		new ReminderCache("<F><REM d=\"" + DATE.format(Calendar.getInstance().getTime())
				+ "\" l=\"Call the bank\" rid=\"R1\" cid=\"C1\"/></F>");
		// The title's parent holds the arrows: clicking child 2 moves forward a day, and clicking
		// child 0 moves back.
		ViewGroup header = (ViewGroup) text(DAY.format(Calendar.getInstance().getTime())).getParent();
		header.getChildAt(2).performClick();
		// waitFor idles until the title of tomorrow is shown.
		waitFor(() -> text(day(1)) != null);
		header.getChildAt(0).performClick();
		ScreenHost.idle();
		assertNotNull(text(day(0)));
		// A second back press on today still shows today, because the view stops at today.
		header.getChildAt(0).performClick();
		assertNotNull("not before today", text(day(0)));
		// The reminder list is found under the same parent as the header.
		ListView list = ScreenHost.views((View) header.getParent(), ListView.class).get(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Call the bank", texts(list.getAdapter().getView(0, null, list)).get(0));
	}

	@Test
	public void theCalendarAsksForTheMonthOfTheRequestDateThatAScreenActionStored() {
		Calendar due = Calendar.getInstance();
		due.set(Calendar.DATE, 1);
		due.add(Calendar.MONTH, 2);
		// The first day of the month two months ahead is stored as the request date; reopening the
		// screen must then fill the 15th of that month with two reminders.
		app.restore.DateStore.store(due.getTime());
		activity = ScreenHost.open("RRREM00");
		waitFor(() -> ReminderCache.countFor(date(15, 2)) == 2);
	}

	@Test
	public void weekViewShowsTheWeeksDatesAndEachDaysRemindersInItsRow() {
		// date(0, 2) is today plus two days, so this reminder belongs to the third day of a week
		// that starts today.
		new ReminderCache("<F><REM d=\"" + date(0, 2) + "\" l=\"Renew the card\" rid=\"R2\" cid=\"C2\"/></F>");
		tap("Week");
		Calendar today = Calendar.getInstance();
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, 6);
		// The week title joins today and today plus six with " - ", covering seven days inclusive.
		TextView title = text(WEEK.format(today.getTime()) + " - " + WEEK.format(last.getTime()));
		assertNotNull(title);
		Button reminder = ScreenHost.view(activity, Button.class, "Renew the card");
		// Four parents up from the reminder's button is its day's row, which must be child 2 of
		// its parent.
		View row = (View) reminder.getParent().getParent().getParent().getParent();
		assertEquals("the third day's row", 2, ((ViewGroup) row.getParent()).indexOfChild(row));
		assertEquals(View.VISIBLE, ((View) title.getParent().getParent()).getVisibility());
		ListView dates = ScreenHost.views((View) title.getParent().getParent(), ListView.class).get(0);
		// The date list holds seven dd-MM-yyyy strings starting today, so item 2 is date(0, 2).
		assertEquals(7, dates.getAdapter().getCount());
		assertEquals(date(0, 2), dates.getAdapter().getItem(2));
	}

	@Test
	public void monthViewShowsEachDaysReminderCountOnItsDate() {
		tap("Month");
		assertNotNull(text(MONTH.format(Calendar.getInstance().getTime())));
		GridView grid = ScreenHost.views(activity.getWindow().getDecorView(), GridView.class).get(0);
		// With the server's replies, the 15th shows "2", the 5th "1" and the 16th no badge.
		assertEquals("2", badge(grid, "15"));
		assertEquals("1", badge(grid, "5"));
		assertNull(badge(grid, "16"));
	}

	@Test
	public void arrowsMoveToTheNextAndPreviousMonthWithThatMonthsReminders() {
		tap("Month");
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DATE, 1);
		next.add(Calendar.MONTH, 1);
		ViewGroup header = (ViewGroup) text(MONTH.format(Calendar.getInstance().getTime())).getParent();
		header.getChildAt(2).performClick();
		// The next month's title appears once its reply is handled; the cache and the 15th's cell
		// then both hold 2.
		waitFor(() -> text(MONTH.format(next.getTime())) != null);
		GridView grid = ScreenHost.views(activity.getWindow().getDecorView(), GridView.class).get(0);
		assertEquals(2, ReminderCache.countFor(date(15, 1)));
		assertEquals("2", badge(grid, "15"));
		header.getChildAt(0).performClick();
		waitFor(() -> text(MONTH.format(Calendar.getInstance().getTime())) != null);
	}

	@Test
	public void arrowsMoveSevenDaysToTheNextAndPreviousWeek() {
		tap("Week");
		ViewGroup header = (ViewGroup) text(week(0)).getParent();
		header.getChildAt(2).performClick();
		// Child 1 of the header is the week title, and it moves by seven days each way; week(7) is
		// the title of the week starting a week from today.
		waitFor(() -> week(7).equals(((TextView) header.getChildAt(1)).getText().toString()));
		header.getChildAt(0).performClick();
		waitFor(() -> week(0).equals(((TextView) header.getChildAt(1)).getText().toString()));
	}

	/** The week view's title of the seven days from today plus days. */
	private static String week(int days) {
		// The last day is a clone moved by six days, so week(0) runs from today to today plus six.
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, days);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.DATE, 6);
		return WEEK.format(first.getTime()) + " - " + WEEK.format(last.getTime());
	}

	@Test
	public void aDaysReminderOpensWithItsIds() throws Exception {
		tap("Month");
		GridView grid = ScreenHost.views(activity.getWindow().getDecorView(), GridView.class).get(0);
		int at = position(grid, "15");
		// Clicking the 15th's cell fills the list under the grid's grandparent with that day's two
		// reminders.
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
		ListView list = ScreenHost.views((View) grid.getParent().getParent(), ListView.class).get(0);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Card bill due", texts(row).get(0));
		// Tapping a reminder puts the service type, request RRREM68 and the reminder's two ids
		// into the properties; settle then lets the reply open the next screen.
		row.performClick();
		assertEquals("REM", activity.getProperties().get("fldServiceType"));
		assertEquals("RRREM68", activity.getProperties().get("fldRequestId"));
		assertEquals("R15A", activity.getProperties().get("fldreminderid"));
		assertEquals("C15A", activity.getProperties().get("fldcommid"));
		ScreenHost.settle();
		// the stand-in's reply (RRREM68.xml, its ids filled in from the request) opens as the next screen
		assertNotNull(ScreenHost.view(replyScreen(), TextView.class, "Reminder R15A, message C15A"));
	}

	@Test
	public void plusAndAWeekDateOpenTheAddForm() throws Exception {
		// "+" sends RRREM62 with no date, so the first field of the form that the reply opens is
		// empty.
		tap("+");
		assertEquals("REM", activity.getProperties().get("fldServiceType"));
		assertEquals("RRREM62", activity.getProperties().get("fldRequestId"));
		ScreenHost.settle();
		View form = replyScreen();
		assertNotNull(ScreenHost.view(form, Button.class, "Save"));
		assertEquals("", ScreenHost.views(form, EditText.class).get(0).getText().toString());
		tap("Week");
		ListView dates = ScreenHost.views(activity.getWindow().getDecorView(), ListView.class).get(0);
		// Position 3 of the week's dates is today plus three days. Clicking it sends RRREM62 with
		// flddate set to that date, and the form shows the date in its first field.
		dates.performItemClick(dates.getAdapter().getView(3, null, dates), 3, 3);
		assertEquals("RRREM62", activity.getProperties().get("fldRequestId"));
		assertEquals(date(0, 3), activity.getProperties().get("flddate"));
		ScreenHost.settle();
		// the add form of that day: its date field holds the date
		assertEquals(date(0, 3), ScreenHost.views(replyScreen(), EditText.class).get(0).getText().toString());
	}

	/** dd-MM-yyyy of the day dayOfMonth of the month n months from now, or of today plus n days when dayOfMonth is 0. */
	private static String date(int dayOfMonth, int n) {
		// For example, date(15, 1) is the 15th of next month, and date(0, 3) is today plus three
		// days.
		Calendar c = Calendar.getInstance();
		if (dayOfMonth == 0) {
			c.add(Calendar.DATE, n);
		} else {
			c.set(Calendar.DATE, 1);
			c.add(Calendar.MONTH, n);
			c.set(Calendar.DATE, dayOfMonth);
		}
		return DATE.format(c.getTime());
	}

	/**
	 * Today plus the given days, in the form the day view's title uses.
	 */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return DAY.format(c.getTime());
	}

	/**
	 * Finds the button by its exact text, and idles so that its posted work has run before the
	 * caller looks.
	 */
	private void tap(String label) {
		ScreenHost.view(activity, Button.class, label).performClick();
		ScreenHost.idle();
	}

	/**
	 * Null when no TextView shows exactly this text; waitFor conditions rely on that to mean "not
	 * shown yet".
	 */
	private TextView text(String text) {
		return ScreenHost.view(activity, TextView.class, text);
	}

	private static List<String> texts(View root) {
		List<String> found = new ArrayList<>();
		for (TextView t : ScreenHost.views(root, TextView.class)) {
			found.add(t.getText().toString());
		}
		return found;
	}

	/** The badge of the grid's cell showing that day, null when it has none. */
	private static String badge(GridView grid, String day) {
		// The cell is built through the adapter with no recycled view, and its first BadgeView's
		// text is returned.
		CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
		List<BadgeView> badges = ScreenHost.views(adapter.getView(position(grid, day), null, grid), BadgeView.class);
		return badges.isEmpty() ? null : badges.get(0).getText().toString();
	}

	/** The grid position of the day's cell. */
	private static int position(GridView grid, String day) {
		// Search starts at position 7, so the first seven cells are never matched; the first later
		// cell whose item equals the day number wins, and a missing day fails the test.
		for (int i = 7; i < grid.getAdapter().getCount(); i++) {
			if (day.equals(grid.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The screen that the last reply opened (its activity started from the intent the reply sent). */
	private View replyScreen() throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each reply screen can be built
		// only once.
		Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull("the reply opened no screen", opened);
		// The activity class comes from the intent's component and is taken through setup with
		// that intent; idle then runs its posted work before its views are read.
		Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
				.setup().get();
		ScreenHost.idle();
		return screen.getWindow().getDecorView();
	}

	/** Runs the replies posted to the main looper until the condition holds (10 s at most). */
	private static void waitFor(BooleanSupplier condition) {
		// The limit is counted in real time, not on the looper's clock: 10000 ms with 50 ms
		// sleeps, about 200 rounds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ScreenHost.idle();
			// The condition is checked after each idle, so replies already posted are handled
			// before it is tested.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
