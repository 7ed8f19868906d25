package toa;

import com.mosprotocol.webservices.Heartbeat;
import com.mosprotocol.webservices.HeartbeatResponse;
import com.mosprotocol.webservices.MosHeaderType;
import com.mosprotocol.webservices.MosItemReplace;
import com.mosprotocol.webservices.MosItemReplaceResponse;
import com.mosprotocol.webservices.MosListAll;
import com.mosprotocol.webservices.MosObjCreate;
import com.mosprotocol.webservices.MosObjCreateResponse;
import com.mosprotocol.webservices.MosObjResponse;
import com.mosprotocol.webservices.MosObjType;
import com.mosprotocol.webservices.MosReqAll;
import com.mosprotocol.webservices.MosReqAllResponse;
import com.mosprotocol.webservices.MosReqObj;
import com.mosprotocol.webservices.MosReqObjAction;
import com.mosprotocol.webservices.MosReqObjActionResponse;
import com.mosprotocol.webservices.MosReqObjListResponse;
import com.mosprotocol.webservices.MosReqObjResponse;
import com.mosprotocol.webservices.MosReqSearchableSchemaResponse;
import com.mosprotocol.webservices.ReqMachInfo;
import com.mosprotocol.webservices.ReqMachInfoResponse;
import com.mosprotocol.webservices.RoCreate;
import com.mosprotocol.webservices.RoCreateResponse;
import com.mosprotocol.webservices.RoDelete;
import com.mosprotocol.webservices.RoDeleteResponse;
import com.mosprotocol.webservices.RoElementAction;
import com.mosprotocol.webservices.RoElementActionResponse;
import com.mosprotocol.webservices.RoElementStat;
import com.mosprotocol.webservices.RoElementStatResponse;
import com.mosprotocol.webservices.RoMetadataReplace;
import com.mosprotocol.webservices.RoMetadataReplaceResponse;
import com.mosprotocol.webservices.RoReadyToAir;
import com.mosprotocol.webservices.RoReadyToAirResponse;
import com.mosprotocol.webservices.RoReplace;
import com.mosprotocol.webservices.RoReplaceResponse;
import com.mosprotocol.webservices.RoReq;
import com.mosprotocol.webservices.RoReqAll;
import com.mosprotocol.webservices.RoReqAllResponse;
import com.mosprotocol.webservices.RoReqResponse;
import com.mosprotocol.webservices.RoStorySendResponse;

import cxdb.common.db.Entity;

import zennotix.ServerBody;
import zennotix.XMLSocket;

/**
 * A MOS message, held both as its XML string and as its MOS object representation.
 */
