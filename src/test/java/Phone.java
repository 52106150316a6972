import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * The tests' hands on the phone: MicroEmulator's headless host starts a MIDlet, and the tests look
 * at its screen, press its keys and commands and wait, as a player would.
 */
final class Phone {
	static final File TEST_CLASSES = new File("target/test-classes").getAbsoluteFile();

	/**
	 * Key codes as the host's device gives them; the number keys use Canvas.KEY_NUM0 and up
	 * instead.
	 */
	static final int FIRE = -5, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Starts the MIDlet class in a new host, with in-memory record stores, and with the suite's
	 * and the tests' classes where the host's MIDlet loader finds them.
	 */
	static void start(String midlet, String... options) {
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "--appclasspath";
		// Both folders are on the MIDlet's class path, so the host finds Unlocked among the test
		// classes.
		args[options.length + 1] = new File("target/classes").getAbsolutePath() + File.pathSeparator + TEST_CLASSES;
		// The MIDlet class name comes last, after the options.
		args[options.length + 2] = midlet;
		Headless.main(args);
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * The current screen, or null while the MIDlet shows none.
	 */
	static Displayable screen() {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		// Null before a MIDlet has started or a display exists, and after the MIDlet ends.
		return midlet == null || midlet.getDisplayAccess() == null ? null : midlet.getDisplayAccess().getCurrent();
	}

	/**
	 * The colours of a part of the screen, as the host last painted it.
	 */
	static int[] pixels(int x, int y, int width, int height) {
		// The host's private emulatorContext holds the image it last painted.
		EmulatorContext context = (EmulatorContext) read(MIDletBridge.getMicroEmulator(), Common.class, "emulatorContext");
		return pixels(context.getDisplayComponent().getDisplayImage(), x, y, width, height);
	}

	/**
	 * The colours of a part of an image, without their alpha.
	 */
	static int[] pixels(Image image, int x, int y, int width, int height) {
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, x, y, width, height);
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is masked off, so the pixels compare with 0xRRGGBB constants.
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	static int pixel(int x, int y) {
		return pixels(x, y, 1, 1)[0];
	}

	/**
	 * A field that the object's class keeps to itself.
	 */
	static Object read(Object object, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * From now on, records each vibration the phone is asked for.
	 */
	static Vector<Integer> vibrations() {
		Vector<Integer> seen = new Vector<>();
		Device device = DeviceFactory.getDevice();
		// Forwards every call to the real device, recording the argument of vibrate first.
		Object recorder = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class }, (proxy, method, args) -> {
			if (method.getName().equals("vibrate")) {
				seen.add((Integer) args[0]);
			}
			return method.invoke(device, args);
		});
		try {
			Field field = DeviceFactory.class.getDeclaredField("device");
			field.setAccessible(true);
			// Replaces the factory's device, so every later getDevice returns the recorder. The
			// Vector is synchronised, and the game thread calls vibrate while the test reads.
			field.set(null, recorder);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return seen;
	}

	static void press(int key) {
		// Press and release, as a tap.
		access().keyPressed(key);
		access().keyReleased(key);
	}

	/**
	 * Fires the command with this label on the current screen, and waits for the next screen.
	 */
	static void command(String label) {
		Displayable screen = screen();
		Vector commands = access().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			CommandUI command = (CommandUI) commands.elementAt(i);
			if (command.getCommand().getLabel().equals(label)) {
				access().commandAction(command.getCommand(), screen);
				// A command that keeps the same screen makes this wait fail after a minute.
				waitFor("the screen after " + label, () -> screen() != screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	/**
	 * Holds a key down for a while, as a player scrolls.
	 */
	static void hold(int key, long ms) {
		access().keyPressed(key);
		sleep(ms);
		access().keyReleased(key);
	}

	/**
	 * Chooses an entry of the List on the screen, and waits for the next screen.
	 */
	static void choose(int index) {
		List list = (List) screen();
		// Selects the entry and fires SELECT_COMMAND, as the host does when the player chooses.
		list.setSelectedIndex(index, true);
		access().commandAction(List.SELECT_COMMAND, list);
		waitFor("the screen after entry " + index, () -> screen() != list);
	}

	/**
	 * Ends the intro, or a bubble, with the fire key once it listens.
	 */
	static void closeBubble() {
		// Waits for running, since a fire pressed before the canvas listens would be lost.
		waitFor("the bubble", () -> screen() instanceof IntroCanvas && (Boolean) read(screen(), IntroCanvas.class, "running"));
		press(FIRE);
	}

	static void toMenu() {
		closeBubble();
		waitFor("the menu", () -> screen() instanceof MainMenu);
	}

	/**
	 * Chooses Start on the menu and waits for the board's first frame: until then its restart may
	 * still reset the score, the pause and the state.
	 */
	static Board startGame() {
		choose(0);
		waitFor("the board", () -> screen() instanceof Board);
		Board board = (Board) screen();
		waitFor("the first frame", () -> (Boolean) read(board, Board.class, "running") && (Integer) read(board, Board.class, "startTick") != -1);
		return board;
	}

	/**
	 * Waits for a piece to show its number, presses it and waits for the score.
	 */
	static void saveAPiece(Board board) {
		waitFor("a number", () -> position(board) > 0);
		int position = position(board);
		// Slot index i is key i + 1: a piece in slot 0 takes key 1.
		press(Canvas.KEY_NUM0 + position);
		waitFor("the score", () -> board.score > 0);
	}

	private static int position(Board board) {
		for (int i = 0; i < board.slotBusy.length; i++) {
			if (board.slotBusy[i]) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Pauses the game and quits it, then waits for the result bubble.
	 */
	static void quit() {
		// Pause first: the left soft key quits only from the pause.
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		waitFor("the result", () -> screen() == Earthquake.gameCanvas);
	}

	static void waitFor(String what, BooleanSupplier done) {
		// One minute at most, polled every 50 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited a minute for " + what + "; the screen is " + screen());
			}
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of cutting a wait short.
			throw new RuntimeException(e);
		}
	}
}
