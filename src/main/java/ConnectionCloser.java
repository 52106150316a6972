/*
 * Background thread that closes an HttpConnection, then its output stream, then its input stream,
 * all set through fields before starting.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class ConnectionCloser extends Thread {
	
	HttpConnection connection;
	OutputStream output;
	InputStream input;
	
	ConnectionCloser() {}
	
	public final void run() {
		Connections.closeConnection(connection);
		Connections.closeOutput(output);
		Connections.closeInput(input);
	}
	
}
