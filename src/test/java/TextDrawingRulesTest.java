/*
 * Starts the game once, leaves it from the main menu with the right soft key, and waits until
 * another MIDlet is current. The tests then call the game's font and menu classes by reflection
 * through Phone. Each test draws into an off-screen Image after pointing BitmapFont at that
 * image's Graphics, then checks pixels or scroll state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The text drawing rules the menus and text screens rest on, called once the game has exited, so nothing else draws. */
public class TextDrawingRulesTest {
	private static Phone phone;

	@BeforeClass
	public static void start() {
		phone = Phone.start().toMainMenu();
		phone.press(Phone.RIGHT_SOFT);
		// The game must stop being the current MIDlet before the tests start, so that its own
		// frames never draw over the images the tests inspect.
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet, 5000);
	}

	@AfterClass
	public static void end() throws Exception {
		phone.close();
	}

	private Graphics drawOn(Image image) {
		Graphics g = image.getGraphics();
		phone.call(phone.type("BitmapFont"), "setGraphics", g);
		return g;
	}

	/** Draws the text in black, bold runs too, on a white strip; returns the rightmost column with ink. */
	private int inkRight(Object font, String text) {
		Image strip = Image.createImage(208, 20);
		drawOn(strip).setColor(0);
		phone.call(font, "beginHighlight", 0);
		phone.call(font, "drawString", text, 0, 0, Graphics.TOP | Graphics.LEFT);
		int[] rgb = new int[208 * 20];
		strip.getRGB(rgb, 0, 208, 0, 0, 208, 20);
		int right = -1;
		// Any pixel that is not pure white counts as ink, and its column is i % 208 because each
		// row is 208 wide; for example, index 415 is column 207. An empty drawing returns -1.
		for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) != 0xFFFFFF) right = Math.max(right, i % 208);
		return right;
	}

	@Test
	public void aBoldRunInTheMiddleOfALineFollowsTheTextBeforeIt() {
		Object font = phone.get("GameConstants", "largeFont");
		// The ink must reach at least the width of "MainMenu" without tags, so the bold "Menu" is
		// placed after "Main" and does not start over it.
		assertTrue(inkRight(font, "Main<b>Menu<b/>Main") >= (Integer) phone.call(font, "stringWidth", "MainMenu"));
	}

	@Test
	public void theNativeFontDrawsText() throws Exception {
		Class<?> type = phone.type("BitmapFont");
		type.getField("useNativeFont").setBoolean(null, true);
		try {
			Object font = type.getConstructor(int.class, String.class).newInstance(14, "font");
			assertTrue(inkRight(font, "Play") > 0);
		} finally {
			// The flag is static and shared, so it is reset even when the assertion fails;
			// otherwise later fonts would also draw natively.
			type.getField("useNativeFont").setBoolean(null, false);
		}
	}

	@Test
	public void aLongOneLineTitleWithItsOutlineScrollsOneStepAFrame() {
		Object menu = phone.get("Menu", "instance");
		String title = "A title far too long for one line of the screen";
		phone.call(menu, "setMenu", title, new String[] {"a"}, 208, 152, 0, 10, (byte) 0, 90, true, true, null, 6);
		Graphics g = drawOn(Image.createImage(208, 208));
		int[] offsets = (int[]) phone.get(menu, "scrollOffsets");
		for (int frame = 1; frame <= 3; frame++) {
			phone.call(menu, "drawMenu", g, 104, 40);
			// Each drawMenu call moves offsets[1] two pixels further left, so it reads -2, -4 and
			// -6 after frames 1 to 3.
			assertEquals(-2 * frame, offsets[1]);
		}
	}
}
