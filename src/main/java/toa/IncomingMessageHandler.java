/*
 * Drains the incoming message queue one message per call. ProcessMessages peeks at the head,
 * switches on its MOS message type and casts the payload to the matching request class. It then
 * queues one or more replies on the parent SocketHandler, addressed back to the sender's server
 * and port. Most request types call MosManager synchronously and queue whatever it returns, while
 * running-order changes queue a locally built ACK first. Object creation and object actions can
 * add a follow-up object reply through AddOutGoingMessageLow. The head is removed after dispatch
 * whether the case finished or threw, so a message that fails is marked done and is not retried.
 */
package toa;

import com.mosprotocol.webservices.Heartbeat;
import com.mosprotocol.webservices.HeartbeatResponse;
import com.mosprotocol.webservices.MosHeaderType;
import com.mosprotocol.webservices.MosItemReplace;
import com.mosprotocol.webservices.MosItemReplaceResponse;
import com.mosprotocol.webservices.MosListAll;
import com.mosprotocol.webservices.MosObj;
import com.mosprotocol.webservices.MosObjCreate;
import com.mosprotocol.webservices.MosObjCreateResponse;
import com.mosprotocol.webservices.MosObjResponse;
import com.mosprotocol.webservices.MosReqAll;
import com.mosprotocol.webservices.MosReqAllResponse;
import com.mosprotocol.webservices.MosReqObj;
import com.mosprotocol.webservices.MosReqObjAction;
import com.mosprotocol.webservices.MosReqObjActionResponse;
import com.mosprotocol.webservices.MosReqObjActionType;
import com.mosprotocol.webservices.MosReqObjList;
import com.mosprotocol.webservices.MosReqObjListResponse;
import com.mosprotocol.webservices.MosReqObjResponse;
import com.mosprotocol.webservices.MosReqSearchableSchema;
import com.mosprotocol.webservices.MosReqSearchableSchemaResponse;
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
import com.mosprotocol.webservices.RoElementStat;
import com.mosprotocol.webservices.RoElementStatResponse;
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

/**
 * Consumer side of the queue, run by MessageHandler's loop every 100 ms once MosManager has
 * finished loading; parent and mosmanager are set by the superclass constructor.
 */
public class IncomingMessageHandler extends MessageHandler{
	
	/**
	 * The superclass constructor reads the MosManager from parent, so parent must not be null.
	 */
	public IncomingMessageHandler(SocketHandler parent) {
		super(parent);
	}
	