public class ToAMessage extends Entity {
    /**
     * The counter is shared by every instance and can be changed directly since it is public.
     * getNextMessageId hands out the value after this one.
     */
    public static int currentMessageId = 10000;
	/**
	 * Request codes are odd up to 45 and each response is its request plus one, for example 15 and
	 * 16. MT_STORYBODY has no response code. The values 7, 8 and 46 to 49 are not used.
	 */
	public static final int MT_UNDEFINED = -1;
	public static final int MT_HEARTBEAT = 1;
	public static final int MT_HEARTBEAT_RESPONSE = 2;
	public static final int MT_REQMACHINFO = 3;
	public static final int MT_REQMACHINFO_RESPONSE = 4;
	public static final int MT_MOSOBJ = 5;
	public static final int MT_MOSOBJ_RESPONSE = 6;
	public static final int MT_MOSREQALL = 9;
	public static final int MT_MOSREQALL_RESPONSE = 10;
	public static final int MT_MOSLISTALL = 11;
	public static final int MT_MOSLISTALL_RESPONSE = 12;
	public static final int MT_MOSOBJCREATE = 13;
	public static final int MT_MOSOBJCREATE_RESPONSE = 14;
	public static final int MT_ROCREATE = 15;
	public static final int MT_ROCREATE_RESPONSE = 16;
	public static final int MT_ROREPLACE = 17;
	public static final int MT_ROREPLACE_RESPONSE = 18;
	public static final int MT_ROMETADATAREPLACE = 19;
	public static final int MT_ROMETADATAREPLACE_RESPONSE = 20;
	public static final int MT_RODELETE = 21;
	public static final int MT_RODELETE_RESPONSE = 22;
	public static final int MT_ROREQ = 23;
	public static final int MT_ROREQ_RESPONSE = 24;
	public static final int MT_ROREQALL = 25;
	public static final int MT_ROREQALL_RESPONSE = 26;
	public static final int MT_MOSREQOBJ = 27;
	public static final int MT_MOSREQOBJ_RESPONSE = 28;
	public static final int MT_MOSITEMREPLACE = 29;
	public static final int MT_MOSITEMREPLACE_RESPONSE = 30;
	public static final int MT_MOSREQOBJACTION = 31;
	public static final int MT_MOSREQOBJACTION_RESPONSE = 32;
	public static final int MT_ROELEMENTACTION = 33;
	public static final int MT_ROELEMENTACTION_RESPONSE = 34;
	public static final int MT_ROELEMENTSTAT = 35;
	public static final int MT_ROELEMENTSTAT_RESPONSE = 36;
	public static final int MT_ROREADYTOAIR = 37;
	public static final int MT_ROREADYTOAIR_RESPONSE = 38;
	public static final int MT_ROSTORYSEND = 39;
	public static final int MT_ROSTORYSEND_RESPONSE = 40;
	public static final int MT_STORYBODY = 41;
	public static final int MT_MOSREQSEARCHABLESCHEMA = 42;
	public static final int MT_MOSREQSEARCHABLESCHEMA_RESPONSE = 43;
	public static final int MT_MOSREQOBJLIST = 44;
	public static final int MT_MOSREQOBJLIST_RESPONSE = 45;
	public static final int MT_MOSACK = 50;
	public static final int MT_ROACK = 51;
	
	/**
	 * These equal the serverType values that setServer assigns for XMLSocket and ServerBody.
	 */
	public static final int SOCKET_CLIENT = 1;
	public static final int SOCKET_SERVER = 2;

	
	private MosHeaderType mosheadertype;
	private String mosmessage;
	private Object object;
	private boolean mustbeacknowledged = false;
	private boolean isacknowledged = false;
	private int tries = 0;
	/**
	 * The field starts at 0, which matches no MT_ constant, not even MT_UNDEFINED. It keeps that
	 * value until a setter or a parse changes it.
	 */
	private int type = 0;
	private Object server = null;
	private int port = 0;
	private int serverType = 0;
	private boolean done = false;
	private boolean out = false;
	
	
	/**
	 * The MOS XML parser used when parsing the XML string to the object representation of the message and vice versa
	 */
	MosXMLParser mosxmlparser = new MosXMLParser();
	
	
	/**
	 * Set the MOS message XML as a string. The MOS object that this is a representation of will automatically be 
	 * instantiated as well. 
	 * @param mosmessage
	 */
	public void setMosMessage(String mosmessage)
	{
		this.mosmessage = mosmessage;
		// The string must be stored first because parseMosMessage reads this.mosmessage. A valid
		// parse also replaces the header and the message type.
		object = parseMosMessage();
	}
	
	/**
	 * The counter is incremented before it is read, so the first call returns 10001. It is static,
	 * so all messages draw from one sequence. Past Integer.MAX_VALUE the int wraps to a negative
	 * value.
	 */
	public static int getNextMessageId() {
	    currentMessageId++;
	    return currentMessageId;
	}

	/**
	 * Get the MOS message XML string
	 * @return
	 */
	public String getMosMessage()
	{
		return mosmessage;
	}
	
	/**
	 * Set the MOS object representation this message represents. The XML string representation will be automatically
	 * generated. 
	 * @param object
	 */
	public void setObject(Object object)
	{
		this.object = object;
		mosmessage = parseMosObject();
	}
	
