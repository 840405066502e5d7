/*
 * Runs the game: a loop thread updates the current view about every 80 ms and repaints it. Key
 * callbacks turn device key codes into pad button codes held in shared static fields, and these
 * are delivered to the view. onEvent swaps the current view when a view reports a change. Painting
 * draws the view, then the soft-key labels and a black band below the fixed 208 by 208 area.
 * Settings and any match are saved on exit and read back in the constructor, so the byte layouts
 * of loadGame and saveGame must stay in step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas implements ValueListener, GameConstants,
		Runnable, CommandListener, GameText {
	/**
	 * Set in the constructor, so other code can reach the canvas through it.
	 */
	public static MainCanvas instance;
	
	private static Menu resources = Menu.getInstance();
	
	private static Vector keyQueue = new Vector();
	
	private static Vector eventQueue = new Vector();
	
	private static Vector pendingList = new Vector();
	
	public static long lastPaintTime = 0, lastTickTime = 0;
	
	int screenWidth = Menu.screenWidth, screenHeight = Menu.screenHeight;
	
	/**
	 * Read by the loop thread and replaced from onEvent; null means nothing is updated or painted
	 * by it for that pass.
	 */
	private static BaseView currentView = null;
	
	public static byte currentViewId = -1;
	/**
	 * Survives view changes, so a match in progress can be resumed or saved.
	 */
	public static PenaltyShootout game = null;
	
	private static boolean running = true;
	private static boolean firstLaunch = true;
	
	public static String message = null;
	
	public static SoundManager sound = null;
	
	private BitmapFont hudFont = null;
	
	/**
	 * -1 hides a soft key; otherwise the value is an index into STR_BUTTON_LABELS. The widths are
	 * label widths in mediumFont, cached by setSoftKeys.
	 */
	private static int leftKeyAction       = -1, rightKeyAction = -1;
	private static Image leftSoftKeyCap, rightSoftKeyCap, softKeyUnderlay;
	private static int leftKeyWidth        = 0, rightKeyWidth = 0;
	
	private static byte pendingState = 0;
	public static SaveStorage saveStore = new SaveStorage();
	
	public static boolean paused = false;
	private int hudHeight = 0;
	
	public static String titleText = "", footerText = "", statusText = "",
			hintText = "";
	
	/**
	 * Milliseconds between the starts of two loop passes, passed to the view's update.
	 */
	public int frameDeltaMs = 0;
	private long lastFrameStart = 0;
	long frameEndTime = System.currentTimeMillis();
	int frameElapsedMs = (int) (frameEndTime - lastFrameStart);
	
	public static boolean hidden = false;
	private static boolean landscape = false;
	
	/**
	 * Until this time after a press, flushKeyEvents reports no held key.
	 */
	private long keyHoldUntil = 0;
	/**
	 * Pad codes waiting for the next flushKeyEvents; -1 means none.
	 */
	public static int pendingKeyDown, pendingKeyUp, heldKey;
	
	// button support ======================================================!!!
	protected boolean gameActionMode = true;
	
	/** The last key to have been pressed. */
	public int lastKeyCode;
	
	// ====================================================================!!!
	
	public MainCanvas() {
		// Fixes the logical screen before anything else reads the Menu sizes.
		initDisplay();
		///  Load sounds
		sound = new SoundManager(Menu.midlet);
		sound.loadSounds();
		
		/// end of load sounds
		instance = this;
		
		// Runs after sound setup and after instance is assigned, restoring settings and any saved
		// match.
		loadGame();
		leftSoftKeyCap =
				Menu.loadImage("leftsoftkeycap.png");
		rightSoftKeyCap =
				Menu.loadImage("rightsoftkeycap.png");
		softKeyUnderlay =
				Menu.loadImage("softkeyunderlay.png");
	}
	
	private void initDisplay() {
		System.out.println("Net Height======================66");
		setFullScreenMode(true);
		// The logical screen is 208 by 208 whatever the canvas size; paint blacks out what lies
		// below it.
		screenWidth = Menu.screenWidth = 208;
		screenHeight = Menu.screenHeight = 208;
		
		screenWidth = Menu.screenWidth;
		screenHeight = Menu.screenHeight;
		
		BitmapFont.setScreenSize(screenWidth, screenHeight);
	}
	
	private void updateHud() {
		hudFont = GameConstants.largeFont;
		// Four pixels of padding are added to the large font's line height.
		hudHeight = hudFont.getLineHeight() + 4;
	}
	
	protected void paint(Graphics g) { // ================== PAINT
		lastPaintTime = System.currentTimeMillis();
		
		try {
			if (currentView != null) currentView.paint(g);
			/// now paint frame
			g.setClip(0, 0, screenWidth, screenHeight);
			drawSoftKeys(g);
			
			
			// The clip is widened 200 pixels below the logical screen so the black fill can cover
			// the rest of a taller display.
			g.setClip(0, 0, screenWidth, screenHeight + 200);
			
			// bottom area
			
			g.setColor(0x000000);
			g.fillRect(0, screenHeight, screenWidth, screenHeight + 200);
			
		} catch (Exception e) {
			System.out.println(
					"Error in paint loop: " + e + ", " + e.getMessage());
			e.printStackTrace();
		}
		g.setColor(0xffffff);
	}
	
	private void drawSoftKeys(Graphics g) {
		int w = screenWidth, h = screenHeight;
		
		BitmapFont.setGraphics(g);
		// draw soft-keys labels now
		g.setClip(0, 0, w, h);
		hudFont = GameConstants.mediumFont;
		// The left cap is drawn just right of the label width. Underlay tiles are then drawn
		// right-anchored, stepping left until x drops below 0, so the band covers the whole label.
		// The right key mirrors this, from w minus its width toward w.
		int x = leftKeyWidth;
		if (leftKeyAction != -1) {
			// draw background
			g.drawImage(leftSoftKeyCap, x, h, Graphics.LEFT | Graphics.BOTTOM);
			
			// fill towards the left edge
			while (x >= 0) {
				g.drawImage(softKeyUnderlay, x, h, Graphics.BOTTOM | Graphics.RIGHT);
				x -= softKeyUnderlay.getWidth();
			}
		}
		x = w - rightKeyWidth;
		if (rightKeyAction != -1) {
			g.drawImage(rightSoftKeyCap, x, h,
					Graphics.BOTTOM | Graphics.RIGHT);
			
			// fill towards the right edge
			while (x <= w) {
				g.drawImage(softKeyUnderlay, x, h, Graphics.LEFT | Graphics.BOTTOM);
				x += softKeyUnderlay.getWidth();
			}
		}
		
		// draw text
		g.setColor(0xffffff);
		
		// Labels come from STR_BUTTON_LABELS, indexed by key action and the text index of
		// resources.
		if (leftKeyAction != -1) hudFont.drawString(STR_BUTTON_LABELS[leftKeyAction][resources.textIndex], 2, h, Graphics.LEFT | Graphics.BOTTOM);
		if (rightKeyAction != -1) hudFont.drawString(STR_BUTTON_LABELS[rightKeyAction][resources.textIndex],
				w - 2, h, Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	// Main update cycle
	// - Not synchronized
	public void run() {
		// Opens the intro view (action 0) before the first pass.
		onEvent((byte) -127, (byte) 0, (byte) -127);
		lastFrameStart = System.currentTimeMillis();
		
		// Start loop
		while (running) {
			// The delta includes the previous pass's sleep, so a view usually receives about 80
			// ms.
			frameDeltaMs = (int) (System.currentTimeMillis() - lastFrameStart);
			lastFrameStart = System.currentTimeMillis();
			lastTickTime = System.currentTimeMillis();
			
			// While hidden, input and updates pause, but repainting continues.
			if (!hidden) {
				flushKeyEvents();
				try {
					if (currentView != null) currentView.update(frameDeltaMs);
				} catch (Exception e) {
					System.out.println("Error in update loop: " + e + ", " + e.getMessage());
					e.printStackTrace();
				}
			}
			repaint();
			serviceRepaints();
			//
			frameEndTime = System.currentTimeMillis();
			// Example: a 30 ms pass sleeps 50 ms, while a 95 ms pass sleeps only 5 ms, so the loop
			// still yields.
			frameElapsedMs = (int) (frameEndTime - lastFrameStart);
			// frame time target is 80 ms
			try {
				// If the frame took too long, sleep briefly, otherwise sleep
				// the remaining time
				if (frameElapsedMs >= 80) {
					Thread.sleep(5);
				} else {
					// Sleep the time remaining
					Thread.sleep(80 - frameElapsedMs);
				}
			} catch (InterruptedException e) {
				System.out.println("ERROR in main loop: " + e + " : " +
						e.getMessage());
				e.printStackTrace();
			}
		}
		
		// Shut down
		Menu.midlet.notifyDestroyed();
	}
	
	/**
	 * Synchronized with the key callbacks, so a press cannot land between delivery and clearing.
	 * The callbacks also call it for an immediate reaction.
	 */
	protected synchronized void flushKeyEvents() {
		if (currentView != null) {
			// A held key is reported only once 600 ms have passed since its press, so a short tap
			// arrives as a press alone.
			if (System.currentTimeMillis() > keyHoldUntil) {
				currentView.handleInput(pendingKeyDown, heldKey, pendingKeyUp);
			} else {
				currentView.handleInput(pendingKeyDown, -1, pendingKeyUp);
			}
			// Clearing after each delivery makes each press and release reach the view once.
			pendingKeyDown = -1;
			pendingKeyUp = -1;
		}
	}
	
	public void setMessage(String mes) {
		// The string is stored as the player name on the shared Menu resources.
		resources.playerName = mes;
	
	}
	
	public void loadGame() {
		
		try {
			// The layout is three setting bytes, then an int marker of 999 when a match follows.
			// Next come two bytes per match of each group, then home, away and return-state bytes.
			// Then five ints follow (group, kick, scored flag 1 or 0, opponent goals, player
			// goals), then 2 by 5 round bytes. Without a save, default settings are used.
			byte[] data = saveStore.readSave();
			if (data == null) {
				GameMenu.resetSettings();
				
				return;
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			// ====================================================================================
			// load initial settings
			
			byte sound = dis.readByte();
			byte vibrate = dis.readByte();
			byte difficulty = dis.readByte();
			
			byte[] settings = {sound, vibrate, difficulty};
			GameMenu.applySettings(settings);
			
			// Any other marker (saveGame writes -999) means only settings were stored.
			if (dis.readInt() != 999) return;
			
			
			// ====================================================================================
			// load matches states
			// groups
			
			byte[][][] matchGrid = new byte[PenaltyShootout.groupSizes.length][][];
			// Group row counts come from PenaltyShootout.groupSizes, so they must match the grid
			// that getMatchGrid gave when saving.
			for (int z = 0; z < matchGrid.length; z++) {
				matchGrid[z] = new byte[PenaltyShootout.groupSizes[z]][2];
			}
			
			
			for (int z = 0; z < matchGrid.length; z++) {
				for (int i = 0; i < matchGrid[z].length; i++)
					for (int j = 0; j < matchGrid[z][i].length; j++) {
						matchGrid[z][i][j] = dis.readByte();
					}
			}
			
			byte team, opponentTeam, returnState;
			int groupIndex, kickIndex, scoredValue, opponentsScore, playersScore;
			
			team = dis.readByte();
			opponentTeam = dis.readByte();
			returnState = dis.readByte();
			groupIndex = dis.readInt();
			kickIndex = dis.readInt();
			scoredValue = dis.readInt();
			boolean goalScored = false;
			if (scoredValue == 1) goalScored = true;
			opponentsScore = dis.readInt();
			playersScore = dis.readInt();
			
			byte[][] rounds = new byte[2][5];
			for (int i = 0; i < rounds.length; i++)
			{
				for (int j = 0; j < rounds[i].length; j++) {
					rounds[i][j] = dis.readByte();
				}
			
			}
			
			
			
			// A fresh PenaltyShootout receives either a reset or the saved state.
			game = new PenaltyShootout();
			// For return states 32, 31 and 1, the match is reset instead of restored.
			if (returnState == 32
					|| returnState == 31
					|| returnState == 1) {
				game.resetMatch(
				);
			} else {
				game.loadSavedMatch(team, opponentTeam, returnState, groupIndex, kickIndex, goalScored, opponentsScore,
						playersScore, rounds, matchGrid);
			}
			
			
		} catch (Exception e) {
			// A read failure keeps whatever settings and game were applied before it.
			System.out.println("ERROR LOADING");
		}
	}
	
	/**
	 * Writes the same layout that loadGame reads; changing one without the other breaks later
	 * loads.
	 */
	public static void saveGame() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			// ====================================================================================
			// write initial settings
			
			dos.writeByte(GameMenu.getSetting(0));
			dos.writeByte(GameMenu.getSetting(1));
			dos.writeByte(GameMenu.getSetting(2));
			///
			if (game == null) {
				// -999 tells loadGame to stop after the settings.
				dos.writeInt(-999);
			} else {
				byte[][][] matchGrid = game.getMatchGrid();
				if (matchGrid == null)
					dos.writeInt(-999);
				else {
					
					// ====================================================================================
					// write matches states
					
					dos.writeInt(999);
					// groups
					
					
					for (int i = 0; i < matchGrid.length; i++) {
						for (int j = 0; j < matchGrid[i].length; j++) {
							for (int k = 0; k < matchGrid[i][j].length; k++) {
								dos.writeByte(matchGrid[i][j][k]);
							}
						}
					}
					
					dos.writeByte(game.getHomeTeam());
					dos.writeByte(game.getAwayTeam());
					dos.writeByte(game.getReturnState());
					dos.writeInt(game.getGroupIndex());
					dos.writeInt(game.getKickIndex());
					// The boolean is written as an int 1 or 0, matching loadGame.
					if (game.isScored()) dos.writeInt(1);
					else dos.writeInt(0);
					dos.writeInt(game.getOpponentGoals());
					dos.writeInt(game.getPlayerGoals());
					
					byte[][] rounds = game.getRoundResults();
					for (int i = 0; i < rounds.length; i++)
					{
						for (int j = 0; j < rounds[i].length; j++) {
							dos.writeByte(rounds[i][j]);
						}
					}
				}
			}
			
			// Flush first so every buffered byte is in the array.
			dos.flush();
			byte[] dataArray = baos.toByteArray();
			baos.reset();
			baos.close();
			dos.close();
			baos = null;
			dos = null;
			
			// Writing replaces the previous save.
			saveStore.writeSave(dataArray);
			
		} catch (Exception e) {
			System.out.println("ERROR SAVING: " + e);
		}
	}
	
	protected void hideNotify() {
		System.out.println("=== MainCanvas::hideNotify() ===");
		if (!hidden) {
			// Guarded so repeated hide notifications call onHide once until the canvas is shown
			// again.
			hidden = true;
			
			if (getWidth() > getHeight()) landscape = true;
			if (currentView != null) currentView.onHide();
		}
	}
	
	protected void showNotify() {
		System.out.println("=== MainCanvas::showNotify() ===");
		hidden = false;
		// Repaints at once only when the canvas is in portrait.
		if (getHeight() > getWidth()) {
			landscape = false;
			repaint();
			serviceRepaints();
		}
	}
	
	/**
	 * Widths are measured for the current text index, so labels for another text index need
	 * another call.
	 */
	public static final void setSoftKeys(int left, int right) {
		leftKeyAction = left;
		rightKeyAction = right;
		
		leftKeyWidth = 0;
		if (leftKeyAction != -1)
			leftKeyWidth = GameConstants.mediumFont.stringWidth(STR_BUTTON_LABELS[leftKeyAction][resources.textIndex]);
		rightKeyWidth = 0;
		
		
		if (rightKeyAction != -1)
			rightKeyWidth = GameConstants.mediumFont.stringWidth(STR_BUTTON_LABELS[rightKeyAction][resources.textIndex]);
	}
	
	public static BaseView getCurrentView() {
		return currentView;
	}
	
	
	// Key listener methods
	// - Called by event queue thread
	protected final synchronized void keyPressed(int keyCode) {
		try {
			int button;
			
			lastKeyCode = keyCode;
			button = mapKeyCode(keyCode);
			// An unmapped key (0) replaces a pending press only when none is waiting, while a
			// mapped key always wins. Each accepted press restarts the 600 ms hold timer.
			if (pendingKeyDown == -1 ||
					button != 0) {
				pendingKeyDown = button;
				heldKey = button;
				keyHoldUntil = System.currentTimeMillis() + 600;
			}
		} catch (RuntimeException ex) {
			// getGameAction throws IllegalArgumentException for an invalid key code; it is caught
			// here, and the flush below still runs.
			ex.printStackTrace();
		}
		
		// For immediate reaction, flush the queue
		flushKeyEvents();
	}
	
	protected final void keyRepeated(int keyCode) {
	}
	
	protected final synchronized void keyReleased(int keyCode) {
		try {
			int button;
			
			lastKeyCode = keyCode;
			button = mapKeyCode(keyCode);
			if (pendingKeyUp == -1 ||
					button != 0) {
				pendingKeyUp = button;
				// Releasing the held key clears it; releasing another key leaves it held.
				if (heldKey == button) heldKey = -1;
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		
		// For immediate reaction, flush the queue
		flushKeyEvents();
	}
	
	// Maps a key code to a pad button code
	private int mapKeyCode(int input) {
		int button = 0;
		int leftSoftKey = -6;
		int rightSoftKey = -7;
		
		// Soft keys are checked by code, in either sign, before game actions: left gives 1, right
		// gives 2, and -8 gives 20.
		if (input == leftSoftKey || input == -leftSoftKey) return 1;
		if (input == -8) return 20; // clear key on some devices
		if (input == rightSoftKey || -input == rightSoftKey)
			return 2;
		
		// Game actions map to 3 to 7 (up, down, left, right, fire).
		switch (getGameAction(input)) {
		
			case Canvas.UP:
				button = 3;
				break;
			
			case Canvas.DOWN:
				button = 4;
				break;
			
			case Canvas.LEFT:
				button = 5;
				break;
			
			case Canvas.RIGHT:
				button = 6;
				break;
			
			case Canvas.FIRE:
				button = 7;
				break;
		}
		
		
		if (button == 0) {
			
			// Example: KEY_NUM4 without a game action gives 14, which becomes 5 (left). 7 becomes
			// 55, and 0, 1, 3 and 9 stay 10, 11, 13 and 19.
			if (input >= Canvas.KEY_NUM0 && input <= Canvas.KEY_NUM9) { // one of the 0-9 keys
				button = 10 + (input - Canvas.KEY_NUM0);
				switch (button) {
					case 12: // 2: up
						button = 3;
						break;
					case 14: // 4: left
						button = 5;
						break;
					case 15: // 5: fire
						button = 7;
						break;
					case 16: // 6: right
						button = 6;
						break;
					case 17:
						button = 55;
						break;
					case 18: // 8: down
						button = 4;
						break;
				}
			} else if (input == '*') button = 8;
			else if (input == '#') button = 9;
			
		}
		
		
		int btn = button;
		
		// btn keeps the raw keypad code (10 plus the digit, 8 for star, 9 for hash), whatever game
		// action the key has.
		if (input >= Canvas.KEY_NUM0 && input <= Canvas.KEY_NUM9) {
			btn = 10 + (input - Canvas.KEY_NUM0);
		} else if (input == '*') {
			btn = 8;
		} else if (input == '#') {
			btn = 9;
		}
		
		// gameActionMode starts true, so the direction-folded button is returned.
		if (gameActionMode) {
			return button;
		} else {
			return btn; // use the numberpad 0-9, * and # keys as a keypad
		}
	}
	
	
	public final void commandAction(Command cm, Displayable d) {
	}
	
	
	/////////////////////////////////////
	public void onEvent(byte source, byte action, byte param) {
		// The action becomes the current view id, and each case builds the view for it; only case
		// 2 reads param.
		currentViewId = action;
		switch (action) {
			case 0:
				int screenDelayMs = 3000;
				String[] intro = {
						"splash.png",
						"loadingsplash.png"
						
				};
				// Built with a 3000 ms delay and told to ask this delegate for view 1 next.
				TimedImageScreen introScreen = new TimedImageScreen(intro, 0, screenDelayMs);
				introScreen.viewId = 0;
				introScreen.screenDelegate = this;
				introScreen.nextViewId = 1;
				currentView = introScreen;
				introScreen.start();
			
				break;
		
			case 1: {
				// Nulling first keeps the loop from updating a view while the next one is loaded.
				currentView = null;
				
				int[] colours = {
						0xffffff, 0xffffff, 0x666666, 0xff0000
				};
				resources.setFonts(mediumFont, largeFont, colours, 10, 5);
				
				updateHud();
				System.out.println("h1c");
				
				for (int i = 0; i < resources.arrowImages.length; i++)
					resources.arrowImages[i] = Menu.loadImage("/arrow" + i + ".png");
				
				Image[] buttonImages = new Image[2];
				buttonImages[0] = Menu.loadImage("/but_1.png");
				buttonImages[1] = Menu.loadImage("/but_2.png");
				resources.setButtonImages(buttonImages, 10, 10);
				
				if (Menu.highlightImage == null) Menu.highlightImage =
						Menu.loadImage("/but_1_light.png");
				
				
				GameMenu menu;
				// The first menu is built with 11 and later ones with 2.
				if (firstLaunch) {
					menu = new GameMenu((byte) 11);
				} else {
					menu = new GameMenu((byte) 2);
				}
				firstLaunch = false;
				menu.screenDelegate = this;
				menu.viewId = 1;
				currentView = menu;
			}
			break;
			
			case 2:
				currentView = null;
			
				// Without a game, a new one starts, entering state 40 or 41 if param asks for it.
				if (game == null) {
					game = new PenaltyShootout((byte) 0);
				
				
					if (param == 40) {
						game.setState(param);
					} else if (param == 41) {
						game.setState(param);
					}
				} else if (param == 40 || param == 41) {
					
					// An existing game is marked as replaying and goes to state 40 or 41;
					// otherwise it goes back to its return state. If that throws, the match is
					// reset and entered again.
					game.markReplaying();
				
					game.setState(param);
				} else {
					
					System.out.println("NEW GAME - REAL");
					
					game.markReplaying();
					
					
					try {
						game.setState(game.getReturnState());
					} catch (Exception e) {
						System.out.println("Error restarting game");
						e.printStackTrace();
						game.resetMatch();
					
						game.setState(game.getReturnState());
					}
				 
					
					System.out.println("NEW GAME - REAL FINISHEWD");
				}
			
				game.screenDelegate = this;
				game.viewId = 2;
			
				currentView = game;
			
				break;
			
			case 3:
				// Saving first, then clearing running, lets run leave its loop and destroy the
				// midlet.
				saveGame();
				
				currentView = null;
				running = false;
			
				break;
			default:
				break;
		}
	}
	
}
