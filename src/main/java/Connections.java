import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Closes what a licence request opened: each method closes what it is given, if any, and keeps
 * quiet about failures.
 */
final class Connections {
	/**
	 * Failures to close are swallowed, so these can run in a finally block without replacing the
	 * exception that got there.
	 */
	static void closeConnection(HttpConnection connection) {
		try {
			if (connection != null) connection.close();
		} catch (Exception e) {
		}
	}

	static void closeOutput(OutputStream output) {
		try {
			if (output != null) output.close();
		} catch (Exception e) {
		}
	}

	static void closeInput(InputStream input) {
		try {
			if (input != null) input.close();
		} catch (Exception e) {
		}
	}
}
