/*
 * Plays sound effects and a looping crowd sound through MMAPI, with one Player per name in
 * soundNames, loaded from mp3 resources. play configures and starts a player and records it in
 * currentSound. stopCurrent uses currentSound, and playerUpdate clears it when playback ends or
 * stops.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager implements PlayerListener {
	
	private static Player[]      players;
	private        MainMidlet    midlet;
	public  static int           currentSound = -1;
	private        VolumeControl volumeControl;
	
	public static boolean soundEnabled = true;
	
	//////////////////////////////// SOUND VARIABLES /
	// AUDIO RELATED VARIABLES
	private static String[] soundNames = {"crowd", "goal", "saved", "kick", "vvz1", "vvz2", "vvz3"};
  
	private static       int    soundCount    = soundNames.length;
	/**
	 * Parallel to soundNames: -1 makes the crowd sound loop indefinitely, and 1 plays each other
	 * sound once.
	 */
	private static       byte[] loopCounts    = {-1, 1, 1, 1, 1, 1, 1};
	                                      
	private static String fileExtension = "mp3";
	private static String mimeType = "audio/mpeg";
	
	///////////////////////////////////////////////////////////////////
	
	public SoundManager(MainMidlet midlet) {
		// players is static, so each new manager replaces the shared array.
		players     = new Player[soundCount];
		this.midlet = midlet;
	}
	
	public void loadSounds() {
		try {
			// One try covers the whole loop, so a resource that fails stops loading and leaves
			// that player and later ones null; play and the stop methods skip null players.
			for (int i = 0; i < soundCount; i++) {
				players[i] = Manager.createPlayer(midlet.getClass().getResourceAsStream("/" + soundNames[i] + "." + fileExtension), mimeType);
			}
		} catch (Exception e) {
			System.out.println("ERROR loading sound: " + e.getMessage());
		}
	}
	
	public void play(int soundNumber) {
		// With soundEnabled false, play does nothing; soundNumber must be a valid index.
		if ((players[soundNumber] != null) && (soundEnabled)) {
			try {
				players[soundNumber].realize();
				volumeControl = (VolumeControl) players[soundNumber].getControl("VolumeControl");
				// The level is fixed at 20 on the 0 to 100 scale when the player offers volume
				// control.
				if (volumeControl != null) volumeControl.setLevel(20);
				
				players[soundNumber].setLoopCount(loopCounts[soundNumber]);
				players[soundNumber].prefetch();
				players[soundNumber].start();
				currentSound = soundNumber;
			} catch (Exception e) {
				System.out.println("ERROR playing sound: " + soundNumber);
				e.printStackTrace();
			}
		}
	}
	
	public void stop(int which) {
		try {
			if (players[which] != null) {
				players[which].stop();
				players[which].setMediaTime(-1);
			}
		} catch (Exception e) {
			System.out.println("ERROR Stopping sound");
			e.printStackTrace();
		}
	}
	
	public void stopCurrent() {
		if (currentSound != -1) {
			try {
				if (players[currentSound] != null) {
					players[currentSound].stop();
					players[currentSound].setMediaTime(-1);
				}
			} catch (Exception e) {
				System.out.println("ERROR Stopping sound");
				e.printStackTrace();
			}
		}
	}
	
	public void stopAll() {
		for (int i = 0; i < soundCount; i++) {
			try {
				if (players[i] != null) {
					players[i].stop();
					players[i].setMediaTime(-1);
					currentSound = -1;
				}
			} catch (Exception e) {
				System.out.println("ERROR Stopping sound");
				e.printStackTrace();
			}
		}
	}
	
	public void playerUpdate(Player player, String event, Object data) {
		// Event names are compared case-insensitively against END_OF_MEDIA and STOPPED.
		if (event.toUpperCase().equals(PlayerListener.END_OF_MEDIA.toUpperCase()) || (event.toUpperCase().equals(PlayerListener.STOPPED.toUpperCase()))) {
			currentSound = -1;
		}
	}
}
