/*
 * Persists MOS rundowns (RoCreateType) to the toa_rundown table and reads them back from
 * view_rundown. Stories and external metadata are handled through the helper DB objects held in
 * fields. Inserts and updates first write the rundown row through the DBObject base. They then use
 * the id it returns as the foreign key of every child and pass a single success flag to
 * handleTransactedConnection, whose result decides the return value. There are two loading paths:
 * loadList builds each rundown's full tree with nested queries per story and item, while
 * loadListLong plus assignObjects load flat maps and link them in memory.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ArrayOfItemType;
import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ArrayOfStoryType;
import com.mosprotocol.webservices.ItemType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjProxyPathType;
import com.mosprotocol.webservices.RoCreateType;
import com.mosprotocol.webservices.StoryType;

import cxdb.common.db.DBManager;
import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DBRoCreateType extends DBObject{
	static Logger logger = Logger.getLogger(DBRoCreateType.class);
	
	/**
	 * Child helpers: the story and metadata ones are used by insert, update, delete and the load
	 * path, while the item one is used only by loadList.
	 */
	private DBMosExternalMetadataType dbmosexternalmetadatatype = new DBMosExternalMetadataType();
	private DBStoryType dbstorytype = new DBStoryType();
	private DBItemType dbitemtype = new DBItemType();
	private DBObjPathType dbobjpathtype = new DBObjPathType();
	private DBObjProxyPathType dbobjproxypathtype = new DBObjProxyPathType();
	
	DBManager db = DBManager.get();
	
	/**
	 * The placeholder order here is what fillParams and fillIdParam rely on: the ten data columns
	 * take 1 to 10 in both insert and update, and update's WHERE id is the eleventh placeholder.
	 */
	public void InitSQL()
	{
		// Column positions 1 to 11 in this select are the indices read() uses, so adding or
		// reordering a column needs the same change there.
		selectSQL = "SELECT id, " +
						   "roID, " +
						   "roSlug," +
						   "roChannel," +
						   "roEdStart," +
						   "roEdDur," +
						   "roTrigger," +
						   "macroIn," +
						   "macroOut, " +
						   "status, " +
						   "active " +
					"FROM view_rundown";
		insertSQL = "INSERT INTO toa_rundown (" +
						   "roID, " +
						   "roSlug," +
						   "roChannel," +
						   "roEdStart," +
						   "roEdDur," +
						   "roTrigger," +
						   "macroIn," +
						   "macroOut, " +
						   "status, " +
						   "active" +
					") " +
					"VALUES (?,?,?,?,?,?,?,?,?,?)";
		updateSQL =	"UPDATE toa_rundown " +
						   "SET roID=?, " +
						   "roSlug=?, " +
						   "roChannel=?," +
						   "roEdStart=?," +
						   "roEdDur=?," +
						   "roTrigger=?," +
						   "macroIn=?," +
						   "macroOut=?, " +
						   "status=?, " +
						   "active=? " +
					"WHERE id=? ";
		deleteSQL =  "DELETE FROM toa_rundown " +
					"WHERE id=? ";
	}
	
	/**
	 * Maps one result row onto the entity, falling back to -1 for id, empty string for text and
	 * true for active when a value is missing. Any exception is logged and reported as false, and
	 * loadList and loadListLong then skip that row instead of aborting.
	 */
	public boolean read(RecordReader reader, Entity item)
	{
		RoCreateType obj = (RoCreateType)item;
		logger.debug("Reading entity: RoCreateType");
		try
		{
			obj.setId(reader.GetDefaultValue(1, -1));
			obj.setRoID(reader.GetDefaultValue(2, ""));
			obj.setRoSlug(reader.GetDefaultValue(3, ""));
			obj.setRoChannel(reader.GetDefaultValue(4, ""));
			obj.setRoEdStart(reader.GetDefaultValue(5, ""));
			obj.setRoEdDur(reader.GetDefaultValue(6, ""));
			obj.setRoTrigger(reader.GetDefaultValue(7, ""));
			obj.setMacroIn(reader.GetDefaultValue(8, ""));
			obj.setMacroOut(reader.GetDefaultValue(9, ""));
			obj.setStatus(reader.GetDefaultValue(10, ""));
			obj.setActive(reader.GetDefaultValue(11, true));
		}
		catch (Exception e)
		{
			logger.error("error: ", e);
			return false;
		}
		return true;
	}
	public Entity getInstance()
	{
		return new RoCreateType();
	}
	/**
	 * Binds the ten data placeholders in insert/update column order; a SQLException is logged
	 * along its whole getNextException chain and not rethrown.
	 */
	public void fillParams(PreparedStatement statement, Entity item)
	{
		RoCreateType obj = (RoCreateType) item;
		logger.debug("Filling params for RoCreateType: Id: " + item.getId());
		try	
		{
			statement.setString(1, obj.getRoID());
			statement.setString(2, obj.getRoSlug());
			statement.setString(3, obj.getRoChannel());
			statement.setString(4, obj.getRoEdStart());
			statement.setString(5, obj.getRoEdDur());
			statement.setString(6, obj.getRoTrigger());
			statement.setString(7, obj.getMacroIn());
			statement.setString(8, obj.getMacroOut());
			statement.setString(9, obj.getStatus());
			statement.setBoolean(10, obj.getActive());
		}
		catch (SQLException e)
		{
			SQLException sqlEx = e;
			while (sqlEx != null)
			{
				logger.error(sqlEx.getSQLState() + ": ", sqlEx);
				sqlEx = sqlEx.getNextException();
			}
		}
	}
	/**
	 * Binds the id to placeholder 11, which is the WHERE id of updateSQL; errors are logged the
	 * same way as in fillParams.
	 */
	public void fillIdParam(PreparedStatement statement, Entity item)
	{
		RoCreateType obj = (RoCreateType) item;
		logger.debug("Filling id param for RoCreateType: Id: " + item.getId());
		try
		{
			statement.setLong(11, obj.getId());
		}
		catch (SQLException e)
		{
			SQLException sqlEx = e;
			while (sqlEx != null)
			{
				logger.error(sqlEx.getSQLState() + ": ", sqlEx);
				sqlEx = sqlEx.getNextException();
			}
		}
	}
	public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
	{
	}
	
	/**
	 * Returns the new rundown id, or -1 when any step throws or handleTransactedConnection reports
	 * failure. Children are written only after the rundown row exists, because each child's fkId
	 * is set to that new id. Stories get their list position as order, so a list of three stories
	 * gets orders 0, 1, 2.
	 */
	public long insertObject(Entity item, Connection defaultConnection) 
	{
		boolean inserted = true;
		RoCreateType rocreatetype = (RoCreateType)item;
		Connection conn = null;
		long li_id = -1;
		
		try
		{
			logger.debug("Inserting RoCreateType: "+rocreatetype.getId()+", "+rocreatetype.getRoSlug());
			conn = getConnection(defaultConnection);
			li_id = super.insertObject(item, conn);
			// Any id above -1, including 0, counts as success for the rundown row.
			inserted = (li_id > -1);
			if(inserted)
			{
				logger.debug("Success: Inserted RoCreateType: "+ rocreatetype.getId());
				//insert all storytypes
				if(rocreatetype.getStory()!=null&&rocreatetype.getStory().getStoryType().size()>0)
				{
					long st_id = -1;
					for(int i=0;i<rocreatetype.getStory().getStoryType().size();i++)
					{
						StoryType storyType = rocreatetype.getStory().getStoryType().get(i);
						logger.debug("Inserting StoryType: "+ storyType.getId());
						storyType.setFkId(li_id);
						storyType.setOrder(i);
						st_id = dbstorytype.insertObject(storyType,conn);
						// A story insert counts as failed only at -1 or below, while the metadata
						// loop below also treats 0 as failure.
						if(st_id<=-1)
						{
							inserted = false;
							break;
						}
						logger.debug("Success: Inserted StoryType for Rundown: , StoryTypeId is "+st_id);
					}
				}
				//Insert all metadata for this Object
				if(inserted&&((rocreatetype.getMosExternalMetadata()!=null)&&(rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().size()>0)))
				{
					for(int i =0; i<rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().size();i++)
					{
						logger.debug("Inserting MosExternalMetadata for rocreatetype: "+ rocreatetype.getId());
						MosExternalMetadataType metaType = rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().get(i);
						metaType.setFkId(li_id);
						// The ROCREATETYPE tag marks this metadata as belonging to a rundown;
						// update, delete and assignObjects pick out rundown metadata by this same
						// tag.
						metaType.setFkType("ROCREATETYPE");
						long mt_id = dbmosexternalmetadatatype.insertObject(metaType, conn);
						if(mt_id<=0)
						{
							inserted=false;
							break;
						}
						logger.debug("Success: Inserted MosExternalMetadata for RoCreateType: "+ rocreatetype.getId()+", Metadataid is "+mt_id);
					}
				}
			}
		}
		catch (Exception e) { logger.error(e.getMessage());	inserted = false; li_id = -1;}
		// Exceptions above reset the flag and the id, so the transacted connection gets false and
		// -1 is returned.
		if (handleTransactedConnection(conn, inserted, defaultConnection))return li_id;
		else return -1L;
	}
		
	/**
	 * Syncs stored children with the entity by mark and sweep. All existing stories and rundown
	 * metadata are deactivated, then every child in the entity is reactivated by update (positive
	 * id) or insert (otherwise), and whatever stays deactivated is deleted. Returns the id from
	 * the base update, or -1 on failure.
	 */
	public long updateObject(Entity item, Connection defaultConnection) 
	{
	 
		RoCreateType rocreatetype = (RoCreateType) item;
		logger.debug("Updateing RoCreateType: "+rocreatetype.getId()+", "+rocreatetype.getRoSlug());

		boolean updated = true;
		long li_id = -1;
		Connection conn = null;
		
	   try {
		   conn = getConnection(defaultConnection);
	       li_id = super.updateObject(item, conn);
	       updated = (li_id>-1);
	       if(updated)
		   {	
	               logger.debug("Success: Updating RoCreateType: "+rocreatetype.getId());
	               //deactivate all earlier storytypes
	               if(updated)
	               {
	            	   // Deactivating first is what lets the sweep below remove stories that were
	            	   // dropped from the entity's list.
	            	   updated=dbstorytype.deactivateObjectsList(li_id, conn);	             
	               }
	               //Update all storytypes
	               if (updated&&(rocreatetype.getStory() != null))
	               {
	            	   long st_id = -1;
	            	   for(int i =0; i<rocreatetype.getStory().getStoryType().size();i++)
	            	   {
	            		   StoryType storyType = rocreatetype.getStory().getStoryType().get(i);
	            		   storyType.setFkId(li_id);
	            		   // Order is rewritten from the list position on every update, so
	            		   // reordering the list is enough to reorder the stored stories.
	            		   storyType.setOrder(i);
	            		   storyType.setActive(true);
	            		   // Example: a story with id 12 is updated in place, while one with id 0
	            		   // is inserted as a new row.
	            		   if(storyType.getId()>0) st_id = dbstorytype.updateObject(storyType,conn);
	            		   else st_id = dbstorytype.insertObject(storyType,conn);
	            		   //a failed update or insert stops the operation
	            		   if(st_id<=0) 
                		   {
	            			   updated=false;
                			   break;
                		   }
	            		   else logger.debug("Success: Inserted StoryType: "+storyType.getId());
	            	   }
	               }
	               //deactivate all earlier metadata for Rundown
	               if(updated)
	               {
	            	   // The same mark and sweep as for stories, scoped by the ROCREATETYPE tag.
	            	   updated=dbmosexternalmetadatatype.deactivateObjectsList(li_id, "ROCREATETYPE",conn);
	               }
	               //Insert all metadata for this rocreatetype
	               if (updated&&(rocreatetype.getMosExternalMetadata() != null))
	               {
	            	   long mt_id = -1;
	            	   for(int i =0; i<rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().size();i++)
	            	   {
	            		   MosExternalMetadataType metaType = rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().get(i);
	            		   metaType.setFkId(li_id);
	            		   metaType.setFkType("ROCREATETYPE");
	            		   metaType.setActive(true);
	            		   if(metaType.getId()>0) mt_id = dbmosexternalmetadatatype.updateObject(metaType,conn);
	            		   else mt_id = dbmosexternalmetadatatype.insertObject(metaType,conn);
	            		   //if both update and insert return -1 the operation is wrong
	              		   if(mt_id<=-1) 
	              		   {
	              			   updated=false;
	              			   break;
	              		   }
	              		   else logger.debug("Success: Updated Metadata for RoCrateTpye: "+li_id+" , Metadataid is: "+ mt_id);
	            	   }
	               }
	               //remove the objects that are still deactivated
	               dbstorytype.deleteDeactivatedObjects(li_id, conn);
	               // Both sweeps run whenever the base update succeeded, even after a child loop
	               // stopped early; only the updated flag decides what handleTransactedConnection
	               // receives.
	               dbmosexternalmetadatatype.deleteDeactivatedObjects(li_id, "ROCREATETYPE", conn);
		  }
	   }
	   catch (Exception e) { logger.error(e.getMessage()); updated = false; li_id = -1;}
	   if (handleTransactedConnection(conn, updated, defaultConnection)) return li_id; 
	   else return -1L;
	}
	
	/**
	 * Rewrites only the story order of the rundown, in one batch, setting each order to its list
	 * position and matching rows by story id. With no story list it returns true without opening a
	 * connection. fkId is set on the entities, but only two parameters, order then id, are bound.
	 */
	public boolean updateOrdering(RoCreateType item, Connection defaultConnection) 
	{
		logger.debug("Updating order of RoCreateType: "+item.getId()+", "+item.getRoSlug());
		boolean success = true;

		if(item.getStory()!=null)
		{

			Connection conn=null;

			try
			{
				conn=getConnection(defaultConnection);	
				try (PreparedStatement preparedstatement = conn.prepareStatement(dbstorytype.updateOrderSQL))
				{
					for(int i=0;i<item.getStory().getStoryType().size();i++)
					{
						StoryType storyType = item.getStory().getStoryType().get(i);
						storyType.setFkId(item.getId());
						storyType.setOrder(i);
			    		preparedstatement.setLong(1,storyType.getOrder());
			    		preparedstatement.setLong(2,storyType.getId());	
			    		preparedstatement.addBatch();
					}
					// Any exception, including a batch failure, becomes false for
					// handleTransactedConnection.
					preparedstatement.executeBatch();
				}
			}
			catch (Exception e) { success = false; }
			return handleTransactedConnection(conn, success, defaultConnection);
		}
		return success;
	}

	
	/*Deletes all subobjects and the object itself*/
	public boolean deleteObject(Entity item, Connection defaultConnection) 
	{
		boolean deleted = true;
		Connection conn = null;

		try
		{
			// Children go first, stories and then rundown metadata, and each step runs only if the
			// previous one succeeded, so the rundown row is removed last.
			conn = getConnection(defaultConnection);
			RoCreateType rocreatetype = (RoCreateType)item;
			logger.debug("Deleting RoCreateType: "+rocreatetype.getId());
			//Delete all StoryTypes
			deleted = dbstorytype.deleteObjectsList(rocreatetype, conn);
			//delete all metadata for this roobject
			if(deleted) 
				deleted = dbmosexternalmetadatatype.deleteObjectsList(rocreatetype.getId(),"ROCREATETYPE",conn);
			//delete roobject
			if(deleted) deleted = super.deleteObject(item, conn);
		}
	    catch (Exception e) { logger.error(e.getMessage()); deleted=false; }
		return handleTransactedConnection(conn, deleted, defaultConnection);
	}
	
	/**
	 * Always returns false without touching the database.
	 */
	public boolean deleteObjectsList(long _fk_id)
	{
		logger.debug("Makes no sense to call this function.");
		return false;
	}
	/*Fills the map with all instances of this object and all objects they refer to*/
	public boolean loadList(Map list) {
		// Runs one query per rundown for its stories, one per story for its metadata and its
		// items, and one per item for its metadata. The query count therefore grows with the tree
		// size. Rundowns are keyed by roID, so a later row with the same roID replaces an earlier
		// one. Only SQLException is caught and turned into false.
		try
		{
			RoCreateType rocreatetype = new RoCreateType();
	    	StoryType storytype = new StoryType();
	    	ItemType itemtype = new ItemType();
	    	MosExternalMetadataType mosexternalmetadata = new MosExternalMetadataType();
	    	Connection conn = getConnection();
	    	PreparedStatement preparedstatement = null;
	    	try {
	    		preparedstatement = conn.prepareStatement(selectSQL);
	    		ResultSet resultset = preparedstatement.executeQuery();
	    		while(resultset.next())
	    		{
	    			Entity item = getInstance();
	    			if(read(new RecordReader(resultset), item))
	    			{	
	    				rocreatetype = (RoCreateType)item;
	    				//--------------------------loading storytypes and subobjects-----------------
	    				Hashtable<Long, StoryType> ListOfStoryItems = new Hashtable<Long, StoryType>();
	    				ArrayOfStoryType storyarray = new ArrayOfStoryType();
	    				// The ORDER BY does not decide the final order, because a Hashtable does
	    				// not keep it; stories are ordered by sorting the map keys, e.g. keys 7,
	    				// 3, 5 come out as 3, 5, 7.
	    				dbstorytype.loadList("WHERE fk_id="+rocreatetype.getId()+" ORDER BY storyorder asc", ListOfStoryItems , storytype);
	    				Vector storyKeys=new Vector();
	    			    Enumeration storyEnum=ListOfStoryItems.keys();
	    			    while (storyEnum.hasMoreElements()) storyKeys.add(storyEnum.nextElement());
	    			    Collections.sort(storyKeys);
	    			    for(int i=0;i<storyKeys.size();i++)
	    			    {
	    			    	Long storyKey = (Long)storyKeys.get(i);
	    			    	storytype = ListOfStoryItems.get(storyKey);
	    			    	//-------------------Load storymetadata-------------------------
    						Hashtable<Long, MosExternalMetadataType> ListOfMetadataStories = new Hashtable<Long, MosExternalMetadataType>();
    						ArrayOfMosExternalMetadataType storymetadataarray = new ArrayOfMosExternalMetadataType();
    						// Metadata is gathered by Hashtable enumeration, so its order in the
    						// array is not defined.
    						dbmosexternalmetadatatype.loadList("WHERE fk_id="+storytype.getId(),ListOfMetadataStories, storytype);
    						for(Enumeration storyMetadataEnum = ListOfMetadataStories.keys();storyMetadataEnum.hasMoreElements();)
    						{
    							mosexternalmetadata = ListOfMetadataStories.get(storyMetadataEnum.nextElement());
    							storymetadataarray.getMosExternalMetadataType().add(mosexternalmetadata);
    						}
    						storytype.setMosExternalMetadata(storymetadataarray);
    						//----------------------------------------------------------------
    						//----------Loading objects for object storytypes-----------------
    						Hashtable<Long, ItemType> ListOfItemItems = new Hashtable<Long, ItemType>();
    						ArrayOfItemType itemarray = new ArrayOfItemType();
    						// Items follow the same sort-by-key rule as stories.
    						dbitemtype.loadList("WHERE fk_id="+storytype.getId()+" ORDER BY itemorder asc", ListOfItemItems,storytype);
    						Vector itemKeys=new Vector();
    					    Enumeration itemEnum=ListOfItemItems.keys();
    					    while (itemEnum.hasMoreElements()) itemKeys.add(itemEnum.nextElement());
    					    Collections.sort(itemKeys);
    					    for(int j=0;j<itemKeys.size();j++)
    					    {
    					    	Long itemKey = (Long)itemKeys.get(j);
    					    	itemtype = ListOfItemItems.get(itemKey);
    					    	//-------------Loading metadata for items-----------------
    					    	Hashtable<Long, MosExternalMetadataType> ListOfMetadataItems = new Hashtable<Long, MosExternalMetadataType>();
    							ArrayOfMosExternalMetadataType metadataarray = new ArrayOfMosExternalMetadataType();
    							dbmosexternalmetadatatype.loadList("WHERE fk_id="+itemtype.getId(),ListOfMetadataItems, itemtype);
        						for(Enumeration itemMetadataEnum = ListOfMetadataItems.keys();itemMetadataEnum.hasMoreElements();)
        						{
        							mosexternalmetadata = ListOfMetadataItems.get(itemMetadataEnum.nextElement());
        							metadataarray.getMosExternalMetadataType().add(mosexternalmetadata);
        						}
        						itemtype.setMosExternalMetadata(metadataarray);
    							//----------------------------------------
        						itemarray.getItemType().add(itemtype);
    					    }
    					    storytype.setItem(itemarray);
    					  //-----------------loadding of objects ends here-------------
    					    storyarray.getStoryType().add(storytype);
	    			    }
	    			    rocreatetype.setStory(storyarray);
	    			    //-------------------loading stories and subobjects end here---------------
	    			  //---------------load metadata for rundown----------------------
						Hashtable<Long, MosExternalMetadataType> ListOfMetadataItems = new Hashtable<Long, MosExternalMetadataType>();
						ArrayOfMosExternalMetadataType metadataarray = new ArrayOfMosExternalMetadataType();
						dbmosexternalmetadatatype.loadList("WHERE fk_id="+rocreatetype.getId(),ListOfMetadataItems, mosexternalmetadata);
						for(Enumeration rocreateMetadataEnum = ListOfMetadataItems.keys();rocreateMetadataEnum.hasMoreElements();)
						{
							mosexternalmetadata = ListOfMetadataItems.get(rocreateMetadataEnum.nextElement());
							metadataarray.getMosExternalMetadataType().add(mosexternalmetadata);
						}
						rocreatetype.setMosExternalMetadata(metadataarray);
						//-------------------------------------------------------
	    			    list.put (rocreatetype.getRoID(), rocreatetype);
	    			}
	    		}
	    	}
			finally
			{
				// The statement and connection are released even when a query or read throws.
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
		}
		catch (SQLException e)
		{
			SQLException sqlEx = e;
			while (sqlEx != null)
            {
                logger.error(sqlEx);
                sqlEx = sqlEx.getNextException();
            }
			return false;
		}
		return true;
	}
	/**
	 * Loads only the rundown rows, keyed by id instead of roID, each with empty story and metadata
	 * arrays so that assignObjects can later append children to them.
	 */
	public boolean loadListLong(Map list) {
		try
		{
			RoCreateType rocreatetype = new RoCreateType();
	    	Connection conn = getConnection();
	    	PreparedStatement preparedstatement = null;
	    	try {
	    		preparedstatement = conn.prepareStatement(selectSQL);
	    		ResultSet resultset = preparedstatement.executeQuery();
	    		while(resultset.next())
	    		{
	    			Entity item = getInstance();
	    			if(read(new RecordReader(resultset), item))
	    			{	
	    				rocreatetype = (RoCreateType)item;
	    				rocreatetype.setStory(new ArrayOfStoryType());
	    				rocreatetype.setMosExternalMetadata(new ArrayOfMosExternalMetadataType());
	    			    list.put (rocreatetype.getId(), rocreatetype);
	    			}
	    		}
	    	}
			finally
			{
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
		}
		catch (SQLException e)
		{
			SQLException sqlEx = e;
			while (sqlEx != null)
            {
                logger.error(sqlEx);
                sqlEx = sqlEx.getNextException();
            }
			return false;
		}
		return true;
	}
	
	
	/**
	 * Links separately loaded, id-keyed maps into rundown trees, then publishes each rundown under
	 * its roID. Every parent must already hold non-null child containers, as loadListLong provides
	 * for rundowns, because children are appended to them directly. A child whose parent id is not
	 * in the matching map is dropped. Children are appended in map iteration order; nothing is
	 * sorted here.
	 */
	public void assignObjects(Map ListOfRoCreateType, Map<Long,RoCreateType> ListOfRoCreateTypeLong, Map<Long,StoryType> ListOfStoryType, Map<Long,ItemType> ListOfItemType, Map<Long, MosExternalMetadataType> ListOfMetadata,Map<Long,ObjPathType> ListOfObjPathType,Map<Long,ObjProxyPathType> ListOfObjProxyPathType)
	{
		//assign metadata to parentobjects
		for(MosExternalMetadataType metadata :ListOfMetadata.values())
		{
			// fkType must be non-null, since equals is called on it; tags other than ITEM, STORY
			// and ROCREATETYPE are ignored.
			if(metadata.getFkType().equals("ITEM"))
			{
				ItemType itemtype = ListOfItemType.get(metadata.getFkId());
				if(itemtype!=null) itemtype.getMosExternalMetadata().getMosExternalMetadataType().add(metadata);
			}
			if(metadata.getFkType().equals("STORY"))
			{
				StoryType storytype = ListOfStoryType.get(metadata.getFkId());
				if(storytype!=null) storytype.getMosExternalMetadata().getMosExternalMetadataType().add(metadata);
			}
			if(metadata.getFkType().equals("ROCREATETYPE"))
			{
				RoCreateType rocreatetype = ListOfRoCreateTypeLong.get(metadata.getFkId());
				if(rocreatetype!=null) rocreatetype.getMosExternalMetadata().getMosExternalMetadataType().add(metadata);
			}
		}
		//assign objpaths to items
		for(ObjPathType path: ListOfObjPathType.values())
		{
			// Paths with no fk type are treated as item paths.
			if((path.getFkType()==null)||("ITEM".equals(path.getFkType())))
			{
				ItemType itemtype = ListOfItemType.get(path.getFkId());
				if(itemtype!=null) itemtype.getObjPaths().getObjPath().getObjPathType().add(path);
			}
		}
		//assign objproxypaths to items
		for(ObjProxyPathType proxypath : ListOfObjProxyPathType.values())
		{
			if((proxypath.getFkType()==null)||("ITEM".equals(proxypath.getFkType())))
			{
				ItemType itemtype = ListOfItemType.get(proxypath.getFkId());
				if(itemtype!=null) itemtype.getObjPaths().getObjProxyPath().getObjProxyPathType().add(proxypath);
			}
		}
		//assign items to stories
		for(ItemType itemtype :ListOfItemType.values())
		{
			// Items are matched to stories by fkId alone, with no type check.
			StoryType storytype = ListOfStoryType.get(itemtype.getFkId());
			if(storytype!=null) storytype.getItem().getItemType().add(itemtype);
		}
		//assign stories to rundown
		for(StoryType storytype : ListOfStoryType.values())
		{
			RoCreateType rocreatetype = ListOfRoCreateTypeLong.get(storytype.getFkId());
			if(rocreatetype!=null) rocreatetype.getStory().getStoryType().add(storytype);
		}
		//assign rundowns to the rundownmap and mark rundowns as fully loaded
		for(RoCreateType rocreatetype : ListOfRoCreateTypeLong.values())
		{
			// Rundowns are marked fully loaded even when no child was assigned, and a repeated
			// roID replaces the earlier entry.
			rocreatetype.fullyLoaded = true;
			ListOfRoCreateType.put(rocreatetype.getRoID(), rocreatetype);
		}
	}
}
