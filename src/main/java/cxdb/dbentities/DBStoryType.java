/*
 * Maps StoryType entities onto the toa_story table, reading rows from view_story and writing them
 * through the SQL set in InitSQL, while the base DBObject runs the generic insert, update and
 * delete. Insert, update and delete of a story cascade to its external metadata rows (tagged
 * "STORY") and its item rows through the two helper mappers, all on the one connection from
 * getConnection(defaultConnection). Each cascade carries a success flag that skips later steps
 * once it is false. handleTransactedConnection receives that flag with the caller's connection,
 * and its result decides whether the story id (or true) or a failure value is returned.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ArrayOfItemType;
import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ItemType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.RoCreateType;
import com.mosprotocol.webservices.StoryType;

import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBStoryType extends DBObject
{
	static Logger logger = Logger.getLogger(DBStoryType.class);

	/**
	 * Item mapper whose insert, update, deactivate, delete and updateOrderSQL members handle the
	 * child item rows of a story.
	 */
	DBItemType dbitemtype = new DBItemType();
	DBMosExternalMetadataType dbmosexternalmetadatatype = new DBMosExternalMetadataType();
	DBObjPathType             dbobjpathtype             = new DBObjPathType();
	
	public void InitSQL()
	{
		// The nine selected columns are in the order read() reads them by index 1 to 9, so a
		// column added here must be added there at the same position.
		selectSQL = 
		  "SELECT id, fk_id, storyID, storySlug, storyNum, storyorder, status, storyBody, active FROM view_story";
		
		// insertSQL and updateSQL list the same eight columns in the same order, so one fillParams
		// call binds both, and updateSQL's ninth placeholder is the id bound by fillIdParam.
		insertSQL = 
		  "INSERT INTO toa_story (fk_id, storyID, storySlug, storyNum, storyorder, status, storyBody, active) VALUES (?,?,?,?,?,?,?,?)" ;
		
		updateSQL = 
	      "UPDATE toa_story SET fk_id=?, storyID=?, storySlug=?,storyNum=?,storyorder=?,status=?, storyBody=?, active=? WHERE id=? "     ;
	    
		deleteSQL = 
		  "DELETE FROM toa_story WHERE id=?" ;
	    
		// deactivateSQL and deleteListSQL act on every story sharing one parent fk_id, not on a
		// single story id.
		deactivateSQL = 
		  "UPDATE toa_story SET active=0 where fk_id=?"                    ;
			   
		deleteListSQL = 
		  "DELETE FROM toa_story where fk_id=?"  ;
		// The first placeholder is the new storyorder and the second is the story id.
		updateOrderSQL = "UPDATE toa_story SET storyorder=? where id=?";
	}
	   
	public String updateOrderSQL;
	
    /**
     * Missing values fall back to -1 for id, fk_id and order, "" for text and true for active; any
     * exception is logged and returns false, so callers skip that row.
     */
    public boolean read(RecordReader reader, Entity item)
	{
    	StoryType storytype = (StoryType) item;
    	logger.debug("Reading entity: StoryType");
		try
		{
			
			storytype.setId        (reader.GetDefaultValue(1,  -1));
			storytype.setFkId      (reader.GetDefaultValue(2,  -1));
			storytype.setStoryID   (reader.GetDefaultValue(3,  ""));
			storytype.setStorySlug (reader.GetDefaultValue(4,  ""));
			storytype.setStoryNum  (reader.GetDefaultValue(5,  ""));
			storytype.setOrder     (reader.GetDefaultValue(6,  -1));
			storytype.setStatus    (reader.GetDefaultValue(7,  ""));	
			storytype.setStoryBody (reader.GetDefaultValue(8,  ""));	
			storytype.setActive(reader.GetDefaultValue(9,  true));
			
			return true;
		}
		catch (Exception e)
		{
			logger.error("error: ", e);
			return false;
		}
	}

	public Entity getInstance()
	{
		return new StoryType();
	}

	/**
	 * Parameter positions 1 to 8 follow the column order of both insertSQL and updateSQL; SQL
	 * errors are only logged along the getNextException chain and nothing is rethrown, so the
	 * caller gets no signal.
	 */
	public void fillParams(PreparedStatement statement, Entity item)
	{
		StoryType storytype = (StoryType) item;
		logger.debug("Filling params for StoryType: Id: " + item.getId());
		try
		{
			
			statement.setLong  (1, storytype.getFkId());
			statement.setString(2, storytype.getStoryID());
			statement.setString(3, storytype.getStorySlug());
			statement.setString(4, storytype.getStoryNum());
			statement.setLong  (5, storytype.getOrder());
			statement.setString(6, storytype.getStatus());
			statement.setString(7, storytype.getStoryBody());		
			statement.setBoolean(8, storytype.getActive());
			
		}
		catch (SQLException e)
		{
			for (SQLException sqle = e; sqle != null; sqle = sqle.getNextException())
			{
				logger.error(sqle.getSQLState()  + ": ", sqle);
			}
		}
	}

	public void fillIdParam(PreparedStatement statement, Entity item)
	{
		StoryType storytype = (StoryType) item;
		logger.debug("Filling id param for StoryType: Id: " + item.getId());
		try
		{
			// Position 9 is the id placeholder that follows the eight columns fillParams binds in
			// updateSQL.
			statement.setLong (9, storytype.getId());
		}
		catch (SQLException e)
		{
			for (SQLException sqle = e; sqle != null; sqle = sqle.getNextException())
			{
				logger.error(sqle.getSQLState()  + ": ", sqle);
			}
		}
	}

	/**
	 * Nothing is bound because loadList appends the filter to the select as literal SQL text.
	 */
	public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
	{
		
	}
	
	/**
	 * Clears the list, then runs selectSQL followed by the filter text, for example a WHERE
	 * clause, and keys each story by its order. Rows with order 0 and 1 give keys 0L and 1L, and a
	 * second row with the same order replaces the first. Rows that read() rejects are left out,
	 * and false is returned only on an SQLException.
	 */
	public boolean loadList(String filter, Hashtable list, Entity parententity)
	{
		try
		{
			list.clear();
		  	Connection conn = getConnection();
			PreparedStatement preparedstatement = null;
			try
			{
			  	preparedstatement = conn.prepareStatement(selectSQL + " " + filter );
			  	fillFilterParams(preparedstatement, filter, parententity);
	 	   	  	ResultSet resultset = preparedstatement.executeQuery();
				while (resultset.next())
			    {
					StoryType item = (StoryType) getInstance();
			    	if (read(new RecordReader(resultset), item))
					{
						list.put(new Long(item.getOrder()), item);
					}
			    }
				return true;
			}
			finally
			{
				// The statement and connection are closed even when the query throws, before the
				// catch below logs it.
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
		}
	    catch (SQLException e)
	    {
	    	for (SQLException sqle = e; sqle != null; sqle = sqle.getNextException())
	    	{
	    		logger.error(sqle);
	    	}
	    	return false;
	    }
	}
	
	public long insertObject(Entity item, Connection defaultConnection)
	{
		StoryType storytype = (StoryType) item;
		boolean inserted    = true;
		long    it_id       = -1;
		long    st_id       = -1;
		Connection conn = null;
		try
		{
			conn = getConnection(defaultConnection);
			// The story counts as inserted for any id above -1, while the child loops below treat
			// an id of 0 or less as failure.
			st_id = super.insertObject(item, conn);
			inserted =  st_id > -1;
			if (inserted)
			{
				logger.debug("Success: Inserted StoryType: " + storytype.getId());
				// Each metadata entry gets the new story id and the type "STORY", which the update
				// and delete paths later use to find the same rows again.
				if (storytype.getMosExternalMetadata() != null)
				{
					for (int l = 0; l < storytype.getMosExternalMetadata().getMosExternalMetadataType().size() ; l++)
					{	
						logger.debug("Inserting MosExternalMetadata for StoryType: " + storytype.getId());
						MosExternalMetadataType metaType =  storytype.getMosExternalMetadata().getMosExternalMetadataType().get(l);
						metaType.setFkId(st_id);
						metaType.setFkType("STORY");		
						long mt_id = dbmosexternalmetadatatype.insertObject(metaType, conn);
						if (mt_id <= 0) 
						{
							inserted = false;
							break;
						}
						else
						{
							logger.debug("Success: Inserted MosExternalMetadata for StoryType: " + storytype.getId() + ", Metadataid is " + mt_id);	
						}	
					}	
				}	
				if (storytype.getItem() != null)
				{	
					// Items are stored with their list position as item order, so the third item
					// gets order 2; the first child insert that returns 0 or less stops the loop
					// and sends false to handleTransactedConnection, making the method return -1.
					for (int j = 0; j < storytype.getItem().getItemType().size() ; j++)
					{
						ItemType itemType = storytype.getItem().getItemType().get(j);
						dbitemtype.checkIfGraphics(itemType, storytype.getStorySlug());
						
						logger.debug("Inserting ItemType: " + itemType.getId());
						itemType.setFkId(st_id);
						itemType.setItemOrder(j);
						it_id = dbitemtype.insertObject(itemType, conn);
						if (it_id <= 0) 
						{
							inserted = false;
							break;
						}
						else
						{
							logger.debug("Success: Inserted ItemType: " + itemType.getId());	
						}
					}					
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including from a child insert, turns into failure with st_id -1.
			logger.error(e.getMessage());
			inserted = false;
			st_id = -1;
		}
		if (handleTransactedConnection(conn, inserted, defaultConnection))
		{
			return st_id;
		}
		else
		{
			return -1;
		}		
	}
	
	/**
	 * Replaces the story's children with the incoming lists. After the base update, all of its
	 * metadata and item rows are marked inactive. Entries with an id above 0 are then updated, and
	 * the others are inserted, each as active. Rows still inactive are deleted at the end.
	 * Example: stored items 5, 6 and 7 with incoming items 5 and one with id 0 leaves 5 updated,
	 * one new row inserted, and 6 and 7 deleted.
	 */
	public long updateObject(Entity item, Connection defaultConnection)
	{
		StoryType storytype = (StoryType) item;
		boolean updated = true;
		long    st_id   = -1;
		Connection conn = null;
		try
		{
			conn = getConnection(defaultConnection);
			st_id = super.updateObject(item, conn);
			updated =  st_id > -1;
			if (updated)
			{
				logger.debug("Success: Updated StoryType: " + storytype.getId());
			
				if (updated)
				{
					updated = dbmosexternalmetadatatype.deactivateObjectsList(st_id, "STORY", conn);
				}
				if (updated && storytype.getMosExternalMetadata() != null)
				{
					long mt_id = -1;
					for (int l = 0; l < storytype.getMosExternalMetadata().getMosExternalMetadataType().size() ; l++)
					{			
						MosExternalMetadataType metaType =  storytype.getMosExternalMetadata().getMosExternalMetadataType().get(l);
						metaType.setFkId(st_id);
						metaType.setFkType("STORY");		
						metaType.setActive(true);
						
						if (metaType.getId() > 0)
							mt_id = dbmosexternalmetadatatype.updateObject(metaType, conn);	
						else
							mt_id = dbmosexternalmetadatatype.insertObject(metaType, conn);	
						
						// For metadata only a negative id counts as failure, so an id of 0 passes
						// here, while items below fail at 0 or less.
						if (mt_id <= -1) 
						{
							updated = false;
							break;
						}
						else
						{
							logger.debug("Success: Updated Metadata for Storytpye: " + st_id  +" , Metadataid is: " + mt_id);	
						}	
					}	
				}
				if (updated)
				{
					updated = dbitemtype.deactivateObjectsList(st_id, conn);
				}			
				if (updated && storytype.getItem() != null)
				{	
					long it_id = -1;
					for (int j = 0; j < storytype.getItem().getItemType().size() ; j++)
					{				
						ItemType itemType = storytype.getItem().getItemType().get(j);
						dbitemtype.checkIfGraphics(itemType, storytype.getStorySlug());
						itemType.setFkId(st_id);
						itemType.setItemOrder(j);
						itemType.setActive(true);
						if (itemType.getId() > 0)
							it_id = dbitemtype.updateObject(itemType, conn);
						else
							it_id = dbitemtype.insertObject(itemType, conn);
								
						if (it_id <= 0) 
						{
							updated = false;
							break;
						}
						else
						{
							logger.debug("Success: Inserted ItemType: " + itemType.getId());	
						}	
					}
				}	
				// The inactive rows are deleted only after every write succeeded, first items and
				// then metadata.
				if (updated)
				{
					updated = dbitemtype.deleteDeactivatedObjects(st_id, conn);	
				}
				if (updated)
				{
					updated = dbmosexternalmetadatatype.deleteDeactivatedObjects(st_id, "STORY", conn);	
				}			}
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());
			updated = false;
			st_id = -1;
		}
		if (handleTransactedConnection(conn, updated, defaultConnection))
		{
			return st_id;
		}
		else
		{
			return -1;
		}	
	}
		
	/**
	 * Rewrites only the item order column, as one batch using dbitemtype.updateOrderSQL with the
	 * list index as order, so items listed as B, A get orders 0 and 1. Without an item list it
	 * returns true and never opens a connection. Any exception becomes false without being logged.
	 */
	public boolean updateOrdering(StoryType storytype, Connection defaultConnection)
	{
		logger.debug("Updated ItemType Ordering of Story: " + storytype.getId());
		boolean success = true;
		
		if (storytype.getItem() != null)
		{	
			Connection conn = null;
			try
			{
				conn = getConnection(defaultConnection);
				try (PreparedStatement preparedstatement = conn.prepareStatement(dbitemtype.updateOrderSQL))
				{
					for (int j = 0; j < storytype.getItem().getItemType().size() ; j++)
					{				
						ItemType itemType = storytype.getItem().getItemType().get(j);
						dbitemtype.checkIfGraphics(itemType, storytype.getStorySlug());
						itemType.setFkId(storytype.getId());
						itemType.setItemOrder(j);
					
						preparedstatement.setLong(1, itemType.getItemOrder());
		                preparedstatement.setLong(2, itemType.getId());
		                preparedstatement.addBatch();
					
					}
					preparedstatement.executeBatch();	
				}
			}
			catch (Exception e)
			{
				success = false;
			}
			return handleTransactedConnection(conn, success, defaultConnection);
		}
		return success;
	}
	
    /**
     * Loads every story sorted by storyorder, keyed by its id. Each story gets empty metadata and
     * item arrays so later code can attach children by story id. An empty table still returns
     * true.
     */
    public boolean loadList(Map list)
	{
    	try
    	{
    		logger.info("Loading StoryType-List");
		  	StoryType storytype = new StoryType();
		  	
		  	Connection conn = getConnection();
			PreparedStatement preparedstatement = null;
			try
			{
	 	   	  	preparedstatement = conn.prepareStatement(selectSQL + " ORDER BY storyorder asc");
	 	   	  	ResultSet resultset = preparedstatement.executeQuery();
				while (resultset.next())
			    {
			      Entity item = getInstance();
			      if (read(new RecordReader(resultset), item))
			      {	  
				      storytype = (StoryType) item;
				      storytype.setMosExternalMetadata(new ArrayOfMosExternalMetadataType());
				      storytype.setItem(new ArrayOfItemType());
				      list.put(new Long(storytype.getId()), storytype);
			      }
			    }
			}
			finally
			{
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
			return true;
		}
		catch (SQLException e)
	    {
	    	for (SQLException sqle = e; sqle != null; sqle = sqle.getNextException())
	    	{
	    		logger.error(sqle.getSQLState()  + ": ", sqle);
	    	}
	    	
	    	return false;
	    }
    }
 
    /**
     * Metadata and then item rows are removed before the story row itself, so no child row keeps
     * pointing at a removed story id; each step runs only if the one before it succeeded.
     */
    public boolean deleteObject(Entity item, Connection defaultConnection)
    {
    	boolean deleted = true;
    	Connection conn = null;
    	try
    	{
    		conn = getConnection(defaultConnection);
        	StoryType storytype = (StoryType) item;
        	logger.debug("Deleting StoryType: " + storytype.getStoryID());
        	deleted = dbmosexternalmetadatatype.deleteObjectsList(storytype.getId(), "STORY", conn);
        	if (deleted)
        	{
        		deleted = dbitemtype.deleteObjectsList(storytype, conn);
        	}
    		if (deleted)
        	{
    			deleted = super.deleteObject(item, conn);
        	}
    	}
    	catch (Exception e)
    	{
    		logger.error("Error on deleting StoryType: " + e.getMessage());
    		deleted = false;
    	}
		return handleTransactedConnection(conn, deleted, defaultConnection);
    } 
    
    /**
     * For each story in the RoCreateType, this removes its items and then its metadata. It then
     * removes all story rows for the RoCreateType's id through the base list delete. A null
     * RoCreateType, a null story list or an empty story list deletes nothing and passes true on.
     * After a failure the loop keeps going but skips every later step.
     */
    public boolean deleteObjectsList(RoCreateType rocreatetype, Connection defaultConnection)
    {
    	boolean deleted = true;
    	Connection conn = null;
    	try
    	{
    		conn = getConnection(defaultConnection);
    		if (rocreatetype != null)
        	{
    			if (rocreatetype.getStory() != null)
    			{
    				if (rocreatetype.getStory().getStoryType().size() > 0)
    				{	
    					int storyCount = rocreatetype.getStory().getStoryType().size();
	    		    	for (int i = 0; i < storyCount; i++)
	    		    	{
	    		    		StoryType storyType = rocreatetype.getStory().getStoryType().get(i);
	    		    		if (deleted)
	    		    		{
	    		    			deleted = dbitemtype.deleteObjectsList(storyType, conn);
	    		    		}
	    		    		if (deleted)
	    		    		{
	    		    			deleted = dbmosexternalmetadatatype.deleteObjectsList(storyType.getId(), "STORY", conn);
	    		    		}
	    		    		
	    		    	}
	    		    	if (deleted)
	    		    	{
	    		    		deleted = super.deleteObjectsList(rocreatetype.getId(), conn);
	    		    	}
    				}
    			}
        	}
    	}
		catch(Exception e)
		{
			logger.error("Error on deleting List of StoryTypes: " + e.getMessage());
			deleted = false;
		}
		return handleTransactedConnection(conn, deleted, defaultConnection);
    }
}