	/**
	 * Get the MOS object representation this message represents
	 * @return
	 */
	public Object getObject()
	{
		return object;
	}
	
	/**
	 * Set the MOS header object
	 * @param mosheadertype
	 */
	public void setMosheadertype(MosHeaderType mosheadertype)
	{
		this.mosheadertype = mosheadertype;
	}

	/**
	 * Get the MOS header object
	 * @return MOS header
	 */
	public MosHeaderType getMosheadertype()
	{
		return mosheadertype;
	}
	
	/**
	 * Set the message type
	 * @param type message type
	 */
	public void setMessageType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Get the message type
	 * @return message type
	 */
	public int getMessageType()
	{
		return type;
	}
	
	/**
	 * Set the server type
	 * @param serverType
	 */
	public void setServerType(int serverType)
	{
		this.serverType = serverType;
	}
	
	/**
	 * Get the server type
	 * @return server type
	 */
	public int getServerType()
	{
		return serverType;
	}
	
	
	/**
	 * Set whether the message is acknowledged.
	 * @param isacknowledged
	 */
	public void setIsAcknowledged(boolean isacknowledged)
	{
		this.isacknowledged = isacknowledged;
	}
	
	/**
	 * Checks whether this message has been acknowledged.
	 * @return true if the message is acknowledged
	 */
	public boolean IsAcknowledged()
	{
		return this.isacknowledged;
	}

	/**
	 * Set whether this message must be acknowledged by recipient. Default is false.
	 * @param mustbeacknowledged
	 */
	public void setMustBeAcknowledged(boolean mustbeacknowledged)
	{
		this.mustbeacknowledged = mustbeacknowledged;
	}
	
	/**
	 * Check if the message must be acknowledged by recipient once sent.
	 * @return MustBeAcknowledged
	 */
	public boolean MustBeAcknowledged()
	{
		return this.mustbeacknowledged;
	}

	/**
	 * Set whether the message transaction is done.
	 * @param done
	 */
	public void setDone(boolean done)
	{
		this.done = done;
	}
	
	/**
	 * Check if the message transaction is done.
	 * @return done
	 */
	public boolean IsDone()
	{
		return this.done;
	}

	/**
	 * Set whether the message transaction direction is outgoing
	 * @param out
	 */
	public void setOut(boolean out)
	{
		this.out = out;
	}
	
	/**
	 * Check if the transaction is outgoing
	 * @return out
	 */
	public boolean IsOut()
	{
		return this.out;
	}
	
	/**
	 * Set the number of tries for this message
	 * @param tries
	 */
	public void setTries(int tries)
	{
		this.tries = tries;
	}
	
	/**
	 * Get the number of tries for this message
	 * @return tries
	 */
	public int getTries()
	{
		return this.tries;
	}

	/**
	 * Set the MOS ID of the message. Only changes the MOS message representation and not the XML representation.
	 * @param mosId
	 */
	public void setMosID(String mosId)
	{
		// The header is created on first use so that the ID setters work before any XML has been
		// parsed. The XML string is not regenerated until setObject is called again.
		if(mosheadertype==null)
			mosheadertype = new MosHeaderType();
		mosheadertype.setMosID(mosId);
	}
	
	/**
	 * Get the MOS ID of the message
	 * @return MOS ID
	 */
	public String getMosID()
	{
		if(mosheadertype==null)
			return "";
		return mosheadertype.getMosID();
	}
	
	/**
	 * Set the NCS ID of the message. Only changes the MOS message representation and not the XML representation.
	 * @param ncsId
	 */
	public void setNcsID(String ncsId)
	{
		if(mosheadertype==null)
			mosheadertype = new MosHeaderType();
		mosheadertype.setNcsID(ncsId);
	}
	
	/**
	 * Get the NCS ID of the message
	 * @return NCS ID
	 */
	public String getNcsID()
	{
		if(mosheadertype==null)
			return "";
		return mosheadertype.getNcsID();
	}

