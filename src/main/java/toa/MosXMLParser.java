/*
 * Translates MOS protocol messages between raw XML text and the com.mosprotocol.webservices
 * request and response objects, in both directions. parseMosXML has to run first: it parses the
 * text, copies mosID, ncsID and messageID into the instance's mosHeaderInput, then finds the body
 * element by tag name and stores it in mosMessage and messageType. The caller uses messageType to
 * pick the matching get...Obj method, which reads fields from beneath mosMessage and attaches the
 * header object. Outgoing text is built by plain string concatenation in the ...XML methods. The
 * response builders that take no header argument echo the parsed header, so a reply carries the
 * incoming mosID, ncsID and messageID.
 */
package toa;

import com.mosprotocol.webservices.ActiveXType;
import com.mosprotocol.webservices.ArrayOfItemID;
import com.mosprotocol.webservices.ArrayOfItemType;
import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ArrayOfMosObjType;
import com.mosprotocol.webservices.ArrayOfObjPathType;
import com.mosprotocol.webservices.ArrayOfObjProxyPathType;
import com.mosprotocol.webservices.ArrayOfSearchFieldType;
import com.mosprotocol.webservices.ArrayOfStoryID;
import com.mosprotocol.webservices.ArrayOfStoryType;
import com.mosprotocol.webservices.ElementSourceType;
import com.mosprotocol.webservices.ElementTargetType;
import com.mosprotocol.webservices.Heartbeat;
import com.mosprotocol.webservices.HeartbeatResponse;
import com.mosprotocol.webservices.HeartbeatType;
import com.mosprotocol.webservices.ItemType;
import com.mosprotocol.webservices.MachInfoType;
import com.mosprotocol.webservices.MosAckType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.MosHeaderType;
import com.mosprotocol.webservices.MosItemReplace;
import com.mosprotocol.webservices.MosItemReplaceResponse;
import com.mosprotocol.webservices.MosListAll;
import com.mosprotocol.webservices.MosObj;
import com.mosprotocol.webservices.MosObjCreate;
import com.mosprotocol.webservices.MosObjCreateResponse;
import com.mosprotocol.webservices.MosObjCreateType;
import com.mosprotocol.webservices.MosObjListType;
import com.mosprotocol.webservices.MosObjResponse;
import com.mosprotocol.webservices.MosObjType;
import com.mosprotocol.webservices.MosReqAll;
import com.mosprotocol.webservices.MosReqAllResponse;
import com.mosprotocol.webservices.MosReqObj;
import com.mosprotocol.webservices.MosReqObjAction;
import com.mosprotocol.webservices.MosReqObjActionResponse;
import com.mosprotocol.webservices.MosReqObjActionType;
import com.mosprotocol.webservices.MosReqObjList;
import com.mosprotocol.webservices.MosReqObjListResponse;
import com.mosprotocol.webservices.MosReqObjListType;
import com.mosprotocol.webservices.MosReqObjResponse;
import com.mosprotocol.webservices.MosReqSearchableSchema;
import com.mosprotocol.webservices.MosReqSearchableSchemaResponse;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjPathsType;
import com.mosprotocol.webservices.ObjProxyPathType;
import com.mosprotocol.webservices.ReqMachInfo;
import com.mosprotocol.webservices.ReqMachInfoResponse;
import com.mosprotocol.webservices.RoAckType;
import com.mosprotocol.webservices.RoCreate;
import com.mosprotocol.webservices.RoCreateResponse;
import com.mosprotocol.webservices.RoCreateType;
import com.mosprotocol.webservices.RoDelete;
import com.mosprotocol.webservices.RoDeleteResponse;
import com.mosprotocol.webservices.RoElementAction;
import com.mosprotocol.webservices.RoElementActionResponse;
import com.mosprotocol.webservices.RoElementActionType;
import com.mosprotocol.webservices.RoElementStat;
import com.mosprotocol.webservices.RoElementStatResponse;
import com.mosprotocol.webservices.RoElementStatType;
import com.mosprotocol.webservices.RoListType;
import com.mosprotocol.webservices.RoMetadataReplace;
import com.mosprotocol.webservices.RoMetadataReplaceResponse;
import com.mosprotocol.webservices.RoMetadataReplaceType;
import com.mosprotocol.webservices.RoReadyToAir;
import com.mosprotocol.webservices.RoReadyToAirResponse;
import com.mosprotocol.webservices.RoReplace;
import com.mosprotocol.webservices.RoReplaceResponse;
import com.mosprotocol.webservices.RoReplaceType;
import com.mosprotocol.webservices.RoReq;
import com.mosprotocol.webservices.RoReqAll;
import com.mosprotocol.webservices.RoReqAllResponse;
import com.mosprotocol.webservices.RoReqResponse;
import com.mosprotocol.webservices.RoStorySend;
import com.mosprotocol.webservices.RoStorySendResponse;
import com.mosprotocol.webservices.RoStorySendType;
import com.mosprotocol.webservices.RoType;
import com.mosprotocol.webservices.SearchFieldType;
import com.mosprotocol.webservices.SearchGroupType;
import com.mosprotocol.webservices.StoryBodyType;
import com.mosprotocol.webservices.StoryType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import toa.utils.MosFileUtils;

/**
 * Each instance holds one current message at a time: parseMosXML replaces mosMessage and
 * messageType and rewrites the header fields, and every reader works from that state, so calls for
 * two messages must not be interleaved on one instance.
 */
public class MosXMLParser {
    /**
     * Static, so it is shared by every instance; getMosObjTypeXML and getMosReqObjActionTypeXML
     * write it as the objGroup value whenever the object's own group is null or empty,
     * concatenated as it stands rather than passed through ConvertToString.
     */
    public static String DefaultGroup = null;
    /**
     * Static and shared like DefaultGroup; it is written as the objType value when an outgoing
     * object has a null or empty type, also without going through ConvertToString.
     */
    public static String DefaultObjectType = null;
    /**
     * Starts as MT_UNDEFINED and is set by parseMosXML only when a body element is recognized; a
     * failed parse leaves the previous value in place, so callers should check the boolean result
     * or call Clear first.
     */
    public int messageType = ToAMessage.MT_UNDEFINED;
    /**
     * One static logger for all instances; most readers log and then return null, "" or 0 instead
     * of throwing.
     */
    static Logger logger = Logger.getLogger(MosXMLParser.class);

    /**
     * Holds the last text handed to parseMosXML; within this class it is only assigned and
     * cleared, never read back.
     */
    private String xmlRecords;
    /**
     * The recognized body element (for example the roCreate element) of the current message; every
     * field reader searches beneath it, so it must be set by a successful parseMosXML before any
     * get...Obj call, and it is null after Clear.
     */
    private Element mosMessage;
    /**
     * Created once per instance; parseMosXML writes its mosID, ncsID and messageID through setters
     * instead of creating a new header, and the argument-free getMosHeader reads it when building
     * replies.
     */
    private MosHeaderType mosHeaderInput = new MosHeaderType();

    /**
     * Resets the message state but keeps the header object and its last values; they stay until
     * the next parse overwrites them.
     */
    public void Clear() {
        mosMessage = null;
        messageType = ToAMessage.MT_UNDEFINED;
        xmlRecords = null;
    }

    /**
     * Returns the same object as getMosHeaderType; changes made through it affect later replies
     * built by getMosHeader().
     */
    public MosHeaderType getMosHeaderInput () {
        return mosHeaderInput;
    }

    /**
     * Replaces the header object that later parses write into and that replies echo; setting null
     * makes the next parseMosXML throw on its first setMosID call, which the outer catch turns
     * into a false result.
     */
    public void setMosHeaderInput (MosHeaderType mosHeaderInput) {
        this.mosHeaderInput = mosHeaderInput;
    }

