/*
 * Plays the tournament through the emulator's keys: choosing a country, moving the bracket cursor,
 * the player's kick and its result, the keeper's countdown and the computer's kick. It also covers
 * how a match saved after five pairs of kicks goes on to sudden death, to a loss, to the next
 * round or to the trophy. Each test starts its own Phone and closes it afterwards. Saved matches
 * are written with Phone.restore from grid() and the HOME and AWAY codes, which
 * ComputerPlayRulesTest reads too. Match steps are the numbers BaseView.viewState takes, and menu
 * screens are the values of GameMenu.screenState.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** J6 to J10: the tournament, from the country list to the trophy. */
public class MatchJobsTest {
	/**
	 * Team codes for the player and its first-round opponent in grid().
	 */
	static final byte HOME = 3, AWAY = 4;

	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	@Test
	public void pickingACountryDrawsABracketWithThePlayerAndMovesItsCursor() {
		phone = Phone.start().toMainMenu();
		phone.press(Phone.FIRE);
		phone.waitState(1);
		// The country list offers 31 entries.
		assertEquals(31, phone.items().length);
		// Three DOWNs select the fourth country, whose code is HOME, as the assertion below
		// checks.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitState(3);
		Object game = phone.game();
		byte[][][] grid = (byte[][][]) phone.get(game, "matchGrid");
		assertEquals(HOME, phone.get(game, "homeTeam"));
		Set<Byte> teams = new HashSet<>();
		int slot = -1;
		// The first round has eight matches of two teams, so 16 distinct codes means no team is
		// drawn twice; slot records the player's match.
		for (int i = 0; i < 8; i++) {
			teams.add(grid[0][i][0]);
			teams.add(grid[0][i][1]);
			if (grid[0][i][0] == HOME || grid[0][i][1] == HOME) slot = i;
		}
		assertEquals(16, teams.size());
		// The opponent is whichever side of the player's match is not HOME.
		byte opponent = grid[0][slot][grid[0][slot][0] == HOME ? 1 : 0];
		assertEquals(opponent, phone.get(game, "awayTeam"));
		assertEquals(slot, phone.get(game, "selectedSlot"));

		// Eight UPs reach slot 0 from any of the eight slots, and LEFT keeps group 0, so the
		// cursor stops at the top and at the left.
		phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.LEFT);
		assertEquals(0, phone.get(game, "selectedSlot"));
		assertEquals(0, phone.get(game, "selectedGroup"));
		// Eight DOWNs stop at slot 7 rather than wrapping.
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals(7, phone.get(game, "selectedSlot"));
		// Moving right one group halves the slot, since each later round has half as many matches.
		// Slot 7 becomes 3, and three more RIGHTs give 1, then 0, while the group stops at 3.
		phone.press(Phone.RIGHT);
		assertEquals(1, phone.get(game, "selectedGroup"));
		assertEquals(3, phone.get(game, "selectedSlot"));
		phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(3, phone.get(game, "selectedGroup"));
		assertEquals(0, phone.get(game, "selectedSlot"));
		// FIRE leaves the bracket for the VS step, 4.
		phone.press(Phone.FIRE);
		phone.waitState(4);
	}

	@Test
	public void aKickFliesAndItsResultIsMarkedAfterTheResultDelay() {
		phone = Phone.start().toMainMenu();
		Object game = phone.toKick();
		// Each press of LEFT or UP lowers the spin by 2 on its own axis.
		int spinX = (Integer) phone.get(game, "spinX"), spinY = (Integer) phone.get(game, "spinY");
		phone.press(Phone.LEFT, Phone.UP);
		assertEquals(spinX - 2, phone.get(game, "spinX"));
		assertEquals(spinY - 2, phone.get(game, "spinY"));
		// Stops the direction near -11000 and the power at step 6, then kicks.
		phone.kick(game, -11000, 6);
		assertEquals(true, phone.get(game, "ballKicked"));
		Phone.waitUntil(() -> phone.gameState() == 15, 8000);
		// Marks when the flight reaches step 15; the result step 9 must come at least 2300 ms
		// later.
		long landed = System.currentTimeMillis();
		phone.waitState(9);
		assertTrue(System.currentTimeMillis() - landed >= 2300);
		// Row 0 holds the player's kicks, and -1 means unmarked; the mark appears shortly after
		// step 9, so it is polled.
		Phone.waitUntil(() -> ((byte[][]) phone.get(game, "roundResults"))[0][0] != -1, 1000);
		byte mark = ((byte[][]) phone.get(game, "roundResults"))[0][0];
		assertEquals(phone.get(game, "scored"), mark == 1);
		// After the first kick the player's goal count equals its mark, 1 or 0.
		assertEquals((int) mark, phone.get(game, "playerGoals"));
		assertNotNull(phone.get(game, "resultIcon"));
	}

	@Test
	public void theKeeperMovesInTheCountdownThenTheComputerShotIsMarked() {
		phone = Phone.start().toMainMenu();
		Object game = phone.toKick();
		// Kicks wherever the bars happen to stand, then waits for the result step.
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.waitState(9);
		Phone.pause(700);
		// FIRE from the result step leads to the keeper's countdown, step 21.
		phone.press(Phone.FIRE);
		phone.waitState(21);
		// Holding LEFT during the countdown moves the keeper until its x falls below 100.
		phone.hold(Phone.LEFT, 400);
		Object keeper = phone.get(game, "keeper");
		Phone.waitUntil(() -> (Integer) phone.call(keeper, "getX") < 100, 2000);
		// Step 22 is the computer's kick, and step 23 follows it.
		phone.waitState(22);
		phone.waitState(23);
		// Row 1 holds the computer's kicks; with one kick taken on each side, kickIndex has moved
		// on to 1.
		Phone.waitUntil(() -> ((byte[][]) phone.get(game, "roundResults"))[1][0] != -1, 1000);
		byte mark = ((byte[][]) phone.get(game, "roundResults"))[1][0];
		assertEquals(phone.get(game, "scored"), mark == 1);
		assertEquals((int) mark, phone.get(game, "opponentGoals"));
		assertEquals(1, phone.get(game, "kickIndex"));
	}

	/**
	 * A bracket of 8, 4, 2 and 1 matches. HOME meets AWAY in slot 0 of the first round, the middle
	 * rounds are empty (-1), and the final is already set with HOME, so a win at group 3 wins the
	 * final.
	 */
	static byte[][][] grid() {
		return new byte[][][] {{{HOME, AWAY}, {5, 6}, {7, 8}, {9, 10}, {11, 12}, {13, 14}, {15, 16}, {17, 18}},
				{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}}, {{-1, -1}, {-1, -1}}, {{HOME, 11}}};
	}

	/** A match saved after the 5th pair of kicks, continued from the menu. */
	private Object continueAfterFivePairs(int group, int player, int opponent, byte[][] rounds) throws Exception {
		// Settings {0, 0, 1} give Normal difficulty, and return state 23 with kick index 5 places
		// the match after the fifth pair of the given group.
		phone.restore(new byte[] {0, 0, 1}, HOME, AWAY, 23, group, 5, opponent, player, rounds, grid());
		Object game = phone.continueMatch(23);
		Phone.pause(700);
		return game;
	}

	@Test
	public void afterFivePairsALevelScoreGoesToSuddenDeathAndOtherwiseTheMatchEnds() throws Exception {
		phone = Phone.start().toMainMenu();
		// At three goals each, FIRE starts sudden death back at step 5.
		Object game = continueAfterFivePairs(0, 3, 3, new byte[][] {{1, 1, 1, 0, 0}, {1, 1, 0, 1, 0}});
		phone.press(Phone.FIRE);
		phone.waitState(5);
		// Sudden death plays in the last column: each row drops its first mark and shifts left, so
		// {1,1,1,0,0} becomes {1,1,0,0,-1}, and kickIndex is 4.
		assertEquals(4, phone.get(game, "kickIndex"));
		byte[][] rounds = (byte[][]) phone.get(game, "roundResults");
		assertArrayEquals(new byte[] {1, 1, 0, 0, -1}, rounds[0]);
		assertArrayEquals(new byte[] {1, 0, 1, 0, -1}, rounds[1]);
		phone.leaveMatch();

		// At 3 against 4 the player loses (step 31), and FIRE ends the tournament at the main menu
		// with the bracket cleared and return state 1.
		game = continueAfterFivePairs(0, 3, 4, new byte[][] {{1, 1, 1, 0, 0}, {1, 1, 1, 1, 0}});
		phone.press(Phone.FIRE);
		phone.waitState(31);
		phone.press(Phone.FIRE);
		phone.waitMenu(2);
		assertEquals((byte) 1, phone.call(game, "getReturnState"));
		assertNull(phone.get(game, "matchGrid"));

		// At 4 against 3 the player wins (step 30), and FIRE returns to the bracket at group 1.
		// The player is carried to [1][0][0] and meets one of 5 and 6, the sides of the next
		// first-round match.
		game = continueAfterFivePairs(0, 4, 3, new byte[][] {{1, 1, 1, 1, 0}, {1, 1, 1, 0, 0}});
		phone.press(Phone.FIRE);
		phone.waitState(30);
		phone.press(Phone.FIRE);
		phone.waitState(3);
		assertEquals(1, phone.get(game, "groupIndex"));
		assertEquals(HOME, ((byte[][][]) phone.get(game, "matchGrid"))[1][0][0]);
		byte next = ((byte[][][]) phone.get(game, "matchGrid"))[1][0][1];
		assertTrue(next == 5 || next == 6);
		assertEquals(next, phone.get(game, "awayTeam"));
	}

	@Test
	public void winningTheFinalShowsTheTrophyWithFireworksThenTheMenu() throws Exception {
		phone = Phone.start().toMainMenu();
		// A win at group 3, the final, leads from step 30 to the trophy at step 32.
		Object game = continueAfterFivePairs(3, 4, 3, new byte[][] {{1, 1, 1, 1, 0}, {1, 1, 1, 0, 0}});
		phone.press(Phone.FIRE);
		phone.waitState(30);
		phone.press(Phone.FIRE);
		phone.waitState(32);
		// frames of 40 ms, as on a faster phone, scroll the background 15 pixels a second all the same (in 1/256 pixel)
		int scrolled = (Integer) phone.get(game, "trophyScroll");
		// 50 frames of 40 ms make 2 seconds, which is 30 pixels at 15 a second; the check asks for
		// 25 pixels, 25 << 8 = 6400 in 1/256 pixel, which leaves a margin.
		for (int i = 0; i < 50; i++) phone.call(game, "update", 40);
		assertTrue((Integer) phone.get(game, "trophyScroll") - scrolled >= 25 << 8);
		// Waits until fansFull is set and fans holds at least one entry, then checks the
		// background is still scrolled.
		Phone.waitUntil(() -> (Boolean) phone.get(game, "fansFull") && !((java.util.Vector<?>) phone.get(game, "fans")).isEmpty(), 10000);
		assertTrue((Integer) phone.get(game, "trophyScroll") > 0);
		// The return state is already 1 while the trophy shows.
		assertEquals("after the trophy a new tournament starts", (byte) 1, phone.call(game, "getReturnState"));
		phone.press(Phone.FIRE);
		phone.waitMenu(2);
		assertEquals((byte) 1, phone.call(game, "getReturnState"));
		assertNull(phone.get(game, "matchGrid"));
	}
}
