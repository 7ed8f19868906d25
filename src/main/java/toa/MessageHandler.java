/*
 * Base thread for a queue of MOS messages shared by a SocketHandler and its MosManager. AddMessage
 * writes each non-heartbeat message to the database and enqueues it. The run loop then calls the
 * subclass's ProcessMessages, which is expected to peek with GetNextMessage and finish with
 * RemoveMessage.
 */
package toa;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public abstract class MessageHandler extends Thread {

	static Logger logger = Logger.getLogger(MessageHandler.class);
	// filled by the socket threads, emptied by this handler's thread
	Queue<ToAMessage> queue = new ConcurrentLinkedQueue<ToAMessage>();
	SocketHandler parent = null;
	MosManager mosmanager = null;
	/**
	 * volatile, so a Deactivate call from another thread is seen by the loop, which stops after
	 * its current pass.
	 */
	protected volatile boolean active = true;
	
	public MessageHandler(SocketHandler parent) {
		this.parent = parent;
		this.mosmanager = this.parent.getParent();
	}
	
	public boolean AddMessage(ToAMessage message){
		// Heartbeats and their responses are never written to the database.
		if (message.getMessageType() != ToAMessage.MT_HEARTBEAT && message.getMessageType() != ToAMessage.MT_HEARTBEAT_RESPONSE){
			// An id of -1 or lower gets a database insert; any other id updates the existing row.
			if (message.getId() > -1){
				parent.updateDBMessage(message);
			}else{
				parent.insertDBMessage(message);	
			}	
		}
		// ConcurrentLinkedQueue is unbounded, so offer returns true; the database write has
		// already happened before the message is queued.
		return this.queue.offer(message);
		
	}
	
	public ToAMessage GetNextMessage(){
		return this.queue.peek();
	}
	
	/**
	 * poll returns null on an empty queue, and setDone would then throw, so call this only while a
	 * message is at the head.
	 */
	public ToAMessage RemoveMessage(){
		ToAMessage message = this.queue.poll();
		message.setDone(true);
		if (message.getMessageType() != ToAMessage.MT_HEARTBEAT && message.getMessageType() != ToAMessage.MT_HEARTBEAT_RESPONSE){
			parent.updateDBMessage(message);
		}
		return message;
	}
	
	public abstract void ProcessMessages();
	
	@Override
	public void run(){
		while (active){
			try{
				// Sleeping before each pass limits the loop to about one ProcessMessages call per
				// 100 ms.
				sleep(100);
				if (this.mosmanager.isFinishedLoading()){
					ProcessMessages();
				}
				
			} catch (Exception e){
				// The exception is logged and the loop keeps running; only Deactivate ends it.
				logger.error("Error on Processing Message: " + "[" + e.getMessage() + "]");
			}
		}
	}
	
	public void Deactivate(){
		this.active = false;
	}
	
}
