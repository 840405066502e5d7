/*
 * Checks how saving and loading treat the settings and the match steps, how a menu moves its
 * selection, and how text is wrapped and scrolled. All tests share one Phone left at the main
 * menu. Through reflection they change shared statics such as GameMenu.settings and the Menu
 * instance, so each test builds the menu or text it checks itself.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The saving, menu and text rules the menu jobs rest on, called on a running game. */
public class MenuAndSaveRulesTest {
	private static Phone phone;

	@BeforeClass
	public static void start() {
		phone = Phone.start().toMainMenu();
	}

	@AfterClass
	public static void end() throws Exception {
		phone.close();
	}

	@Test
	public void aSaveWithNoMatchKeepsOnlyTheSettings() {
		Class<?> menu = phone.type("GameMenu");
		// Difficulty goes from 1 to 2 before saving.
		phone.call(menu, "toggleSetting", 2);
		phone.call(phone.type("MainCanvas"), "saveGame");
		// With no match the save is 7 bytes: the three setting bytes and four more.
		assertEquals(7, ((byte[]) phone.call(phone.get("MainCanvas", "saveStore"), "readSave")).length);
		// Changing the setting after the save shows that loadGame puts back the saved 2.
		phone.call(menu, "toggleSetting", 2);
		phone.call(phone.get("MainCanvas", "instance"), "loadGame");
		assertArrayEquals(new byte[] {0, 0, 2}, (byte[]) phone.get("GameMenu", "settings"));
		// Loading a save that holds only settings leaves no game.
		assertNull(phone.game());
		phone.call(menu, "toggleSetting", 2);
	}

	@Test
	public void aMatchSavedBeforeItStartedOrAfterItEndedRestartsAtTheCountryList() throws Exception {
		byte[][][] grid = {{{3, 4}, {5, 6}, {7, 8}, {9, 10}, {11, 12}, {13, 14}, {15, 16}, {17, 18}},
				{{3, 5}, {7, 9}, {11, 13}, {15, 17}}, {{3, 7}, {11, 15}}, {{3, 11}}};
		byte[][] rounds = {{1, 1, 1, 1, 1}, {0, 0, 0, 0, 0}};
		// States 1, 31 and 32 restart at the country list with no bracket; only 5 keeps its step
		// and its grid.
		for (int state : new int[] {1, 31, 32, 5}) {
			phone.restore(new byte[] {0, 0, 1}, (byte) 3, (byte) 11, state, 3, 5, 0, 5, rounds, grid);
			byte expected = (byte) (state == 5 ? 5 : 1);
			assertEquals("saved at " + state, expected, phone.call(phone.game(), "getReturnState"));
			assertEquals("saved at " + state, state == 5, phone.get(phone.game(), "matchGrid") != null);
		}
	}

	@Test
	public void selectionStaysInRangeAndSkipsWhatIsNotSelectable() {
		Object menu = phone.get("Menu", "instance");
		String[] items = {"a", "b", "c", "d", "e"};
		// Flags {0,2,0,2,2} make items 1, 3 and 4 skipped. selectNext goes from 0 to 2, then stays
		// at 2 because nothing after it is selectable, and two selectPrevious calls come back to
		// 0.
		phone.call(menu, "setMenu", null, items, 208, 152, 0, 10, (byte) 0, 90, true, false, new byte[] {0, 2, 0, 2, 2}, 6);
		phone.call(menu, "selectNext");
		assertEquals((byte) 2, phone.get("Menu", "selectedItem"));
		phone.call(menu, "selectNext");
		assertEquals((byte) 2, phone.get("Menu", "selectedItem"));
		phone.call(menu, "selectPrevious");
		phone.call(menu, "selectPrevious");
		assertEquals((byte) 0, phone.get("Menu", "selectedItem"));

		// Without flags every item is selectable, and seven steps stop at the last item, 4,
		// without wrapping.
		phone.call(menu, "setMenu", null, items, 208, 152, 0, 10, (byte) 0, 90, 6);
		for (int i = 0; i < 7; i++) phone.call(menu, "selectNext");
		assertEquals((byte) 4, phone.get("Menu", "selectedItem"));
	}

	@Test
	public void aMenuWithOnlyATitleHasNoItems() {
		phone.call(phone.get("Menu", "instance"), "setMenu", "Title", null, 208, 152, 0, 10, (byte) 0, 90, 6);
		// A null item list with a title gives no items, and the title alone makes up the text.
		assertEquals(0, phone.get("Menu", "itemCount"));
		assertArrayEquals(new String[] {"Title"}, (String[]) phone.get("Menu", "menuText"));
	}

	@Test
	public void textThatFitsDoesNotScroll() {
		Object menu = phone.get("Menu", "instance");
		// The caret splits the text into two lines that fit in a height of 100, so it does not
		// scroll and scrollDown keeps offset 0.
		phone.call(menu, "setText", "One line.^Two lines.", 188, 100, phone.get("GameConstants", "smallFont"), 0xffffff, false, 20);
		assertEquals(false, phone.get(menu, "scrollable"));
		phone.call(menu, "scrollDown");
		assertEquals(0, phone.get("Menu", "lineOffset"));
	}

	/**
	 * The timeout stops the test if wrapping never finishes.
	 */
	@Test(timeout = 20000)
	public void wrapTextBreaksAtCaretsAndWidthAndHyphenatesLongWords() {
		Object font = phone.get("GameConstants", "smallFont");
		// A caret forces a line break.
		assertArrayEquals(new String[] {"ab", "cd"}, (String[]) phone.call(font, "wrapText", "ab^cd", 188));

		// Two spare pixels beyond the width of two words fit two words on each line, so five words
		// make three lines.
		int width = (Integer) phone.call(font, "stringWidth", "word word") + 2;
		String[] lines = (String[]) phone.call(font, "wrapText", "word word word word word", width);
		assertArrayEquals(new String[] {"word word", "word word", "word"}, lines);

		// A width of six letters makes the alphabet break inside the word. Every line fits, every
		// line but the last ends with a hyphen, and dropping those hyphens rebuilds the text.
		width = (Integer) phone.call(font, "stringWidth", "abcdef");
		lines = (String[]) phone.call(font, "wrapText", "abcdefghijklmnopqrstuvwxyz", width);
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], (Integer) phone.call(font, "stringWidth", lines[i]) <= width);
			assertEquals(i < lines.length - 1, lines[i].endsWith("-"));
			joined.append(i < lines.length - 1 ? lines[i].substring(0, lines[i].length() - 1) : lines[i]);
		}
		assertTrue(lines.length > 3);
		assertEquals("abcdefghijklmnopqrstuvwxyz", joined.toString());

		// narrower than a character and a hyphen: a character a line
		assertArrayEquals(new String[] {"a", "b"}, (String[]) phone.call(font, "wrapText", "ab", 1));
	}
}
