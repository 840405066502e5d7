/*
 * Checks, through a match continued from a save, which kick powers and sideways offsets the
 * computer picks at each difficulty and how long the keeper waits before it reacts. The tests
 * reach the game by reflection through Phone. They read the difficulty from GameMenu setting 2 and
 * move it on with toggleSetting between passes, and they compare what they see against tables
 * indexed by that setting.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** What Difficulty decides for the computer, and where a saved step resumes. */
public class ComputerPlayRulesTest {
	/**
	 * The expected power sets below are built by picking entries of this array by index.
	 */
	private static final int[] DAY_TIMES = {33600, 43200, 52800, 62400, 72000, 81600, 91200, 96000, 97800, 99600,
			101400, 103200, 105000, 106800, 108600, 110400, 112200, 114000};

	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	private static Set<Integer> set(int... values) {
		Set<Integer> s = new HashSet<>();
		for (int v : values) s.add(v);
		return s;
	}

	/** Continues a saved match at the computer's kick (22), which the game resumes at its countdown (21). */
	private Object continueAtTheComputersKick() throws Exception {
		phone = Phone.start().toMainMenu();
		phone.restore(new byte[] {0, 0, 1}, MatchJobsTest.HOME, MatchJobsTest.AWAY, 22, 0, 0, 0, 0,
				new byte[][] {{-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}}, MatchJobsTest.grid());
		return phone.continueMatch(22);
	}

	@Test
	public void theComputersShotPowerAndSideComeFromEachDifficultysTable() throws Exception {
		Object game = continueAtTheComputersKick();
		assertEquals((byte) 21, phone.call(game, "getReturnState"));
		int[][] powers = {{DAY_TIMES[17], DAY_TIMES[7], DAY_TIMES[6], DAY_TIMES[10]},
				{DAY_TIMES[17], DAY_TIMES[8], DAY_TIMES[16], DAY_TIMES[12], DAY_TIMES[10]},
				{DAY_TIMES[8], DAY_TIMES[12], DAY_TIMES[10]}};
		int[][] sides = {{-8704, 0, 8704}, {-12800, -8704, 0, 8704, 12800}, {-17152, -12800, 12800, 17152}};
		// The save holds difficulty 1, and each toggleSetting moves it on from 1 to 2 to 0, so
		// this order matches what the assertion below reads; after the loop it is back at 1.
		for (int difficulty : new int[] {1, 2, 0}) {
			assertEquals((byte) difficulty, phone.call(phone.type("GameMenu"), "getSetting", 2));
			Set<Integer> power = new HashSet<>(), side = new HashSet<>();
			// 400 draws make it very likely that every entry of the difficulty's table turns up,
			// so whole sets can be compared.
			for (int shot = 0; shot < 400; shot++) {
				phone.call(game, "chooseKickPower");
				power.add((Integer) phone.get(game, "powerLevel"));
				side.add((Integer) phone.get(game, "kickDirection"));
			}
			assertEquals("still the computer's kick", 22, phone.gameState());
			assertEquals("power at " + difficulty, set(powers[difficulty]), power);
			assertEquals("side at " + difficulty, set(sides[difficulty]), side);
			phone.call(phone.type("GameMenu"), "toggleSetting", 2);
		}
	}

	@Test
	public void theKeepersReactionDelayFollowsDifficultyAndAKickResumesAtItsStart() {
		phone = Phone.start().toMainMenu();
		Object game = phone.toKick();
		// Three presses stop the direction bar, stop the power bar and kick, which leaves the
		// match at step 8.
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		assertEquals(8, phone.gameState());
		assertEquals((byte) 5, phone.call(game, "getReturnState"));
		int[] delays = new int[3];
		for (int i = 0; i < 3; i++) {
			phone.call(game, "chooseKickPower");
			// Each delay is stored under the difficulty read back, so the result does not depend
			// on the setting the fresh game starts at.
			delays[(Byte) phone.call(phone.type("GameMenu"), "getSetting", 2)] = (Integer) phone.get(game, "blockDelay");
			phone.call(phone.type("GameMenu"), "toggleSetting", 2);
		}
		assertEquals(8, phone.gameState());
		// Index 0 (Easy) waits 300, 1 (Normal) waits 150 and 2 (Hard) waits 0.
		assertEquals("[300, 150, 0]", Arrays.toString(delays));
	}
}
