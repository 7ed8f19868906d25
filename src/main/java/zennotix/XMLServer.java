package zennotix;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import toa.SocketHandler;

/**
 * Listens on one MOS port and starts a ServerBody for each connection.
 */
public class XMLServer extends Thread {
	static Logger logger = Logger.getLogger(XMLServer.class);
	static String MOS_ENCODING = "ISO-10646-UCS-2";

	String sencoding;
	int nrOfEndChars = ServerBody.MOS_END_TAG.length();

	private SocketHandler handler;
	private int port;
	private ServerSocket ss;
	private boolean done = false;
	private Hashtable<String, ServerBody> clients = new Hashtable<String, ServerBody>();
	private ArrayList<Socket> sockets = new ArrayList<Socket>();

	public XMLServer(SocketHandler handler, int port, String encoding) {
		super();
		this.handler = handler;
		this.port = port;
		this.sencoding = javaEncoding(encoding);
	}

	/**
	 * MOS text is UCS-2, which Java calls UTF-16BE.
	 */
	static String javaEncoding(String encoding) {
		if (encoding == null || encoding.isEmpty() || encoding.equalsIgnoreCase(MOS_ENCODING))
			return "UTF-16BE";
		return encoding;
	}

	public void run() {
		try {
			ss = new ServerSocket(port);
			logger.info("Server listening on port " + port);
			while (!done) {
				Socket s = ss.accept();
				sockets.add(s);
				new ServerBody(s, this).start();
			}
		} catch (IOException e) {
			if (!done)
				logger.error("Server on port " + port + ": ", e);
		}
	}

	public int getPort() {
		return port;
	}

	void addClient(String name, ServerBody body) {
		clients.put(name, body);
	}

	void removeClient(String name) {
		clients.remove(name);
	}

	/**
	 * Polling hands the message to the queues; otherwise it is answered at once.
	 */
	void processMessage(ServerBody body, String message) {
		if (handler.MessagePolling) {
			handler.onXMLPacketReceived(body, message);
			return;
		}
		synchronized (handler) {
			String reply = handler.getParent().handleSocketMessage(message);
			if (reply != null && !reply.isEmpty())
				body.sendMessage(reply);
			for (String additional : handler.additional_messages)
				body.sendMessage(additional);
			handler.additional_messages.clear();
		}
	}

	/**
	 * Writes to every connected client; 0 when one was reached.
	 */
	public int send(String msg) {
		int result = 50;
		for (ServerBody body : clients.values()) {
			if (body.sendMessage(msg) == 0)
				result = 0;
		}
		return result;
	}

	public void close() {
		done = true;
		// a closed body removes itself from clients, so a copy is walked
		for (ServerBody body : new ArrayList<ServerBody>(clients.values()))
			body.close();
		try {
			if (ss != null)
				ss.close();
			for (Socket s : sockets)
				s.close();
		} catch (IOException e) {
			logger.error(e);
		}
	}
}