	/**
	 * Handles at most one message per call and does nothing when the queue is empty. A type with
	 * no case here falls through the switch and is just removed.
	 */
	public void ProcessMessages(){
		// peek leaves the message at the head while it is handled; RemoveMessage below then polls
		// the head and records it as done.
		ToAMessage message = this.GetNextMessage();
		if (message != null){
			try {
				logger.info("Processing incoming message: " + message.toString());
				switch (message.getMessageType()) {
				case ToAMessage.MT_HEARTBEAT:
					MosHeaderType header = message.getMosheadertype();
					Heartbeat hb = (Heartbeat)message.getObject();
					HeartbeatResponse hbr = this.mosmanager.heartbeat(hb);
					// The heartbeat response is queued only when acknowlegeMessage returns false;
					// when it returns true the heartbeat is answered by nothing but that call.
					if (!this.parent.acknowlegeMessage(message))
						parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_HEARTBEAT_RESPONSE, hbr, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_REQMACHINFO:
					header = message.getMosheadertype();
					ReqMachInfo rmi = (ReqMachInfo)message.getObject();
					ReqMachInfoResponse rmir = this.mosmanager.reqMachInfo(rmi);
					// The machine-info reply is queued first and the request acknowledged
					// afterwards; the boolean acknowlegeMessage returns is ignored here.
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_REQMACHINFO_RESPONSE, rmir, message.getServer(),message.getPort(), false);
					this.parent.acknowlegeMessage(message);
					break;
				case ToAMessage.MT_MOSOBJ:
					header = message.getMosheadertype();
					MosObj mobj = (MosObj)message.getObject();
					MosObjResponse mor = this.mosmanager.mosObj(mobj);
					// The mosObj reply is queued without calling acknowlegeMessage, unlike
					// heartbeat and reqMachInfo.
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSOBJ_RESPONSE, mor, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_MOSREQALL:
					header = message.getMosheadertype();
					MosReqAll mra = (MosReqAll)message.getObject();
					// sync request to MosManager
					MosReqAllResponse mrar = this.mosmanager.mosReqAll(mra);
					//send mrar to queue
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQALL_RESPONSE, mrar, message.getServer(),message.getPort(), false);
					// When pauseInput is 0, the full object list is requested at once with a null
					// argument and queued as a mosListAll, right after the mosReqAll reply.
					if (mra.getPauseInput() == 0){
						MosListAll mla = this.mosmanager.mosListAll(null);
						this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSLISTALL, mla, message.getServer(),message.getPort(), false);
					}
					break;
				case ToAMessage.MT_MOSOBJCREATE: // MosObj Create
					header = message.getMosheadertype();
					MosObjCreate moc = (MosObjCreate)message.getObject();
					MosObjCreateResponse mocr = this.mosmanager.mosObjCreate(moc);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSOBJCREATE_RESPONSE, mocr, message.getServer(),message.getPort(), false);
					// The match is exact and case-sensitive, so a status of "ack" gets no
					// follow-up. A null status throws into the catch below, but the create
					// response queued above stays queued.
					if (mocr.getMosObjCreateResult().getStatus().equals("ACK")){
						// The follow-up looks the object up by the ID MosManager returned for the
						// new object, then queues it as a mosReqObj response without a server or
						// port.
						MosReqObjResponse MORO = this.mosmanager.mosReqObjByID(mocr.getMosObjCreateResult().getObjID());
						this.parent.AddOutGoingMessageLow(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQOBJ_RESPONSE, MORO, false);
					}
					break;
				case ToAMessage.MT_ROCREATE:
					// Running-order messages (roCreate, roReplace, roMetadataReplace, roDelete,
					// roElementAction, roStorySend) queue a locally built ACK before calling
					// MosManager. The reply therefore does not depend on MosManager's result, and
					// the value MosManager returns is assigned but never sent.
					RoCreate roCreate = (RoCreate)message.getObject();
					RoCreateType rct = roCreate.getRoCreateInput();
					header = message.getMosheadertype();
					// The ACK copies only the running order's ID from the request input; nothing
					// from MosManager goes into it.
					RoAckType roAckType = new RoAckType();
					roAckType.setRoStatus("ACK");
					roAckType.setRoID(rct.getRoID());
					RoCreateResponse roCreateResponse = new RoCreateResponse();	
					roCreateResponse.setRoCreateResult(roAckType);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROCREATE_RESPONSE, roCreateResponse, message.getServer(),message.getPort(), false);
					// Because the ACK is already queued, an exception from MosManager here only
					// reaches the catch below, which logs it and removes the message.
					roCreateResponse = this.mosmanager.roCreate(roCreate);
					break;
				case ToAMessage.MT_ROREPLACE:
					RoReplace roReplace = (RoReplace)message.getObject();
					RoReplaceType roreplacetype = roReplace.getRoReplaceInput();
					RoAckType roacktype = new RoAckType();
					roacktype.setRoStatus("ACK");
					roacktype.setRoID(roreplacetype.getRoID());
					RoReplaceResponse roReplaceResponse = new RoReplaceResponse();	
					roReplaceResponse.setRoReplaceResult(roacktype);
					header = message.getMosheadertype();
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROREPLACE_RESPONSE, roReplaceResponse, message.getServer(),message.getPort(), false);
					roReplaceResponse = this.mosmanager.roReplace(roReplace);
					break;
				case ToAMessage.MT_ROMETADATAREPLACE:
					RoMetadataReplace roMetadataReplace = (RoMetadataReplace)message.getObject();
					RoMetadataReplaceType romdrt = roMetadataReplace.getRoMetadataReplaceInput();
					RoAckType roAckType2 = new RoAckType();
					roAckType2.setRoStatus("ACK");
					roAckType2.setRoID(romdrt.getRoID());
					RoMetadataReplaceResponse roMetadataReplaceResponse = new RoMetadataReplaceResponse();	
					roMetadataReplaceResponse.setRoMetadataReplaceResult(roAckType2);
					header = message.getMosheadertype();
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROMETADATAREPLACE_RESPONSE, roMetadataReplaceResponse, message.getServer(),message.getPort(), false);
					roMetadataReplaceResponse = this.mosmanager.roMetadataReplace(roMetadataReplace);
					break;
				case ToAMessage.MT_RODELETE://ROdelete
					RoDelete roDelete = (RoDelete)message.getObject();
					RoAckType roAckType3 = new RoAckType();
					// roDelete takes the roID straight from the request object, while the other
					// running-order cases read it from their input wrapper.
					roAckType3.setRoID(roDelete.getRoID());
					roAckType3.setRoStatus("ACK");
					RoDeleteResponse roDeleteResponse = new RoDeleteResponse();
					roDeleteResponse.setRoDeleteResult(roAckType3);
					header = message.getMosheadertype();
