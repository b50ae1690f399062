package app.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.lookup.StartupHandler;
import model.block.Declaration;
import model.block.StatementBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A css sheet turned into the attributes a widget's class name looks up, on a 480x800 screen. */
@RunWith(RobolectricTestRunner.class)
public class StyleSheetTest {

	private StyleSheet sheet;

	@Before
	public void setUp() {
		// the activities install the start-up handler that every resource load reports its status to
		new StartupHandler(Robolectric.buildActivity(Activity.class).get());
		// the app's fallback sheet; each test parses its own rules on top of it
		sheet = new StyleSheet(new int[] { 480, 800 }, RuntimeEnvironment.getApplication(), "defaultcss");
	}

	private void parse(String css) {
		sheet.parseStyleSheet(css.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void parserSplitsSelectorsAndDeclarations() {
		// The parser alone, without the sheet, keeps each selector of a rule and each declaration
		// in order.
		List<StatementBlock> blocks = CssParser.parse("Dialog, DialogBody { color: #FFFFFF; font-size: 14; }");

		assertEquals(1, blocks.size());
		assertEquals("Dialog", blocks.get(0).getHeaders().get(0).toString());
		assertEquals("DialogBody", blocks.get(0).getHeaders().get(1).toString());
		Declaration colour = blocks.get(0).getStatements().get(0);
		assertEquals("color", colour.getProperty());
		assertEquals("#FFFFFF", colour.getValue());
	}

	@Test
	public void sizesWithAPointAreShareOfTheScreen() {
		parse("Table {\n margin-left: 0.25;\n margin-top: 0.5;\n padding-right: 12;\n}");

		CssAttributes table = sheet.getStyle("Table");
		assertEquals(120, table.marginLeft); // a quarter of the width
		assertEquals(400, table.marginTop); // half the height
		assertEquals(12, table.paddingRight); // whole pixels
	}

	@Test
	public void coloursGoToEverySelectorOfTheRule() {
		parse("ErrorTitleText, ErrorBodyText { color: #FF0000; background-color: transparent; }");

		assertEquals(Color.RED, sheet.getStyle("ErrorBodyText").textColor);
		// getStyle and getCssAttributes must agree for a selector of the rule.
		assertEquals(Color.RED, sheet.getCssAttributes("ErrorTitleText").textColor);
		// "transparent" becomes 0, the ARGB value of Color.TRANSPARENT.
		assertEquals(0, sheet.getStyle("ErrorTitleText").backgroundColor);
	}

	@Test
	public void badValueKeepsEarlierRulesAndUnknownNameGetsDefaults() {
		// The bad value in the second rule must not undo the first rule.
		parse("Dialog { color: #00FF00; } Broken { color: greenish; }");

		assertEquals(Color.GREEN, sheet.getStyle("Dialog").textColor);
		CssAttributes broken = sheet.getStyle("Broken");
		assertNotNull(broken);
		// A name with no usable rule still gets attributes: WRAP_CONTENT width and text colour 0.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, broken.width);
		assertEquals(0, broken.textColor);
	}
}
