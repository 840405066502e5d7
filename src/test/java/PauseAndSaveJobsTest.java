/*
 * Checks the pause menu inside a match, Continue and New Game under Play, saving on exit and
 * continuing after a restart with a file record store, and the host pausing the MIDlet over a menu
 * and over a match. Each test starts its own Phone. The file-store test first clears the
 * emulator's store in the home folder, so only the save it writes is read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J11 pause in a match, J12 save and restore, J13 exit, J16 interrupted. */
public class PauseAndSaveJobsTest {
	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	@Test
	public void pauseMenuResumesTheSameStepAndMainMenuOffersContinueOrNewGame() {
		phone = Phone.start().toMainMenu();
		Object game = phone.toKick();
		// FIRE at the kick step starts the direction bar, step 6, and RIGHT_SOFT there opens the
		// pause menu, step 50.
		phone.press(Phone.FIRE);
		phone.waitState(6);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitState(50);
		// DOWN and FIRE turn sound off, and DOWN and FIRE again turn vibrate off, while difficulty
		// stays 1.
		phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertArrayEquals(new byte[] {1, 1, 1}, (byte[]) phone.get("GameMenu", "settings"));
		assertArrayEquals(new String[] {"Resume Game", "Sound: Off", "Vibrate: Off", "Main Menu"}, phone.items());
		// Resume returns to the same step, 6.
		phone.press(Phone.UP, Phone.UP, Phone.FIRE);
		phone.waitState(6);

		phone.leaveMatch();
		// Play after leaving a match offers Continue or New Game on screen 5, and Continue resumes
		// at step 6.
		phone.press(Phone.FIRE);
		phone.waitMenu(5);
		assertArrayEquals(new String[] {"Continue", "New Game"}, phone.items());
		phone.press(Phone.FIRE);
		phone.waitState(6);

		phone.leaveMatch();
		phone.press(Phone.FIRE);
		phone.waitMenu(5);
		// New Game keeps the same game object but clears its bracket and starts at the country
		// list, step 1.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitState(1);
		assertEquals(game, phone.game());
		assertEquals(null, phone.get(game, "matchGrid"));
	}

	@Test
	public void exitSavesAndARestartContinuesTheMatch() throws Exception {
		// Cleared so that the restart reads only the save written here.
		File store = new File(System.getProperty("user.home"), ".microemulator");
		deleteAll(store);
		phone = Phone.startWithFileStore().toMainMenu();
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(3);
		// DOWN and FIRE turn vibrate off before returning to the main menu.
		phone.press(Phone.DOWN, Phone.FIRE, Phone.RIGHT_SOFT);
		phone.waitMenu(2);
		Object game = phone.toKick();
		byte home = (Byte) phone.get(game, "homeTeam"), away = (Byte) phone.get(game, "awayTeam");
		byte[][][] grid = (byte[][][]) phone.get(game, "matchGrid");
		phone.leaveMatch();
		// RIGHT_SOFT on the main menu exits, which saves; the wait ends once the emulator no
		// longer runs this MIDlet.
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet, 5000);

		Phone first = phone;
		phone = Phone.startWithFileStore();
		assertNotSame(first.midlet, phone.midlet);
		// The new MIDlet has read the settings from the file store before the main menu is
		// reached.
		assertArrayEquals(new byte[] {0, 1, 1}, (byte[]) phone.get("GameMenu", "settings"));
		phone.toMainMenu();
		// Continue resumes at the kick step, 5, with the same teams and bracket and no kicks or
		// goals counted yet.
		Object restored = phone.continueMatch(5);
		assertEquals(home, phone.get(restored, "homeTeam"));
		assertEquals(away, phone.get(restored, "awayTeam"));
		assertTrue(Arrays.deepEquals(grid, (byte[][][]) phone.get(restored, "matchGrid")));
		assertEquals(0, phone.get(restored, "playerGoals"));
		assertEquals(0, phone.get(restored, "kickIndex"));
	}

	@Test
	public void exitFromTheMainMenuSavesTheSettingsAndEndsTheMidlet() {
		phone = Phone.start().toMainMenu();
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet, 5000);
		assertFalse((Boolean) phone.get("MainCanvas", "running"));
		byte[] saved = (byte[]) phone.call(phone.get("MainCanvas", "saveStore"), "readSave");
		// The settings saved with no match: the three setting bytes followed by four more.
		assertArrayEquals(new byte[] {0, 0, 1, -1, -1, -4, 25}, saved);
	}

	private static void deleteAll(File f) {
		// listFiles gives null for a plain file or a missing path, so only folders recurse.
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteAll(c);
		f.delete();
	}

	@Test
	public void hostPauseShowsGamePausedOverAMenuAndThePauseMenuOverAMatch() throws Exception {
		phone = Phone.start().toMainMenu();
		// A host pause over a menu shows screen 20 and sets the right soft key's action to 6;
		// after startApp, RIGHT_SOFT leads back to the main menu.
		MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
		phone.waitMenu(20);
		Phone.waitUntil(() -> (Integer) phone.get("MainCanvas", "rightKeyAction") == 6, 3000);
		MIDletBridge.getMIDletAccess(phone.midlet).startApp();
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);

		phone.toKick();
		// Over a match, the host pause opens the pause menu, step 50, and RIGHT_SOFT returns to
		// the kick step, 5.
		MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
		phone.waitState(50);
		MIDletBridge.getMIDletAccess(phone.midlet).startApp();
		phone.press(Phone.RIGHT_SOFT);
		phone.waitState(5);
	}
}
