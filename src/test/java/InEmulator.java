import java.io.File;
import java.nio.file.Files;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;

/**
 * Runs a test class inside MicroEmulator's headless host, beside the game: the host starts the
 * game past the licence check (Unlocked), and the test class is loaded so that it reaches the
 * very classes the running game uses.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
	public InEmulator(Class<?> test) throws Exception {
		// Loading the test through Beside makes its references to Board, Phone and the rest
		// resolve to the classes the running game uses; each test class gets a new host.
		super(new Beside().loadClass(test.getName()));
	}

	/**
	 * Loads the test classes itself, the suite's classes from the MIDlet's class loader and all
	 * else from the tests' class path.
	 */
	private static final class Beside extends ClassLoader {
		private final ClassLoader suite;

		Beside() {
			super(InEmulator.class.getClassLoader());
			// The MIDlet must be running before its class loader can be asked for.
			Phone.start("Unlocked");
			suite = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}

		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// A class already defined here is returned as it is; defining it twice would throw
			// LinkageError.
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			// Names with a dot are JUnit, the JDK and the emulator; the suite and tests live in
			// the default package.
			if (name.indexOf('.') >= 0) {
				return super.loadClass(name, resolve);
			}
			// A test class is defined here, so its own references come back through this loader.
			File test = new File(Phone.TEST_CLASSES, name + ".class");
			if (!test.exists()) {
				return suite.loadClass(name);
			}
			try {
				byte[] code = Files.readAllBytes(test.toPath());
				return defineClass(name, code, 0, code.length);
			} catch (java.io.IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}
}
