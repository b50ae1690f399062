/*
 * Opens screen RRTYP03 afresh before each test and checks its partial PIN boxes and its captcha.
 * The PIN tests find the boxes by their tag map and input type, type into one box, decrypt the
 * stored field and check where a box sits under its label. The captcha tests render a reply built
 * from RRCAP01.xml with a drawn image into a spare layout. They then check the image, the request
 * sent again on error, and the audio that plays.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Node;

import screens.ScreenHost;

/** Screen RRTYP03: the partial PIN boxes and the captcha with its image, refresh and audio buttons. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTypesTest {

	private BaseActivity screen;

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP03");
	}

	@Test
	public void randomPasswordBoxesSendEachCharacterEncrypted() throws Exception {
		View boxes = null;
		for (View v : ScreenHost.views(screen.getContentLayout(), RelativeLayout.class)) {
			// Keeps the last RelativeLayout whose tag is a map and whose type is
			// RandomPasswordType; that layout holds the boxes.
			if (v.getTag() instanceof HashMap && ScreenHost.type(v) instanceof RandomPasswordType) {
				boxes = v;
			}
		}
		List<EditText> inputs = ScreenHost.views(boxes, EditText.class);
		assertEquals(3, inputs.size());
		assertNotNull(ScreenHost.view(boxes, TextView.class, "3rd"));
		// Typing two characters leaves one, since each box holds a single character; the second
		// box's value is stored encrypted under fldPinPos2 and decrypts to 7.
		inputs.get(1).setText("77");
		assertEquals("7", inputs.get(1).getText().toString());
		assertEquals("7", InputTypesTest.decrypt(screen.getProperties().get("fldPinPos2")));
		ScreenHost.settle();
	}

	@Test
	public void randomPasswordBoxSitsUnderItsLabel() {
		TextView label = ScreenHost.view(screen, TextView.class, "1st");
		// Child 1 of the label's parent is the box; equal left edges, and a box top equal to the
		// label's bottom, place it directly below the label.
		View box = ((android.view.ViewGroup) label.getParent()).getChildAt(1);
		assertEquals(label.getLeft(), box.getLeft());
		assertEquals(label.getBottom(), box.getTop());
	}

	@Test
	public void captchaAsksForItsImageAndShowsTheReply() throws Exception {
		// Opening the screen has already asked for the captcha, leaving RRCAP01 as the request id.
		assertEquals("RRCAP01", screen.getProperties().get("fldRequestId"));
		assertTrue(screen.getCaptchaType() instanceof CaptchaType);
		ImageView image = (ImageView) ScreenHost.view(screen, "fldCaptchaImage");
		assertNotNull(image.getBackground());
		// the stand-in's reply to the captcha request, rendered as CaptchaType renders it
		ScreenHost.render(screen, new RelativeLayout(screen), captchaReply());
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(90, shown.getWidth());
		ScreenHost.settle();
	}

	@Test
	public void captchaRefreshAndErrorAskAgain() {
		ScreenHost.settle();
		// Clearing first means the request id seen after showError must have been written by that
		// call.
		screen.getProperties().clear();
		screen.getCaptchaType().showError();
		assertEquals("RRCAP01", screen.getProperties().get("fldRequestId"));
		ScreenHost.settle();
	}

	@Test
	public void captchaAudioButtonPlaysTheReplyAudio() throws Exception {
		List<DataSource> played = new ArrayList<>();
		// Records every data source a MediaPlayer is given and reports a 1000 ms duration with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		View audio = ScreenHost.view(screen, "ibCaptchaAudio");
		View.OnClickListener generic = shadowOf(audio).getOnClickListener();
		ScreenHost.render(screen, new RelativeLayout(screen), captchaReply());
		assertEquals(1, played.size());
		// Rendering the reply loads exactly one audio source and replaces the listener the button
		// had when the screen opened.
		assertNotSame(generic, shadowOf(audio).getOnClickListener());
		audio.performClick();
		ScreenHost.settle();
	}

	/** The stand-in's captcha screen with a picture it draws. */
	private static ArrayList<Node> captchaReply() throws Exception {
		String xml = new String(Files.readAllBytes(new File(ScreenHost.SCREENS, "RRCAP01.xml").toPath()), StandardCharsets.UTF_8);
		// The image placeholder in the XML is replaced by the captcha drawn for the text AB12C
		// before the XML is parsed into nodes.
		return ScreenHost.parse(xml.replace("${fldCaptchaImage}", bankserver.BankServer.captcha("AB12C")));
	}
}
