/*
 * Robolectric tests, run with the phone qualifiers of Device.PHONE, for list elements of screen
 * RRLST01 and of screens built from inline markup. They cover plain lists, multi-line rows, lists
 * with input children, a child-header list and filter lists. Each test opens its own activity,
 * finds a list by tag through ScreenHost, and uses Find to reach rows and views inside it. The
 * checks read values written to the activity's properties: the chosen value, its index under the
 * field name plus "_ix", joined row values and the request id. The filter tests end with
 * Find.settle so that the requests they start finish before the next test.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;

import app.state.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.ScreenHost;

/** List types of the stand-in screen RRLST01: ListType, ListChildHeaderType, FilterListType. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = device.Device.PHONE)
public class ListTypesTest {

	@Test
	public void listRowTapPutsValueAndIndexAndShowsHiddenColumns() {
		BaseActivity a = ScreenHost.open("RRLST01");
		View list = ScreenHost.view(a, "lstPlain");
		// Tapping row 0 writes the row's value and its zero-based index, and shows the row's
		// hidden columns.
		Find.tapRow(list, 0);
		assertEquals("ACC001", a.getProperties().get("fldAccount"));
		assertEquals(0, a.getProperties().get("fldAccount_ix"));
		// The balance text sits two levels below the part whose visibility is checked, hence
		// parent of parent.
		assertEquals(View.VISIBLE, ((View) Find.text(list, "Balance 1,000.00").getParent().getParent()).getVisibility());
	}

	@Test
	public void multiLineRowsKeepEveryLineWhateverTheColumnCount() {
		// One template for every label: %1$s puts the same word into both its value and its label.
		String label = "<L g=\"ErrorBodyText\" v=\"%1$s\" l=\"%1$s\" dW=\"0.3\"/>";
		// lstTwo has one row of four labels in two columns; lstThree has one row of two labels in
		// three columns.
		BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class, ScreenHost.parse("<F><H t=\"0\"/>"
				+ "<LS id=\"lstTwo\" n=\"fldTwo\" t=\"S\" nc=\"2\" g=\"Table\" og=\"Table\" dX=\"0.05\" dY=\"0.05\" dW=\"0.9\" dH=\"0.2\"><O v=\"R1\">"
				+ String.format(label, "Payee") + String.format(label, "Bank") + String.format(label, "Branch") + String.format(label, "Account") + "</O></LS>"
				+ "<LS id=\"lstThree\" n=\"fldThree\" t=\"S\" nc=\"3\" g=\"Table\" og=\"Table\" dX=\"0.05\" dY=\"0.3\" dW=\"0.9\" dH=\"0.2\"><O v=\"R2\">"
				+ String.format(label, "Card") + String.format(label, "Limit") + "</O></LS></F>"));
		// The first child of lstTwo's ListView is its row, and the row must have two children.
		ViewGroup two = (ViewGroup) Find.first(ScreenHost.view(a, "lstTwo"), ListView.class).getChildAt(0);
		assertEquals(2, two.getChildCount());
		// "Account", the last of the four labels, sits in a part that is GONE. In lstThree,
		// "Limit" is VISIBLE at once.
		assertEquals(View.GONE, ((View) Find.text(two, "Account").getParent().getParent()).getVisibility());
		assertEquals(View.VISIBLE, Find.text(ScreenHost.view(a, "lstThree"), "Limit").getVisibility());
	}

	@Test
	public void listDefaultIndexIsTappedByScreenStateRestorer() {
		// Nothing is tapped: right after opening, the screen has already chosen the row at index
		// 1, so fldAccount holds ACC002.
		BaseActivity a = ScreenHost.open("RRLST01");
		assertEquals("ACC002", a.getProperties().get("fldAccount"));
		assertEquals(1, a.getProperties().get("fldAccount_ix"));
	}

	@Test
	public void listWithInputChildrenJoinsTheirValuesPerRow() {
		BaseActivity a = ScreenHost.open("RRLST01");
		// Rows are joined with "##", so two rows split into two parts. A row's value holds its key
		// and its input joined by "~", for example "BILL2~55".
		assertEquals(2, ((String) a.getProperties().get("fldAmounts")).split("##").length);
		// The second EditText belongs to the second row. Setting its text rewrites the joined
		// property without any further action.
		EditText water = Find.all(ScreenHost.view(a, "lstAmounts"), EditText.class).get(1);
		water.setText("55");
		assertTrue(((String) a.getProperties().get("fldAmounts")).contains("BILL2~55"));
	}

	@Test
	public void childHeaderShowsTemplateOptionsOfItsFilterAndPutsTheChosenOne() {
		BaseActivity a = ScreenHost.open("RRLST01");
		View payee = ScreenHost.view(a, "lstPayee");
		// The header's first button lists the options. "Overseas Bank" must appear in no TextView,
		// while "Second Bank" is shown.
		Find.first(payee, Button.class).performClick();
		assertEquals(View.VISIBLE, Find.text(payee, "Second Bank").getVisibility());
		assertEquals(0, Find.all(payee, android.widget.TextView.class).stream().filter(t -> "Overseas Bank".equals(t.getText().toString())).count());
		((View) Find.text(payee, "Second Bank").getParent().getParent()).performClick();
		assertEquals("BNK02", a.getProperties().get("fldBank"));
	}

	@Test
	public void filterListTypingFiltersRowsAndRowTapSendsTheRow() throws Exception {
		BaseActivity a = ScreenHost.open("RRLST01");
		View filter = ScreenHost.view(a, "lstFilter");
		// Typing "Car" narrows the adapter to one row before any idle. Idle then runs the posted
		// work before the row is tapped.
		Find.first(filter, EditText.class).setText("Car");
		ListView rows = Find.first(filter, ListView.class);
		assertEquals(1, rows.getAdapter().getCount());
		ScreenHost.idle();
		// The tap writes the payee id and request id RRLST11, and puts the row's full name "Carol"
		// into the box.
		Find.tapRow(filter, 0);
		assertEquals("PY03", a.getProperties().get("fldFilterPayee"));
		assertEquals("RRLST11", a.getProperties().get("fldRequestId"));
		assertEquals("Carol", Find.first(filter, EditText.class).getText().toString());
		Find.settle();
	}

	@Test
	public void filterListSortToggleReversesTheRows() {
		BaseActivity a = ScreenHost.open("RRLST01");
		View filter = ScreenHost.view(a, "lstFilter");
		// Each press of the sort button reverses the order: the first puts PY03 on top, the second
		// brings PY01 back. Row views carry their payee id as their tag.
		Find.first(filter, android.widget.ImageButton.class).performClick();
		ListView rows = Find.first(filter, ListView.class);
		assertEquals("PY03", rows.getAdapter().getView(0, null, rows).getTag());
		Find.first(filter, android.widget.ImageButton.class).performClick();
		assertEquals("PY01", rows.getAdapter().getView(0, null, rows).getTag());
	}

	@Test
	public void filterListWithSearchIconShowsTheClearMarkAndItsIconSendsTheRequest() throws Exception {
		BaseActivity a = ScreenHost.open("RRLST01");
		View branches = ScreenHost.view(a, "lstBranch");
		EditText box = Find.first(branches, EditText.class);
		// "Harb" leaves one branch, and the box then shows drawables at both its start and its
		// end.
		box.setText("Harb");
		assertEquals(1, Find.first(branches, ListView.class).getAdapter().getCount());
		assertTrue(box.getCompoundDrawables()[0] != null && box.getCompoundDrawables()[2] != null);
		ScreenHost.view(a, "ibSearchBranch").performClick(); // the icon by its id
		// The icon sends RRLST11 by itself, without a row tap.
		assertEquals("RRLST11", a.getProperties().get("fldRequestId"));
		Find.settle();
	}

	@Test
	public void filterBehaviourKeepsTheRowsOfOneFilter() throws Exception {
		BaseActivity a = ScreenHost.open("RRLST01");
		// A Behaviour built from the app's screen size and style sheet loads the rule
		// "filter{CUR@lstFilter}" onto the activity's content; afterwards only PY02 remains in
		// lstFilter.
		new Behaviour(a, AppConfig.getInstance().screenSize, AppConfig.getInstance().styleSheet,
				(android.view.ViewGroup) a.getContentLayout()).loadBehaviour("filter{CUR@lstFilter}", a);
		ListView rows = Find.first(ScreenHost.view(a, "lstFilter"), ListView.class);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("PY02", rows.getAdapter().getView(0, null, rows).getTag());
		// Tapping the one remaining row writes PY02, as a tap does on an unfiltered list.
		Find.tapRow(rows, 0);
		assertEquals("PY02", a.getProperties().get("fldFilterPayee"));
		Find.settle();
	}
}
