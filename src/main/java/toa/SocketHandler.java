/*
 * Connects a MOS peer over paired low and high ports: two listening servers always, plus two
 * client sockets when a client host is configured. Received packets arrive through
 * onXMLPacketReceived, are parsed into ToAMessage objects, filtered by MOS and NCS id, and queued
 * to the incoming handler. Outgoing messages are queued through AddOutGoingMessage and its
 * Low/High variants, then sent by the outgoing handler through sendMessage, which routes each one
 * by its stored sender object or port. Messages that need acknowledgement wait in msgs_to_ack,
 * where a timer resends the lowest id until it is acknowledged or runs out of retries. A second
 * timer sends heartbeats that alternate between the ports, but only while nothing is waiting for
 * acknowledgement.
 */
package toa;

import com.mosprotocol.webservices.Heartbeat;
import com.mosprotocol.webservices.HeartbeatType;
import com.mosprotocol.webservices.MosHeaderType;

import cxdb.dbentities.DBToAMessage;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import zennotix.ServerBody;
import zennotix.XMLServer;
import zennotix.XMLSocket;

import org.apache.log4j.Logger;

import toa.configuration.MosConfiguration;
import toa.utils.MosFileUtils;

public class SocketHandler {

	static Logger logger = Logger.getLogger(SocketHandler.class);

	private MosManager parent;

	private XMLSocket xmlsocket01_low;
	
	private XMLSocket xmlsocket01_high;

	private XMLServer xmlserver_low;
	
	private XMLServer xmlserver_high;
	
	private MessageHandler incoming;

	private MessageHandler outgoing;
	
	/**
	 * Keyed by message id. Holds sent messages until they are acknowledged or their resend retries
	 * run out. The handler threads and the resend timer use it at the same time.
	 */
	private ConcurrentHashMap<Integer, ToAMessage> msgs_to_ack = new ConcurrentHashMap<Integer, ToAMessage>();
	
	public ArrayList<String> additional_messages = new ArrayList<String>();

	/**
	 * When false, the handler threads are never started, onXMLPacketReceived only logs packets,
	 * and sendMessageLow/High write straight to the client sockets.
	 */
	public boolean MessagePolling = false;
	
	/**
	 * Replaced by the configured value in the constructor before the outgoing handler is built.
	 */
	public int MaxMessagesPerSec = 5;

	/**
	 * Each timer stays null when its settings are not positive; close relies on its try blocks to
	 * skip the null.
	 */
	private Timer heartbeat_timer, resend_timer;

	MosConfiguration config;

	/**
	 * Used only by buildHeartbeatMessage; the constructor sets its zone.
	 */
	private Format dateformatter =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS+00:00"); 
	
	/**
	 * Starts false, so the first heartbeat goes to the high port.
	 */
	private boolean lastHeartbeatMessagePortHigh = false;
	
	DBToAMessage dbtoamessage = new DBToAMessage();

