package toa;

/**
 * Takes messages off the parent's outgoing queue one per call, sleeping before each one to limit
 * the send rate.
 */
public class OutgoingMessageHandler extends MessageHandler {

	int sleepinterval = 0;
	
	public OutgoingMessageHandler(SocketHandler _parent) {
		super(_parent);
		// At the default of 5 per second this gives 1000/5 = 200 ms. Integer division yields 0
		// above 1000 per second, and a limit of 0 or less leaves no pause.
		if (_parent.MaxMessagesPerSec > 0)
			sleepinterval = (1000/_parent.MaxMessagesPerSec);
	}
	
	@Override
	public void ProcessMessages() {

		try {
			Thread.sleep(sleepinterval);
		} catch (InterruptedException e) {
			logger.warn(e.getMessage());
		}
		
		ToAMessage nextMessage = GetNextMessage();

		if (nextMessage != null) {
			
			logger.info("Processing outgoing message: " + nextMessage.toString());

			// Every type, including the default, is sent the same way.
			switch (nextMessage.getMessageType()) {

			case 2:
				parent.sendMessage(nextMessage);
				break;

			case 4:
				parent.sendMessage(nextMessage);
				break;

			case 6:
				parent.sendMessage(nextMessage);
				break;

			case 10:
				parent.sendMessage(nextMessage);
				break;

			case 11:
				parent.sendMessage(nextMessage);
				break;

			case 14:
			case 16:
				parent.sendMessage(nextMessage);
				break;

			case 18:
			case 20:
				parent.sendMessage(nextMessage);
				break;

			case 22:
				parent.sendMessage(nextMessage);
				break;

			case 24:
				parent.sendMessage(nextMessage);
				break;

			case 26:
				parent.sendMessage(nextMessage);
				break;

			case 28:
				parent.sendMessage(nextMessage);
				break;

			case 30:
				parent.sendMessage(nextMessage);
				break;

			case 32:
				parent.sendMessage(nextMessage);
				break;

			case 34:
				parent.sendMessage(nextMessage);
				break;

			case 36:
				parent.sendMessage(nextMessage);
				break;

			case 38:
				parent.sendMessage(nextMessage);
				break;

			case 40:
				parent.sendMessage(nextMessage);
				break;

			case 43:
				parent.sendMessage(nextMessage);
				break;
				
				// any other message type
			default:
				parent.sendMessage(nextMessage);
				break;
			}
			
			// A message is recorded as pending only after it has been handed to the sender, so the
			// resend timer can pick it up. It leaves the queue afterwards whatever the send
			// returned.
			if (nextMessage.MustBeAcknowledged())
			{
				parent.addMessageToAcknowleged(nextMessage);
			}

			RemoveMessage();
		}
	}

}