    /**
     * Returns true once a known body element is found and recorded; returns false when the text
     * has no mos element, no recognized body, or cannot be parsed.
     */
    public boolean parseMosXML(String _xmlRecords) {
        xmlRecords = _xmlRecords;
            try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // incoming messages must not pull in external entities or DTDs
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // The text is supplied as a character stream, so any encoding named in the XML
                    // declaration is not used for decoding the characters.
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(xmlRecords));
                    Document doc = db.parse(is);
                    Element element = null;
                    Element line = null;
                    // getElementsByTagName matches mos elements at any depth in document order;
                    // with no mos element the loop never runs and the method falls through to
                    // return false.
                    NodeList nodes = doc.getElementsByTagName("mos");
                    for (int i = 0; i < nodes.getLength(); i++) {
                            element = (Element) nodes.item(i);
                            // Only the first mosID in document order is used, so the header value
                            // must come before any mosID inside the body; when none exists item(0)
                            // is null and getCharacterDataFromElement returns "".
                            NodeList mosID = element.getElementsByTagName("mosID");
                            line = (Element) mosID.item(0);
                            // Header values are written into the shared header object in place, so
                            // with several mos elements each one overwrites the values left by the
                            // previous one.
                            mosHeaderInput.setMosID(getCharacterDataFromElement(line));
                            NodeList ncsID = element.getElementsByTagName("ncsID");
                            line = (Element) ncsID.item(0);
                            mosHeaderInput.setNcsID(getCharacterDataFromElement(line));
                            NodeList messageID = element.getElementsByTagName("messageID");
                            line = (Element) messageID.item(0);
                            // Integer.parseInt does not trim, so a messageID of "12" becomes 12
                            // but " 12", "abc" or a missing element fall to the catch and set 0,
                            // which replies then echo.
                            try {
                                    mosHeaderInput.setMessageID(Integer.parseInt(getCharacterDataFromElement(line)));
                            }
                            catch (Exception e) {
                                    mosHeaderInput.setMessageID(0);
                                    logger.error("MessageID is 0: " + e.getMessage());
                            }
                            // Reused by every check below; each check sets it to the list for one
                            // tag name and inspects only that list.
                            NodeList bodyelement = null;
                            //heartbeat
                            try {
                                // The body is identified by testing tag names one at a time in
                                // this fixed order, and the first name with at least one element
                                // anywhere beneath mos wins, so a maintainer adding a new message
                                // type must place it so that no earlier name can appear inside its
                                // body.
                                bodyelement = element.getElementsByTagName("heartbeat");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_HEARTBEAT;
                                    // Only the first element with the matched name is recorded;
                                    // every later reader searches below this element.
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //reqMachInfo
                            try {
                                bodyelement = element.getElementsByTagName("reqMachInfo");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_REQMACHINFO;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosObj
                            try {
                                // Because the search reaches any depth, a body that carries mosObj
                                // children deeper down, such as mosListAll, which is not among the
                                // names tested here, is classified as MT_MOSOBJ unless heartbeat
                                // or reqMachInfo was found first.
                                bodyelement = element.getElementsByTagName("mosObj");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSOBJ;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosReqObj
                            try {
                                bodyelement = element.getElementsByTagName("mosReqObj");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSREQOBJ;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosReqAll
                            try {
                                bodyelement = element.getElementsByTagName("mosReqAll");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSREQALL;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roCreate
                            try {
                                // roCreate is tested before roReplace and roStorySend; none of
                                // these bodies nests another of the tested names, so their
                                // relative order does not change the result.
                                bodyelement = element.getElementsByTagName("roCreate");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROCREATE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roReplace
                            try {
                                bodyelement = element.getElementsByTagName("roReplace");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROREPLACE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roDelete
                            try {
                                bodyelement = element.getElementsByTagName("roDelete");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_RODELETE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roReq
                            try {
                                bodyelement = element.getElementsByTagName("roReq");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROREQ;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roReqAll
                            try {
                                bodyelement = element.getElementsByTagName("roReqAll");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROREQALL;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosObjCreate
                            try {
                                bodyelement = element.getElementsByTagName("mosObjCreate");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSOBJCREATE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roElementAction
                            try {
                                // roElementAction bodies carry story and item elements, but
                                // neither name is tested here, so their presence does not affect
                                // classification.
                                bodyelement = element.getElementsByTagName("roElementAction");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROELEMENTACTION;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roMetadataReplace
                            try {
                                bodyelement = element.getElementsByTagName("roMetadataReplace");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROMETADATAREPLACE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosItemReplace
                            try {
                                bodyelement = element.getElementsByTagName("mosItemReplace");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSITEMREPLACE;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosReqObjAction
                            try {
                                bodyelement = element.getElementsByTagName("mosReqObjAction");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSREQOBJACTION;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roElementStat
                            try {
                                bodyelement = element.getElementsByTagName("roElementStat");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROELEMENTSTAT;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roReadyToAir
                            try {
                                bodyelement = element.getElementsByTagName("roReadyToAir");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROREADYTOAIR;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roStorySend
                            try {
                                bodyelement = element.getElementsByTagName("roStorySend");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROSTORYSEND;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosReqSearchableSchema
                            try {
                                bodyelement = element.getElementsByTagName("mosReqSearchableSchema");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSREQSEARCHABLESCHEMA;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosReqObjList
                            try {
                                bodyelement = element.getElementsByTagName("mosReqObjList");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSREQOBJLIST;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //mosAck
                            try {
                                // Acknowledgements are tested near the end, so an ack is only
                                // recognized when no earlier message name occurs anywhere in the
                                // same mos element.
                                bodyelement = element.getElementsByTagName("mosAck");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_MOSACK;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                            //roAck
                            try {
                                // Last name tested; if it is also absent the loop moves on to the
                                // next mos element, if any.
                                bodyelement = element.getElementsByTagName("roAck");
                                if (bodyelement != null && bodyelement.getLength() > 0) {
                                    messageType = ToAMessage.MT_ROACK;
                                    mosMessage = (Element)bodyelement.item(0);
                                    return true;
                                }
                            }
                            catch (Exception e) {
                                logger.warn("Invalid message");
                            }
                    }
                    // Reached when no mos element held a recognized body; messageType and
                    // mosMessage keep what they held before this call, while the header fields
                    // have already been overwritten.
                    return false;
            }
            catch (Exception e) {
                    e.printStackTrace();
                    return false;
            }
    }

    /**
     * Same object as getMosHeaderInput returns.
     */
    public MosHeaderType getMosHeaderType() {
            return mosHeaderInput;
    }

    //heartbeat methods
   public Heartbeat getHeartbeatObj() {
            // Pairs the shared header with the time read from the body; without a prior parse
            // mosMessage is null, so getHeartbeatTypeObj logs the error and the input is set to
            // null.
            Heartbeat heartbeat = new Heartbeat();
            heartbeat.setMosHeaderInput(mosHeaderInput);
            heartbeat.setHeartbeatInput(getHeartbeatTypeObj());
            return heartbeat;
    }

    /**
     * The reply echoes the parsed header through getMosHeader(); a null response yields "" rather
     * than an empty mos element.
     */
    public String getHeartbeatResponseXML(HeartbeatResponse _heartbeatresponse) {
            String xmlstring = "";
            if (_heartbeatresponse != null) {
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    xmlstring += getHeartbeatTypeXML(_heartbeatresponse.getHeartbeatResult());
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Used for heartbeats this side sends, so the header comes from the argument instead of the
     * parsed message.
     */
    public String getHeartbeatXML(Heartbeat _heartbeat) {
            String xmlstring = "";
            if (_heartbeat != null) {
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader(_heartbeat.getMosHeaderInput());
                    xmlstring += getHeartbeatTypeXML(_heartbeat.getHeartbeatInput());
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Reads the first time element beneath the body; a missing element gives a time of "" rather
     * than null, and a null mosMessage is caught and yields null.
     */
    private HeartbeatType getHeartbeatTypeObj() {
            Element line = null;
            try {
                    HeartbeatType heartbeatinput = new HeartbeatType();
                    NodeList time = mosMessage.getElementsByTagName("time");
                    line = (Element)time.item(0);
                    heartbeatinput.setTime(getCharacterDataFromElement(line));
                    return heartbeatinput;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * The time is concatenated without ConvertToString; a null argument throws inside the try and
     * yields "", so the caller's reply then holds only the header.
     */
    private String getHeartbeatTypeXML(HeartbeatType _heartbeattype) {
            try {
                    return "<heartbeat><time>" + _heartbeattype.getTime() + "</time></heartbeat>";
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //reqMachInfo methods
    public ReqMachInfo getReqMachInfoObj() {
            // The reqMachInfo body carries nothing this class reads, so the request object holds
            // only the header.
            ReqMachInfo reqmachinfo = new ReqMachInfo();
            reqmachinfo.setMosHeaderInput(mosHeaderInput);
            return reqmachinfo;
    }

    /**
     * Wraps the machine description in the parsed header; a null response gives "".
     */
    public String getReqMachInfoResponseXML(ReqMachInfoResponse _reqmachinforesponse) {
            String xmlstring = "";
            if (_reqmachinforesponse != null) {
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    xmlstring += getReqMachInfoXML(_reqmachinforesponse.getReqMachInfoResult());
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Writes the machine fields in a fixed order and then the defaultActiveX block; each non-null
     * control adds five sibling elements straight under defaultActiveX, so two controls give ten
     * children and an empty or null list gives an empty defaultActiveX element.
     */
    private String getReqMachInfoXML(MachInfoType _machinfotype) {
            String xmlstring = "";
            try {
                    xmlstring = "<listMachInfo>" +
                    "<manufacturer>" + ConvertToString(_machinfotype.getManufacturer()) + "</manufacturer>" +
                    "<model>" + ConvertToString(_machinfotype.getModel()) + "</model>" +
                    "<hwRev>" + ConvertToString(_machinfotype.getHwRev()) + "</hwRev>" +
                    "<swRev>" + ConvertToString(_machinfotype.getSwRev()) + "</swRev>" +
                    "<dom>" + ConvertToString(_machinfotype.getDOM()) + "</dom>" +
                    "<sn>" + ConvertToString(_machinfotype.getSN()) + "</sn>" +
                    "<id>" + ConvertToString(_machinfotype.getID()) + "</id>" +
                    "<time>" + ConvertToString(_machinfotype.getTime()) + "</time>" +
                    "<opTime>" + ConvertToString(_machinfotype.getOpTime()) + "</opTime>" +
                    "<mosRev>" + ConvertToString(_machinfotype.getMosRev()) + "</mosRev>" +
                    "<mosProfile0>" + ConvertToString(_machinfotype.getMosProfile0()) + "</mosProfile0>" +
                    "<mosProfile1>" + ConvertToString(_machinfotype.getMosProfile1()) + "</mosProfile1>" +
                    "<mosProfile2>" + ConvertToString(_machinfotype.getMosProfile2()) + "</mosProfile2>" +
                    "<mosProfile3>" + ConvertToString(_machinfotype.getMosProfile3()) + "</mosProfile3>" +
                    "<mosProfile4>" + ConvertToString(_machinfotype.getMosProfile4()) + "</mosProfile4>" +
                    "<mosProfile5>" + ConvertToString(_machinfotype.getMosProfile5()) + "</mosProfile5>" +
                    "<mosProfile6>" + ConvertToString(_machinfotype.getMosProfile6()) + "</mosProfile6>" +
                    "<mosProfile7>" + ConvertToString(_machinfotype.getMosProfile7()) + "</mosProfile7>" +
                    "<defaultActiveX>";
                    // A null argument throws on the first getter above, so this point is only
                    // reached with a real machine description; any exception returns "" for the
                    // whole block.
                    List<ActiveXType> list = _machinfotype.getDefaultActiveX();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); ++i) {
                            ActiveXType activextype = list.get(i);
                            if (activextype != null) {
                                    xmlstring += "<mode>" + ConvertToString(activextype.getMode()) + "</mode>" +
                                    "<controlFileLocation>" + ConvertToString(activextype.getControlFileLocation()) + "</controlFileLocation>" +
                                    "<controlSlug>" + ConvertToString(activextype.getControlSlug()) + "</controlSlug>" +
                                    "<controlName>" + ConvertToString(activextype.getControlName()) + "</controlName>" +
                                    "<controlDefaultParams>" + ConvertToString(activextype.getControlDefaultParams()) + "</controlDefaultParams>";
                            }
                        }
                    }
                    xmlstring += "</defaultActiveX>" +
                    "</listMachInfo>";
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //mosObj methods
    public MosObj getMosObjObj() {
            // Builds the request from the shared header and the object fields under the mosObj
            // body.
            MosObj mosobj = new MosObj();
            mosobj.setMosHeaderInput(mosHeaderInput);
            mosobj.setMosObjInput(getMosObjTypeObj());
            return mosobj;
    }

    /**
     * A mosObj message is answered with a mosAck built from the result; a null result makes
     * getAckXML return "", leaving only the header inside mos.
     */
    public String getMosObjResponseXML(MosObjResponse _mosobjresponse) {
            String xmlstring = "";
            if (_mosobjresponse != null) {
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    MosAckType mosackresult = _mosobjresponse.getMosObjResult();
                    xmlstring += getAckXML(mosackresult);
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Each scalar field takes the first matching tag at any depth under mosObj, so when the
     * top-level tag is absent a tag of the same name inside a metadata payload is used instead;
     * for example a missing top-level description lets a payload's description element supply the
     * value.
     */
    private MosObjType getMosObjTypeObj() {
            Element line = null;
            try {
                    MosObjType mosobjinput = new MosObjType();
                    NodeList objID = mosMessage.getElementsByTagName("objID");
                    line = (Element)objID.item(0);
                    mosobjinput.setObjID(getCharacterDataFromElement(line));
                    NodeList objSlug = mosMessage.getElementsByTagName("objSlug");
                    line = (Element)objSlug.item(0);
                    mosobjinput.setObjSlug(getCharacterDataFromElement(line));
                    NodeList mosAbstract = mosMessage.getElementsByTagName("mosAbstract");
                    line = (Element)mosAbstract.item(0);
                    mosobjinput.setMosAbstract(getCharacterDataFromElement(line));
                    NodeList objGroup = mosMessage.getElementsByTagName("objGroup");
                    line = (Element)objGroup.item(0);
                    mosobjinput.setObjGroup(getCharacterDataFromElement(line));
                    NodeList objType = mosMessage.getElementsByTagName("objType");
                    line = (Element)objType.item(0);
                    mosobjinput.setObjType(getCharacterDataFromElement(line));
                    NodeList objTB = mosMessage.getElementsByTagName("objTB");
                    line = (Element)objTB.item(0);
                    mosobjinput.setObjTB(getCharacterDataFromElement(line));
                    NodeList objRev = mosMessage.getElementsByTagName("objRev");
                    line = (Element)objRev.item(0);
                    mosobjinput.setObjRev(getCharacterDataFromElement(line));
                    NodeList objDur = mosMessage.getElementsByTagName("objDur");
                    line = (Element)objDur.item(0);
                    mosobjinput.setObjDur(getCharacterDataFromElement(line));
                    NodeList status = mosMessage.getElementsByTagName("status");
                    line = (Element)status.item(0);
                    mosobjinput.setStatus(getCharacterDataFromElement(line));
                    NodeList objAir = mosMessage.getElementsByTagName("objAir");
                    line = (Element)objAir.item(0);
                    mosobjinput.setObjAir(getCharacterDataFromElement(line));
                    NodeList createdBy = mosMessage.getElementsByTagName("createdBy");
                    line = (Element)createdBy.item(0);
                    mosobjinput.setCreatedBy(getCharacterDataFromElement(line));
                    NodeList created = mosMessage.getElementsByTagName("created");
                    line = (Element)created.item(0);
                    mosobjinput.setCreated(getCharacterDataFromElement(line));
                    NodeList changedBy = mosMessage.getElementsByTagName("changedBy");
                    line = (Element)changedBy.item(0);
                    mosobjinput.setChangedBy(getCharacterDataFromElement(line));
                    NodeList changed = mosMessage.getElementsByTagName("changed");
                    line = (Element)changed.item(0);
                    mosobjinput.setChanged(getCharacterDataFromElement(line));
                    NodeList description = mosMessage.getElementsByTagName("description");
                    line = (Element)description.item(0);
                    mosobjinput.setDescription(getCharacterDataFromElement(line));
                    // getElementsByTagName never yields null here; when there is no objPaths
                    // element item(0) is null and getobjPathTypeObj returns an empty ObjPathsType,
                    // so the object never ends up with null paths from this step.
                    NodeList objpaths = mosMessage.getElementsByTagName("objPaths");
                    try {
                        if (objpaths != null) {
                            mosobjinput.setObjPaths(getobjPathTypeObj((Element)objpaths.item(0)));
                        }
                    }
                    catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    // Every mosExternalMetadata element at any depth is collected, in document
                    // order, including any inside objPaths or other nested content.
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
                    Element element = null;
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                        element = (Element) metadata_nodes.item(i);
                        arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                    }
                    mosobjinput.setMosExternalMetadata(arrayofmosexternalmetadatatype);
                    return mosobjinput;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * Produces only the inner elements; callers add the mosObj wrapper, and the element order
     * written here is the order receivers will see.
     */
    private String getMosObjTypeXML(MosObjType _mosobjtype) {
            try {
                    String xmlstring = "<objID>" + ConvertToString(_mosobjtype.getObjID()) + "</objID>" +
                    "<objSlug>" + ConvertToString(_mosobjtype.getObjSlug()) + "</objSlug>" +
                    "<mosAbstract>" + ConvertToString(_mosobjtype.getMosAbstract()) + "</mosAbstract>";

                    // MosFileUtils.isNullOrEmtpy decides whether the static default replaces the
                    // object's own group.
                    if (MosFileUtils.isNullOrEmtpy(_mosobjtype.getObjGroup())) {
                            xmlstring += "<objGroup>" + DefaultGroup + "</objGroup>";
                    }
                    else {
                            xmlstring += "<objGroup>" + ConvertToString(_mosobjtype.getObjGroup()) + "</objGroup>";
                    }
                    if (MosFileUtils.isNullOrEmtpy(_mosobjtype.getObjType())) {
                            xmlstring += "<objType>" + DefaultObjectType + "</objType>";
                    }
                    else {
                            xmlstring += "<objType>" + ConvertToString(_mosobjtype.getObjType()) + "</objType>";
                    }
                    xmlstring += "<objTB>" + ConvertToString(_mosobjtype.getObjTB()) + "</objTB>" +
                    "<objRev>" + ConvertToString(_mosobjtype.getObjRev()) + "</objRev>" +
                    "<objDur>" + ConvertToString(_mosobjtype.getObjDur()) + "</objDur>" +
                    "<status>" + ConvertToString(_mosobjtype.getStatus()) + "</status>" +
                    "<objAir>" + ConvertToString(_mosobjtype.getObjAir()) + "</objAir>";
                    
                    // getobjPathTypeXML returns "" for null paths rather than throwing, so an
                    // object without paths still gets an empty objPaths element; the catch only
                    // matters if the path conversion itself throws.
                    String xmlpath = "";
                    try {
                        xmlpath += "<objPaths>" + getobjPathTypeXML(_mosobjtype.getObjPaths()) + "</objPaths>";
                    }
                    catch (Exception e) {
                        xmlpath = "";
                    }

                    xmlstring += xmlpath;
                    xmlstring += "<createdBy>" + ConvertToString(_mosobjtype.getCreatedBy()) + "</createdBy>" +
                    "<created>" + ConvertToString(_mosobjtype.getCreated()) + "</created>" +
                    "<changedBy>" + ConvertToString(_mosobjtype.getChangedBy()) + "</changedBy>" +
                    "<changed>" + ConvertToString(_mosobjtype.getChanged()) + "</changed>" +
                    "<description>" + ConvertToString(_mosobjtype.getDescription()) + "</description>";
                    // Metadata follows description and is written by
                    // getArrayOfMosExternalMetadataTypeXML, which gives "" when the array is null
                    // or empty.
                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_mosobjtype.getMosExternalMetadata());
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //mosReqObj methods
    public MosReqObj getMosReqObjObj() {
            // The request only needs the object ID; getMosReqObjString returns "" when objID is
            // missing and null when mosMessage is null.
            MosReqObj mosreqobj = new MosReqObj();
            mosreqobj.setMosHeaderInput(mosHeaderInput);
            mosreqobj.setObjID(getMosReqObjString());
            return mosreqobj;
    }

    /**
     * The mosObj wrapper is written only when a result exists; a null result produces a mos
     * element holding just the echoed header.
     */
    public String getMosReqObjResponseXML(MosReqObjResponse _mosreqobjresponse) {
        String xmlstring = "";
        if (_mosreqobjresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                if (_mosreqobjresponse.getMosReqObjResult() != null) {
                    xmlstring += "<mosObj>";
                    xmlstring += getMosObjTypeXML(_mosreqobjresponse.getMosReqObjResult());
                    xmlstring += "</mosObj>";
                }
                xmlstring += closeRootTag();
        }
        return xmlstring;
    }

    /**
     * Variant with an explicit header, used when this side sends an object; both arguments must be
     * non-null or the result is "".
     */
    public String getMosReqObjResponseXML(MosHeaderType _mosheader, MosObjType _mosobjtype) {
        String xmlstring = "";
        if (_mosheader != null && _mosobjtype != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader(_mosheader);
                xmlstring += "<mosObj>";
                xmlstring += getMosObjTypeXML(_mosobjtype);
                xmlstring += "</mosObj>";
                xmlstring += closeRootTag();
        }
        return xmlstring;
    }

    /**
     * Reads the first objID anywhere under the body.
     */
    private String getMosReqObjString() {
        Element line = null;
        try {
                NodeList objID = mosMessage.getElementsByTagName("objID");
                line = (Element)objID.item(0);
                return getCharacterDataFromElement(line);
        }
        catch (Exception e) {
                logger.error(e);
                return null;
        }
    }

    //mosReqAll methods
    public MosReqAll getMosReqAllObj() {
            // Pairs the header with the pause value, which falls back to 0 whenever it cannot be
            // read.
            MosReqAll mosreqall = new MosReqAll();
            mosreqall.setMosHeaderInput(mosHeaderInput);
            mosreqall.setPauseInput(getMosReqAllInt());
            return mosreqall;
    }

    public String getMosReqAllResponseXML(MosReqAllResponse _mosreqallresponse) {
        String xmlstring = "";
        if (_mosreqallresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                MosAckType mosacktype = _mosreqallresponse.getMosReqAllResult();
                xmlstring += getAckXML(mosacktype);
                xmlstring += closeRootTag();
        }
        return xmlstring;
    }

    /**
     * A missing pause element gives "" and then NumberFormatException, so both missing and
     * non-numeric values yield 0; "5" yields 5.
     */
    private int getMosReqAllInt() {
        Element  line = null;
        try {
                NodeList pause = mosMessage.getElementsByTagName("pause");
                line = (Element)pause.item(0);
                String str_value = getCharacterDataFromElement(line);
                int int_value =0;
                try {
                   int_value = Integer.parseInt(str_value);
                }
                catch (Exception e) {
                   int_value =0;
                }
                return int_value;
        }
        catch (Exception e) {
                logger.error(e);
                return 0;
        }
    }

    /**
     * Has no outer try, so calling it before a successful parse throws NullPointerException to the
     * caller; the other fields use getCharacterDataFromElement and become "" when missing.
     */
    public MosAckType getMosAckObj() {
            Element  line = null;
            MosAckType mosacktype = new MosAckType();
            NodeList objID = mosMessage.getElementsByTagName("objID");
            line = (Element)objID.item(0);
            mosacktype.setObjID(getCharacterDataFromElement(line));
            NodeList objRev = mosMessage.getElementsByTagName("objRev");
            line = (Element)objRev.item(0);
        try {
            // objRev is the only numeric field; "3" gives 3, while an empty or non-numeric
            // revision gives 0.
            mosacktype.setObjRev(Integer.parseInt(getCharacterDataFromElement(line)));
        }
        catch (Exception e) {
            mosacktype.setObjRev(0);
        }
            NodeList status = mosMessage.getElementsByTagName("status");
            line = (Element)status.item(0);
            mosacktype.setStatus(getCharacterDataFromElement(line));
            NodeList statusDescription = mosMessage.getElementsByTagName("statusDescription");
            line = (Element)statusDescription.item(0);
            mosacktype.setStatusDescription(getCharacterDataFromElement(line));
            return mosacktype;
    }

    /**
     * Element order is objID, objRev, status, statusDescription; a null ack throws on the first
     * getter and the catch returns "".
     */
    private String getAckXML(MosAckType _mosacktype) {
            try {
                    return "<mosAck>" +
                    "<objID>" + ConvertToString(_mosacktype.getObjID()) + "</objID>" +
                    "<objRev>" + ConvertToString(_mosacktype.getObjRev()) + "</objRev>" +
                    "<status>" + ConvertToString(_mosacktype.getStatus()) + "</status>" +
                    "<statusDescription>" + ConvertToString(_mosacktype.getStatusDescription()) + "</statusDescription>" +
                    "</mosAck>";
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //mosListAll methods
    public String getMosListAllXML(MosListAll _moslistall) {
            // The input and its mosObj array must be non-null; a null or empty object list still
            // produces an empty mosListAll element, and null entries in the list are skipped.
            String xmlstring = "";
            if (_moslistall != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                xmlstring += "<mosListAll>";
                List<MosObjType> list = _moslistall.getMosListAllInput().getMosObj().getMosObjType();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); ++i) {
                        MosObjType mosobjtype = list.get(i);
                        if (mosobjtype != null) {
                                xmlstring += "<mosObj>";
                                xmlstring += getMosObjTypeXML(mosobjtype);
                                xmlstring += "</mosObj>";
                        }
                    }
                }
                xmlstring += "</mosListAll>";
                xmlstring += closeRootTag();
        }
        return xmlstring;
    }

    //roCreate methods
    public RoCreate getRoCreateObj() {
            // Builds the request from the header and the parsed running order; the input is null
            // if parsing the body threw.
            RoCreate rocreate = new RoCreate();
            rocreate.setMosHeaderInput(mosHeaderInput);
            rocreate.setRoCreateInput(getRoCreateTypeObj());
            return rocreate;
    }

    /**
     * Every running-order reply in this class is an roAck built by getRoAckXML beneath the echoed
     * header.
     */
    public String getRoCreateResponseXML(RoCreateResponse _rocreateresponse) {
            String xmlstring = "";
            if (_rocreateresponse != null) {
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    RoAckType roacktype = _rocreateresponse.getRoCreateResult();
                    xmlstring += getRoAckXML(roacktype);
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }
    
    /**
     * Each RO field takes the first matching tag at any depth, so when the RO itself has no
     * macroIn but a nested item does, the item's macroIn is used; RO-level tags must appear before
     * any story for their own values to be the ones read.
     */
    public RoCreateType getRoCreateTypeObj() {
            Element line = null;
            try {
                    RoCreateType rocreateinput = new RoCreateType();
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    rocreateinput.setRoID(getCharacterDataFromElement(line));
                    NodeList roSlug = mosMessage.getElementsByTagName("roSlug");
                    line = (Element)roSlug.item(0);
                    rocreateinput.setRoSlug(getCharacterDataFromElement(line));
                    NodeList roChannel = mosMessage.getElementsByTagName("roChannel");
                    line = (Element)roChannel.item(0);
                    rocreateinput.setRoChannel(getCharacterDataFromElement(line));
                    NodeList roEdStart = mosMessage.getElementsByTagName("roEdStart");
                    line = (Element)roEdStart.item(0);
                    rocreateinput.setRoEdStart(getCharacterDataFromElement(line));
                    NodeList roEdDur = mosMessage.getElementsByTagName("roEdDur");
                    line = (Element)roEdDur.item(0);
                    rocreateinput.setRoEdDur(getCharacterDataFromElement(line));
                    NodeList roTrigger = mosMessage.getElementsByTagName("roTrigger");
                    line = (Element)roTrigger.item(0);
                    rocreateinput.setRoTrigger(getCharacterDataFromElement(line));
                    NodeList macroIn = mosMessage.getElementsByTagName("macroIn");
                    line = (Element)macroIn.item(0);
                    rocreateinput.setMacroIn(getCharacterDataFromElement(line));
                    NodeList macroOut = mosMessage.getElementsByTagName("macroOut");
                    line = (Element)macroOut.item(0);
                    rocreateinput.setMacroOut(getCharacterDataFromElement(line));

                    //External metadata
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    // Metadata whose direct parent is item or story belongs to those elements and
                    // is read with them; anything else, at any depth, is treated as RO metadata.
                    Element element = null;
                    NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                        element = (Element) metadata_nodes.item(i);
                        
                        //check to see if the parent node is item or story. If yes, it's not a RO metadata, ignore it
                        if ((element.getParentNode().getNodeName().equals("item")) || (element.getParentNode().getNodeName().equals("story"))) {
                        }
                        else {
                            arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                        }
                    }
                    rocreateinput.setMosExternalMetadata(arrayofmosexternalmetadatatype);
                    // Every story element at any depth becomes one StoryType, in document order,
                    // each built by getStoryTypeObj.
                    ArrayOfStoryType arrayofstorytype = new ArrayOfStoryType();
                    NodeList nodes = mosMessage.getElementsByTagName("story");
                    for (int i = 0; i < nodes.getLength(); i++) {
                            element = (Element) nodes.item(i);
                            arrayofstorytype.getStoryType().add(getStoryTypeObj(element));
                    }
                    rocreateinput.setStory(arrayofstorytype);
                    return rocreateinput;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * Returns null for a null element, otherwise a StoryType whose ID, slug and number are the
     * first matches at any depth under the story, so a story lacking storyNum could pick one up
     * from nested content.
     */
    private StoryType getStoryTypeObj(Element storyelement) {
            StoryType storytype = null;
            Element element = null;
            Element line = null;
            if (storyelement != null) {
                    storytype = new StoryType();
                    NodeList storyID = storyelement.getElementsByTagName("storyID");
                    line = (Element)storyID.item(0);
                    storytype.setStoryID(getCharacterDataFromElement(line));
                    NodeList storySlug = storyelement.getElementsByTagName("storySlug");
                    line = (Element)storySlug.item(0);
                    storytype.setStorySlug(getCharacterDataFromElement(line));
                    NodeList storyNum = storyelement.getElementsByTagName("storyNum");
                    line = (Element)storyNum.item(0);
                    storytype.setStoryNum(getCharacterDataFromElement(line));
                    // the story's own metadata; an item's metadata is read with the item
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype = new ArrayOfMosExternalMetadataType();
                    NodeList metadata_nodes = storyelement.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                            element = (Element) metadata_nodes.item(i);
                            if (element.getParentNode() == storyelement) {
                                    arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                            }
                    }
                    storytype.setMosExternalMetadata(arrayofmosexternalmetadatatype);
                    ArrayOfItemType arrayofitemtype = new ArrayOfItemType();
                    // Every item element at any depth under the story is converted, in document
                    // order.
                    NodeList nodes = storyelement.getElementsByTagName("item");
                    for (int i = 0; i < nodes.getLength(); i++) {
                            element = (Element) nodes.item(i);
                            arrayofitemtype.getItemType().add(getItemTypeObj(element));
                    }
                    storytype.setItem(arrayofitemtype);
            }
            return storytype;
    }

    /**
     * Returns null for a null element; string fields are first matches at any depth under the item
     * and become "" when absent.
     */
    private ItemType getItemTypeObj(Element itemelement) {
            ItemType itemtype = null;
            Element line = null;
            if (itemelement != null) {
                    itemtype = new ItemType();
                    NodeList itemID = itemelement.getElementsByTagName("itemID");
                    line = (Element)itemID.item(0);
                    itemtype.setItemID(getCharacterDataFromElement(line));
                    NodeList itemSlug = itemelement.getElementsByTagName("itemSlug");
                    line = (Element)itemSlug.item(0);
                    itemtype.setItemSlug(getCharacterDataFromElement(line));
                    NodeList objID = itemelement.getElementsByTagName("objID");
                    line = (Element)objID.item(0);
                    itemtype.setObjID(getCharacterDataFromElement(line));
                    NodeList mosID = itemelement.getElementsByTagName("mosID");
                    line = (Element)mosID.item(0);
                    itemtype.setMosID(getCharacterDataFromElement(line));
                    NodeList mosAbstract = itemelement.getElementsByTagName("mosAbstract");
                    line = (Element)mosAbstract.item(0);
                    itemtype.setMosAbstract(getCharacterDataFromElement(line));
                    NodeList itemChannel = itemelement.getElementsByTagName("itemChannel");
                    line = (Element)itemChannel.item(0);
                    itemtype.setItemChannel(getCharacterDataFromElement(line));
                    // The three timing fields are parsed as integers, so "150" gives 150 while an
                    // empty, missing or non-numeric value gives 0.
                    NodeList itemEdStart = itemelement.getElementsByTagName("itemEdStart");
                    line = (Element)itemEdStart.item(0);
                    try {
                        itemtype.setItemEdStart(Integer.parseInt(getCharacterDataFromElement(line)));
                    }
                    catch (Exception e) {
                        itemtype.setItemEdStart(0);
                    }
                    NodeList itemEdDur = itemelement.getElementsByTagName("itemEdDur");
                    line = (Element)itemEdDur.item(0);
                    try {
                        itemtype.setItemEdDur(Integer.parseInt(getCharacterDataFromElement(line)));
                    }
                    catch (Exception e) {
                        itemtype.setItemEdDur(0);
                    }
                    NodeList itemUserTimingDur = itemelement.getElementsByTagName("itemUserTimingDur");
                    line = (Element)itemUserTimingDur.item(0);
                    try {
                        itemtype.setItemUserTimingDur(Integer.parseInt(getCharacterDataFromElement(line)));
                    }
                    catch (Exception e) {
                        itemtype.setItemUserTimingDur(0);
                    }
                    NodeList itemTrigger = itemelement.getElementsByTagName("itemTrigger");
                    line = (Element)itemTrigger.item(0);
                    itemtype.setItemTrigger(getCharacterDataFromElement(line));
                    NodeList macroIn = itemelement.getElementsByTagName("macroIn");
                    line = (Element)macroIn.item(0);
                    itemtype.setMacroIn(getCharacterDataFromElement(line));
                    NodeList macroOut = itemelement.getElementsByTagName("macroOut");
                    line = (Element)macroOut.item(0);
                    itemtype.setMacroOut(getCharacterDataFromElement(line));
                    // A missing objPaths element still leads to an empty ObjPathsType through
                    // getobjPathTypeObj; the catch logs only the message text.
                    NodeList objpaths = itemelement.getElementsByTagName("objPaths");
                    try {
                        if (objpaths != null) {
                            itemtype.setObjPaths(getobjPathTypeObj((Element)objpaths.item(0)));
                        }
                    }
                    catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    // Unlike the story reader, this collects every metadata element at any depth
                    // under the item, not only direct children.
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    Element element = null;
                    NodeList metadata_nodes = itemelement.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                        element = (Element) metadata_nodes.item(i);
                        arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                    }
                    itemtype.setMosExternalMetadata(arrayofmosexternalmetadatatype);
            }
            return itemtype;
    }

    /**
     * Writes the RO fields, its metadata and then each non-null story wrapped in story tags;
     * getStory() must be non-null, since otherwise the catch returns "" for the whole RO body.
     */
    private String getRoXML(RoListType _ro) {
            try {
                    String xmlstring = "<roID>" + ConvertToString(_ro.getRoID()) + "</roID>" +
                    "<roSlug>" + ConvertToString(_ro.getRoSlug()) + "</roSlug>" +
                    "<roChannel>" + ConvertToString(_ro.getRoChannel()) + "</roChannel>" +
                    "<roEdStart>" + ConvertToString(_ro.getRoEdStart()) + "</roEdStart>" +
                    "<roEdDur>" + ConvertToString(_ro.getRoEdDur()) + "</roEdDur>" +
                    "<roTrigger>" + ConvertToString(_ro.getRoTrigger()) + "</roTrigger>" +
                    "<macroIn>" + ConvertToString(_ro.getMacroIn()) + "</macroIn>" +
                    "<macroOut>" + ConvertToString(_ro.getMacroOut()) + "</macroOut>";
                    
                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_ro.getMosExternalMetadata());
                    
                    // Both return statements below give the same string, so an empty story list
                    // simply leaves the RO header and metadata.
                    List<StoryType> list = _ro.getStory().getStoryType();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); ++i) {
                            StoryType storytype = list.get(i);
                            if (storytype != null) {
                                    xmlstring += "<story>";
                                    xmlstring += getStoryTypeXML(storytype);
                                    xmlstring += "</story>";
                            }
                        }
                        return xmlstring;
                    }
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    /**
     * Order is storyID, storySlug, storyNum, story metadata, then each non-null item wrapped in
     * item tags; a null item array throws and yields "" for the whole story.
     */
    private String getStoryTypeXML(StoryType _storytype) {
            try {
                    String xmlstring = "<storyID>" + ConvertToString(_storytype.getStoryID()) + "</storyID>" +
                    "<storySlug>" + ConvertToString(_storytype.getStorySlug()) + "</storySlug>" +
                    "<storyNum>" + ConvertToString(_storytype.getStoryNum()) + "</storyNum>";
                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_storytype.getMosExternalMetadata());
                    List<ItemType> list = _storytype.getItem().getItemType();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); ++i) {
                            ItemType itemtype = list.get(i);
                            if (itemtype != null) {
                                    xmlstring += "<item>";
                                    xmlstring += getItemTypeXML(itemtype);
                                    xmlstring += "</item>";
                            }
                        }
                        return xmlstring;
                    }
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    /**
     * objPaths is written after mosAbstract and before itemChannel, and is always present, empty
     * when the item has no paths.
     */
    private String getItemTypeXML(ItemType _itemtype) {
            try {
                    String xmlstring = "<itemID>" + ConvertToString(_itemtype.getItemID()) + "</itemID>" +
                    "<itemSlug>" + ConvertToString(_itemtype.getItemSlug()) + "</itemSlug>" +
                    "<objID>" + ConvertToString(_itemtype.getObjID()) + "</objID>" +
                    "<mosID>" + ConvertToString(_itemtype.getMosID()) + "</mosID>" +
                    "<mosAbstract>" + ConvertToString(_itemtype.getMosAbstract()) + "</mosAbstract>" +
                    "<objPaths>" + getobjPathTypeXML(_itemtype.getObjPaths()) + "</objPaths>" +
                    "<itemChannel>" + ConvertToString(_itemtype.getItemChannel()) + "</itemChannel>" +
                    "<itemEdStart>" + ConvertToString(_itemtype.getItemEdStart()) + "</itemEdStart>" +
                    "<itemEdDur>" + ConvertToString(_itemtype.getItemEdDur()) + "</itemEdDur>" +
                    "<itemUserTimingDur>" + ConvertToString(_itemtype.getItemUserTimingDur()) + "</itemUserTimingDur>" +
                    "<itemTrigger>" + ConvertToString(_itemtype.getItemTrigger()) + "</itemTrigger>" +
                    "<macroIn>" + ConvertToString(_itemtype.getMacroIn()) + "</macroIn>" +
                    "<macroOut>" + ConvertToString(_itemtype.getMacroOut()) + "</macroOut>";
                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_itemtype.getMosExternalMetadata());
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //roReplace methods
    public RoReplace getRoReplaceObj() {
            // An roReplace body has the same layout as roCreate, so its input is parsed by the
            // create reader.
            RoReplace roreplace = new RoReplace();
            roreplace.setMosHeaderInput(mosHeaderInput);
            roreplace.setRoReplaceInput(getRoReplaceTypeObj());
            return roreplace;
    }
    
    /**
     * Copies every field from the create parse into a new RoReplaceType; if that parse fails the
     * result is an empty RoReplaceType, never null.
     */
    public RoReplaceType getRoReplaceTypeObj() {
            RoCreateType rocreatetype = getRoCreateTypeObj();
            RoReplaceType roreplacetype = new RoReplaceType();
            if (rocreatetype != null) {
                roreplacetype.setRoID(rocreatetype.getRoID());
                roreplacetype.setRoSlug(rocreatetype.getRoSlug());
                roreplacetype.setRoChannel(rocreatetype.getRoChannel());
                roreplacetype.setRoEdStart(rocreatetype.getRoEdStart());
                roreplacetype.setRoEdDur(rocreatetype.getRoEdDur());
                roreplacetype.setRoTrigger(rocreatetype.getRoTrigger());
                roreplacetype.setMacroIn(rocreatetype.getMacroIn());
                roreplacetype.setMacroOut(rocreatetype.getMacroOut());
                roreplacetype.setMosExternalMetadata(rocreatetype.getMosExternalMetadata());
                roreplacetype.setStory(rocreatetype.getStory());
            }
            return roreplacetype;
    }

    /**
     * Same reply shape as roCreate: the echoed header followed by an roAck.
     */
    public String getRoReplaceResponseXML(RoReplaceResponse _roreplaceresponse) {
            String xmlstring = "";
            if (_roreplaceresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _roreplaceresponse.getRoReplaceResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    //RoMetadataReplace methods
    public RoMetadataReplace getRoMetadataReplaceObj() {
            // Builds the request from the header and the RO-level fields of an roMetadataReplace
            // body.
            RoMetadataReplace rometadatareplace = new RoMetadataReplace();
            rometadatareplace.setMosHeaderInput(mosHeaderInput);
            rometadatareplace.setRoMetadataReplaceInput(getRoMetadataReplaceTypeObj());
            return rometadatareplace;
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoMetadataReplaceReponseXML(RoMetadataReplaceResponse _rometadatareplaceresponse) {
            String xmlstring = "";
            if (_rometadatareplaceresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _rometadatareplaceresponse.getRoMetadataReplaceResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Reads the RO identification and timing fields but no macros or stories; metadata is
     * collected at any depth with no parent check, unlike getRoCreateTypeObj.
     */
    public RoMetadataReplaceType getRoMetadataReplaceTypeObj() {
            Element line = null;
            RoMetadataReplaceType rometadatareplacetype = null;
            try {
                    rometadatareplacetype = new RoMetadataReplaceType();
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    rometadatareplacetype.setRoID(getCharacterDataFromElement(line));
                    NodeList roSlug = mosMessage.getElementsByTagName("roSlug");
                    line = (Element)roSlug.item(0);
                    rometadatareplacetype.setRoSlug(getCharacterDataFromElement(line));
                    NodeList roChannel = mosMessage.getElementsByTagName("roChannel");
                    line = (Element)roChannel.item(0);
                    rometadatareplacetype.setRoChannel(getCharacterDataFromElement(line));
                    NodeList roEdStart = mosMessage.getElementsByTagName("roEdStart");
                    line = (Element)roEdStart.item(0);
                    rometadatareplacetype.setRoEdStart(getCharacterDataFromElement(line));
                    NodeList roEdDur = mosMessage.getElementsByTagName("roEdDur");
                    line = (Element)roEdDur.item(0);
                    rometadatareplacetype.setRoEdDur(getCharacterDataFromElement(line));
                    NodeList roTrigger = mosMessage.getElementsByTagName("roTrigger");
                    line = (Element)roTrigger.item(0);
                    rometadatareplacetype.setRoTrigger(getCharacterDataFromElement(line));
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    Element element = null;
                    NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                        element = (Element) metadata_nodes.item(i);
                        arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                    }
                    rometadatareplacetype.setMosExternalMetadata(arrayofmosexternalmetadatatype);
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
            return rometadatareplacetype;
    }
    
    //RoDelete methods
    public RoDelete getRoDeleteObj() {
            // The roID comes from getRoDeleteString, which returns "" when the element is missing
            // and null when mosMessage is null.
            RoDelete rodelete = new RoDelete();
            rodelete.setMosHeader(mosHeaderInput);
            rodelete.setRoID(getRoDeleteString());
            return rodelete;
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoDeleteResponseXML(RoDeleteResponse _rodeleteresponse) {
            String xmlstring = "";
            if (_rodeleteresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _rodeleteresponse.getRoDeleteResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Reads the first roID anywhere under the body.
     */
    private String getRoDeleteString() {
            Element line = null;
            try {
                    NodeList roID = mosMessage.getElementsByTagName("roID");
	            line = (Element)roID.item(0);
	            return getCharacterDataFromElement(line);
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    //roReq methods
    public RoReq getRoReqObj() {
            // Pairs the header with the requested roID.
            RoReq roreq = new RoReq();
            roreq.setMosHeaderInput(mosHeaderInput);
            roreq.setRoID(getRoReqString());
            return roreq;
    }

    /**
     * A found running order is written in full inside roList through getRoXML; when the result is
     * null the roAck result is sent instead.
     */
    public String getRoReqResponseXML(RoReqResponse _roreqresponse) {
            String xmlstring = "";
            if (_roreqresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoListType ro = _roreqresponse.getRoReqResult();
                if(ro!= null){
                    xmlstring += "<roList>";
                    xmlstring += getRoXML(ro);
                    xmlstring += "</roList>";
                }
                else{
                    xmlstring += getRoAckXML(_roreqresponse.getRoAckResult());
                }
                xmlstring += closeRootTag();
       }
       return xmlstring;
    }

    /**
     * Reads the first roID anywhere under the body.
     */
    private String getRoReqString() {
            Element line = null;
            try {
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    return getCharacterDataFromElement(line);
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    //roReqAll methods
    public String getRoReqAllResponseXML(RoReqAllResponse _roreqallresponse) {
            // The result and its RO list must be non-null; each non-null RoType becomes one ro
            // element, and an empty list gives an empty roListAll.
            String xmlstring = "";
            if (_roreqallresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                xmlstring += "<roListAll>";
                List<RoType> list = _roreqallresponse.getRoReqAllResult().getRoType();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); ++i) {
                        RoType rotype = list.get(i);
                        if (rotype != null) {
                                xmlstring += "<ro>";
                                xmlstring += getRoTypeXML(rotype);
                                xmlstring += "</ro>";
                        }
                    }
                }
                xmlstring += "</roListAll>";
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Writes only the RO identification, timing, trigger and metadata, with no macros or stories,
     * as each entry of roListAll.
     */
    private String getRoTypeXML(RoType _ro) {
            try {
                    String xmlstring = "<roID>" + ConvertToString(_ro.getRoID()) + "</roID>" +
                    "<roSlug>" + ConvertToString(_ro.getRoSlug()) + "</roSlug>" +
                    "<roChannel>" + ConvertToString(_ro.getRoChannel()) + "</roChannel>" +
                    "<roEdStart>" + ConvertToString(_ro.getRoEdStart()) + "</roEdStart>" +
                    "<roEdDur>" + ConvertToString(_ro.getRoEdDur()) + "</roEdDur>" +
                    "<roTrigger>" + ConvertToString(_ro.getRoTrigger()) + "</roTrigger>";
                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_ro.getMosExternalMetadata());
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    /**
     * roReqAll carries no body fields that are read, so only the header is set.
     */
    public RoReqAll getRoReqAllObj() {
            RoReqAll roreqall = new RoReqAll();
            roreqall.setMosHeaderInput(mosHeaderInput);
            return roreqall;
    }

    //mosObjCreate methods
    public MosObjCreate getMosObjCreateObj() {
            // Builds the creation request from the header and the fields under mosObjCreate.
            MosObjCreate mosobjcreate = new MosObjCreate();
            mosobjcreate.setMosHeaderInput(mosHeaderInput);
            mosobjcreate.setMosObjCreateInput(getMosObjCreateTypeObj());
            return mosobjcreate;
    }

    /**
     * Echoed header followed by a mosAck from the result.
     */
    public String getMosObjCreateResponseXML(MosObjCreateResponse _mosobjcreateresponse) {
            String xmlstring = "";
            if (_mosobjcreateresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                MosAckType mosacktype = _mosobjcreateresponse.getMosObjCreateResult();
                xmlstring += getAckXML(mosacktype);
                xmlstring += closeRootTag();
        }
        return xmlstring;
    }

    /**
     * Reads no objID or objRev, since the object does not exist yet; time and other fields are
     * first matches at any depth, and metadata is taken from every depth.
     */
    private MosObjCreateType getMosObjCreateTypeObj() {
            Element line = null;
            try {
                    MosObjCreateType mosobjinput = new MosObjCreateType();
                    NodeList objSlug = mosMessage.getElementsByTagName("objSlug");
                    line = (Element)objSlug.item(0);
                    mosobjinput.setObjSlug(getCharacterDataFromElement(line));
                    NodeList objGroup = mosMessage.getElementsByTagName("objGroup");
                    line = (Element)objGroup.item(0);
                    mosobjinput.setObjGroup(getCharacterDataFromElement(line));
                    NodeList objType = mosMessage.getElementsByTagName("objType");
                    line = (Element)objType.item(0);
                    mosobjinput.setObjType(getCharacterDataFromElement(line));
                    NodeList objTB = mosMessage.getElementsByTagName("objTB");
                    line = (Element)objTB.item(0);
                    mosobjinput.setObjTB(getCharacterDataFromElement(line));
                    NodeList objDur = mosMessage.getElementsByTagName("objDur");
                    line = (Element)objDur.item(0);
                    mosobjinput.setObjDur(getCharacterDataFromElement(line));
                    NodeList createdBy = mosMessage.getElementsByTagName("createdBy");
                    line = (Element)createdBy.item(0);
                    mosobjinput.setCreatedBy(getCharacterDataFromElement(line));
                    NodeList time = mosMessage.getElementsByTagName("time");
                    line = (Element)time.item(0);
                    mosobjinput.setTime(getCharacterDataFromElement(line));
                    NodeList description = mosMessage.getElementsByTagName("description");
                    line = (Element)description.item(0);
                    mosobjinput.setDescription(getCharacterDataFromElement(line));
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    Element element = null;
                    NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                            element = (Element) metadata_nodes.item(i);
                            arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                    }
                    mosobjinput.setMosExternalMetadata(arrayofmosexternalmetadatatype);
                    return mosobjinput;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    //mosItemReplace methods
    public MosItemReplace getMosItemReplaceObj() {
            // The item, roID and storyID are read by separate searches over the whole body, so
            // each is the first match in document order.
            MosItemReplace mositemreplace = new MosItemReplace();
            mositemreplace.setMosHeaderInput(mosHeaderInput);
            mositemreplace.setItemInput(getMosItemReplaceTypeObj());
            mositemreplace.setRoID(getMosItemReplaceTypeRoID());
            mositemreplace.setStoryID(getMosItemReplaceTypeStoryID());
            return mositemreplace;
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getMosItemReplaceResponseXML(MosItemReplaceResponse _mositemreplaceresponse) {
            String xmlstring = "";
            if (_mositemreplaceresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _mositemreplaceresponse.getMosItemReplaceResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Builds an outgoing mosItemReplace with the given header; both arguments must be non-null or
     * the result is "", and the two leading spaces before roID and storyID become text content in
     * the output.
     */
    public String getMosItemReplaceXML(MosHeaderType _mosheader, MosItemReplace _mositemreplace) {
            String xmlstring = "";
            if ((_mosheader != null) && (_mositemreplace != null)) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader(_mosheader);
                xmlstring += "<mosItemReplace>";
                xmlstring += "  <roID>" + ConvertToString(_mositemreplace.getRoID()) + "</roID>";
                xmlstring += "  <storyID>" + ConvertToString(_mositemreplace.getStoryID()) + "</storyID>";
                xmlstring += getItemTypeXML(_mositemreplace.getItemInput());
                xmlstring += "</mosItemReplace>";
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Uses the first item anywhere under the body; with no item element getItemTypeObj receives
     * null and returns null.
     */
    private ItemType getMosItemReplaceTypeObj() {
            try {
                    try {
                            NodeList item_element = mosMessage.getElementsByTagName("item");
                            if (item_element == null) return null;
                            return getItemTypeObj((Element)item_element.item(0));
                    }
                    catch (Exception e) {
                            logger.error(e);
                            return null;
                    }
            }
            catch (Exception e) {
                logger.error(e);
                return null;
            }
    }

    /**
     * Failures here yield "", while the storyID reader below yields null, so callers see different
     * empty values for the two IDs.
     */
    private String getMosItemReplaceTypeRoID() {
            Element line = null;
            try {
                try {
                        NodeList roID = mosMessage.getElementsByTagName("roID");
                        line = (Element)roID.item(0);
                        return getCharacterDataFromElement(line);
                }
                catch (Exception e) {
                        logger.error(e);
                        return "";
                }
            }
            catch (Exception e) {
                logger.error(e);
                return "";
            }
    }

    /**
     * Reads the first storyID anywhere under the body, which precedes any storyID nested inside
     * the item.
     */
    private String getMosItemReplaceTypeStoryID() {
            Element line = null;
            try {
                    try {
                            NodeList storyID = mosMessage.getElementsByTagName("storyID");
                            line = (Element)storyID.item(0);
                            return getCharacterDataFromElement(line);
                    }
                    catch (Exception e) {
                            logger.error(e);
                            return null;
                    }
            }
            catch (Exception e) {
                logger.error(e);
                return null;
            }
    }

    //roElementAction methods
    public RoElementAction getRoElementActionObj() {
            // The operation comes from the body element's own attribute, while target and source
            // come from its child elements.
            RoElementAction roelementaction = new RoElementAction();
            roelementaction.setMosHeaderInput(mosHeaderInput);
            RoElementActionType roelementactiontype = getRoElementActionTypeObj();
            roelementaction.setRoElementActionInput(roelementactiontype);
            roelementaction.setOperation(getRoElementOperationType());
            return roelementaction;
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoElementActionResponseXML(RoElementActionResponse _roelementactionresponse) {
            String xmlstring = "";
            if (_roelementactionresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _roelementactionresponse.getRoElementActionResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * DOM getAttribute returns "" for an absent attribute, so the catch is reached only when
     * mosMessage is null.
     */
    private String getRoElementOperationType() {
            try {
                return mosMessage.getAttribute("operation");
            }
            catch (Exception e) {
                logger.error(e.getMessage());
                return "";
            }
    }

    /**
     * Target and source are read in their own try blocks, so a failure in either leaves that part
     * null while the roID is still returned.
     */
    private RoElementActionType getRoElementActionTypeObj() {
            Element line = null;
            try {
                    RoElementActionType roelementactiontype = new RoElementActionType();
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    roelementactiontype.setRoID(getCharacterDataFromElement(line));
                    ElementTargetType elementtargettype = null;
                    try {
                        elementtargettype = getElementTargetTypeObj((Element)mosMessage.getElementsByTagName("element_target").item(0));
                    }
                    catch(Exception e) {
                    }
                    roelementactiontype.setElementTargetType(elementtargettype);
                    ElementSourceType elementsourcetype = null;
                    try {
                        elementsourcetype = getElementSourceTypeObj((Element)mosMessage.getElementsByTagName("element_source").item(0));
                    }
                    catch(Exception e) {
                    }
                    roelementactiontype.setElementSource(elementsourcetype);
                    return roelementactiontype;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * The object is created before the null check, but a null target still returns null; present
     * targets take the first storyID and itemID beneath them.
     */
    private ElementTargetType getElementTargetTypeObj(Element target_element) {
            Element line = null;
            try {
                ElementTargetType elementtargettype = new ElementTargetType();
                if (target_element == null) return null;
                
                NodeList storyID = target_element.getElementsByTagName("storyID");
                line = (Element)storyID.item(0);
                elementtargettype.setStoryID(getCharacterDataFromElement(line));
                NodeList itemID = target_element.getElementsByTagName("itemID");
                line = (Element)itemID.item(0);
                elementtargettype.setItemID(getCharacterDataFromElement(line));
                return elementtargettype;
            }
            catch (Exception e) {
                logger.error(e);
                return null;
            }
    }

    /**
     * Chooses the source form by precedence: story elements, then item elements, then bare storyID
     * values, then bare itemID values. For example a source with two item elements and no story
     * yields an item list of two; a source with neither stories, items nor storyIDs yields an
     * itemID list that may be empty.
     */
    private ElementSourceType getElementSourceTypeObj(Element source_element) {
            try {
                ElementSourceType elementsourcetype = new ElementSourceType();
                NodeList story_element = source_element.getElementsByTagName("story");
                // The same story list is fetched again below; only the first lookup decides the
                // branch.
                if (story_element.item(0) != null) {
                    ArrayOfStoryType arrayofstorytype = new ArrayOfStoryType();
                    NodeList elementsource_story_nodes = source_element.getElementsByTagName("story");
                    Element element = null;
                    for (int i = 0; i < elementsource_story_nodes.getLength(); i++) {
                        element = (Element) elementsource_story_nodes.item(i);
                        arrayofstorytype.getStoryType().add(getStoryTypeObj(element));
                    }
                    elementsourcetype.setStory(arrayofstorytype);
                    return elementsourcetype;
                }
                else {
                    // Reached only when the source has no story element at any depth, so items
                    // nested inside stories never reach this branch.
                    NodeList item_element = source_element.getElementsByTagName("item");
                    if (item_element.item(0) != null) {
                        ArrayOfItemType arrayofitemtype = new ArrayOfItemType();
                        NodeList elementsource_item_nodes = source_element.getElementsByTagName("item");
                        Element element = null;
                        for (int i = 0; i < elementsource_item_nodes.getLength(); i++) {
                            element = (Element) elementsource_item_nodes.item(i);
                            arrayofitemtype.getItemType().add(getItemTypeObj(element));
                        }
                        elementsourcetype.setItem(arrayofitemtype);
                        return elementsourcetype;
                    }
                    else {
                        // Bare story IDs are used only when there are no story or item elements.
                        NodeList storyID = source_element.getElementsByTagName("storyID");
                        if (storyID.item(0) != null) {
                            ArrayOfStoryID arrayofstoryid = new ArrayOfStoryID();
                            NodeList elementsource_storyid_nodes = source_element.getElementsByTagName("storyID");
                            Element element = null;
                            for (int i = 0; i < elementsource_storyid_nodes.getLength(); i++) {
                                element = (Element) elementsource_storyid_nodes.item(i);
                                arrayofstoryid.getStoryID().add(getCharacterDataFromElement(element));
                            }
                            elementsourcetype.setStoryID(arrayofstoryid);
                            return elementsourcetype;
                        }
                        else {
                            // The final fallback always sets an itemID list, even when it is
                            // empty.
                            ArrayOfItemID arrayofitemid = new ArrayOfItemID();
                            NodeList elementsource_itemid_nodes = source_element.getElementsByTagName("itemID");
                            Element element = null;
                            for (int i = 0; i < elementsource_itemid_nodes.getLength(); i++) {
                                element = (Element) elementsource_itemid_nodes.item(i);
                                arrayofitemid.getItemID().add(getCharacterDataFromElement(element));
                            }
                            elementsourcetype.setItemID(arrayofitemid);
                            return elementsourcetype;
                        }
                    }
                }
            }
            catch (Exception e) {
                logger.error(e);
                return null;
            }
    }

    //RoElementStat methods
    public RoElementStat getRoElementStatObj() {
            // The element attribute and the status fields are read separately from the same body.
            RoElementStat roelementstat = new RoElementStat();
            roelementstat.setMosHeaderInput(mosHeaderInput);
            roelementstat.setElement(getRoElementStatElement());
            RoElementStatType roelementstattype = getRoElementStatTypeObj();
            roelementstat.setRoElementStatInput(roelementstattype);
            return roelementstat;
    }
    
    /**
     * An absent attribute gives "" under DOM rules; the catch only covers a null mosMessage.
     */
    private String getRoElementStatElement() {
            try {
                return mosMessage.getAttribute("element");
            }
            catch (Exception e) {
                logger.error(e.getMessage());
                return "";
            }
    }

    /**
     * Each field is the first match at any depth under roElementStat; missing ones become "" and a
     * null mosMessage yields null.
     */
    private RoElementStatType getRoElementStatTypeObj() {
            Element line = null;
            try {
                    RoElementStatType roelementstatinput = new RoElementStatType();
                    NodeList itemChannel = mosMessage.getElementsByTagName("itemChannel");
                    line = (Element)itemChannel.item(0);
                    roelementstatinput.setItemChannel(getCharacterDataFromElement(line));
                    NodeList itemId = mosMessage.getElementsByTagName("itemID");
                    line = (Element)itemId.item(0);
                    roelementstatinput.setItemID(getCharacterDataFromElement(line));
                    NodeList objID = mosMessage.getElementsByTagName("objID");
                    line = (Element)objID.item(0);
                    roelementstatinput.setObjID(getCharacterDataFromElement(line));
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    roelementstatinput.setRoID(getCharacterDataFromElement(line));
                    NodeList status = mosMessage.getElementsByTagName("status");
                    line = (Element)status.item(0);
                    roelementstatinput.setStatus(getCharacterDataFromElement(line));
                    NodeList storyID = mosMessage.getElementsByTagName("storyID");
                    line = (Element)storyID.item(0);
                    roelementstatinput.setStoryID(getCharacterDataFromElement(line));
                    NodeList time = mosMessage.getElementsByTagName("time");
                    line = (Element)time.item(0);
                    roelementstatinput.setTime(getCharacterDataFromElement(line));
                    return roelementstatinput;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * Builds an outgoing roElementStat with the given header; the element attribute is
     * single-quoted and passes through ConvertToString.
     */
    public String getRoElementStatXML(MosHeaderType _mosheader, RoElementStat _roelementstat) {
            String xmlstring = "";
            if (_mosheader != null && _roelementstat != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader(_mosheader);
                xmlstring += "<roElementStat element='" + ConvertToString(_roelementstat.getElement()) + "'>";
                xmlstring += getRoElementStatTypeXML(_roelementstat.getRoElementStatInput());
                xmlstring += "</roElementStat>";
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * roID, status and time are always written, while storyID, itemID, objID and itemChannel
     * appear only when non-empty, in that order; for example a status for a whole story writes
     * roID, storyID, status and time.
     */
    private String getRoElementStatTypeXML(RoElementStatType _roelementstattype) {
            try {
                String xmlstring = "<roID>" + ConvertToString(_roelementstattype.getRoID()) + "</roID>";
                if (!MosFileUtils.isNullOrEmtpy(_roelementstattype.getStoryID())){
                    xmlstring += "<storyID>" + ConvertToString(_roelementstattype.getStoryID()) + "</storyID>";
                }
                if (!MosFileUtils.isNullOrEmtpy(_roelementstattype.getItemID())){
                    xmlstring += "<itemID>" + ConvertToString(_roelementstattype.getItemID()) + "</itemID>";
                }
                if (!MosFileUtils.isNullOrEmtpy(_roelementstattype.getObjID())){
                    xmlstring += "<objID>" + ConvertToString(_roelementstattype.getObjID()) + "</objID>";
                }
                if (!MosFileUtils.isNullOrEmtpy(_roelementstattype.getItemChannel())){
                    xmlstring += "<itemChannel>" + ConvertToString(_roelementstattype.getItemChannel()) + "</itemChannel>";
                }
                xmlstring += "<status>" + ConvertToString(_roelementstattype.getStatus()) + "</status>";
                xmlstring += "<time>" + ConvertToString(_roelementstattype.getTime()) + "</time>";
                return xmlstring;
            }
           catch (Exception e) {
                logger.error(e);
                return "";
           }
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoElementStatResponseXML(RoElementStatResponse _roelementstatresponse) {
            String xmlstring = "";
            if (_roelementstatresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _roelementstatresponse.getRoElementStatResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    //MosReqObjAction methods
    public MosReqObjAction getMosReqObjActionObj() {
            // objID and operation are both taken from attributes on the body element and are set
            // after the field read; objID has no other source here.
            MosReqObjAction mosreqobjaction = new MosReqObjAction();
            mosreqobjaction.setMosHeaderInput(mosHeaderInput);
            MosReqObjActionType mosreqobjactiontype = getMosReqObjActionTypeObj();
            mosreqobjactiontype.setOperation(getMosReqObjActionOperationType());
            mosreqobjactiontype.setObjID(getMosReqObjActionObjID());
            mosreqobjaction.setMosReqObjActionInput(mosreqobjactiontype);
            return mosreqobjaction;
    }

    /**
     * An absent operation attribute gives "".
     */
    private String getMosReqObjActionOperationType() {
            try {
                return mosMessage.getAttribute("operation");
            }
            catch (Exception e) {
                logger.error(e.getMessage());
                return "";
            }
    }

    /**
     * An absent objID attribute gives "".
     */
    private String getMosReqObjActionObjID() {
            try {
                return mosMessage.getAttribute("objID");
            }
            catch (Exception e) {
                logger.error(e.getMessage());
                return "";
            }
    }

    /**
     * Echoed header followed by a mosAck from the result.
     */
    public String getMosReqObjActionResponseXML(MosReqObjActionResponse _mosreqobjactionresponse) {
            String xmlstring = "";
            if (_mosreqobjactionresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                MosAckType mosacktype = _mosreqobjactionresponse.getMosReqObjActionResult();
                xmlstring += getAckXML(mosacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Fields are first matches at any depth under the body, and metadata is collected from every
     * depth.
     */
    private MosReqObjActionType getMosReqObjActionTypeObj() {
        Element line = null;
        try {
            MosReqObjActionType mosreqobjactiontype = new MosReqObjActionType();
            NodeList objSlug = mosMessage.getElementsByTagName("objSlug");
            line = (Element)objSlug.item(0);
            mosreqobjactiontype.setObjSlug(getCharacterDataFromElement(line));
            NodeList mosAbstract = mosMessage.getElementsByTagName("mosAbstract");
            line = (Element)mosAbstract.item(0);
            mosreqobjactiontype.setMosAbstract(getCharacterDataFromElement(line));
            NodeList objGroup = mosMessage.getElementsByTagName("objGroup");
            line = (Element)objGroup.item(0);
            mosreqobjactiontype.setObjGroup(getCharacterDataFromElement(line));
            NodeList objType = mosMessage.getElementsByTagName("objType");
            line = (Element)objType.item(0);
            mosreqobjactiontype.setObjType(getCharacterDataFromElement(line));
            NodeList objTB = mosMessage.getElementsByTagName("objTB");
            line = (Element)objTB.item(0);
            mosreqobjactiontype.setObjTB(getCharacterDataFromElement(line));
            NodeList objDur = mosMessage.getElementsByTagName("objDur");
            line = (Element)objDur.item(0);
            mosreqobjactiontype.setObjDur(getCharacterDataFromElement(line));
            NodeList rev = mosMessage.getElementsByTagName("objRev");
            line = (Element)rev.item(0);
            mosreqobjactiontype.setObjRev(getCharacterDataFromElement(line));
            NodeList createdBy = mosMessage.getElementsByTagName("createdBy");
            line = (Element)createdBy.item(0);
            mosreqobjactiontype.setCreatedBy(getCharacterDataFromElement(line));
            NodeList changedBy = mosMessage.getElementsByTagName("changedBy");
            line = (Element)changedBy.item(0);
            mosreqobjactiontype.setChangedBy(getCharacterDataFromElement(line));
            NodeList changed = mosMessage.getElementsByTagName("changed");
            line = (Element)changed.item(0);
            mosreqobjactiontype.setChanged(getCharacterDataFromElement(line));
            NodeList description = mosMessage.getElementsByTagName("description");
            line = (Element)description.item(0);
            mosreqobjactiontype.setDescription(getCharacterDataFromElement(line));
            
            ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
            Element element = null;
            NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
            for (int i = 0; i < metadata_nodes.getLength(); i++) {
                    element = (Element) metadata_nodes.item(i);
                    arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
            }
            mosreqobjactiontype.setMosExternalMetadata(arrayofmosexternalmetadatatype);
            return mosreqobjactiontype;
        }
        catch (Exception e) {
                logger.error(e);
                return null;
        }
    }

    /**
     * The argument's own header is used; operation and objID are written as single-quoted
     * attributes escaped by ConvertToString.
     */
    public String getMosReqObjActionXML(MosReqObjAction _mosreqobjaction) {
            String xmlstring = "";
            if (_mosreqobjaction != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader(_mosreqobjaction.getMosHeaderInput());
                MosReqObjActionType mosreqobjactiontype = _mosreqobjaction.getMosReqObjActionInput();
                xmlstring += "<mosReqObjAction operation='" + ConvertToString(mosreqobjactiontype.getOperation()) +
                "' objID='" + ConvertToString(mosreqobjactiontype.getObjID()) + "'>";
                xmlstring += getMosReqObjActionTypeXML(mosreqobjactiontype);
                xmlstring += "</mosReqObjAction>";
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Same default-group and default-type substitution as getMosObjTypeXML, but without status,
     * objAir, objPaths or created fields.
     */
    private String getMosReqObjActionTypeXML(MosReqObjActionType _mosreqobjactiontype) {
            try {
                    String xmlstring = "<objSlug>" + ConvertToString(_mosreqobjactiontype.getObjSlug()) + "</objSlug>" +
                    "<mosAbstract>" + ConvertToString(_mosreqobjactiontype.getMosAbstract()) + "</mosAbstract>";

                    if (MosFileUtils.isNullOrEmtpy(_mosreqobjactiontype.getObjGroup())) {
                            xmlstring += "<objGroup>" + DefaultGroup + "</objGroup>";
                    }
                    else {
                            xmlstring += "<objGroup>" + ConvertToString(_mosreqobjactiontype.getObjGroup()) + "</objGroup>";
                    }
                    if (MosFileUtils.isNullOrEmtpy(_mosreqobjactiontype.getObjType())) {
                            xmlstring += "<objType>" + DefaultObjectType + "</objType>";
                    }
                    else {
                            xmlstring += "<objType>" + ConvertToString(_mosreqobjactiontype.getObjType()) + "</objType>";
                    }
                    xmlstring += "<objTB>" + ConvertToString(_mosreqobjactiontype.getObjTB()) + "</objTB>" +
                    "<objRev>" + ConvertToString(_mosreqobjactiontype.getObjRev()) + "</objRev>" +
                    "<objDur>" + ConvertToString(_mosreqobjactiontype.getObjDur()) + "</objDur>";

                    xmlstring += "<createdBy>" + ConvertToString(_mosreqobjactiontype.getCreatedBy()) + "</createdBy>" +
                    "<changedBy>" + ConvertToString(_mosreqobjactiontype.getChangedBy()) + "</changedBy>" +
                    "<changed>" + ConvertToString(_mosreqobjactiontype.getChanged()) + "</changed>" +
                    "<description>" + ConvertToString(_mosreqobjactiontype.getDescription()) + "</description>";

                    xmlstring += getArrayOfMosExternalMetadataTypeXML(_mosreqobjactiontype.getMosExternalMetadata());
                    return xmlstring;
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //RoReadyToAir methods
    public RoReadyToAir getRoReadyToAirObj() {
            // Has no try block, so calling it before a successful parse throws
            // NullPointerException; missing roID or roAir become "".
            RoReadyToAir roreadytoair = new RoReadyToAir();
            Element line = null;
            roreadytoair.setMosHeaderInput(mosHeaderInput);
            NodeList roID = mosMessage.getElementsByTagName("roID");
            line = (Element)roID.item(0);
            roreadytoair.setRoID(getCharacterDataFromElement(line));
            NodeList roAir = mosMessage.getElementsByTagName("roAir");
            line = (Element)roAir.item(0);
            roreadytoair.setRoAir(getCharacterDataFromElement(line));
            return roreadytoair;
    }

    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoReadyToAirResponseXML(RoReadyToAirResponse _roreadytoairresponse) {
            String xmlstring = "";
            if (_roreadytoairresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _roreadytoairresponse.getRoReadyToAirResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    //RoStorySend methods
    public RoStorySend getRoStorySendObj() {
            // Combines the header with the parsed story, its body and its RO-level metadata.
            RoStorySend rostorysend = new RoStorySend();
            rostorysend.setMosHeaderInput(mosHeaderInput);
            rostorysend.setRoStorySendInput(getRoStorySendInputObj());
            return rostorysend;
    }

    /**
     * Story fields are the first matches at any depth, and the first storyBody is handed on to
     * getStoryBodyTypeObj; metadata belonging directly to an item or story is left out.
     */
    public RoStorySendType getRoStorySendInputObj() {
            Element line = null;
            try {
                    RoStorySendType rostorysendtype = new RoStorySendType();
                    NodeList roID = mosMessage.getElementsByTagName("roID");
                    line = (Element)roID.item(0);
                    rostorysendtype.setRoID(getCharacterDataFromElement(line));
                    NodeList storyID = mosMessage.getElementsByTagName("storyID");
                    line = (Element)storyID.item(0);
                    rostorysendtype.setStoryID(getCharacterDataFromElement(line));
                    NodeList storySlug = mosMessage.getElementsByTagName("storySlug");
                    line = (Element)storySlug.item(0);
                    rostorysendtype.setStorySlug(getCharacterDataFromElement(line));
                    NodeList storyNum = mosMessage.getElementsByTagName("storyNum");
                    line = (Element)storyNum.item(0);
                    rostorysendtype.setStoryNum(getCharacterDataFromElement(line));
                    NodeList nlStoryBody = mosMessage.getElementsByTagName("storyBody");
                    line = (Element)nlStoryBody.item(0);
                    StoryBodyType storyBodyType = getStoryBodyTypeObj(line);
                    rostorysendtype.setStoryBody(storyBodyType);
                    ArrayOfMosExternalMetadataType arrayofmosexternalmetadatatype= new ArrayOfMosExternalMetadataType();
                    Element element = null;
                    NodeList metadata_nodes = mosMessage.getElementsByTagName("mosExternalMetadata");
                    for (int i = 0; i < metadata_nodes.getLength(); i++) {
                        element = (Element) metadata_nodes.item(i);

                        //check to see if the parent node is item or story. If yes, it's not a RO metadata, ignore it
                        if ((element.getParentNode().getNodeName().equals("item")) || (element.getParentNode().getNodeName().equals("story"))) {
                        }
                        else {
                            arrayofmosexternalmetadatatype.getMosExternalMetadataType().add(getMosExternalMetadataTypeObj(element));
                        }
                    }
                    rostorysendtype.setMosExternalMetadata(arrayofmosexternalmetadatatype);
                    return rostorysendtype;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * Returns a body object whose flag comes from the argument's attribute and whose text is the
     * serialized first storyBody under mosMessage, which is the same element
     * getRoStorySendInputObj passes in.
     */
    public StoryBodyType getStoryBodyTypeObj(Element storyBody) {
            StoryBodyType storybodytype = null;
            try {
                    storybodytype = new StoryBodyType();

                    try {
                        // Only the text "true", in any letter case, sets the flag; an absent
                        // attribute reads as "" and gives false, and a null element throws into
                        // the catch, which also gives false.
                        String Read1StMEMasBody = storyBody.getAttribute("Read1stMEMasBody");
                        if ((Read1StMEMasBody != null) && Read1StMEMasBody.equalsIgnoreCase("true")) {
                                storybodytype.setRead1StMEMasBody(true);
                        }
                        else {
                                storybodytype.setRead1StMEMasBody(false);
                        }
                    }
                    catch (Exception e) {
                        storybodytype.setRead1StMEMasBody(false);
                    }
                    // The serialized text keeps the storyBody tags themselves, because
                    // getCharacterDataFromElement_Ext strips only mosPayload tags, and it is this
                    // whole fragment that getStoryFromRoStorySendType later parses as a document.
                    NodeList nlStoryBody = mosMessage.getElementsByTagName("storyBody");
                    storybodytype.setStoryBody(getCharacterDataFromElement_Ext(nlStoryBody));
                    return storybodytype;
            }
            catch (Exception e) {
                logger.error(e);
                return null;
            }
    }
    
    /**
     * Echoed header followed by the roAck from the result.
     */
    public String getRoStorySendResponseXML(RoStorySendResponse _rostorysendresponse) {
            String xmlstring = "";
            if (_rostorysendresponse != null) {
                xmlstring = openRootTag();
                xmlstring += getMosHeader();
                RoAckType roacktype = _rostorysendresponse.getRoStorySendResult();
                xmlstring += getRoAckXML(roacktype);
                xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    /**
     * Turns a received story send into a StoryType by parsing its stored body again; returns null
     * when the argument is null or when the body cannot be read or parsed.
     */
    public StoryType getStoryFromRoStorySendType(RoStorySendType _rostorysendtype) {
            if (_rostorysendtype != null) {
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        // story bodies must not pull in external entities or DTDs
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource();
                        StoryBodyType storybodytype = _rostorysendtype.getStoryBody();
                        // A null body object or null body text throws here and is caught,
                        // returning null.
                        is.setCharacterStream(new StringReader(storybodytype.getStoryBody()));
                        Document doc = db.parse(is);
                        // Only the first storyItem found in the body is converted; with none,
                        // getStoryTypeObj returns null and a blank StoryType is created instead.
                        NodeList nodes = doc.getElementsByTagName("storyItem");

                        StoryType retstorytype = getStoryTypeObj((Element) nodes.item(0));
                        if (retstorytype==null){
                            retstorytype = new StoryType();
                        }
                        // The IDs, slug and number from the send message replace whatever the
                        // storyItem held, while its items are kept; the body text and metadata are
                        // also taken from the send message, and the modification date is the
                        // current time.
                        retstorytype.setLastModificationDate(new Date());
                        retstorytype.setStoryNum(_rostorysendtype.getStoryNum());
                        retstorytype.setStoryID(_rostorysendtype.getStoryID());
                        retstorytype.setStorySlug(_rostorysendtype.getStorySlug());
                        retstorytype.setStoryBody(storybodytype.getStoryBody());
                        retstorytype.setMosExternalMetadata(_rostorysendtype.getMosExternalMetadata());
                        return retstorytype;
                    }
                    catch (Exception e) {
                        logger.error(e);
                        return null;
                    }
            }
            else {
                    // Reached only when the argument itself is null, despite the message text.
                    logger.warn("StoryBody is emtpy!");
                    return null;
            }
    }

    //MosReqSearchableSchema methods
    public MosReqSearchableSchema getMosReqSearchableSchemaObj() {
            // The username comes from the body element's attribute and is "" when absent; calling
            // before a successful parse throws NullPointerException.
            MosReqSearchableSchema mosreqsearchableschema = new MosReqSearchableSchema();
            mosreqsearchableschema.setMosHeaderInput(mosHeaderInput);
            mosreqsearchableschema.setUsername(mosMessage.getAttribute("username"));
            return mosreqsearchableschema;
    }

    /**
     * A null result still produces an empty mosSchema element; the schema text passes through
     * ConvertToString and so is escaped.
     */
    public String getMosReqSearchableSchemaResponseXML(MosReqSearchableSchemaResponse _mosreqsearchableschemaresponse) {
            String xmlstring = "";
            if (_mosreqsearchableschemaresponse != null) {
                    String str_mosschema = "";
                    if (_mosreqsearchableschemaresponse.getMosReqSearchableSchemaResult() != null) {
                            str_mosschema = _mosreqsearchableschemaresponse.getMosReqSearchableSchemaResult().getMosSchema();
                    }
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    xmlstring += "<mosListSearchableSchema>" +
                    "<mosSchema>" + ConvertToString(str_mosschema) + "</mosSchema>" +
                    "</mosListSearchableSchema>";
                    xmlstring += closeRootTag();
            }
            return xmlstring;
    }

    //MosReqObjList methods
    public MosReqObjList getMosReqObjListObj() {
            // Combines the header, the username attribute and the parsed query fields.
            MosReqObjList mosreqobjlist = new MosReqObjList();
            mosreqobjlist.setMosHeaderInput(mosHeaderInput);
            mosreqobjlist.setUsername(mosMessage.getAttribute("username"));
            mosreqobjlist.setMosReqObjListInput(getMosReqObjListInputObj());
            return mosreqobjlist;
    }

    /**
     * Query fields are first matches at any depth under the body and stay strings; the list bounds
     * are not converted to numbers here.
     */
    public MosReqObjListType getMosReqObjListInputObj() {
            Element line = null;
            try {
                    MosReqObjListType mosreqobjlisttype = new MosReqObjListType();
                    NodeList queryID = mosMessage.getElementsByTagName("queryID");
                    line = (Element)queryID.item(0);
                    mosreqobjlisttype.setQueryID(getCharacterDataFromElement(line));
                    NodeList listReturnStart = mosMessage.getElementsByTagName("listReturnStart");
                    line = (Element)listReturnStart.item(0);
                    mosreqobjlisttype.setListReturnStart(getCharacterDataFromElement(line));
                    NodeList listReturnEnd = mosMessage.getElementsByTagName("listReturnEnd");
                    line = (Element)listReturnEnd.item(0);
                    mosreqobjlisttype.setListReturnEnd(getCharacterDataFromElement(line));
                    NodeList generalSearch = mosMessage.getElementsByTagName("generalSearch");
                    line = (Element)generalSearch.item(0);
                    mosreqobjlisttype.setGeneralSearch(getCharacterDataFromElement(line));
                    NodeList mosSchema = mosMessage.getElementsByTagName("mosSchema");
                    line = (Element)mosSchema.item(0);
                    mosreqobjlisttype.setMosSchema(getCharacterDataFromElement(line));
                    //SearchGroupType
                    SearchGroupType sgt = new SearchGroupType();
                    ArrayOfSearchFieldType arrayofsearchfieldType = new ArrayOfSearchFieldType();
                    NodeList searchgroup_nodes = mosMessage.getElementsByTagName("searchGroup");
                    Element searchgroup_element = null;
                    Element searchfield_element = null;
                    for (int i = 0; i < searchgroup_nodes.getLength(); i++) {
                        searchgroup_element = (Element) searchgroup_nodes.item(i);
                        NodeList searchfield_nodes = searchgroup_element.getElementsByTagName("searchField");
                        for (int j = 0; j < searchfield_nodes.getLength(); j++) {
                             searchfield_element = (Element) searchfield_nodes.item(j);
                             arrayofsearchfieldType.getSearchFieldType().add(getSearchFieldTypeObj(searchfield_element));
                        }
                    }
                    sgt.setSearchField(arrayofsearchfieldType);
                    mosreqobjlisttype.setSearchGroup(sgt);
                    return mosreqobjlisttype;
            }
            catch (Exception e) {
                    logger.error(e);
                    return null;
            }
    }

    /**
     * Returns null for a null element; only the XPath attribute is stored in the result, and an
     * absent attribute gives "".
     */
    private SearchFieldType getSearchFieldTypeObj(Element _searchfield_element) {
        if (_searchfield_element != null) {
            SearchFieldType searchfieldtype = new SearchFieldType();

            //XPath attribute
            try {
                searchfieldtype.setXPath(_searchfield_element.getAttribute("XPath"));
            }
           catch (Exception e) {
               searchfieldtype.setXPath("");
           }

            //sortByOrder attribute
           try {
               _searchfield_element.getAttribute("sortByOrder");
           }
           catch (Exception e) {
           }

            //sortType attribute
           try {
               _searchfield_element.getAttribute("sortType");
           }
           catch (Exception e) {
           }
           return searchfieldtype;
        }
        else {
            return null;
        }
    }

    /**
     * The result must be non-null; queryID is escaped, while the return start, status and total
     * are concatenated as they are, and each non-null object is wrapped in mosObj inside list.
     */
    public String getMosReqObjListResponseXML(MosReqObjListResponse _mosreqobjlistresponse) {
            String xmlstring = "";
            if (_mosreqobjlistresponse != null) {
                    MosObjListType mosobjlisttype = _mosreqobjlistresponse.getMosReqObjListResult();
                    xmlstring = openRootTag();
                    xmlstring += getMosHeader();
                    xmlstring += "<mosObjList>";
                    xmlstring += "<queryID>" + ConvertToString(mosobjlisttype.getQueryID()) + "</queryID>" +
                    "<listReturnStart>" + mosobjlisttype.getListReturnStart() + "</listReturnStart>" +
                    "<listReturnStatus>" + mosobjlisttype.getListReturnStatus() + "</listReturnStatus>" +
                    "<listReturnTotal>" + mosobjlisttype.getListReturnTotal() + "</listReturnTotal>";
                    ArrayOfMosObjType arrayofmosobjtype = mosobjlisttype.getMosList();
                    List<MosObjType> list = arrayofmosobjtype.getMosObjType();
                    xmlstring += "<list>";
                    if (list != null && !list.isEmpty()) {
                        for (int i=0; i<list.size(); i++) {
                                MosObjType mosobjtype = list.get(i);
                                if (mosobjtype != null) {
                                        xmlstring += "<mosObj>";
                                        xmlstring += getMosObjTypeXML(mosobjtype);
                                        xmlstring += "</mosObj>";
                                }
                        }
                    }
                    xmlstring += "</list>";
                    xmlstring += "</mosObjList>";
                    xmlstring += closeRootTag();
                }
                return xmlstring;
    }

    /**
     * Pairs the i-th objPath with the i-th objProxyPath by index. With 3 paths and 1 proxy, the
     * proxy lookups for indexes 1 and 2 get a null element, throw on getAttribute, are logged and
     * skipped, giving 3 paths and 1 proxy; with 1 path and 2 proxies the second proxy is never
     * read. A null element returns an ObjPathsType with neither list set.
     */
    private ObjPathsType getobjPathTypeObj(Element _objpaths_element) {
        ObjPathsType objpaths = new ObjPathsType();
        if (_objpaths_element != null) {
            //objects
             NodeList objpath_node = _objpaths_element.getElementsByTagName("objPath");
             NodeList objproxypath_node = _objpaths_element.getElementsByTagName("objProxyPath");
             ArrayOfObjPathType arrayofobjpathtype = new ArrayOfObjPathType();
             ArrayOfObjProxyPathType arrayofobjproxypathtype = new ArrayOfObjProxyPathType();
             Element path_element = null;
             ObjPathType objpathtype = null;

             //loop through list of objPath elements
             for (int i = 0; i < objpath_node.getLength(); i++) {
                 try {
                    objpathtype = new ObjPathType();
                    path_element = (Element) objpath_node.item(i);
                    objpathtype.setObjPath(getCharacterDataFromElement(path_element));
                    objpathtype.setTechDescription(path_element.getAttribute("techDescription"));
                    arrayofobjpathtype.getObjPathType().add(objpathtype);
                    
                    //objproxies
                    try {
                        ObjProxyPathType objproxytype = new ObjProxyPathType();
                        Element proxy_element = (Element) objproxypath_node.item(i);
                        objproxytype.setObjProxyPath(getCharacterDataFromElement(proxy_element));
                        objproxytype.setTechDescription(proxy_element.getAttribute("techDescription"));
                        arrayofobjproxypathtype.getObjProxyPathType().add(objproxytype);
                    }
                    catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                 }
                 catch (Exception e) {
                        logger.error(e.getMessage());
                 }
             }
             objpaths.setObjPath(arrayofobjpathtype);
             objpaths.setObjProxyPath(arrayofobjproxypathtype);
             return objpaths;
        }
        return objpaths;
    }

    /**
     * Writes all objPath entries first and then all objProxyPath entries, not interleaved.
     * Example: 2 paths and 2 proxies come out as path, path, proxy, proxy. A missing path list
     * writes no paths, and a null argument gives "".
     */
    private String getobjPathTypeXML(ObjPathsType _objpathstype) {
        String xmlstring = "";
        if (_objpathstype != null) {
            List<ObjPathType> pathlist = _objpathstype.getObjPath() != null ? _objpathstype.getObjPath().getObjPathType() : null;
            if (pathlist != null && !pathlist.isEmpty()) {
                for (int i = 0; i < pathlist.size(); ++i) {
                    ObjPathType objpathtype = pathlist.get(i);
                    if (objpathtype != null) {
                            xmlstring += "<objPath techDescription='" + 
                            ConvertToString(objpathtype.getTechDescription()) + "'>";
                            xmlstring += ConvertToString(objpathtype.getObjPath());
                            xmlstring += "</objPath>";
                    }
                }
            }
            try {
                // A null proxy container throws here and the empty catch keeps the paths already
                // written, so two paths with no proxy container give just the two objPath
                // elements.
                List<ObjProxyPathType> proxylist = _objpathstype.getObjProxyPath().getObjProxyPathType();
                if (proxylist != null) {
                    for (int i = 0; i < proxylist.size(); ++i) {
                        ObjProxyPathType objproxypathtype = proxylist.get(i);
                        if (objproxypathtype != null) {
                                xmlstring += "<objProxyPath techDescription='" + 
                                ConvertToString(objproxypathtype.getTechDescription()) + "'>";
                                xmlstring += ConvertToString(objproxypathtype.getObjProxyPath());
                                xmlstring += "</objProxyPath>";
                        }
                    }
                }
                return xmlstring;
            }
            catch (Exception e) {
            }
        }
        return xmlstring;
    }

    /**
     * Returns null for a null element; scope and schema are the first matches at any depth, and
     * the payload is the serialized first mosPayload with its own tags removed.
     */
    private MosExternalMetadataType getMosExternalMetadataTypeObj(Element _metadata_element) {
        if (_metadata_element != null)
        {
            MosExternalMetadataType metadatatype =  new MosExternalMetadataType();
            NodeList mosScope = _metadata_element.getElementsByTagName("mosScope");
            Element line = (Element)mosScope.item(0);
            metadatatype.setMosScope(getCharacterDataFromElement(line));
            NodeList mosSchema = _metadata_element.getElementsByTagName("mosSchema");
            line = (Element)mosSchema.item(0);
            metadatatype.setMosSchema(getCharacterDataFromElement(line));
            String payload_str = "";
            NodeList mosPayload = _metadata_element.getElementsByTagName("mosPayload");
            if (mosPayload != null) {
                try {
                    payload_str = getCharacterDataFromElement_Ext(mosPayload);
                }
                catch (Exception e) {
                    payload_str = "";
                }
            }
            metadatatype.setMosPayload(payload_str);
            return metadatatype;
        }
        else {
            return null;
        }
    }

    /**
     * The payload is written without escaping because it holds serialized markup; wrapping it
     * again in mosPayload restores the tags removed when it was read, so a payload read as
     * <a>1</a> is written back as <mosPayload><a>1</a></mosPayload>.
     */
    private String getMosExternalMetadataTypeXML(MosExternalMetadataType _mosexternalmetadatatype) {
        try {
            if (_mosexternalmetadatatype == null) {
                return "";
            }
            else {
                return "<mosExternalMetadata>" +
                "<mosScope>" + ConvertToString(_mosexternalmetadatatype.getMosScope()) + "</mosScope>" +
                "<mosSchema>" + ConvertToString(_mosexternalmetadatatype.getMosSchema()) + "</mosSchema>" +
                "<mosPayload>" + (_mosexternalmetadatatype.getMosPayload() != null ? _mosexternalmetadatatype.getMosPayload() : "") + "</mosPayload>" +
                "</mosExternalMetadata>";
            }
        }
        catch (Exception e) {
            logger.error(e);
            return "";
        }
    }

    /**
     * Null entries in the list contribute "" through getMosExternalMetadataTypeXML; a null or
     * empty array yields "".
     */
    private String getArrayOfMosExternalMetadataTypeXML(ArrayOfMosExternalMetadataType _arrayofmosexternalmetadatatype) {
        String xmlstring = "";
        if (_arrayofmosexternalmetadatatype != null) {
                List<MosExternalMetadataType> list = _arrayofmosexternalmetadatatype.getMosExternalMetadataType();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); ++i) {
                        MosExternalMetadataType mosexternalmetadatatype = list.get(i);
                        xmlstring += getMosExternalMetadataTypeXML(mosexternalmetadatatype);
                    }
                    return xmlstring;
                }
        }
        return xmlstring;
    }

    //roAck methods
    public RoAckType getRoAckObj() {
            // Has no try block, so it needs a prior successful parse; only roID and roStatus are
            // read, and missing ones become "".
            Element line = null;
            RoAckType roacktype = new RoAckType();
            NodeList roID = mosMessage.getElementsByTagName("roID");
            line = (Element)roID.item(0);
            roacktype.setRoID(getCharacterDataFromElement(line));
            NodeList roStatus = mosMessage.getElementsByTagName("roStatus");
            line = (Element)roStatus.item(0);
            roacktype.setRoStatus(getCharacterDataFromElement(line));
            return roacktype;
    }

    /**
     * Every field is written, even when empty, in the order roID, roStatus, storyID, itemID,
     * objID, status; a null ack throws on the first getter and yields "".
     */
    private String getRoAckXML(RoAckType _rosacktype) {
            try {
                    return "<roAck>" +
                    "<roID>" + ConvertToString(_rosacktype.getRoID()) + "</roID>" +
                    "<roStatus>" + ConvertToString(_rosacktype.getRoStatus()) + "</roStatus>" +
                    "<storyID>" + ConvertToString(_rosacktype.getStoryID()) + "</storyID>" +
                    "<itemID>" + ConvertToString(_rosacktype.getItemID()) + "</itemID>" +
                    "<objID>" + ConvertToString(_rosacktype.getObjID()) + "</objID>" +
                    "<status>" + ConvertToString(_rosacktype.getStatus()) + "</status>" +
                    "</roAck>";
            }
            catch (Exception e) {
                    logger.error(e);
                    return "";
            }
    }

    //Common methods
    private String openRootTag() {
            // No XML declaration is written before the root, so every outgoing message starts
            // directly with this tag.
            return "<mos>";
    }

    private String closeRootTag() {
            // Paired with openRootTag by every builder that produces output.
            return "</mos>";
    }
    
    /**
     * Echoes the header last parsed or set, so a reply carries the request's messageID; the ID is
     * numeric and needs no escaping.
     */
    private String getMosHeader() {
            return "<mosID>" + ConvertToString(mosHeaderInput.getMosID()) + "</mosID>" +
            "<ncsID>" + ConvertToString(mosHeaderInput.getNcsID()) + "</ncsID>" +
            "<messageID>" + String.valueOf(mosHeaderInput.getMessageID()) + "</messageID>";
    }

    /**
     * Used for messages this side originates; a null argument throws NullPointerException, so
     * callers check it first.
     */
    private String getMosHeader(MosHeaderType _mosheadertype) {
            return
            "<mosID>" + ConvertToString(_mosheadertype.getMosID()) + "</mosID>" +
            "<ncsID>" + ConvertToString(_mosheadertype.getNcsID()) + "</ncsID>" +
            "<messageID>" + String.valueOf(_mosheadertype.getMessageID()) + "</messageID>";
    }

    /**
     * Returns the data of the first child node only when that child is character data; an element
     * whose first child is another element, an empty element, or a null element (the
     * NullPointerException is caught) all give "". Text split over several child nodes returns
     * only its first part.
     */
    public static String getCharacterDataFromElement(Element e) {
            try {
                    Node child = e.getFirstChild();
                    if (child instanceof CharacterData) {
                            CharacterData cd = (CharacterData) child;
                            if ((cd==null) || (cd.getData()==null)){
                                    return "";
                            }
                            else{
                                    return cd.getData();
                            }
                    }
                    else {
                            return "";
                    }
            }
            catch (Exception ex) {
                    return "";
            }
    }

    /**
     * Serializes the first node of the list, including its own tags, with no XML declaration, then
     * deletes every literal <mosPayload> and </mosPayload> string anywhere in the result; a
     * mosPayload tag with attributes is not matched. Any exception gives "".
     */
    public static String getCharacterDataFromElement_Ext(NodeList e) {
            try {
                    StringWriter sw = new StringWriter();
                    Transformer serializer = TransformerFactory.newInstance().newTransformer();
                    serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    serializer.transform(new DOMSource(e.item(0)), new StreamResult(sw));
                    String result = sw.toString();
                    result = result.replace("<mosPayload>","");
                    result = result.replace("</mosPayload>","");
                    return result;
            }
            catch (Exception ex) {
                    return "";
            }
    }

    /**
     * Every string value written into element content or quoted attributes passes through here, so
     * null becomes "" and reserved characters are escaped.
     */
    private String ConvertToString(String _str) {
            if (_str != null) {
             return escapeXml(_str);
            }
            else {
             return "";
            }
    }

    /**
     * Integer fields need no escaping and are written in decimal.
     */
    private String ConvertToString(int _int) {
            return Integer.toString(_int);
    }

    /**
     * Replaces the five characters that XML reserves. Example: a<b & 'c' becomes a&lt;b &amp;
     * &apos;c&apos;. Apostrophes must be escaped because several attributes in this class are
     * written between single quotes.
     */
    private static String escapeXml(String _str) {
            // Starts at the input's length; each replaced character adds between three and five
            // characters, so the builder grows as needed.
            StringBuilder sb = new StringBuilder(_str.length());
            for (int i = 0; i < _str.length(); i++) {
                char c = _str.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
    }

}