	// ---------------------------------------------------------------------------------------------------------------------
	public SocketHandler(MosManager _parent, MosConfiguration _config) {

		// Settings are copied before the handlers are created, because OutgoingMessageHandler
		// reads MaxMessagesPerSec in its constructor.
		parent = _parent;

		config = _config;

		// the heartbeat time carries +00:00, so it is written in UTC
		((SimpleDateFormat) dateformatter).setTimeZone(TimeZone.getTimeZone("UTC"));

		MaxMessagesPerSec = _config.MaxMessagesPerSec;

		MessagePolling = _config.MessagePolling;

		incoming = new IncomingMessageHandler(this);
		outgoing = new OutgoingMessageHandler(this);

		// client sockets are only created if a client host is configured
		if (!MosFileUtils.isNullOrEmtpy(_config.SocketClient01)) {
			// Low and high sockets use the same client host with different ports, and each gets
			// the buddy host with the matching buddy port.
			xmlsocket01_low = new XMLSocket(this, _config.SocketClient01,
					_config.SocketClientPort01_low, _config.Encoding, config.SocketBuddy, config.SocketBuddyPort_low);

			xmlsocket01_high = new XMLSocket(this, _config.SocketClient01,
					_config.SocketClientPort01_high, _config.Encoding, config.SocketBuddy, config.SocketBuddyPort_high);
		}

		// Both servers are created and started whether or not client sockets exist.
		xmlserver_low = new XMLServer(this, _config.SocketServerPort_low, _config.Encoding);
		xmlserver_low.start();
		
		xmlserver_high = new XMLServer(this, _config.SocketServerPort_high, _config.Encoding);
		xmlserver_high.start();
		
		if (MessagePolling) {
			incoming.start();
			outgoing.start();
		}

		// The value is used as both the first delay and the period in milliseconds; for example,
		// 5000 sends the first heartbeat after 5 s and then every 5 s. Zero disables heartbeats.
		if (_config.HeatbeatsPerMilliSec > 0) {
			heartbeat_timer = new Timer();
			heartbeat_timer
					.schedule(new SendHeartbeat(), _config.HeatbeatsPerMilliSec,
							_config.HeatbeatsPerMilliSec);
		}
		
		// Both settings must be positive; for example, 3000 and 3 resend the lowest pending
		// message every 3 s and drop it after its third resend.
		if (_config.MessageResendInMilliSec>0 && _config.MessageResendMaxRetries>0)
		{
			resend_timer = new Timer();
			resend_timer.schedule(new ResendMessage(), _config.MessageResendInMilliSec, _config.MessageResendInMilliSec);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	class SendHeartbeat extends TimerTask {
		/**
		 * Runs on the Timer's own thread, alongside the handler threads and socket callbacks.
		 */
		public void run() {
			SendHeartbeat();
		}
	}


	// ---------------------------------------------------------------------------------------------------------------------
	public void SendHeartbeat() {

		// Heartbeats are skipped while any message awaits acknowledgement.
		if (!hasMessagesToAcknowledge()) {
			Heartbeat heartbeat = buildHeartbeatMessage();

			if (lastHeartbeatMessagePortHigh)
			{
				// The heartbeat is queued with acknowledgement required, so once sent it sits in
				// msgs_to_ack and blocks further heartbeats until it is acknowledged or its
				// retries run out.
				AddOutGoingMessageLow(heartbeat.getMosHeaderInput()
					.getMessageID(), config.NcsID, config.MosID, ToAMessage.MT_HEARTBEAT,
					heartbeat, true);
			}
			else
			{
				AddOutGoingMessageHigh(heartbeat.getMosHeaderInput()
						.getMessageID(), config.NcsID, config.MosID, ToAMessage.MT_HEARTBEAT,
						heartbeat, true);

			}

			// False sends on high and sets true; the next heartbeat sends on low and sets false
			// again.
			lastHeartbeatMessagePortHigh = !lastHeartbeatMessagePortHigh;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	class ResendMessage extends TimerTask {
		public void run() {
			ResendMessage();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public void close() {

		// Every step has its own try block, so a null timer or a missing client socket does not
		// stop the remaining shutdown steps. Timers stop first, so no heartbeat or resend is
		// queued while the handlers are being deactivated.
		try {
			heartbeat_timer.cancel();
		} catch (Exception e) {
		}
		try {
			resend_timer.cancel();
		} catch (Exception e) {
		}
		try {
			incoming.Deactivate();
		} catch (Exception e) {
		}
		try {
			outgoing.Deactivate();
		} catch (Exception e) {
		}
		try {
			xmlsocket01_low.close();
		} catch (Exception e) {
		}
		try {
			xmlsocket01_high.close();
		} catch (Exception e) {
		}
		try {
			xmlserver_low.close();
		} catch (Exception e) {
		}
		try {
			xmlserver_high.close();
		} catch (Exception e) {
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public void ResendMessage() {

		if (hasMessagesToAcknowledge()) {
			
			// Scans the keys for the smallest id; for example, pending ids 12, 7 and 30 resend
			// message 7.
			Set<Integer> keys = msgs_to_ack.keySet();
			Iterator<Integer> iterator = keys.iterator();
			int minid = 9999999;
			while (iterator.hasNext()) {
				Integer curid = iterator.next();
				if (curid < minid)
					minid = curid;
			}
			ToAMessage MsgToResend = null;

			try { 
				// Another thread may remove the entry between the scan and this get; a null result
				// then skips the resend.
				MsgToResend = msgs_to_ack.get(minid);
			}
			catch (Exception e)
			{
				logger.error(e.getMessage());
			}
			if (MsgToResend != null) {
				// The count rises before sending, so the first resend records tries = 1.
				int tries = MsgToResend.getTries();
				tries++;
				MsgToResend.setTries(tries);
				
				sendMessage(MsgToResend);
				
				// The database row is updated after every resend, carrying the new try count.
				updateDBMessage(MsgToResend);

				// With MessageResendMaxRetries = 3, the entry leaves the map right after its third
				// resend. Once the map is empty, heartbeats resume.
				if (tries >= config.MessageResendMaxRetries) {
					
					msgs_to_ack.remove(MsgToResend.getMessageID());
				}
			}
		}
	}


	// ---------------------------------------------------------------------------------------------------------------------
	public long updateDBMessage(ToAMessage _message) {
		return dbtoamessage.updateObject(_message, null);
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public long insertDBMessage(ToAMessage _message) {
		return dbtoamessage.insertObject(_message, null);
	}

	
	public MosManager getParent() {
		return parent;
	}

	public void registerPre(XMLSocket _xmlSocket) {
		_xmlSocket.connect();
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// Receive callback
	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized void onXMLPacketReceived(Object _sender, String msg) {

		logger.info(msg);

		// With polling off, a received packet is only logged.
		if (MessagePolling) {
			ToAMessage message = new ToAMessage();

			message.setMosMessage(msg);
			
			// A null parsed object is treated as an invalid MOS message and dropped with a
			// warning.
			if (message.getObject() != null)
			{
				message.setTries(0);
				message.setIsAcknowledged(false);
				message.setServer(_sender);
				// Marks the message as inbound, with no tries and not yet acknowledged.
				message.setOut(false);
				

				// The port is recorded only for packets from a ServerBody; other senders keep the
				// message's default port.
				if (_sender instanceof ServerBody)
					message.setPort(((ServerBody)_sender).getPort());
				
				
				// Accepted only when the MOS id matches the configured one and the NCS id matches
				// either the configured NCS id or the buddy id.
				if (message.getMosheadertype().getMosID().equals(config.MosID)
						&& (message.getMosheadertype().getNcsID().equals(config.NcsID) || message.getMosheadertype().getNcsID().equals(config.BuddyID))) {
	
					incoming.AddMessage(message);
					
					
				} else {
					logger.warn("Message contains unknown NCSID or MOSID.");
				}
			}
			else
			{
				logger.warn("Seems to be not a valid mosmessage: " + msg);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized void AddOutGoingMessage(int _messageid, String _ncs, String _mos, int _messagetype, Object msg, Object _server, int _port, 
			boolean mustbeconfirmed) {
		
		logger.debug("Adding outgoing message: " + msg);

		ToAMessage message = new ToAMessage();
		MosHeaderType mosheadertype = new MosHeaderType();

		// The header is built from the arguments. The server and port are stored on the message so
		// sendMessage can route it later.
		mosheadertype.setMessageID(_messageid);
		mosheadertype.setNcsID(_ncs);
		mosheadertype.setMosID(_mos);

		message.setMosheadertype(mosheadertype);

		message.setObject(msg);
		message.setTries(0);
		message.setIsAcknowledged(false);
		// The outgoing handler reads this flag after sending to decide whether the message enters
		// msgs_to_ack.
		message.setMustBeAcknowledged(mustbeconfirmed);
		
		message.setServer(_server);
		message.setPort(_port);
		
		message.setOut(true);
		
		outgoing.AddMessage(message);
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized void AddOutGoingMessageLow(int _messageid, String _ncs, String _mos, int _messagetype, Object msg, boolean mustbeconfirmed) {
		
		// Does nothing when no client host was configured, so the message is dropped without a log
		// entry.
		if (xmlsocket01_low != null)
			AddOutGoingMessage(_messageid, _ncs, _mos, _messagetype, msg, xmlsocket01_low, xmlsocket01_low.getPort(), mustbeconfirmed);
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized void AddOutGoingMessageHigh(int _messageid, String _ncs, String _mos, int _messagetype, Object msg, boolean mustbeconfirmed) {

		if (xmlsocket01_high != null)
		AddOutGoingMessage(_messageid, _ncs, _mos, _messagetype, msg, xmlsocket01_high, xmlsocket01_high.getPort(), mustbeconfirmed);

	}
	

	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized int sendMessage(int _server, int _port, String _msg) {
		return 0;
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------
	public synchronized int sendMessage(ToAMessage _message)
	{
		// Routing takes the stored sender object first and dispatches on its type. Without one, it
		// matches server type and port against the low and high servers or sockets. Returns -1
		// when nothing matches.
		String _msg = _message.getMosMessage();
		
		logger.info("Sent msg: " + _msg);
		Object Sender = _message.getServer();
		if (Sender != null)
		{
    		if (Sender instanceof XMLSocket)
    		{
    			return ((XMLSocket)Sender).sendMessage(_msg);
    		}
    		else if (Sender instanceof ServerBody)
    		{
    			return ((ServerBody)Sender).sendMessage(_msg);
    		}
		}
		else
		{
			// For example, a SOCKET_SERVER message whose port equals xmlserver_high's port is sent
			// through xmlserver_high.send.
			if (_message.getServerType() == ToAMessage.SOCKET_SERVER)
			{
	     		if (_message.getPort() == xmlserver_low.getPort())
	    		{
	    			return xmlserver_low.send(_msg);
	    		}
	    		else if (_message.getPort() == xmlserver_high.getPort())
	    		{
	    			return xmlserver_high.send(_msg);
	    		}
			}
			
			if (_message.getServerType() == ToAMessage.SOCKET_CLIENT)
			{
	     		if (_message.getPort() == xmlsocket01_low.getPort())
	    		{
	    			return xmlsocket01_low.sendMessage(_msg);
	    		}
	    		else if (_message.getPort() == xmlsocket01_high.getPort())
	    		{
	    			return xmlsocket01_high.sendMessage(_msg);
	    		}
			}
		}
		
		return -1;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public boolean sendMessageLow(int _messageid, String _ncs, String _mos, int _messagetype, Object _msg, String _strmsg, boolean _mustbeconfirmed) {

		// With polling on, the message is only queued, and success means it was queued, not
		// transmitted. With polling off, it is written to the low socket directly.
		logger.debug("Sending msg (low port: " + _strmsg);

		int errcode = -1;
		
		if (MessagePolling) 
		{
			AddOutGoingMessageLow(_messageid, _ncs, _mos, _messagetype, _msg, _mustbeconfirmed);
			errcode = 0;
		} 
		else 
		{
			if (xmlsocket01_low != null) 
			{
				errcode = xmlsocket01_low.sendMessage(_strmsg);
				// Only a positive error code triggers one reconnect and one retry; a negative code
				// is returned as failure without a retry.
				if (errcode > 0) {
					// try once to reconnect
					xmlsocket01_low.reConnect(this);
					errcode = xmlsocket01_low.sendMessage(_strmsg);
				}
			} 
			else
			{
				logger.warn("xmlsocket01_low is null, cannot send message: " + _strmsg);
			}
		}

		// True only for code 0, so a missing socket (code stays -1) or a failed retry both return
		// false.
		if (errcode == 0)
			return true;
		else
			return false;
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------
	public boolean sendMessageHigh(int _messageid, String _ncs, String _mos, int _messagetype, Object _msg, String _strmsg, boolean _mustbeconfirmed) {

		// Same flow as sendMessageLow, using the high socket.
		logger.debug("Sending msg (high port: " + _strmsg);

		int errcode = -1;
		
		if (MessagePolling) 
		{
			AddOutGoingMessageHigh(_messageid, _ncs, _mos, _messagetype, _msg, _mustbeconfirmed);
			errcode = 0;
		} 
		else 
		{
			if (xmlsocket01_high != null) 
			{
				errcode = xmlsocket01_high.sendMessage(_strmsg);
				if (errcode > 0) {
					// try once to reconnect
					xmlsocket01_high.reConnect(this);
					errcode = xmlsocket01_high.sendMessage(_strmsg);
				}
			} 
			else
			{
				logger.warn("xmlsocket01_high is null, cannot send message: " + _strmsg);
			}
		}

		if (errcode == 0)
			return true;
		else
			return false;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	public void addMessageToAcknowleged(ToAMessage _toamessage) {
		
		if (_toamessage != null)
		{
			Integer msg_id = _toamessage.getMessageID();
			
			// A message with an id already pending replaces the earlier entry.
			msgs_to_ack.put(msg_id, _toamessage);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	public boolean acknowlegeMessage(ToAMessage _toamessage) {

		// Returns true only when the id was pending. A null message or an unknown id returns false
		// and changes nothing.
		if (_toamessage != null)
		{
			Integer msg_id = _toamessage.getMessageID();
			
			if (msgs_to_ack.containsKey(msg_id))
			{
				msgs_to_ack.remove(msg_id);
				
				return true;
			}
		}
		
		return false;
	}
	

	// ---------------------------------------------------------------------------------------------------------------------
	public boolean hasMessagesToAcknowledge() {
		
		if (msgs_to_ack.size() > 0)
			return true;
		
		return false;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	public Heartbeat buildHeartbeatMessage() {

		// Takes a fresh id from ToAMessage's shared counter and stamps the header with the
		// configured NCS and MOS ids.
		int nextMessageID = ToAMessage.getNextMessageId();
		
		MosHeaderType l_MosHeaderType = new MosHeaderType();
		l_MosHeaderType.setNcsID(config.NcsID);
		l_MosHeaderType.setMosID(config.MosID);
		l_MosHeaderType.setMessageID(nextMessageID);
		HeartbeatType l_HeartbeatType = new HeartbeatType();
		l_HeartbeatType.setTime(dateformatter.format(new Date()));
		Heartbeat l_heartbeat = new Heartbeat();
		l_heartbeat.setHeartbeatInput(l_HeartbeatType);
		l_heartbeat.setMosHeaderInput(l_MosHeaderType);

		return l_heartbeat;
	}
}
