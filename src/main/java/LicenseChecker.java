import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The licence screens. start() asks the licence server, whose address is the suite's
 * License-Server property, and only its grant lets WRAPPER start the game; exit() shows the exit
 * screen.
 */
public final class LicenseChecker extends Form implements Runnable, CommandListener {
	// The one answer that grants the licence.
	private static final String GRANTED = "granted";

	private final MIDlet midlet;
	private WRAPPER wrapper;
	private String productId;

	// What the server answered, or null before it has.
	private String answer;

	/**
	 * One command serves the failure screen and the exit screen; commandAction tells them apart by
	 * exiting, not by the command.
	 */
	private final Command exitCommand = new ExtendedCommand("Exit", "Exit", Command.EXIT, 1);

	// True on the exit screen, whose command ends the MIDlet.
	private boolean exiting = false;

	public LicenseChecker(MIDlet midlet) {
		super("Licence");
		this.midlet = midlet;
		setCommandListener(this);
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setWrapper(WRAPPER wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Shows the checking screen and asks the server on a thread of its own.
	 */
	public void start() {
		append("Checking the licence...");
		// setProductId and setWrapper must come before this: run reads productId, and report and
		// commandAction use wrapper.
		new Thread(this).start();
	}

	/**
	 * Sends the product id to the server and reads its answer. The Exit command is on the screen
	 * all along, and the connection is closed afterwards whatever happened.
	 */
	public void run() {
		// The binder is attached before the try, so Exit is on the screen even when onStart
		// throws.
		CommandBinder binder = new CommandBinder(this, exitCommand);
		binder.attach();
		Listener listener = new ChainedListener(this, binder);
		ConnectionCloser closer = new ConnectionCloser();

		try {
			listener.onStart();

			// With no License-Server property the check ends in onError, never in a grant.
			String server = midlet.getAppProperty("License-Server");
			if (server == null) {
				throw new Exception("no licence server is set");
			}

			// The connection and stream go into closer's fields as soon as they open, so they are
			// closed even when a later step throws.
			closer.connection = (HttpConnection) Connector.open(server + "?product=" + productId);
			int status = closer.connection.getResponseCode();
			// A status other than 200 stays the answer: a 403 is shown as "The licence was refused
			// (HTTP 403)."
			answer = "HTTP " + status;

			if (status == HttpConnection.HTTP_OK) {
				closer.input = closer.connection.openInputStream();
				answer = read(closer.input);
			}

			listener.onFinish();
		} catch (Exception e) {
			// Also reached when onStart or onFinish itself throws, so onError can follow onFinish.
			listener.onError(e);
		} finally {
			closer.start();
		}
	}

	private static String read(InputStream input) throws Exception {
		StringBuffer text = new StringBuffer();
		// Each byte becomes one char, so only single-byte text compares as written; trim lets
		// "granted" with a trailing line break still count.
		for (int c; (c = input.read()) != -1;) {
			text.append((char) c);
		}
		return text.toString().trim();
	}

	/**
	 * Keeps the licence screen in front while the check runs.
	 */
	void verify() {
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * The server has answered: its grant starts the game, any other answer is a refusal.
	 */
	void report() {
		// The constant comes first, so a null answer is a refusal rather than a
		// NullPointerException.
		if (GRANTED.equals(answer)) {
			wrapper.restart();
		} else {
			show("The licence was refused (" + answer + ").");
		}
	}

	/**
	 * Shows a failed check on the screen.
	 */
	void reportError(Exception e) {
		show("The licence could not be checked: " + e.getMessage());
	}

	/**
	 * A failure that no other listener hears: shown with the Exit command.
	 */
	void fail(Exception e) {
		reportError(e);
		// Adding a command the form already holds has no effect in MIDP, so a repeated failure
		// shows one Exit.
		addCommand(exitCommand);
	}

	private void show(String text) {
		// Clears the checking line, so only the result shows.
		deleteAll();
		append(text);
		verify();
	}

	/**
	 * Shows the exit screen, whose command ends the MIDlet.
	 */
	public void exit() {
		exiting = true;
		append("Thank you for playing.");
		addCommand(exitCommand);
		verify();
	}

	/**
	 * Exit on the exit screen ends the MIDlet; on the refusal it goes the exit path.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Before exit() has run, Exit goes to WRAPPER.exitApp; LicenseTest expects the thank-you
		// screen after it.
		if (exiting) {
			wrapper.exitConfirmed();
		} else {
			WRAPPER.exitApp(midlet);
		}
	}
}
