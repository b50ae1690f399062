/*
 * Builds group elements and asserts the rows, values, animations and AppConfig state they produce.
 * The elements come from screen RRGRP01, the RRUPS61 reply, the RRMNU00 menu nodes and two small
 * inline screens. Each test opens a screen through ScreenHost, finds widgets with Find, clicks or
 * types into them, and reads the request properties or AppConfig's menuTree and favourite maps.
 * Because those maps live in the shared instance, the after-method clears them as well as settling
 * pending work.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import app.listing.MoreMenuAdapter;
import app.state.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.ScreenHost;

/** Group types of the stand-in screen RRGRP01, the favourites reply RRUPS61 and the menu nodes RRMNU00. */
@RunWith(RobolectricTestRunner.class)
public class GroupTypesTest {

	@After
	public void settle() throws Exception {
		Find.settle();
		AppConfig config = AppConfig.getInstance();
		config.menuTree.clear();
		config.favoriteRequests.clear();
		config.favoriteLabels.clear();
	}

	/** Plays the view's running animation to its end, as the screen's drawing would. */
	private static void finishAnimation(View view) {
		Animation animation = view.getAnimation();
		// With the start time unset, the first call fixes it at 0. The second call, 60000 ms
		// later, is past the end of any shorter animation, so it finishes and its end listener
		// runs.
		animation.getTransformation(0, new Transformation());
		animation.getTransformation(60000, new Transformation());
	}

