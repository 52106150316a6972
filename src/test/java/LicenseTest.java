import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * WRAPPER as the host starts it, with the suite's License-Server property pointed at this machine.
 */
public class LicenseTest {
	/**
	 * No InEmulator here: WRAPPER runs in the host's own loader, so the game is reached by
	 * reflection through that loader.
	 */
	@Test
	public void theStandInRefusesTheGameStaysOffAndExitEndsTheMIDlet() throws Exception {
		int port = freePort();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		Process server = new ProcessBuilder(java, "stubs/LicenseServer.java", "" + port).redirectErrorStream(true).start();
		try {
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			MIDlet wrapper = start(port);
			Phone.waitFor("the refusal", () -> text().contains("refused (HTTP 403)"));
			assertNull(game(wrapper));

			// The first Exit leads to the thank-you screen; only the second ends the MIDlet.
			Phone.command("Exit");
			assertTrue(text().contains("Thank you"));
			Phone.command("Exit");
			Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != wrapper);
			assertNull(game(wrapper));
		} finally {
			// Destroyed even when an assertion fails, so the server never outlives the test.
			server.destroy();
		}
	}

	@Test
	public void withNoServerThereTheGameStaysOffToo() throws Exception {
		// Nothing listens on a freshly freed port, so the connection fails and run reports through
		// onError.
		MIDlet wrapper = start(freePort());
		Phone.waitFor("the refusal", () -> text().contains("could not be checked"));
		assertNull(game(wrapper));
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static MIDlet start(int port) throws Exception {
		File jad = File.createTempFile("suite", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad)) {
			// The property reaches the suite through a JAD file given to the host.
			out.write("License-Server: http://localhost:" + port + "/license\n");
		}
		Phone.start("WRAPPER", "--propertiesjad", jad.getPath());
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Earthquake.instance, which only the game's initialize sets.
	 */
	private static Object game(MIDlet wrapper) throws Exception {
		return wrapper.getClass().getClassLoader().loadClass("Earthquake").getField("instance").get(null);
	}

	private static String text() {
		Displayable screen = Phone.screen();
		String text = "";
		// Only StringItems are read; a screen that is not a Form gives an empty string.
		for (int i = 0; screen instanceof Form && i < ((Form) screen).size(); i++) {
			text += ((StringItem) ((Form) screen).get(i)).getText();
		}
		return text;
	}
}
