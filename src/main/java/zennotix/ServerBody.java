/*
 * Serves one client socket on its own thread: run registers it with the XMLServer under its remote
 * address, reads text in the server's encoding and passes each message ending in the closing mos
 * tag to processMessage. sendMessage replies through the writer that run creates. End of stream,
 * an exception or close ends the loop and removes the client.
 */
package zennotix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class ServerBody extends Thread {
	static Logger logger = Logger.getLogger(ServerBody.class);
	static String MOS_END_TAG = "</mos>";
		
	private Socket cs;
	private XMLServer  server;
	private PrintWriter out;
	
	private volatile boolean done=false;
	
	public ServerBody(Socket s, XMLServer server){
		super();
		this.cs=s;
		this.server=server;
	}
	public void run(){
		try{
			// Ein- und Ausgangsstream initialisieren
			final BufferedReader in = new BufferedReader(new InputStreamReader(cs.getInputStream(), server.sencoding));
			out = new PrintWriter(new OutputStreamWriter(cs.getOutputStream(), server.sencoding));

			// Anmeldung beim Server
			final String name = cs.getRemoteSocketAddress().toString();
			server.addClient(name, this);
			logger.debug("+ Client "+name+" hat sich an Server mit Port "+server.getPort()+" angemeldet!");

			// Anfang Endlosschleife
			done=false;
			StringBuilder received=new StringBuilder();
			while(!done){
				//Wenn etwas anliegt, Daten am TCP-Port lesen
				char[] buffer = new char[65536];
				int read;								
				// Each pass appends at most one chunk: a positive count is set to -1 to leave,
				// zero reads again, and end of stream sets done.
				do
				{      
					read=in.read(buffer, 0, buffer.length);
					// Verbindung vom Client geschlossen
					if (read<0)
						done=true;
					if (read>0)
					{
						received.append(buffer, 0, read);
						read = -1;
					}
				}
				while(read>=0);
				
				// Text without a closing tag stays in received and is checked again once later
				// chunks arrive.
				final String message=received.toString().replace("\n", "").replace("\t", "").trim();
				int strlen=message.length();
				if (strlen>=server.nrOfEndChars-1)
				{
					// With nrOfEndChars at 6, a 40-character message clamps strlen to 6, and its
					// last six characters are compared with the tag regardless of case.
					if (strlen>server.nrOfEndChars)
						strlen=server.nrOfEndChars;

					logger.debug(">MSG: "+received.toString());
					if (message.substring(message.length()-strlen).equalsIgnoreCase(MOS_END_TAG))
					{
						logger.debug(">MSG: "+message);
						server.processMessage(this, message);
						received=new StringBuilder();
					}
				}
				sleep(2000L);
			}

			// Wenn die Verbindung abgebrochen wurde, wird der Client aus der Clientliste enfernt
			server.removeClient(name);
			logger.debug("- Client "+name+" hat sich  mit Port "+server.getPort()+" abgemeldet!");
		
			in.close();
			out.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// a reset or broken connection is dropped as well
			server.removeClient(cs.getRemoteSocketAddress().toString());
			close();
		}
	}

	public int getPort() {
		return server.getPort();
	}

	/**
	 * Returns 0 when the writer reports no error and 50 otherwise, including before run has
	 * created out.
	 */
	public int sendMessage(String msg) {
		try{
			out.print(msg);
			out.flush();
			if (!out.checkError())
				return 0;
			else
				return 50;
		}
		catch(Exception e){
			logger.error(e);
		}
		return 50;
	}

	public void close() {
		done=true;
		// a blocking read ends only when the socket closes
		try {
			cs.close();
		} catch (IOException e) {
		}
	}
	
}
