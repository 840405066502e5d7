/*
 * Drives the game's two training modes through Phone and reads the game object's fields by
 * reflection to follow progress. The tutorial test walks steps 0 to 9 in order. At each step it
 * checks the shown lines against the small font's wrapping of the matching tutorial message, and
 * it pauses and resumes the MIDlet from the host partway through. The shooting and keeping stages
 * loop with attempt limits, because success depends on where the target or the shot lands. The
 * practice test kicks twice in bonus mode and checks that no goal, kick index or round result is
 * recorded.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J14 tutorial and J15 practice, from the main menu's Training. */
public class TrainingJobsTest {
	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	private void assertLesson(Object game, int step, int state, int message) {
		// Both the step and the game state must match within 15 seconds, so a step whose screen
		// has not yet appeared does not pass.
		Phone.waitUntil(() -> (Integer) phone.get(game, "tutorialStep") == step && phone.gameState() == state, 15000);
		Object font = phone.get("GameConstants", "smallFont");
		// Message 4 is wrapped to 99 pixels and every other message to 178, matching the width the
		// game uses for that screen.
		int width = message == 4 ? 99 : 178;
		assertArrayEquals((String[]) phone.call(font, "wrapText", phone.text("tutorialMessages", message, 0), width),
				(String[]) phone.get(game, "textLines"));
	}

	@Test
	public void tutorialLessonsFollowInOrderUntilTheCongratulations() throws Exception {
		phone = Phone.start().toMainMenu();
		Object game = phone.toTraining(0);
		assertEquals(true, phone.get(game, "inTutorial"));
		assertLesson(game, 0, 5, 2);
		phone.press(Phone.FIRE);
		assertLesson(game, 1, 6, 3);
		phone.press(Phone.FIRE);
		assertLesson(game, 2, 7, 4);
		phone.press(Phone.FIRE);
		assertLesson(game, 3, 5, 5);

		boolean missed = false;
		for (int kick = 0; (Integer) phone.get(game, "tutorialStep") == 3; kick++) {
			assertTrue("the target hit within five kicks", kick < 5);
			Phone.pause(700);
			phone.press(Phone.DOWN);
			boolean left = (Integer) phone.get(game, "targetX") < 104;
			// The first kick goes to the side away from the target: with the target left and
			// missed false, left == missed is false, giving 11000. After that the kicks aim at the
			// target's side, and the same target then gives -11000.
			phone.kick(game, left == missed ? -11000 : 11000, 8);
			// The wait ends either on the try-it prompt after a miss or when the step moves past 3
			// after a hit.
			Phone.waitUntil(() -> (Boolean) phone.get(game, "showTryIt") || (Integer) phone.get(game, "tutorialStep") != 3, 10000);
			if (!missed) {
				assertLesson(game, 3, 5, 0);
				missed = true;
			}
		}
		assertLesson(game, 4, 21, 6);
		Phone.pause(700);
		phone.press(Phone.FIRE);
		assertLesson(game, 5, 22, 7);
		// a call comes in: the host pauses the lesson, Resume returns to it
		new Thread(MIDletBridge.getMIDletAccess(phone.midlet)::pauseApp).start();
		phone.waitState(50);
		MIDletBridge.getMIDletAccess(phone.midlet).startApp();
		phone.press(Phone.FIRE);
		assertLesson(game, 5, 22, 7);
		phone.press(Phone.FIRE);
		assertLesson(game, 6, 22, 8);
		phone.press(Phone.FIRE);

		// keeping: step to the left in the countdown, jump when the shot comes that way, until a save
		for (int attempt = 0; (Integer) phone.get(game, "tutorialStep") != 9; attempt++) {
			assertTrue("saved within ten shots", attempt < 10);
			Phone.waitUntil(() -> (Integer) phone.get(game, "tutorialStep") == 7 && phone.gameState() == 21, 15000);
			phone.hold(Phone.LEFT, 400);
			phone.waitState(22);
			// The jump is made only when the shot's horizontal velocity is negative, the side the
			// keeper stepped to. It waits until ballZ, shifted right 8 bits, reaches 107.
			if ((Long) phone.get(game, "ballVelX") < 0) {
				Phone.waitUntil(() -> ((Long) phone.get(game, "ballZ") >> 8) >= 107, 5000);
				phone.press(Phone.UP);
			}
			Phone.waitUntil(() -> (Integer) phone.get(game, "tutorialStep") != 7, 10000);
			// Step 8 waits for FIRE before the next shot; the loop ends once step 9 is reached.
			if ((Integer) phone.get(game, "tutorialStep") == 8) {
				Phone.pause(700);
				phone.press(Phone.FIRE);
			}
		}
		assertLesson(game, 9, 23, 9);
		Phone.pause(700);
		phone.press(Phone.FIRE);
		phone.waitMenu(2);
		assertEquals(false, phone.get(game, "inTutorial"));
	}

	@Test
	public void practiceKicksAtTheVuvuzelasKeepNoScore() {
		phone = Phone.start().toMainMenu();
		Object game = phone.toTraining(1);
		assertEquals(true, phone.get(game, "bonusMode"));
		phone.kick(game, 0, 8);
		Phone.waitUntil(() -> phone.gameState() == 15, 8000);
		assertTrue("the ball bounces off a vuvuzela", (Long) phone.get(game, "ballVelZ") < 0);
		Phone.pause(700);
		phone.press(Phone.FIRE);
		phone.waitState(5);

		phone.kick(game, 0, 1);
		Phone.waitUntil(() -> phone.gameState() == 15, 8000);
		phone.waitState(5);

		// After both kicks, goals and the kick index are still 0 and the first row of roundResults
		// still holds -1 in all five places.
		assertEquals(0, phone.get(game, "playerGoals"));
		assertEquals(0, phone.get(game, "kickIndex"));
		assertArrayEquals(new byte[] {-1, -1, -1, -1, -1}, ((byte[][]) phone.get(game, "roundResults"))[0]);
		phone.leaveMatch();
		assertEquals(false, phone.get(game, "bonusMode"));
	}
}