	@Test
	public void groupedButtonTileTapPutsItsValueAndLabelAndSendsTheRequest() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		View grid = Find.first(a.getContentLayout(), GridView.class);
		((View) Find.text(grid, "Water").getParent()).performClick();
		assertEquals("WATR", a.getProperties().get("fldBiller"));
		assertEquals("Water", a.getProperties().get("fldBiller_txt").toString());
		assertEquals("RRGRP11", a.getProperties().get("fldRequestId"));
	}

	@Test
	public void groupLabelShowsItsLabelsInOneRow() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		LinearLayout row = Find.first(ScreenHost.view(a, "glColumns"), LinearLayout.class);
		// All three labels sit in one LinearLayout row, with Amount last.
		assertEquals(3, row.getChildCount());
		assertEquals("Amount", ((TextView) row.getChildAt(2)).getText().toString());
	}

	@Test
	public void groupLabelLeavesOutAChildThatIsNoLabel() {
		BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class, ScreenHost.parse(
				"<F><H t=\"0\"/><GL id=\"glIcon\" g=\"Table\" dX=\"0.05\" dY=\"0.1\" dW=\"0.9\" dH=\"0.04\">"
						+ "<L g=\"ErrorBodyText\" l=\"Date\"/><IM bgi=\"accounts\" dW=\"0.1\" dH=\"0.04\"/><L g=\"ErrorBodyText\" l=\"Amount\"/></GL></F>"));
		LinearLayout row = Find.first(ScreenHost.view(a, "glIcon"), LinearLayout.class);
		// The image child is left out, so the row holds two labels and Amount moves to index 1.
		assertEquals(2, row.getChildCount());
		assertEquals("Amount", ((TextView) row.getChildAt(1)).getText().toString());
	}

	@Test
	public void dynamicAdditionAddsRowsUpToItsCountAndJoinsTheirInputs() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		View rows = ScreenHost.view(a, "daRefs");
		Find.first(rows, EditText.class).setText("R1");
		// Each row's input is followed by ~: one row gives R1~, two rows give R1~R2~. Each row's
		// button adds the next row, and once three rows exist the third row's button is invisible.
		assertEquals("R1~", a.getProperties().get("fldRefs"));
		Find.all(rows, Button.class).get(0).performClick();
		Find.all(rows, EditText.class).get(1).setText("R2");
		assertEquals("R1~R2~", a.getProperties().get("fldRefs"));
		Find.all(rows, Button.class).get(1).performClick();
		assertEquals(3, Find.all(rows, EditText.class).size());
		assertEquals(View.INVISIBLE, Find.all(rows, Button.class).get(2).getVisibility());
	}

	@Test
	public void dynamicAdditionJoinsARowTypedInBeforeAnEarlierOne() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		View rows = ScreenHost.view(a, "daRefs");
		Find.all(rows, Button.class).get(0).performClick();
		Find.all(rows, EditText.class).get(1).setText("R2");
		// The join follows row order, not typing order: R2 typed first gives R2~, and R1 typed
		// later into row 0 goes before it.
		assertEquals("R2~", a.getProperties().get("fldRefs"));
		Find.all(rows, EditText.class).get(0).setText("R1");
		assertEquals("R1~R2~", a.getProperties().get("fldRefs"));
	}

	@Test
	public void dynamicAdditionRemovesTheTappedRowAfterAnEarlierRemoval() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		View rows = ScreenHost.view(a, "daPayees");
		// Each row's button removes its own row, so index 0 must find whichever row has moved up
		// after the earlier removal.
		Find.all(rows, Button.class).get(0).performClick();
		// Bob's row is now the first
		Find.all(rows, Button.class).get(0).performClick();
		// One row remains, the third of the served rows.
		assertEquals(1, Find.all(rows, Button.class).size());
		Find.text(rows, "Carol");
	}

	@Test
	public void dynamicAdditionRemovesTheTappedRow() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		View rows = ScreenHost.view(a, "daPayees");
		Find.all(rows, Button.class).get(1).performClick();
		// Only the tapped second row goes. Two rows remain, and none of the text views shows its
		// payee.
		assertEquals(2, Find.all(rows, Button.class).size());
		Find.text(rows, "Carol");
		assertTrue(Find.all(rows, TextView.class).stream().noneMatch(t -> "Bob".equals(t.getText().toString())));
	}

	@Test
	public void accordionSlidesItsTableInAndOutAndAsksForItsContentOnExpand() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		Button bar = (Button) ScreenHost.view(a, "accQuick");
		RelativeLayout table = (RelativeLayout) ScreenHost.view(a, "tblQuick");
		// The bar slides the table from where it is laid out and back there.
		int hidden = table.getLeft();
		bar.performClick();
		// The bar keeps its state in a HashMap tag under isExpanded, and expanding also sends
		// RRGRP11 to ask for the table's content.
		assertTrue((Boolean) ((HashMap) bar.getTag()).get("isExpanded"));
		assertEquals("RRGRP11", a.getProperties().get("fldRequestId"));
		finishAnimation(table);
		// Once the animation ends, the table's left margin differs from its laid-out left.
		// Collapsing and finishing again brings the margin back to that value.
		assertNotEquals(hidden, ((RelativeLayout.LayoutParams) table.getLayoutParams()).leftMargin);
		bar.performClick();
		assertFalse((Boolean) ((HashMap) bar.getTag()).get("isExpanded"));
		finishAnimation(table);
		assertEquals(hidden, ((RelativeLayout.LayoutParams) table.getLayoutParams()).leftMargin);
	}

	@Test
	public void expandableListShowsGroupHeadersAndTheirRowsAndButtonNoNarrowsTheGroups() {
		BaseActivity a = ScreenHost.open("RRGRP01");
		ExpandableListView list = Find.first(a.getContentLayout(), ExpandableListView.class);
		// Two groups are shown, with their header amounts, and a group header has a positive fixed
		// height. Expanding group 0 and idling lets its first child show Savings 002.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		Find.text(list, "$ 1200.50");
		assertTrue(((View) list.getExpandableListAdapter().getGroupView(0, false, null, list)).getLayoutParams().height > 0);
		list.expandGroup(0);
		ScreenHost.idle();
		Find.text((View) list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "Savings 002");
		ScreenHost.view(a, "btnLoansOnly").performClick();
		// btnLoansOnly narrows the list to one group whose first child is Home loan. ibAllGroups
		// brings both groups back.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		Find.text((View) list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "Home loan");
		ScreenHost.view(a, "ibAllGroups").performClick();
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void favouritesReplyLabelsOnlyTheFavouriteRequests() {
		AppConfig config = AppConfig.getInstance();
		config.favoriteRequests.clear();
		config.favoriteLabels.clear();
		// Only RRGRP01 is marked as a favourite, so the reply gives it its label and leaves
		// RRCHO01 without one.
		config.favoriteRequests.put("RRGRP01", "RRGRP01");
		ScreenHost.open("RRUPS61");
		assertEquals("Billers", config.favoriteLabels.get("RRGRP01"));
		assertFalse(config.favoriteLabels.containsKey("RRCHO01"));
	}

	@Test
	public void menuNodesBuildTheTreeTheMoreTabShows() {
		AppConfig config = AppConfig.getInstance();
		config.menuTree.clear();
		BaseActivity a = ScreenHost.open("RRMNU00");
		// menuTree maps a leaf request id straight to its label. A section maps to nested maps
		// keyed by child id, each holding a Label entry.
		assertEquals("Lists", config.menuTree.get("RRLST01"));
		assertEquals("Bills", ((Map) ((Map) config.menuTree.get("PAY")).get("BIL")).get("Label"));
		// The adapter's last argument selects the listing. S gives five rows, and row 4's tag
		// holds an expandable list of two groups whose group 0, child 1 is tagged RRGRP01. A gives
		// seven flat rows, the last tagged with RequestID RRCHO01.
		MoreMenuAdapter sections = new MoreMenuAdapter(a, config.styleSheet, a, "S");
		assertEquals(5, sections.getCount());
		ListView more = new ListView(a);
		Map section = (Map) sections.getView(4, null, more).getTag();
		assertFalse((Boolean) section.get("isFirstLevel"));
		ExpandableListView groups = (ExpandableListView) section.get("l_expandListView");
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("RRGRP01", groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups).getTag());
		MoreMenuAdapter flat = new MoreMenuAdapter(a, config.styleSheet, a, "A");
		assertEquals(7, flat.getCount());
		assertEquals("RRCHO01", ((Map) flat.getView(6, null, more).getTag()).get("RequestID"));
	}
}
