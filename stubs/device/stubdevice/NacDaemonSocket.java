// Stand-in for the device (test scope): the NAC daemon behind the local sockets "nac_safe_server"
// and "nac_server" can't be had here. A Robolectric shadow of android.net.LocalSocket, named in
// robolectric.properties for every test: a connection to the daemon takes the command file's path
// and answers that the command was not run, so the app finds no NAC permission and never falls
// back to its TCP port (127.0.0.1:30001). Other local socket names are not there.
package stubdevice;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

@Implements(LocalSocket.class)
public class NacDaemonSocket {
	/** What the daemon answers to every command file. */
	public static final String REFUSED = "Failure: permission denied";

	private boolean connected;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		String name = endpoint.getName();
		if (!"nac_safe_server".equals(name) && !"nac_server".equals(name)) {
			throw new IOException("connect failed: " + name);
		}
		connected = true;
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		checkConnected();
		return received;
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		checkConnected();
		// Every call gives a new stream holding only the REFUSED line, whatever was written; a
		// real LocalSocket reads the peer's reply.
		return new ByteArrayInputStream((REFUSED + "\n").getBytes(Charset.forName("UTF-8")));
	}

	@Implementation
	protected void close() {
		connected = false;
	}

	private void checkConnected() throws IOException {
		if (!connected) {
			throw new IOException("not connected");
		}
	}
}
