/*
 * Maps ToAMessage objects to toa_message rows for the base DBObject's generic operations: InitSQL
 * supplies the statements, read turns a result row into a message, and fillParams and fillIdParam
 * bind a message's values for insert and update.
 */
package cxdb.dbentities;

import cxdb.common.db.DBManager;
import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import toa.ToAMessage;

public class DBToAMessage extends DBObject
{
	DBObjPathType              dbobjpathtype              = new DBObjPathType();
	DBObjProxyPathType         dbobjproxypathtype         = new DBObjProxyPathType();
	DBManager db = DBManager.get(); 
	public void InitSQL()
	{
		// The thirteen selected columns follow the index order used by read(); insert and update
		// share the same twelve column placeholders, and update's thirteenth is the id.
		selectSQL =  
			  "SELECT id, messageId, messageType, mosid, ncsid, message, acked, mustacked, tries, server, port, done, outu FROM toa_message";
		
		insertSQL = 
			  "INSERT INTO toa_message (messageId, messageType, mosid, ncsid, message, acked, mustacked," +
			  "tries, server, port, done, outu) VALUES (?, ?, ?, ?," +
			  "?, ?, ?, ?, ?, ?, ?, ?) " ;
			
		updateSQL = 
			  "UPDATE toa_message SET messageId=?, messageType=?, mosid=?, ncsid=?, message=?, acked=?, mustacked=?," +
			  "tries=?, server=?, port=?, done=?, outu=?  WHERE id=? " ;
			    
		deleteSQL = 
			  "DELETE FROM toa_message WHERE id=? " ;
	}
	/**
	 * An absent message type falls back to ToAMessage.MT_UNDEFINED and absent flags to false; any
	 * exception returns false without logging, so the row is skipped silently.
	 */
	public boolean read(RecordReader reader, Entity item)
	{
		ToAMessage obj = (ToAMessage) item;		 	
		try
		{
            obj.setId            (reader.GetDefaultValue(1,  -1));
        	obj.setMessageID     (reader.GetDefaultValue(2,  0));
        	obj.setMessageType   (reader.GetDefaultValue(3,  ToAMessage.MT_UNDEFINED));
            obj.setMosID		 (reader.GetDefaultValue(4,  ""));
            obj.setNcsID		 (reader.GetDefaultValue(5,  ""));
            obj.setMosMessage	 (reader.GetDefaultValue(6,  ""));
            obj.setIsAcknowledged(reader.GetDefaultValue(7,  false));
            obj.setMustBeAcknowledged(reader.GetDefaultValue(8,  false));
            obj.setTries(reader.GetDefaultValue(9,  0));
            obj.setServerType(reader.GetDefaultValue(10,  0));
            obj.setPort(reader.GetDefaultValue(11,  0));
            obj.setDone(reader.GetDefaultValue(12,  false));
            obj.setOut(reader.GetDefaultValue(13,  false));
       
			return true;
		}
		catch (Exception e) {return false;}		
	}

	public Entity getInstance() {return new ToAMessage();}

	/**
	 * Positions 1 to 12 follow the column order of insertSQL and updateSQL; errors go to the
	 * inherited logger and are not rethrown.
	 */
	public void fillParams(PreparedStatement statement, Entity item)
	{
		ToAMessage obj = (ToAMessage) item;
		try
		{
			
			statement.setInt    (1,  obj.getMessageID());
			statement.setInt    (2,  obj.getMessageType() );
			statement.setString (3,  obj.getMosID()  );
			statement.setString (4,  obj.getNcsID());
			statement.setString (5,  obj.getMosMessage()  );
			statement.setBoolean(6,  obj.IsAcknowledged()  );
			statement.setBoolean(7,  obj.MustBeAcknowledged());
			statement.setInt    (8,  obj.getTries());
			statement.setInt    (9,  obj.getServerType()  );
			statement.setInt    (10, obj.getPort()  );
			statement.setBoolean(11,  obj.IsDone()  );
			statement.setBoolean(12,  obj.IsOut()  );

		}
		catch (SQLException e) {for (SQLException sqle=e;sqle!=null;sqle=sqle.getNextException()) 
		{logger.error(sqle);}}
	}

	public void fillIdParam(PreparedStatement statement, Entity item)
	{
		ToAMessage obj = (ToAMessage) item;
		// Position 13 is the WHERE id=? placeholder after the twelve columns of updateSQL.
		try {statement.setLong(13,  obj.getId());}
		catch (SQLException e) {for (SQLException sqle=e;sqle!=null;sqle=sqle.getNextException()) 
		{logger.error(sqle);}}
	}

	/**
	 * No filter parameters are bound for messages.
	 */
	public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
	{
		
	}
	
}