	/**
	 * Set the MESSAGE ID of the message. Only changes the MOS message representation and not the XML representation.
	 * @param messageId
	 */
	public void setMessageID(int messageId)
	{
		if(mosheadertype==null)
			mosheadertype = new MosHeaderType();
		mosheadertype.setMessageID(messageId);
	}
	
	/**
	 * Get the MESSAGE ID of the message
	 * @return MESSAGE ID
	 */
	public int getMessageID()
	{
		// -1 means no header has been set or parsed. getMosID and getNcsID return an empty string
		// in that case instead.
		if(mosheadertype==null)
			return -1;
		return mosheadertype.getMessageID();
	}

	/**
	 * Set the port of the socket connection this message was obtained from.
	 * @param port
	 */
	public void setPort(int port)
	{
		this.port = port;
	}
	
	/**
	 * Get the socket port connection number this message was obtained from or must be sent over.
	 * @return port number
	 */
	public int getPort()
	{
		return port;
	}
	
	/**
	 * Set the multiple socket connection server object
	 * @param server the server object
	 */
	public void setServer(Object server)
	{
		this.server = server;
		// A null server resets the type to 0. An object that is neither XMLSocket nor ServerBody
		// leaves the previous serverType unchanged.
		if(this.server==null)
			serverType = 0;
		else if(this.server instanceof XMLSocket)
			serverType = SOCKET_CLIENT;
		else if(this.server instanceof ServerBody)
			serverType = SOCKET_SERVER;
	}
	
	/**
	 * Get the multiple socket connection server
	 * @return server object
	 */
	public Object getServer()
	{
		return server;
	}
	
	/**
	 * Parse the MOS XML message string into a MOS object
	 * @return MOS object
	 */
	private Object parseMosMessage()
	{

		// The parser is per instance, and its messageType and header are read back below. This
		// call must therefore come before those reads.
		boolean validmsg = mosxmlparser.parseMosXML(this.mosmessage);

		// On invalid XML the header and type are left as they were from any earlier parse or
		// setter, and the caller stores null as the object.
		if(!validmsg)
			return null;
		setMosheadertype(mosxmlparser.getMosHeaderType());
		// The type is taken from the parser before the switch. It therefore reflects the parsed
		// message even when the switch returns null for it.
		type = mosxmlparser.messageType;

		// Response codes have no case, so a parsed response yields a null object while header and
		// type are still updated.
		switch(mosxmlparser.messageType)
		{
		case MT_HEARTBEAT: return mosxmlparser.getHeartbeatObj();
		case MT_REQMACHINFO: return mosxmlparser.getReqMachInfoObj();
		case MT_MOSOBJ: return mosxmlparser.getMosObjObj();
		case MT_MOSREQALL:	return mosxmlparser.getMosReqAllObj();
		case MT_MOSOBJCREATE: return mosxmlparser.getMosObjCreateObj();
		case MT_ROCREATE: return mosxmlparser.getRoCreateObj();
		case MT_ROREPLACE: return mosxmlparser.getRoReplaceObj();
		case MT_ROMETADATAREPLACE: return mosxmlparser.getRoMetadataReplaceObj();
		case MT_RODELETE: return mosxmlparser.getRoDeleteObj();
		case MT_ROREQ: return mosxmlparser.getRoReqObj();
		case MT_ROREQALL: return mosxmlparser.getRoReqAllObj();
		case MT_MOSREQOBJ: return mosxmlparser.getMosReqObjObj();
		case MT_MOSITEMREPLACE: return mosxmlparser.getMosItemReplaceObj();
		case MT_MOSREQOBJACTION: return mosxmlparser.getMosReqObjActionObj();
		case MT_ROELEMENTACTION: return mosxmlparser.getRoElementActionObj();
		case MT_ROELEMENTSTAT: return mosxmlparser.getRoElementStatObj();
		case MT_ROREADYTOAIR: return mosxmlparser.getRoReadyToAirObj();
		case MT_ROSTORYSEND: return mosxmlparser.getRoStorySendObj();
		case MT_MOSREQSEARCHABLESCHEMA: return mosxmlparser.getMosReqSearchableSchemaObj();
		case MT_MOSREQOBJLIST: return mosxmlparser.getMosReqObjListObj();
		case MT_MOSACK: return mosxmlparser.getMosAckObj();
		case MT_ROACK: return mosxmlparser.getRoAckObj();
		}
		// This is reached for response codes and for any value without a case.
		return null;
		
	}
	
