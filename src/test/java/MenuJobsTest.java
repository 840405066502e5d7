/*
 * Walks the first five jobs by key presses on a fresh Phone in each test. It covers the two intro
 * images and the language menu, the sound prompt in the chosen language, the settings screen, the
 * More Games entry, the scrolling instructions and the about screen that scrolls by itself. Menus
 * are told apart by their GameMenu.screenState numbers, and texts are checked against GameText
 * tables indexed by row and language.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** J1 to J5: start, language, settings, instructions and about, as a player reaches them. */
public class MenuJobsTest {
	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	@Test
	public void startShowsBothIntroImagesThenTheLanguageMenu() {
		// Taken before the start, so the time measured below covers both intro images.
		long started = System.currentTimeMillis();
		phone = Phone.start();
		// The intro is a TimedImageScreen, and by view state 1 it holds an image.
		Phone.waitUntil(() -> phone.view() != null, 5000);
		Object intro = phone.view();
		assertEquals("TimedImageScreen", intro.getClass().getName());
		Phone.waitUntil(() -> (Byte) phone.get("BaseView", "viewState") == 1, 8000);
		assertNotNull("loadingsplash.png shown", phone.get(intro, "image"));
		phone.waitMenu(11);
		// At least 6 seconds pass from the start to the language menu.
		assertTrue(System.currentTimeMillis() - started >= 6000);
		// The language menu has six items, and neither soft key has an action (-1).
		assertEquals(6, phone.items().length);
		assertEquals(-1, phone.get("MainCanvas", "leftKeyAction"));
		assertEquals(-1, phone.get("MainCanvas", "rightKeyAction"));
	}

	@Test
	public void pickedLanguageDrivesTheSoundPromptAndMainMenu() {
		phone = Phone.start();
		phone.waitMenu(11);
		// DOWN and FIRE pick the second language, text index 1, which the sound prompt then uses.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitMenu(12);
		assertEquals((byte) 1, phone.get("Menu", "textIndex"));
		// The item joins a settings label and an on/off label from column 1; FIRE switches the
		// second part from row 0 to row 1.
		assertEquals(phone.text("settingsLabels", 0, 1) + ": " + phone.text("onOffLabels", 0, 1), phone.items()[0]);
		phone.press(Phone.FIRE);
		assertEquals(phone.text("settingsLabels", 0, 1) + ": " + phone.text("onOffLabels", 1, 1), phone.items()[0]);
		// LEFT_SOFT accepts and opens the main menu. Its five items come from mainMenuItems in the
		// same language, and 4 is the right soft key's action.
		phone.press(Phone.LEFT_SOFT);
		phone.waitMenu(2);
		for (int i = 0; i < 5; i++) assertEquals(phone.text("mainMenuItems", i, 1), phone.items()[i]);
		assertEquals(4, phone.get("MainCanvas", "rightKeyAction"));
	}

	@Test
	public void settingsToggleSoundAndVibrateAndCycleDifficulty() {
		phone = Phone.start().toMainMenu();
		// The third main menu item opens the settings, screen 3.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(3);
		// settings holds sound, vibrate and difficulty; a sound value of 1 shows Off. Each FIRE on
		// difficulty cycles 1 Normal, 2 Hard, 0 Easy.
		phone.press(Phone.FIRE);
		assertSettings(1, 0, 1, "Sound: Off", "Vibrate: On", "Difficulty: Normal");
		phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertSettings(0, 1, 1, "Sound: On", "Vibrate: Off", "Difficulty: Normal");
		phone.press(Phone.DOWN, Phone.FIRE);
		assertSettings(0, 1, 2, "Sound: On", "Vibrate: Off", "Difficulty: Hard");
		phone.press(Phone.FIRE);
		assertSettings(0, 1, 0, "Sound: On", "Vibrate: Off", "Difficulty: Easy");
		phone.press(Phone.FIRE);
		assertSettings(0, 1, 1, "Sound: On", "Vibrate: Off", "Difficulty: Normal");
		// RIGHT_SOFT goes back to the main menu.
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);
	}

	private void assertSettings(int sound, int vibrate, int difficulty, String... labels) {
		assertArrayEquals(new byte[] {(byte) sound, (byte) vibrate, (byte) difficulty}, (byte[]) phone.get("GameMenu", "settings"));
		assertArrayEquals(labels, phone.items());
	}

	@Test
	public void moreGamesLeavesThePlayerOnTheMainMenu() throws Exception {
		phone = Phone.start().toMainMenu();
		// Once message has a value, the main menu shows a sixth item when it appears again after
		// the settings.
		phone.type("MainCanvas").getField("message").set(null, "More Games");
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(3);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);
		assertEquals(6, phone.items().length);
		// The sixth item leaves the player on the main menu, and a single DOWN then opens screen
		// 101, as it does from the top item.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(2);
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitMenu(101);
	}

	@Test
	public void instructionsScrollLineByLineWithinTheText() {
		phone = Phone.start().toMainMenu();
		// The fourth item opens the instructions, screen 10.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(10);
		Object menu = phone.get("Menu", "instance");
		assertEquals(true, phone.get(menu, "scrollable"));
		// last is the largest line offset: the number of lines less the lines in view.
		int last = ((String[]) phone.get(menu, "lines")).length - (Integer) phone.get(menu, "linesInView");
		assertTrue(last > 1);
		// One DOWN scrolls one line and moves the scroll thumb down.
		phone.press(Phone.DOWN);
		assertEquals(1, phone.get("Menu", "lineOffset"));
		assertTrue((Integer) phone.get(menu, "thumbOffset") > 0);
		// last + 1 presses overshoot, but the offset stops at last, and UP then moves back one
		// line.
		for (int i = 0; i <= last; i++) phone.press(Phone.DOWN);
		assertEquals(last, phone.get("Menu", "lineOffset"));
		phone.press(Phone.UP);
		assertEquals(last - 1, phone.get("Menu", "lineOffset"));
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);
	}

	@Test
	public void aboutScrollsTheCreditsByItself() {
		phone = Phone.start().toMainMenu();
		// The fifth item opens About, screen 4, whose scrollOfs falls on its own by more than 8
		// within 3 seconds.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(4);
		Object menu = phone.get("Menu", "instance");
		int first = (Integer) phone.get(menu, "scrollOfs");
		Phone.waitUntil(() -> (Integer) phone.get(menu, "scrollOfs") < first - 8, 3000);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);
	}
}
