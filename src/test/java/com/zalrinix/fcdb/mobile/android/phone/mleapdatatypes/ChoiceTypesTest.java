/*
 * Checks how choice elements put values into the request properties and run behaviours. The
 * elements are check boxes, spinners, radio and segmented groups on RRCHO01, the language list on
 * RRLNG01, and a few screens parsed inline. Each test opens a screen through ScreenHost, drives
 * the widget Find locates by tapping rows, selecting spinners, clicking radios or running a
 * behaviour string directly, then asserts properties, widget state or AppConfig maps.
 * DeviceSpinnerShadow stands in for the framework spinner throughout the class. The after-method
 * settles pending work and clears the five maps the zone lists fill, because AppConfig.getInstance
 * returns the same object to every test.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;

import app.state.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import screens.ScreenHost;

/** Choice types of the stand-in screens RRCHO01 (check boxes, spinners, radio and segmented groups) and RRLNG01 (languages). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinnerShadow.class)
public class ChoiceTypesTest {

	@After
	public void settle() throws Exception {
		Find.settle();
		AppConfig config = AppConfig.getInstance();
		// A raw Map array lets one loop clear all five maps whatever their value types.
		for (java.util.Map m : new java.util.Map[] { config.listedMap, config.fullMap, config.availableMap,
				config.selectedMap, config.addedMap })
			m.clear();
	}

	private static void behave(BaseActivity a, String behaviour) {
		// Runs a behaviour string with no tapped view: a new Behaviour over the screen's content
		// layout with the configured screen size and style sheet, then an idle so its posted work
		// ends.
		new Behaviour(a, AppConfig.getInstance().screenSize, AppConfig.getInstance().styleSheet,
				(ViewGroup) a.getContentLayout()).loadBehaviour(behaviour, a);
		ScreenHost.idle();
	}

	private static boolean checked(View group, int position) {
		// The boxes sit in a GridView, and getChildAt counts laid-out children, so position is a
		// child index.
		return Find.first(Find.first(group, GridView.class).getChildAt(position), CheckBox.class).isChecked();
	}

	private static void select(View element, int position) {
		// Selects by index on the first Spinner inside the element. The idle lets the selection
		// listener run before the caller asserts.
		Find.first(element, Spinner.class).setSelection(position);
		ScreenHost.idle();
	}

	@Test
	public void checkBoxTapsJoinTheCheckedValuesAndRunCheckAndUncheckBehaviours() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		View group = ScreenHost.view(a, "cbAlerts");
		// The served value starts as SMS. Tapping row 1 adds MAIL after ## and its check behaviour
		// puts fldMailOn Y. Tapping row 0 removes SMS and its uncheck behaviour puts fldSmsOn N.
		assertEquals("SMS", a.getProperties().get("fldAlerts"));
		Find.tapRow(group, 1);
		assertEquals("SMS##MAIL", a.getProperties().get("fldAlerts"));
		assertEquals("Y", a.getProperties().get("fldMailOn"));
		Find.tapRow(group, 0);
		assertEquals("MAIL", a.getProperties().get("fldAlerts"));
		assertEquals("N", a.getProperties().get("fldSmsOn"));
	}

	@Test
	public void checkBoxBeyondTheMaximumStaysUncheckedAndShowsTheError() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		View group = ScreenHost.view(a, "cbAlerts");
		Find.tapRow(group, 1);
		Find.tapRow(group, 2);
		// With two boxes already checked, a third tap leaves the box unchecked and the joined
		// value unchanged, and shows the limit message in a dialog.
		assertFalse(checked(group, 2));
		assertEquals("SMS##MAIL", a.getProperties().get("fldAlerts"));
		Find.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose at most two");
	}

	@Test
	public void selectAllChecksEveryBoxAndSelectNoneClearsThem() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		View group = ScreenHost.view(a, "cbAlerts");
		// The s argument checks all four boxes, joining all four values. h unchecks them and
		// removes fldAlerts. A later single tap starts the join afresh, so it gives VOICE alone.
		behave(a, "selectAll{s@cbAlerts}");
		assertTrue(checked(group, 3));
		assertEquals("SMS##MAIL##PUSH##VOICE", a.getProperties().get("fldAlerts"));
		behave(a, "selectAll{h@cbAlerts}");
		assertFalse(checked(group, 0));
		assertNull(a.getProperties().get("fldAlerts"));
		Find.tapRow(group, 3);
		assertEquals("VOICE", a.getProperties().get("fldAlerts"));
	}

	@Test
	public void checkBoxLongPressPutsTheItemRunsItsBehaviourAndSendsTheRequest() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		GridView grid = Find.first(ScreenHost.view(a, "cbPayees"), GridView.class);
		// The long-click listener is called directly for row 0. It puts that row's value under
		// fldPayeeDel, a behaviour puts fldPayeeEdit, and RRCHO11 is sent.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertEquals("PY01", a.getProperties().get("fldPayeeDel"));
		assertEquals("Y", a.getProperties().get("fldPayeeEdit"));
		assertEquals("RRCHO11", a.getProperties().get("fldRequestId"));
	}

	@Test
	public void favouriteZoneListsEditAddAndOpen() {
		AppConfig config = AppConfig.getInstance();
		config.listedMap.clear();
		config.availableMap.clear();
		config.selectedMap.clear();
		config.addedMap.clear();
		config.fullMap.clear();
		// Two zones are listed and the full map adds a third. The favourite, add and open lists
		// are built from these maps when the screen opens.
		config.listedMap.put("TZLON", "London");
		config.listedMap.put("TZIST", "Istanbul");
		config.fullMap.putAll(config.listedMap);
		config.fullMap.put("TZTYO", "Tokyo");
		BaseActivity a = ScreenHost.open("RRCHO01");
		// Choosing the first listed zone puts LON for the key TZLON and moves the entry from
		// availableMap into selectedMap. The add list offers only Tokyo, the one not listed. The
		// open list's row 1 sends the full key TZIST as the request id.
		Find.tapRow(ScreenHost.view(a, "cbZones"), 0);
		assertEquals("LON", a.getProperties().get("fldZones"));
		assertEquals("London", config.selectedMap.get("TZLON"));
		assertFalse(config.availableMap.containsKey("TZLON"));
		Find.tapRow(ScreenHost.view(a, "cbZonesAdd"), 0);
		assertEquals("TYO", a.getProperties().get("fldZonesAdd"));
		assertEquals("Tokyo", config.addedMap.get("TZTYO"));
		Find.tapRow(ScreenHost.view(a, "cbZonesList"), 1);
		assertEquals("TZIST", a.getProperties().get("fldRequestId"));
	}

	@Test
	public void spinnerUnitsPlaceholderAndChoice() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		Spinner tenor = Find.first(ScreenHost.view(a, "spnTenor"), Spinner.class);
		// Index 0 holds the placeholder, so an untouched spinner puts "". Index 2 puts the value
		// 24, the label under _txt, and the index under _ix as a number rather than text.
		assertEquals("Choose tenor", tenor.getAdapter().getItem(0));
		assertEquals("2 Years", tenor.getAdapter().getItem(2));
		assertEquals("6 Months", Find.first(ScreenHost.view(a, "spnMonths"), Spinner.class).getAdapter().getItem(1));
		assertEquals("", a.getProperties().get("fldTenor"));
		select(ScreenHost.view(a, "spnTenor"), 2);
		assertEquals("24", a.getProperties().get("fldTenor"));
		assertEquals("2 Years", a.getProperties().get("fldTenor_txt"));
		assertEquals(2, a.getProperties().get("fldTenor_ix"));
	}

	@Test
	public void spinnerDropsRepeatedLabelsAndRunsTheChoiceBehaviourAndRequest() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		View acct = ScreenHost.view(a, "spnAcct");
		// Repeated labels are dropped, leaving two entries. Index 1 puts C1, runs the option's
		// behaviour, which puts fldAcctKind, and sends RRCHO11.
		assertEquals(2, Find.first(acct, Spinner.class).getAdapter().getCount());
		select(acct, 1);
		assertEquals("C1", a.getProperties().get("fldAcct"));
		assertEquals("CUR", a.getProperties().get("fldAcctKind"));
		assertEquals("RRCHO11", a.getProperties().get("fldRequestId"));
	}

	@Test
	public void spinnerOptionsWithoutValueOrBehaviourAndSpinnersWithoutNameOrBehaviours() {
		BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class, ScreenHost.parse("<F><H t=\"0\"/>"
				+ "<SP id=\"spnKind\" n=\"fldKind\" g=\"TTransparent\" dX=\"0.05\" dY=\"0.1\" dW=\"0.44\" dH=\"0.07\"><O l=\"Any\"/>"
				+ "<O l=\"Current\" v=\"CUR\" b=\"set{Y@fldCurrent}\"/></SP>"
				+ "<SP id=\"spnTerm\" n=\"fldTerm\" vi=\"24\" g=\"TTransparent\" dX=\"0.05\" dY=\"0.2\" dW=\"0.44\" dH=\"0.07\"><O l=\"1\" v=\"12\"/><O l=\"2\" v=\"24\"/></SP>"
				+ "<SP g=\"TTransparent\" dX=\"0.05\" dY=\"0.3\" dW=\"0.44\" dH=\"0.07\"><O l=\"Sort\" v=\"S\"/></SP></F>"));
		// All three spinners are built, including the last one, which has no id, name or
		// behaviours. The vi attribute puts 24 for spnTerm before any selection.
		assertEquals(3, Find.all(a.getContentLayout(), Spinner.class).size());
		assertEquals("24", a.getProperties().get("fldTerm"));
		select(ScreenHost.view(a, "spnKind"), 1);
		assertEquals("CUR", a.getProperties().get("fldKind"));
		assertEquals("Y", a.getProperties().get("fldCurrent"));
		// Going back to the Any option, which has no value, puts "" rather than removing the key.
		select(ScreenHost.view(a, "spnKind"), 0);
		assertEquals("", a.getProperties().get("fldKind"));
	}

	@Test
	public void spinnerPostProcessorSkipsAnUnknownValueAndSelectsByIndexOnce() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			// The hidden items first give spnPick the unknown value X9, which is skipped, and then
			// index 1, so the final value is C1.
			BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class, ScreenHost.parse("<F><H t=\"0\"/>"
					+ "<T id=\"tblChoReply\" g=\"Table\" dX=\"0.05\" dY=\"0.0\" dW=\"0.9\" dH=\"0.05\"/>"
					+ "<SP id=\"spnPick\" n=\"fldAcct\" g=\"TTransparent\" dX=\"0.05\" dY=\"0.1\" dW=\"0.44\" dH=\"0.07\" r=\"RRCHO11\" tgtid=\"tblChoReply\">"
					+ "<O l=\"Savings\" v=\"S1\"/><O l=\"Current\" v=\"C1\"/></SP>"
					+ "<I t=\"h\" vx=\"vi\" n=\"spnPick\" v=\"X9\"/><I t=\"h\" vx=\"ix\" n=\"spnPick\" v=\"1\"/></F>"));
			Find.settle();
			assertEquals("C1", a.getProperties().get("fldAcct"));
			// The server's request log holds RRCHO11 exactly once, so the index selection sends
			// the spinner's request a single time.
			assertEquals(1, java.util.Collections.frequency(server.requests, "RRCHO11"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void spinnerShowsItsDefaultIndex() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		// With no tap at all, the default index is already selected and its value and label are
		// put.
		assertEquals("7", a.getProperties().get("fldDays"));
		assertEquals("7 Days", a.getProperties().get("fldDays_txt"));
	}

	@Test
	public void radioTapPutsValueIndexTextAndRunsTheBehaviour() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		RadioButton neft = Find.all(ScreenHost.view(a, "rdoMode"), RadioButton.class).get(0);
		// The label check only proves that a colour and a text size were applied.
		assertTrue("label shown", neft.getCurrentTextColor() != 0 && neft.getTextSize() > 0);
		neft.performClick();
		assertEquals("NEFT", a.getProperties().get("fldMode"));
		assertEquals(0, a.getProperties().get("fldMode_ix"));
		assertEquals("NEFT", a.getProperties().get("fldMode_txt"));
		assertEquals("N", a.getProperties().get("fldFast"));
	}

	@Test
	public void radioDefaultsAreClickedByScreenStateRestorer() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		// Right after opening, the default options are already clicked: IMPS at index 1 is
		// checked, and the defaults of the fee and frequency groups are put.
		assertEquals("IMPS", a.getProperties().get("fldMode"));
		assertTrue(Find.all(ScreenHost.view(a, "rdoMode"), RadioButton.class).get(1).isChecked());
		assertEquals("BEN", a.getProperties().get("fldFee"));
		assertEquals("ONCE", a.getProperties().get("fldFreq"));
	}

	@Test
	public void radioOptionWithARequestSendsItAndShowsTheReplyInItsTarget() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class,
					ScreenHost.nodes("RRCHO01"));
			// Settling after logIn and opening lets the screen's startup requests end, so the log
			// and the target table hold only what the click causes.
			Find.settle();
			// The second option puts MONTHLY, runs its behaviour and sends RRCHO11. After
			// settling, the server's answer shows inside tblChoReply.
			Find.all(ScreenHost.view(a, "rdoFreq"), RadioButton.class).get(1).performClick();
			assertEquals("MONTHLY", a.getProperties().get("fldFreq"));
			assertEquals("RRCHO11", a.getProperties().get("fldRequestId"));
			assertEquals("Y", a.getProperties().get("fldRepeat"));
			Find.settle();
			assertTrue(ScreenHost.view(ScreenHost.view(a, "tblChoReply"), android.widget.TextView.class,
					"Details of the chosen option") != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void segmentedStartsOnItsFirstSegmentAndTakesATap() {
		BaseActivity a = ScreenHost.open("RRCHO01");
		// The first segment's value W is put on opening. Tapping the second segment puts M, index
		// 1 and the days value 30.
		assertEquals("W", a.getProperties().get("fldPeriod"));
		RadioButton month = Find.all(ScreenHost.view(a, "segPeriod"), RadioButton.class).get(1);
		assertTrue("label shown", month.getCurrentTextColor() != 0 && month.getTextSize() > 0);
		month.performClick();
		assertEquals("M", a.getProperties().get("fldPeriod"));
		assertEquals(1, a.getProperties().get("fldPeriod_ix"));
		assertEquals("30", a.getProperties().get("fldDaysBack"));
	}

	@Test
	public void languageListTicksTheChosenLanguage() {
		BaseActivity a = ScreenHost.open("RRLNG01");
		// The language list registers no id: it is the list of selectable rows.
		View list = null;
		for (android.widget.ListView v : Find.all(a.getContentLayout(), android.widget.ListView.class))
			if (v.getAdapter() instanceof app.listing.SelectableViewListAdapter)
				list = v;
		Find.tapRow(list, 0);
		// The tapped row puts its position under fldlanguage and shows its tick image, while that
		// row's unsupported note stays invisible.
		assertEquals(0, a.getProperties().get("fldlanguage"));
		assertEquals(View.VISIBLE, Find.first(list, ImageView.class).getVisibility());
		assertEquals(View.INVISIBLE, Find.text(list, "Not supported on this device").getVisibility());
		// the third language (fj) is one the device lacks
		assertEquals(View.VISIBLE, list.findViewById(2424).getVisibility());
	}
}