//					Add to outgoing queue:
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_RODELETE_RESPONSE, roDeleteResponse, message.getServer(),message.getPort(), false);
//					Request to MosManager:
					roDeleteResponse = this.mosmanager.roDelete(roDelete);
					break;
				case ToAMessage.MT_ROREQ:
					header = message.getMosheadertype();
					RoReq roReq = (RoReq)message.getObject();
					// roReq, roReqAll, mosReqObj, mosItemReplace, roElementStat, roReadyToAir,
					// searchable-schema and object-list requests all follow one pattern: call
					// MosManager and queue its result unchanged under the matching response type.
					RoReqResponse roReqResponse = this.mosmanager.roReq(roReq);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROREQ_RESPONSE, roReqResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_ROREQALL:
					header = message.getMosheadertype();
					RoReqAll roReqAll = (RoReqAll)message.getObject();
					RoReqAllResponse roReqAllResponse = this.mosmanager.roReqAll(roReqAll);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROREQALL_RESPONSE, roReqAllResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_MOSREQOBJ:
					header = message.getMosheadertype();
					MosReqObj mosReqObj = (MosReqObj)message.getObject();
					MosReqObjResponse mosReqObjResponse = this.mosmanager.mosReqObj(mosReqObj);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQOBJ_RESPONSE, mosReqObjResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_MOSITEMREPLACE:
					header = message.getMosheadertype();
					MosItemReplace mosItemReplace = (MosItemReplace)message.getObject();
					MosItemReplaceResponse mosItemReplaceResponse = this.mosmanager.mosItemReplace(mosItemReplace);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSITEMREPLACE_RESPONSE, mosItemReplaceResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_MOSREQOBJACTION:
					header = message.getMosheadertype();
					MosReqObjAction moroa = (MosReqObjAction)message.getObject();
					MosReqObjActionResponse moroar = this.mosmanager.mosReqObjAction(moroa);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQOBJACTION_RESPONSE, moroar, message.getServer(),message.getPort(), false);
					// The request's action input is read here because the delete branch below
					// needs its operation and object ID.
					MosReqObjActionType morot = moroa.getMosReqObjActionInput();
					//activate followup mosReqObj if input was ACK.
					if (moroar.getMosReqObjActionResult().getStatus().equals("ACK")){
						// The mosObj follow-up is sent only when the action result is "ACK", and
						// it uses the object ID from the result rather than from the request.
						MosReqObjResponse morpReturn = this.mosmanager.mosReqObjByID(moroar.getMosReqObjActionResult().getObjID());
						this.parent.AddOutGoingMessageLow(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQOBJ_RESPONSE, morpReturn, false);
						//if operation was delete:
						if (morot.getOperation().toUpperCase().equals("DELETE")){
							// This removes the object ID given in the request, whereas the
							// follow-up above used the ID from the action result.
							this.mosmanager.ListOfMosObjs.remove(morot.getObjID());
						}
					}
					break;
				case ToAMessage.MT_ROELEMENTACTION:
					RoElementAction roElementAction = (RoElementAction)message.getObject();
					RoAckType roAckType4 = new RoAckType();
					roAckType4.setRoStatus("ACK");
					roAckType4.setRoID(roElementAction.getRoElementActionInput().getRoID());
					RoElementActionResponse roElementActionResponse = new RoElementActionResponse();
					roElementActionResponse.setRoElementActionResult(roAckType4);
					header = message.getMosheadertype();
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROELEMENTACTION_RESPONSE, roElementActionResponse, message.getServer(),message.getPort(), false);
					// Logged only after the ACK has been queued, so the log line does not mean the
					// action has been applied.
					logger.info("Received roElementAction: " + header.getMessageID());
					roElementActionResponse = this.mosmanager.roElementAction(roElementAction);
					break;
				case ToAMessage.MT_ROELEMENTSTAT:
					header = message.getMosheadertype();
					RoElementStat roElementStat = (RoElementStat)message.getObject();
					RoElementStatResponse roElementStatResponse = this.mosmanager.roElementStat(roElementStat);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROELEMENTSTAT_RESPONSE, roElementStatResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_ROREADYTOAIR:
					header = message.getMosheadertype();
					RoReadyToAir roReadyToAir = (RoReadyToAir)message.getObject();
					RoReadyToAirResponse roReadyToAirResponse = this.mosmanager.roReadyToAir(roReadyToAir);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROREADYTOAIR_RESPONSE, roReadyToAirResponse, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_ROSTORYSEND:
					RoStorySend roStorySend = (RoStorySend)message.getObject();
					RoAckType roAckType5 = new RoAckType();
					roAckType5.setRoStatus("ACK");
					roAckType5.setRoID(roStorySend.getRoStorySendInput().getRoID());
					// Besides the running-order ID, the story-send ACK carries the story ID and
					// sets both status fields to "ACK".
					roAckType5.setStoryID(roStorySend.getRoStorySendInput().getStoryID());
					roAckType5.setStatus("ACK");
					RoStorySendResponse roStorySendResponse = new RoStorySendResponse();
					roStorySendResponse.setRoStorySendResult(roAckType5);
					header = message.getMosheadertype();
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_ROSTORYSEND_RESPONSE, roStorySendResponse, message.getServer(),message.getPort(), false);
					roStorySendResponse = this.mosmanager.roStorySend(roStorySend);
					break;
				case ToAMessage.MT_MOSREQSEARCHABLESCHEMA:
					header = message.getMosheadertype();
					MosReqSearchableSchema mrss = (MosReqSearchableSchema)message.getObject();
					MosReqSearchableSchemaResponse mrssr = this.mosmanager.mosReqSearchableSchema(mrss);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQSEARCHABLESCHEMA_RESPONSE, mrssr, message.getServer(),message.getPort(), false);
					break;
				case ToAMessage.MT_MOSREQOBJLIST:
					header = message.getMosheadertype();
					MosReqObjList morol = (MosReqObjList)message.getObject();
					MosReqObjListResponse morolr = this.mosmanager.mosReqObjList(morol);
					this.parent.AddOutGoingMessage(header.getMessageID(), header.getNcsID(), header.getMosID(), ToAMessage.MT_MOSREQOBJLIST_RESPONSE, morolr, message.getServer(),message.getPort(), false);
					break;
				// MOS and running-order acknowledgements only settle a pending outgoing message
				// through the parent; nothing is queued in reply.
				case ToAMessage.MT_MOSACK:
					this.parent.acknowlegeMessage(message);
					break;
				case ToAMessage.MT_ROACK:
					this.parent.acknowlegeMessage(message);
					break;
				}
				// Removal marks the message done and, except for heartbeats, writes that state to
				// the database.
				RemoveMessage();
			} catch (Exception e){
				// Only the exception text is logged, so an exception without a message logs as
				// "[null]".
				logger.error("Error on Processing Message: [" + e.getMessage() + "]");
				RemoveMessage();
			}
		}
	}
}
