import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * MainMidlet started in MicroEmulator's headless 208x208 device, played through the emulator's
 * keys. The game's classes live in the emulator's MIDlet class loader and are reached by name.
 */
class Phone {
	/**
	 * Key codes the emulator's display takes for the arrows, fire and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final MIDlet midlet;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** Starts MainMidlet with its record store in memory. */
	static Phone start() {
		return start("memory");
	}

	/** Starts MainMidlet with record stores kept on file, so that a later start reads them. */
	static Phone startWithFileStore() {
		return start("file");
	}

	private static Phone start(String store) {
		// The current MIDlet is recorded first, so a MIDlet left by an earlier start is not taken
		// for the new one.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		String[] args = {"--rms", store, "--resizableDevice", "208", "208", "MainMidlet"};
		// Headless.main does not return while the host runs, so it gets its own daemon thread,
		// which does not keep the JVM alive.
		Thread host = new Thread(() -> Headless.main(args), "host");
		host.setDaemon(true);
		host.start();
		waitUntil(() -> {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			// Only a new MainMidlet counts; the host's launcher does not.
			return m != before && m != null && m.getClass().getName().equals("MainMidlet");
		}, 20000);
		return new Phone(MIDletBridge.getCurrentMIDlet());
	}

	/** The host ends the MIDlet (it saves) and shows its launcher, so the next start finds no game to end. */
	void close() throws Exception {
		// After the game has exited, the host has already moved on, and there is nothing to
		// destroy.
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			MIDletBridge.destroyMIDletContext(MIDletBridge.getMIDletContext(midlet));
		}
	}

	/**
	 * Polls every 10 ms. A timeout throws AssertionError, so it fails the test instead of hanging
	 * it.
	 */
	static void waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			pause(10);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses each key for a tenth of a second, as a thumb does: the game reads a dive while the key is down. */
	void press(int... codes) {
		for (int code : codes) hold(code, 100);
	}

	void hold(int code, long millis) {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(code);
		pause(millis);
		display.keyReleased(code);
		// The pause after release lets the game see the release before the next key arrives.
		pause(100);
	}

	/** From the intro through the language menu (English) and the sound prompt to the main menu. */
	Phone toMainMenu() {
		waitMenu(11);
		press(FIRE);
		waitMenu(12);
		press(LEFT_SOFT);
		waitMenu(2);
		return this;
	}

	/** Main menu > Play > first country > bracket > VS > the kick screen. */
	Object toKick() {
		press(FIRE);
		waitState(1);
		press(FIRE);
		waitState(3);
		press(FIRE);
		waitState(4);
		press(FIRE);
		waitState(5);
		return game();
	}

	/** Main menu > Training > the item (0 tutorial, 1 practice), to its first kick screen. */
	Object toTraining(int item) {
		press(DOWN, FIRE);
		waitMenu(101);
		for (int i = 0; i < item; i++) press(DOWN);
		press(FIRE);
		waitState(5);
		return game();
	}

	/** Stops the swinging direction bar near a sideways offset and the power bar at a step, then kicks. */
	void kick(Object game, int direction, int power) {
		press(FIRE);
		waitState(6);
		// The bar keeps swinging, so an exact offset is rarely seen. Within 2300 of the target
		// counts as there.
		waitUntil(() -> Math.abs((Integer) get(game, "kickDirection") - direction) <= 2300, 5000);
		press(FIRE);
		waitState(7);
		waitUntil(() -> (Integer) get(game, "powerIndex") == power, 5000);
		press(FIRE);
	}

	/** From a match: the pause menu, then its Main Menu item. */
	void leaveMatch() {
		press(RIGHT_SOFT);
		waitState(50);
		// Three DOWNs reach the pause menu's fourth item, Main Menu.
		press(DOWN, DOWN, DOWN, FIRE);
		waitMenu(2);
	}

	void waitMenu(int screen) {
		waitUntil(() -> isMenu() && menuScreen() == screen, 15000);
	}

	/** Waits for the match to reach a step, then lets the step's setup finish. */
	void waitState(int state) {
		// The view must be the game itself, so a menu shown over a match does not count as its
		// step.
		waitUntil(() -> view() == game() && game() != null && gameState() == state, 15000);
		pause(100);
	}

	boolean isMenu() {
		Object view = view();
		return view != null && view.getClass().getName().equals("GameMenu");
	}

	Object view() {
		return call(type("MainCanvas"), "getCurrentView");
	}

	Object game() {
		return get("MainCanvas", "game");
	}

	byte menuScreen() {
		return (Byte) get("GameMenu", "screenState");
	}

	byte gameState() {
		return (Byte) get("BaseView", "viewState");
	}

	/** The item labels the menu shows. */
	String[] items() {
		return (String[]) get("Menu", "itemLabels");
	}

	/** Text of GameText's table NAME at [row][language]. */
	String text(String table, int row, int language) {
		// GameText tables are indexed [row][language].
		return (String) Array.get(Array.get(get("GameText", table), row), language);
	}

	/**
	 * Puts a save in the record store, in the layout MainCanvas.saveGame writes, and has
	 * MainCanvas.loadGame read it as it does at start.
	 */
	void restore(byte[] settings, byte home, byte away, int returnState, int group, int kick,
			int opponentGoals, int playerGoals, byte[][] rounds, byte[][][] grid) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Fields go in the exact order saveGame writes them. Any change there must be made here
		// too.
		out.write(settings);
		out.writeInt(999);
		for (byte[][] round : grid) for (byte[] match : round) out.write(match);
		out.writeByte(home);
		out.writeByte(away);
		out.writeByte(returnState);
		out.writeInt(group);
		out.writeInt(kick);
		out.writeInt(0);
		out.writeInt(opponentGoals);
		out.writeInt(playerGoals);
		for (byte[] side : rounds) out.write(side);
		// The cast passes the array as the single argument instead of spreading its bytes over the
		// varargs.
		call(get("MainCanvas", "saveStore"), "writeSave", (Object) bytes.toByteArray());
		call(get("MainCanvas", "instance"), "loadGame");
	}

	/** Main menu > Play > Continue, into the saved match at the step it resumes. */
	Object continueMatch(int step) {
		press(FIRE);
		waitMenu(5);
		press(FIRE);
		waitState(step);
		return game();
	}

	Class<?> type(String name) {
		try {
			// The class is loaded, and initialized, through the MIDlet's own loader, the only one
			// that holds the game's classes.
			return Class.forName(name, true, midlet.getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	Object get(String className, String field) {
		return read(type(className), null, field);
	}

	Object get(Object target, String field) {
		return read(target.getClass(), target, field);
	}

	private static Object read(Class<?> c, Object target, String name) {
		// getDeclaredField sees only one class, so the search walks up the superclasses.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Calls a method of the game by name; a Class target calls a static one. */
	Object call(Object target, String method, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		Object self = target instanceof Class ? null : target;
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Methods match by name and argument count only. The first match in the nearest
				// class is called, so overloads with the same count cannot be told apart.
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(self, args);
					} catch (ReflectiveOperationException e) {
						// An exception thrown by the game arrives wrapped in
						// InvocationTargetException and fails the test here.
						throw new AssertionError(e);
					}
				}
			}
		}
		throw new AssertionError("no method " + method);
	}
}
