/*
 * Calls the match's rule methods directly by reflection: velocity scaling and clamping, the ball's
 * height on screen, hit tests, palette recolouring of an image, and drawing and filling the
 * bracket. One Phone and one match, brought to the kick step once in start, are shared by every
 * test. The tests that call buildGroups therefore overwrite the grid that any later test sees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ball and bracket rules a match rests on, called on a match at its kick step. */
public class MatchRulesTest {
	private static Phone phone;
	private static Object game;

	@BeforeClass
	public static void start() {
		phone = Phone.start().toMainMenu();
		game = phone.toKick();
	}

	@AfterClass
	public static void end() throws Exception {
		phone.close();
	}

	/**
	 * scaleVelocity takes its change type as a byte; the reflective call would not accept an
	 * Integer for it.
	 */
	private long scale(long velocity, int change) {
		return (Long) phone.call(game, "scaleVelocity", velocity, (byte) change);
	}

	@Test
	public void velocityChangesScaleReverseAndClampByType() {
		// Each type treats 8000 its own way. Type 0 reverses it and divides by 8. Type 1 gives
		// -880 but 0 for 4000. Type 2 keeps 80 percent and the sign. Type 3 gives 2880 but 0 for
		// 5000. Type 4 adds a quarter, type 5 keeps two thirds rounded down to 5333, and -1 leaves
		// it alone.
		assertEquals(-1000, scale(8000, 0));
		assertEquals(-880, scale(8000, 1));
		assertEquals(0, scale(4000, 1));
		assertEquals(6400, scale(8000, 2));
		assertEquals(-6400, scale(-8000, 2));
		assertEquals(2880, scale(8000, 3));
		assertEquals(0, scale(5000, 3));
		assertEquals(10000, scale(8000, 4));
		assertEquals(5333, scale(8000, 5));
		assertEquals(8000, scale(8000, -1));
		// clampVelocity turns 1600 into 0 and limits -2000 to -400.
		assertEquals(0L, phone.call(game, "clampVelocity", 1600L, false));
		assertEquals(-400L, phone.call(game, "clampVelocity", -2000L, false));
	}

	private int screenHeight(int height, int depth) {
		// Both arguments are in 1/256 units, hence the shift by 8.
		return (Integer) phone.call(game, "computeBallScreenHeight", (long) height << 8, (long) depth << 8);
	}

	@Test
	public void theBallRisesOnScreenWithDepthAndWithHeightAboveTheGround() {
		assertEquals(0, screenHeight(0, 0));
		// Depth 200 alone lifts the ball 50; a height of 12 adds nothing there, while 40 adds 30.
		assertEquals(50, screenHeight(0, 200));
		assertEquals(50, screenHeight(12, 200));
		assertEquals(80, screenHeight(40, 200));
		assertTrue(screenHeight(40, 210) > screenHeight(40, 200));
	}

	@Test
	public void hitTestsTellTheLeftEdgeTheRightEdgeInsideAndMiss() {
		Object ball = ((Object[]) phone.get(game, "ballFrames"))[0];
		for (String test : new String[] {"hitTestBall", "hitTestBallVertical"}) {
			// With the ball at 100, the span 80 to 95 gives 0, 105 to 130 gives 1, 90 to 110 gives
			// 2 and 150 to 170 gives -1, for both tests alike.
			assertEquals(test, 0, phone.call(game, test, ball, 100, 80, 95));
			assertEquals(test, 1, phone.call(game, test, ball, 100, 105, 130));
			assertEquals(test, 2, phone.call(game, test, ball, 100, 90, 110));
			assertEquals(test, -1, phone.call(game, test, ball, 100, 150, 170));
		}
	}

	@Test
	public void theKeepersTeamColourReplacesItsPaletteEntryWhicheverChunksComeBefore() throws Exception {
		// a 2x1 palette image with a gAMA chunk ahead of its palette: highlight colour, then black;
		// the game reads resources only beside its own classes, so it stands there while it is read
		File classes = new File(phone.midlet.getClass().getClassLoader().getResource("Menu.class").toURI()).getParentFile();
		Path png = new File(classes, "gamma-palette.png").toPath();
		// Copied from the test resources to stand beside the game's classes.
		Files.copy(getClass().getResourceAsStream("/gamma-palette.png"), png);
		try {
			// 0xFD05FF is the colour to replace, and 0x123456 is what replaces it.
			Image image = (Image) phone.call(phone.type("Menu"), "loadPaletteImage", "/gamma-palette.png",
					new int[] {0xFD05FF}, new int[] {0x123456});
			int[] rgb = new int[2];
			image.getRGB(rgb, 0, 2, 0, 0, 2, 1);
			// Only the low 24 bits are compared; the top byte is alpha.
			assertEquals(0x123456, rgb[0] & 0xFFFFFF);
			assertEquals(0, rgb[1] & 0xFFFFFF);
		} finally {
			// Deleted even when the test fails, because Files.copy without REPLACE_EXISTING throws
			// if the file is still there on the next run.
			Files.delete(png);
		}
	}

	@Test
	public void theFirstRoundHoldsSixteenDifferentTeamsWithThePlayerAndLaterRoundsAreEmpty() {
		byte home = (Byte) phone.get(game, "homeTeam");
		// The draw is random, so 40 draws are checked.
		for (int draw = 0; draw < 40; draw++) {
			phone.call(game, "buildGroups");
			byte[][][] grid = (byte[][][]) phone.get(game, "matchGrid");
			Set<Byte> teams = new HashSet<>();
			for (byte[] match : grid[0]) for (byte team : match) teams.add(team);
			assertEquals(16, teams.size());
			assertTrue(teams.contains(home));
			for (int round = 1; round < 4; round++) {
				// Round r has 8 >> r matches (4, 2, 1), and every side in them is -1.
				assertEquals(8 >> round, grid[round].length);
				for (byte[] match : grid[round]) assertTrue(match[0] == -1 && match[1] == -1);
			}
		}
	}

	@Test
	public void theNextRoundTakesThePlayerAtItsSlotAndOneWinnerOfEachOtherMatch() {
		byte home = (Byte) phone.get(game, "homeTeam");
		for (int draw = 0; draw < 20; draw++) {
			phone.call(game, "buildGroups");
			// fillGroup 1 fills round 1 from the results of round 0.
			phone.call(game, "fillGroup", 1);
			byte[][][] grid = (byte[][][]) phone.get(game, "matchGrid");
			int slot = (Integer) phone.call(game, "findSlotIndex", 0, home);
			for (int i = 0; i < 8; i++) {
				// Match i of round 0 feeds side i & 1 of match i >> 1 in round 1, so match 5 feeds
				// [1][2][1].
				byte carried = grid[1][i >> 1][i & 1];
				if (i == slot) assertEquals(home, carried);
				else assertTrue(carried == grid[0][i][0] || carried == grid[0][i][1]);
			}
		}
	}
}
