package com.zalrinix.fcdb.mobile.android.phone.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A widget's "b" attribute: actions joined by "#", each "name{args}", run in order on the screen. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourTest {

	private DialogueActivity screen;
	private Behaviour behaviour;

	@Before
	public void setUp() {
		// a screen without views: every field name falls through to the request properties
		screen = Robolectric.buildActivity(DialogueActivity.class).get();
		screen.getProperties().put("fldAccount", "1234");
		screen.getProperties().put("fldKeep", "yes");
		behaviour = new Behaviour(screen, new int[] {480, 800}, null, null);
	}

	@Test
	public void runsEachActionInTurn() {
		behaviour.loadBehaviour("set{ACC01@fldFromAccount;PAY@fldTxnType}#clearParams{fldAccount}", screen);

		assertEquals("ACC01", screen.getProperties().get("fldFromAccount"));
		assertEquals("PAY", screen.getProperties().get("fldTxnType"));
		assertFalse(screen.getProperties().containsKey("fldAccount"));
		assertEquals("yes", screen.getProperties().get("fldKeep"));
	}

	@Test
	public void requestIdInClearParamsClearsEveryProperty() {
		behaviour.loadBehaviour("clearParams{RRFTR01}#set{X@fldAfter}", screen);

		assertEquals(1, screen.getProperties().size());
		assertEquals("X", screen.getProperties().get("fldAfter"));
		assertTrue(screen.getConfig().isEmpty());
	}
}
