/*
 * Sends queued outgoing messages one per call, pausing first to hold the rate set by the owning
 * SocketHandler's MaxMessagesPerSec. Each call waits, takes the next message from the
 * MessageHandler base, hands it to SocketHandler.sendMessage, then registers it for
 * acknowledgement when flagged and removes it from the queue.
 */
package toa;

public class OutgoingMessageHandler extends MessageHandler {

	/**
	 * Pause in milliseconds before each queue check; it stays 0, meaning no pause, when the
	 * configured rate is zero or negative.
	 */
	int sleepinterval = 0;
	
	public OutgoingMessageHandler(SocketHandler _parent) {
		super(_parent);
		// Integer division, so 5 messages per second gives 200 ms, 7 gives 142 ms, and any rate
		// above 1000 gives 0.
		if (_parent.MaxMessagesPerSec > 0)
			sleepinterval = (1000/_parent.MaxMessagesPerSec);
	}
	
	@Override
	public void ProcessMessages() {

		try {
			// The pause happens even when the queue is empty, so each call takes at least
			// sleepinterval milliseconds.
			Thread.sleep(sleepinterval);
		} catch (InterruptedException e) {
			// An interrupted pause is only logged, and the call goes on to process a message.
			logger.warn(e.getMessage());
		}
		
		ToAMessage nextMessage = GetNextMessage();

		if (nextMessage != null) {
			
			logger.info("Processing outgoing message: " + nextMessage.toString());

			// Every listed type and the default branch make the same sendMessage call. Whatever it
			// returns, the message still goes on to acknowledgement registration and removal.
			switch (nextMessage.getMessageType()) {

			case ToAMessage.MT_HEARTBEAT_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_REQMACHINFO_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSOBJ_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSREQALL_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSLISTALL:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSOBJCREATE_RESPONSE:
			case ToAMessage.MT_ROCREATE_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROREPLACE_RESPONSE:
			case ToAMessage.MT_ROMETADATAREPLACE_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_RODELETE_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROREQ_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROREQALL_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSREQOBJ_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSITEMREPLACE_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSREQOBJACTION_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROELEMENTACTION_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROELEMENTSTAT_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROREADYTOAIR_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_ROSTORYSEND_RESPONSE:
				parent.sendMessage(nextMessage);
				break;

			case ToAMessage.MT_MOSREQSEARCHABLESCHEMA_RESPONSE:
				parent.sendMessage(nextMessage);
				break;
				
				// any other message type
			default:
				parent.sendMessage(nextMessage);
				break;
			}
			
			// Registering after the send puts the message in SocketHandler's pending map, where
			// the resend timer can pick it up by message id.
			if (nextMessage.MustBeAcknowledged())
			{
				parent.addMessageToAcknowleged(nextMessage);
			}

			// Reached only when a message was fetched, so an empty queue removes nothing.
			RemoveMessage();
		}
	}

}