	/**
	 * Create the MOS XML message from the MOS object of the message.<br>
	 * If a MOS header is set, it is handed to the parser first.
	 * @return MOS XML message string, or an empty string if the object type has no XML output
	 */
	private String parseMosObject()
	{
		// A header set through setMosheadertype, setMosID, setNcsID or setMessageID only reaches
		// the XML here. With no header, nothing is handed to the parser.
		if(mosheadertype!=null)
			mosxmlparser.setMosHeaderInput(mosheadertype);
		if (object instanceof Heartbeat)
		{
			type = MT_HEARTBEAT;
			return mosxmlparser.getHeartbeatXML((Heartbeat)object);
		}
		else if (object instanceof HeartbeatResponse)
		{
			type =  MT_HEARTBEAT_RESPONSE;
			return mosxmlparser.getHeartbeatResponseXML((HeartbeatResponse)object);
		}
		// For ReqMachInfo and the other request types handled by a bare if, only type is set and
		// no XML is built. Control then runs on to the final return, so the XML string becomes
		// empty while type still names the request.
		if (object instanceof ReqMachInfo)
			type =  MT_REQMACHINFO;
		if (object instanceof ReqMachInfoResponse)
		{
			type =  MT_REQMACHINFO_RESPONSE;
			return mosxmlparser.getReqMachInfoResponseXML((ReqMachInfoResponse)object);
		}
		if (object instanceof MosObjType)
			type =  MT_MOSOBJ;
		if (object instanceof MosObjResponse)
		{
			type =  MT_MOSOBJ_RESPONSE;
			return mosxmlparser.getMosObjResponseXML((MosObjResponse)object);
		}
		if (object instanceof MosReqObj)
			type =  MT_MOSREQOBJ;
		if (object instanceof MosReqObjResponse)
		{
			type =  MT_MOSREQOBJ_RESPONSE;
			return mosxmlparser.getMosReqObjResponseXML((MosReqObjResponse)object);
		}
		if (object instanceof MosReqAll)
			type = MT_MOSREQALL;
		if (object instanceof MosReqAllResponse)
		{
			type =  MT_MOSREQALL_RESPONSE;
			return mosxmlparser.getMosReqAllResponseXML((MosReqAllResponse)object);
		}
		if (object instanceof MosListAll)
		{
			type =  MT_MOSLISTALL;
			return mosxmlparser.getMosListAllXML((MosListAll)object);
		}
		
		if (object instanceof RoCreate)
			type = MT_ROCREATE;
		if (object instanceof RoCreateResponse)
		{
			type =  MT_ROCREATE_RESPONSE;
			return mosxmlparser.getRoCreateResponseXML((RoCreateResponse)object);
		}
		if (object instanceof RoReplace)
			type =  MT_ROREPLACE;
		if (object instanceof RoReplaceResponse)
		{
			type =  MT_ROREPLACE_RESPONSE;
			return mosxmlparser.getRoReplaceResponseXML((RoReplaceResponse)object);
		}
		if (object instanceof RoMetadataReplace)
			type = MT_ROMETADATAREPLACE;
		if (object instanceof RoMetadataReplaceResponse)
		{
			type =  MT_ROMETADATAREPLACE_RESPONSE;
			return mosxmlparser.getRoMetadataReplaceReponseXML((RoMetadataReplaceResponse)object);
		}
		if (object instanceof RoDelete)
			type =  MT_RODELETE;
		if (object instanceof RoDeleteResponse)
		{
			type =  MT_RODELETE_RESPONSE;
			return mosxmlparser.getRoDeleteResponseXML((RoDeleteResponse)object);
		}
		if (object instanceof RoReq)
			type =  MT_ROREQ;
		if (object instanceof RoReqResponse)
		{
			type =  MT_ROREQ_RESPONSE;
			return mosxmlparser.getRoReqResponseXML((RoReqResponse)object);
		}
		if (object instanceof RoReqAll)
			type =  MT_ROREQALL;
		if (object instanceof RoReqAllResponse)
		{
			type =  MT_ROREQALL_RESPONSE;
			return mosxmlparser.getRoReqAllResponseXML((RoReqAllResponse)
			object);
		}
		if (object instanceof MosObjCreate)
			type =  MT_MOSOBJCREATE;
		if (object instanceof MosObjCreateResponse)
		{
			type =  MT_MOSOBJCREATE_RESPONSE;
			return mosxmlparser.getMosObjCreateResponseXML((MosObjCreateResponse)object);
		}
		if (object instanceof MosItemReplace)
			type =  MT_MOSITEMREPLACE;
		if (object instanceof MosItemReplaceResponse)
		{
			type =  MT_MOSITEMREPLACE_RESPONSE;
			return mosxmlparser.getMosItemReplaceResponseXML((MosItemReplaceResponse)object);
		}
		if (object instanceof MosReqObjAction)
		{
			type =  MT_MOSREQOBJACTION;
			return mosxmlparser.getMosReqObjActionXML((MosReqObjAction)object);
		}
		if (object instanceof MosReqObjActionResponse)
		{
			type =  MT_MOSREQOBJACTION_RESPONSE;
			return mosxmlparser.getMosReqObjActionResponseXML((MosReqObjActionResponse)object);
		}
		if (object instanceof RoElementAction)
			type =  MT_ROELEMENTACTION;
		if (object instanceof RoElementActionResponse)
		{
			type =  MT_ROELEMENTACTION_RESPONSE;
			return mosxmlparser.getRoElementActionResponseXML((RoElementActionResponse)object);
		}
		if (object instanceof RoElementStat)
		{
			type =  MT_ROELEMENTSTAT;
			// This is the only branch that passes the header to the parser directly as well.
			return mosxmlparser.getRoElementStatXML(mosheadertype, (RoElementStat)object);
		}
		if (object instanceof RoElementStatResponse)
		{
			type =  MT_ROELEMENTSTAT_RESPONSE;
			return mosxmlparser.getRoElementStatResponseXML((RoElementStatResponse)object);
		}

		if (object instanceof RoReadyToAir)
			type =  MT_ROREADYTOAIR;
		if (object instanceof RoReadyToAirResponse)
		{
			type =  MT_ROREADYTOAIR_RESPONSE;
			return mosxmlparser.getRoReadyToAirResponseXML((RoReadyToAirResponse)object);
		}

		if (object instanceof RoStorySendResponse)
		{
			type =  MT_ROSTORYSEND_RESPONSE;
			return mosxmlparser.getRoStorySendResponseXML((RoStorySendResponse)object);
		}
		if (object instanceof MosReqSearchableSchemaResponse)
		{
			type =  MT_MOSREQSEARCHABLESCHEMA_RESPONSE;
			return mosxmlparser.getMosReqSearchableSchemaResponseXML((MosReqSearchableSchemaResponse)object);
		}
		if (object instanceof MosReqObjListResponse)
		{
			type =  MT_MOSREQOBJLIST_RESPONSE;
			return mosxmlparser.getMosReqObjListResponseXML((MosReqObjListResponse)object);
		}
		// This is reached for a null object, for any unlisted class, and for the request types
		// that only set type. In each case the XML string is replaced by an empty string.
		return "";
	}
	
	@Override
	public String toString() {
		// This is null until setMosMessage or setObject has been called, and empty after setObject
		// with a type that has no XML output.
		return mosmessage;
	}
}
