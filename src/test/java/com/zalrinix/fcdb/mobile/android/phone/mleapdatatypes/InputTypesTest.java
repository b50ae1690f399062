/*
 * Robolectric tests for the input variants of screen RRTYP02, opened before each test. Typing into
 * an input is expected to update the screen's request properties at once, and the step bar opens
 * the next step once a step's mandatory fields are filled. Password fields are checked by
 * decrypting the sent hex with the private key kept in stubs/bankserver. Date, month, lookup and
 * error popups are reached through ImageButtons, touches or the latest PopupWindow the application
 * shadow recorded.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCCalenderDateMonthViewComponent;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCScrollDatePicker;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCWheelView;

import app.state.AppConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import screens.ScreenHost;

/** Screen RRTYP02: the input variants, their step bar, password strength and date popups. */
@RunWith(RobolectricTestRunner.class)
public class InputTypesTest {

	private BaseActivity screen;

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP02");
	}

	private EditText input(String tag) {
		View v = ScreenHost.view(screen, tag);
		// A tag may name the wrapper around an input rather than the EditText itself, so the first
		// EditText below it is used.
		return v instanceof EditText ? (EditText) v : ScreenHost.views(v, EditText.class).get(0);
	}

	/** What the stand-in does with an RSA field: the private key in stubs/bankserver opens it. */
	static String decrypt(String hex) throws Exception {
		// Strips the PEM header and footer lines and all whitespace, leaving base64 that decodes
		// to a PKCS#8 private key.
		String pem = new String(Files.readAllBytes(new File("stubs/bankserver/rsa_private.pem").toPath()))
				.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
		// BigInteger drops leading zero bytes but adds a sign byte when the top bit is set.
		byte[] cipher = new BigInteger(hex, 16).toByteArray();
		// Skips that sign byte: for 512 hex digits (256 bytes) with a high first byte, toByteArray
		// gives 257 bytes, 257 > 256, so the first byte is skipped.
		int skip = cipher.length > hex.length() / 2 ? 1 : 0;
		// The plaintext bytes become a String in the platform's default charset.
		return new String(rsa.doFinal(cipher, skip, cipher.length - skip));
	}

	private static PopupWindow popup() {
		// Every popup the app shows is recorded by the application shadow, so this finds date and
		// error popups alike.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void textGoesIntoRequestUpToItsLength() {
		input("inName").setText("Jane Doe");
		assertEquals("Jane Doe", screen.getProperties().get("fldName"));
		input("inName").setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		// The 26 letters are cut to their first 20, the field's length.
		assertEquals("ABCDEFGHIJKLMNOPQRST", screen.getProperties().get("fldName"));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				input("inEmail").getInputType());
	}

	@Test
	public void mandatoryFieldOfAStepOpensTheNextStep() {
		BTType steps = screen.getBtType();
		// The step bar starts at one open step, so inputs of the next step, such as inPin, cannot
		// take focus.
		assertEquals(1, screen.getCount());
		assertFalse(input("inPin").isFocusable());
		input("inName").setText("Jane Doe");
		assertEquals(2, screen.getCount());
		assertTrue(input("inPin").isFocusable());
		// Step 1 is now marked complete in the bar's status map.
		assertTrue((Boolean) steps.getStatusMap().get(1));
	}

	@Test
	public void emptyMandatoryFieldKeepsTheStepClosed() {
		input("inEmail").setText("jane@example.com");
		// An empty mandatory name keeps the step closed even though the e-mail is filled.
		input("inName").setText("");
		assertEquals(1, screen.getCount());
		assertFalse(input("inPin").isFocusable());
	}

	@Test
	public void passwordIsSentRsaEncrypted() throws Exception {
		EditText pin = input("inPin");
		assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
		pin.setText("123456");
		String sent = screen.getProperties().get("fldPin");
		// 512 hex digits are 256 bytes, one block of a 2048-bit RSA key.
		assertTrue(sent.matches("[0-9A-Fa-f]{512}"));
		assertEquals("123456", decrypt(sent));
	}

	@Test
	public void strengthPasswordIsEncryptedAndRated() throws Exception {
		input("inPass").setText("Abcdef12!");
		assertEquals("Abcdef12!", decrypt(screen.getProperties().get("fldNewPassword")));
		PasswordStrengthType meter = screen.getPasswordStrength();
		assertEquals("Strong", meter.getFcEditText().getText().toString());
		// The meter rates "Abcdef12!" as Strong and fills its progress bar to 80.
		assertEquals(80, meter.getProgressbar().getProgress());
	}

	@Test
	public void maskedPlainAndMultiLineInputs() {
		// The name is filled first so that later inputs are in an open step.
		input("inName").setText("Jane Doe");
		EditText secret = input("inSecret");
		assertTrue(secret.getTransformationMethod() instanceof PasswordTransformationMethod);
		secret.setText("blue sky");
		assertEquals("blue sky", screen.getProperties().get("fldSecretWord"));
		// The multi-line flag is a bit inside the input type, so it is tested with a mask.
		assertTrue((input("inMemo").getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
	}

	@Test
	public void hiddenSessionAndMessageValues() {
		assertEquals("XFER", screen.getProperties().get("fldTxnType"));
		// getTags holds the value shown for a field, next to the value sent in the properties.
		assertEquals("Main street", screen.getTags().get("fldBranch"));
		assertEquals("MOB", AppConfig.getInstance().sessionParams.get("fldChannel"));
		assertEquals("A lower rate is waiting for you", screen.getLabel());
	}

	@Test
	public void lookupIconAsksForItsRequest() {
		input("inName").setText("Jane Doe");
		EditText payee = input("inPayee");
		// Laid out 400 pixels wide so that a touch at x 395 lands at the right edge, where the
		// lookup icon is.
		payee.layout(0, 0, 400, 60);
		// A single ACTION_DOWN is enough to trigger the lookup.
		payee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 395, 30, 0));
		assertEquals("RRTYP21", screen.getProperties().get("fldRequestId"));
		// A dialog shows while the lookup request runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ScreenHost.settle();
	}

	@Test
	public void lookupPutsTheChosenValueIntoTheField() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP02");
			input("inName").setText("Jane Doe");
			EditText payee = input("inPayee");
			payee.layout(0, 0, 400, 60);
			payee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 395, 30, 0));
			ScreenHost.settle();
			// the stand-in's look-up reply, in its dialog: a tap on a payee
			ScreenHost.view(screen, "btnPayeeSam").performClick();
			ScreenHost.idle();
			assertEquals("Sam Taylor", payee.getText().toString());
			assertEquals("Sam Taylor", screen.getProperties().get("fldPayee"));
			// Choosing a payee also closes the lookup dialog and removes it from the rows list.
			assertTrue(screen.getRows().isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void datePopupPutsTheChosenDateIntoRequest() {
		View field = ScreenHost.view(screen, "inDate");
		// The field starts with its date already in the request.
		assertEquals("15-08-2024", input("inDate").getText().toString());
		assertEquals("15-08-2024", screen.getProperties().get("fldTxnDate"));
		ScreenHost.views(field, ImageButton.class).get(0).performClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		FCScrollDatePicker picker = ScreenHost.views(popup.getContentView(), FCScrollDatePicker.class).get(0);
		// Wheel 0 is the day wheel and counts from 0, so item 19 is day 20: 15-08-2024 becomes
		// 20-08-2024.
		ScreenHost.views(picker, FCWheelView.class).get(0).setCurrentItem(19);
		ScreenHost.view(popup.getContentView(), Button.class, "Continue").performClick();
		assertEquals("20-08-2024", input("inDate").getText().toString());
		assertEquals("20-08-2024", screen.getProperties().get("fldTxnDate"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void monthPopupPutsTheChosenDayIntoRequest() {
		ScreenHost.views(ScreenHost.view(screen, "inMonth"), ImageButton.class).get(0).performClick();
		View content = popup().getContentView();
		Button day = selectableDay(ScreenHost.views(content, FCCalenderDateMonthViewComponent.class).get(0));
		day.performClick();
		ScreenHost.view(content, Button.class, "Continue").performClick();
		// A day button's tag is the date, a tilde, then the cell's colour, so the part before the
		// tilde is the date.
		String chosen = ((String) day.getTag()).split("~")[0];
		assertEquals(chosen, input("inMonth").getText().toString());
		assertEquals(chosen, screen.getProperties().get("fldStatementDate"));
	}

	@Test
	public void inlineDatePickerPutsItsDateIntoRequest() {
		FCScrollDatePicker picker = (FCScrollDatePicker) ScreenHost.view(screen, "inStart");
		assertEquals("01-09-2024", screen.getProperties().get("fldStartDate"));
		// Item 14 of the day wheel is day 15, so 01-09-2024 becomes 15-09-2024.
		ScreenHost.views(picker, FCWheelView.class).get(0).setCurrentItem(14);
		assertEquals("15-09-2024", screen.getProperties().get("fldStartDate"));
	}

	@Test
	public void monthCalendarPutsTheTappedDayIntoRequest() {
		FCCalenderDateMonthViewComponent month = (FCCalenderDateMonthViewComponent) ScreenHost.view(screen, "inDue");
		Button day = selectableDay(month);
		day.performClick();
		assertEquals(((String) day.getTag()).split("~")[0], screen.getProperties().get("fldDueDate"));
		// The tag's date part is day-month-year with 2024 as the year.
		assertTrue(((String) day.getTag()).matches("\\d{1,2}-\\d{1,2}-2024~.*"));
	}

	@Test
	public void touchShowsTheServerErrorOfTheField() {
		// An error message for the field is stored in the screen's index map, keyed by field name.
		screen.getIndexMap().put("fldEmail", "Enter an e-mail address");
		input("inEmail").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		PopupWindow tip = popup();
		assertNotNull(tip);
		assertEquals("Enter an e-mail address",
				ScreenHost.views(tip.getContentView(), TextView.class).get(0).getText().toString());
	}

	private static Button selectableDay(FCCalenderDateMonthViewComponent month) {
		GridView grid = ScreenHost.views(month, GridView.class).get(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button cell = ScreenHost.views(grid.getAdapter().getView(i, null, grid), Button.class).get(0);
			// Builds each cell's view fresh and returns the first one tagged ~BLUE; a test with no
			// such day fails with an AssertionError.
			if (cell.getTag() instanceof String && ((String) cell.getTag()).contains("~BLUE")) {
				return cell;
			}
		}
		throw new AssertionError("no selectable day");
	}
}
