package zennotix;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;

import org.apache.log4j.Logger;

import toa.SocketHandler;

/**
 * The service's own connection to the newsroom system, with a buddy host to fall back to.
 */
public class XMLSocket {
	static Logger logger = Logger.getLogger(XMLSocket.class);

	private SocketHandler handler;
	private String host;
	private int port;
	private String buddyHost;
	private int buddyPort;
	private String sencoding;
	private Socket socket;
	private PrintWriter out;

	public XMLSocket(SocketHandler handler, String host, int port, String encoding, String buddyHost, int buddyPort) {
		this.handler = handler;
		this.host = host;
		this.port = port;
		this.sencoding = XMLServer.javaEncoding(encoding);
		this.buddyHost = buddyHost;
		this.buddyPort = buddyPort;
		connect();
	}

	/**
	 * Connects to the host and, when that fails, to the buddy.
	 */
	public void connect() {
		if (!connect(host, port) && buddyHost != null && !buddyHost.isEmpty())
			connect(buddyHost, buddyPort);
	}

	private boolean connect(String h, int p) {
		try {
			final Socket s = new Socket(h, p);
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), sencoding));
			socket = s;
			new Thread() {
				public void run() {
					read(s);
				}
			}.start();
			logger.info("Connected to " + h + ":" + p);
			return true;
		} catch (IOException e) {
			logger.error("Cannot connect to " + h + ":" + p + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Hands each complete message that comes back on the connection to the SocketHandler.
	 */
	private void read(Socket s) {
		try {
			Reader in = new InputStreamReader(s.getInputStream(), sencoding);
			StringBuilder received = new StringBuilder();
			char[] buffer = new char[65536];
			int read;
			while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
				received.append(buffer, 0, read);
				int end;
				while ((end = received.indexOf(ServerBody.MOS_END_TAG)) >= 0) {
					end += ServerBody.MOS_END_TAG.length();
					String message = received.substring(0, end).replace("\n", "").replace("\t", "").trim();
					received.delete(0, end);
					handler.onXMLPacketReceived(this, message);
				}
			}
		} catch (IOException e) {
			logger.debug("Connection closed: " + e.getMessage());
		}
		// the newsroom system went away: the next send fails and reconnects
		if (socket == s)
			close();
	}

	public void reConnect(SocketHandler handler) {
		close();
		handler.registerPre(this);
	}

	/**
	 * Returns 0 when the text was written, else 50.
	 */
	public int sendMessage(String msg) {
		PrintWriter writer = out;
		if (writer == null)
			return 50;
		writer.print(msg);
		writer.flush();
		return writer.checkError() ? 50 : 0;
	}

	public int getPort() {
		return port;
	}

	public void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			logger.error(e);
		}
		socket = null;
		out = null;
	}
}
