import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.Test;

/** J17: the game's sounds play only while Sound is On (into ALSA's null device, see pom.xml). */
public class SoundJobsTest {
	private Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) phone.close();
	}

	private int sound() {
		return (Integer) phone.get("SoundManager", "currentSound");
	}

	/** Whether the Java Sound clip behind one of the game's players is running: the host's players report no state. */
	private boolean playing(int sound) {
		Object player = ((Object[]) phone.get("SoundManager", "players"))[sound];
		return ((Clip) phone.get(player, "clip")).isRunning();
	}

	@Test
	public void soundOnPlaysTheCrowdAndTheKickAndSoundOffStopsThem() {
		phone = Phone.start().toMainMenu();
		// The main menu plays sound 0.
		Phone.waitUntil(() -> sound() == 0 && playing(0), 3000);
		// A practice kick plays sound 3.
		phone.kick(phone.toTraining(1), 0, 8);
		Phone.waitUntil(() -> sound() == 3, 1000);
		phone.waitState(5);
		phone.leaveMatch();
		Phone.waitUntil(() -> sound() == 0, 1000);

		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitMenu(3);
		// Turning Sound off stops the running clip at once and clears currentSound to -1.
		phone.press(Phone.FIRE);
		assertEquals(-1, sound());
		assertFalse(playing(0));
		phone.press(Phone.RIGHT_SOFT);
		phone.waitMenu(2);
		phone.kick(phone.toTraining(1), 0, 8);
		// After a whole kick with sound off, still nothing plays.
		Phone.waitUntil(() -> phone.gameState() == 15, 8000);
		phone.waitState(5);
		assertEquals(-1, sound());
	}
}
