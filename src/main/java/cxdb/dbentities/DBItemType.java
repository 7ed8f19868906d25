/*
 * Persists ItemType entities in toa_item, reading them through view_item, together with their
 * child metadata, object-path and proxy-path rows. Three helper DB objects write those child rows
 * and tie them to the item through its id and the fk type "ITEM". Insert, update and delete each
 * take a connection derived from the caller's default and run the item and child statements on
 * that one connection. Each keeps a success flag that skips later steps once it turns false, then
 * passes the connection and the flag to handleTransactedConnection, whose result decides what is
 * returned. The two loadList variants key the loaded items by item order and by row id.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ArrayOfObjPathType;
import com.mosprotocol.webservices.ArrayOfObjProxyPathType;
import com.mosprotocol.webservices.ItemType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjPathsType;
import com.mosprotocol.webservices.ObjProxyPathType;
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

public class DBItemType extends DBObject
{
	static Logger logger = Logger.getLogger( DBItemType.class );
	

	/**
	 * The three child helpers are created once in the constructor and reused on each call, always
	 * with the connection of the calling method.
	 */
	DBMosExternalMetadataType dbmosexternalmetadatatype = null;
	DBObjPathType dbobjpathtype = null;
	DBObjProxyPathType dbobjproxypathtype = null;
	/**
	 * Sets only the itemorder of one row: the first parameter is the new order, the second the row
	 * id.
	 */
	public String updateOrderSQL;

	public DBItemType()
	{
		dbmosexternalmetadatatype = new DBMosExternalMetadataType();
		dbobjpathtype = new DBObjPathType();
		dbobjproxypathtype = new DBObjProxyPathType();
	}

	public void InitSQL()
	{
		// Sixteen columns whose positions read() depends on, with id first and active last; adding
		// or moving a column requires shifting read's indexes.
		selectSQL = "SELECT id, itemID, fk_id, itemSlug,objID, mosID, mosAbstract,itemChannel,itemEdStart,itemEdDur,itemUserTimingDur, itemTrigger, macroIn, macroOut, itemorder, active FROM view_item";
		// Fifteen placeholders in the order fillParams binds them; updateSQL repeats this order
		// and adds the id as placeholder 16, which fillIdParam binds.
		insertSQL = "INSERT INTO toa_item ( itemID, fk_id, itemSlug, objID, mosID, mosAbstract,itemChannel,itemEdStart,itemEdDur,itemUserTimingDur, itemTrigger, macroIn, macroOut, itemorder, active) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		updateSQL = "UPDATE toa_item SET itemID=?, fk_id=?, itemSlug=?,objID=?, mosID=?, mosAbstract=?,itemChannel=?,itemEdStart=?,itemEdDur=?,itemUserTimingDur=?, itemTrigger=?, macroIn=?, macroOut=?, itemorder=?, active=? WHERE id=? ";				
		deleteSQL = "DELETE FROM toa_item WHERE id=? ";		
		// Unlike deleteSQL, these act on every item that shares one fk_id rather than on a single
		// id.
		deactivateSQL = "UPDATE toa_item SET active=0 where fk_id=?";
		deleteListSQL = "DELETE FROM toa_item where fk_id=?";
		updateOrderSQL = "UPDATE toa_item SET itemorder=? where id=?";
	}

	public boolean read(RecordReader reader, Entity item)
	{
		ItemType obj = (ItemType) item;
		logger.debug("Reading entity: ItemType");
		try
		{
			// The second argument of each GetDefaultValue call is the default: -1 for numbers, an
			// empty string for text, and true for active.
			obj.setId(reader.GetDefaultValue(1, -1));
			obj.setItemID(reader.GetDefaultValue(2, ""));
			obj.setFkId(reader.GetDefaultValue(3, -1));
			obj.setItemSlug(reader.GetDefaultValue(4, ""));
			obj.setObjID(reader.GetDefaultValue(5, ""));			
			obj.setMosID(reader.GetDefaultValue(6, ""));
			obj.setMosAbstract(reader.GetDefaultValue(7, ""));
			obj.setItemChannel(reader.GetDefaultValue(8, ""));
			obj.setItemEdStart(reader.GetDefaultValue(9, -1));
			obj.setItemEdDur(reader.GetDefaultValue(10, -1));
			obj.setItemUserTimingDur(reader.GetDefaultValue(11, -1));
			obj.setItemTrigger(reader.GetDefaultValue(12, ""));
			obj.setMacroIn(reader.GetDefaultValue(13, ""));
			obj.setMacroOut(reader.GetDefaultValue(14, ""));
			obj.setItemOrder(reader.GetDefaultValue(15, -1));
			obj.setActive(reader.GetDefaultValue(16, true));
			
			return (true);
		}
		catch (Exception e)
		{
			// The error is logged and false is returned, so loadList leaves this row out of its
			// map.
			logger.error("error: ",e);
			return (false);
		}
	}

	public Entity getInstance()
	{
		return (new ItemType());
	}

	public void fillParams(PreparedStatement statement, Entity item)
	{
		logger.debug("Filling params for ItemType: Id: " + item.getId());
		ItemType obj = (ItemType) item;
		try
		{
				statement.setString(1, obj.getItemID());
				statement.setLong(2, obj.getFkId());
				statement.setString(3, obj.getItemSlug());
				statement.setString(4, obj.getObjID());
				statement.setString(5, obj.getMosID());
				statement.setString(6, obj.getMosAbstract());
				statement.setString(7, obj.getItemChannel());
				statement.setInt(8, obj.getItemEdStart());				
				statement.setInt(9, obj.getItemEdDur());
				statement.setInt(10, obj.getItemUserTimingDur());				
				statement.setString(11, obj.getItemTrigger());
				statement.setString(12, obj.getMacroIn());
				statement.setString(13, obj.getMacroOut());
				statement.setLong(14, obj.getItemOrder());
				statement.setBoolean(15, obj.getActive());				
		} catch (SQLException e)
		{
			// Errors are logged with their SQLState and not rethrown, so execution goes ahead with
			// whatever was bound.
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1.getSQLState()+": ", e1);
			}
		}
	}

	public void fillIdParam(PreparedStatement statement, Entity item)
	{
		ItemType obj = (ItemType) item;
		logger.debug("Filling id param for ItemType: Id: " + item.getId());
		try
		{
			// Index 16 is the WHERE id=? placeholder that follows the fifteen SET columns of
			// updateSQL.
			statement.setLong(16, obj.getId());
		} catch (SQLException e)
		{
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1.getSQLState()+": ", e1);
			}
		}
	}

	/**
	 * Binds nothing, so any filter passed to loadList must be literal SQL without placeholders.
	 */
	public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
	{
	}
	

	/**
	 * Appends the filter to selectSQL after a space, so it has to start with a clause such as
	 * WHERE or ORDER BY. Rows are keyed by item order, so for orders 1, 2, 2 the map ends with two
	 * entries and the later row with order 2 wins.
	 */
	@SuppressWarnings("unchecked")
    public boolean loadList(String filter, Hashtable list, Entity parententity)
	{
		try
		{
			// The map is cleared before connecting, so on an SQL failure the caller gets an empty
			// map and false.
			list.clear();
			Connection conn = getConnection();
			PreparedStatement preparedstatement = null;
			try
			{
				preparedstatement = conn.prepareStatement(selectSQL + " " + filter);
				fillFilterParams(preparedstatement, filter, parententity);
				ResultSet resultset = preparedstatement.executeQuery();
				while (resultset.next())
				{
					ItemType item = (ItemType) getInstance();
					if (read(new RecordReader(resultset), item))
					{
						list.put(new Long(item.getItemOrder()), item);
					}
				}

				return (true);
			} finally
			{
				// The finally block closes the statement and then the connection, even when
				// reading a row throws.
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
		} catch (SQLException e)
		{
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1);
			}
		}
		return (false);
	}
	
	/**
	 * Inserts the item row, then every metadata, object-path and proxy-path child, with the new
	 * item id as each child's fk. The first failing child stops the remaining ones and marks the
	 * whole insert as failed.
	 */
	public long insertObject(Entity item, Connection defaultConnection)
	{
		ItemType itemtype = (ItemType) item;
		boolean inserted = true;
		long it_id = -1;
		Connection conn = null;
		try {
			conn = getConnection(defaultConnection);
			it_id =  super.insertObject(item, conn);
			// An id of -1 or lower from the base insert counts as failure, and no children are
			// written.
			inserted = it_id > -1;
			if (inserted) {
				logger.debug("Success: Inserted ItemType: " +  itemtype.getId());

				// mosExternalMetadata
				if (itemtype.getMosExternalMetadata()!=null &&  itemtype.getMosExternalMetadata().getMosExternalMetadataType().size() > 0) {
					for (int k=0; k<itemtype.getMosExternalMetadata().getMosExternalMetadataType().size(); k++) {
						logger.debug("Inserting MosExternalMetadata for ItemType: " +  itemtype.getId());
						MosExternalMetadataType metaType = itemtype.getMosExternalMetadata().getMosExternalMetadataType().get(k); 
						metaType.setFkId(it_id);
						metaType.setFkType("ITEM");							
						long mt_id = dbmosexternalmetadatatype.insertObject(metaType, conn);
						
						// Child inserts count as successful only with a positive id.
						if (mt_id > 0) {
							logger.debug("Success: Inserted MosExternalMetadata for ItemType: " +  itemtype.getId() +", Metadataid is "+mt_id);
						} else {
							inserted = false;	
							break;
						}
					}
				}

				// objpaths
				if ( inserted &&  itemtype.getObjPaths() != null) {
					// The object-path list must be non-empty to be entered, while the proxy-path
					// branch below only checks for null; an empty proxy list simply runs no
					// iterations.
					if ( itemtype.getObjPaths().getObjPath() != null && itemtype.getObjPaths().getObjPath().getObjPathType().size() > 0) {
						for (int m=0; m<itemtype.getObjPaths().getObjPath().getObjPathType().size(); m++) {
							ObjPathType objectpathtype = itemtype.getObjPaths().getObjPath().getObjPathType().get(m); 
							logger.debug("Inserting ObjPath for ItemType: " +  itemtype.getId());
							objectpathtype.setFkId(it_id);
							objectpathtype.setFkType("ITEM");							
							long op_id = dbobjpathtype.insertObject(objectpathtype, conn);
							if (op_id > 0) {
								logger.debug("Success: Inserted ObjPath for ItemType: " +  itemtype.getId()+", ObjPathID is "+op_id);
							} else {
								inserted = false;	
								break;
							}
						}
					}
					
					if (inserted && itemtype.getObjPaths().getObjProxyPath() != null ) {
						for (int m=0; m<itemtype.getObjPaths().getObjProxyPath().getObjProxyPathType().size(); m++) {
							ObjProxyPathType objectproxypathtype = itemtype.getObjPaths().getObjProxyPath().getObjProxyPathType().get(m); 
							logger.debug("Inserting ObjProxyPath for ItemType: " +  itemtype.getId());
							objectproxypathtype.setFkId(it_id);
							objectproxypathtype.setFkType("ITEM");							
							long opx_id = dbobjproxypathtype.insertObject(objectproxypathtype, conn);
							if (opx_id > 0) {
								logger.debug("Success: Inserted ObjProxyPath for ItemType: " +  itemtype.getId()+", ObjPathID is "+opx_id);
							} else {
								inserted = false;	
								break;
							}
						}
					}			
				}										
			} 

		} catch (Exception e) {
			// Only the message is logged; the flag and id are reset so that
			// handleTransactedConnection sees a failure. conn may still be null if getConnection
			// threw.
			logger.error(e.getMessage());
			inserted = false;
			it_id = -1;
		}
			
		// Example: the item insert returns 42 and one metadata insert returns 0, so inserted
		// becomes false and is passed on; 42 is returned only if handleTransactedConnection
		// returns true, otherwise -1.
		if (handleTransactedConnection(conn, inserted, defaultConnection)) {
			return it_id;
		}
		// error! 
		return -1;
	}

	
	public long updateObject(Entity item, Connection defaultConnection)
	{
		ItemType itemtype = (ItemType) item;
		boolean updated = true;
		long it_id = -1;
		Connection conn = null;
		try {
			conn = getConnection(defaultConnection);
			// The value returned here is used as the fk id for every child written below.
			it_id = super.updateObject(item, conn);
			updated = it_id > -1;
			if (updated) {
				logger.debug("Success: Updated ItemType: " +  itemtype.getId());

				// Marks all current metadata of this item inactive before the loop reactivates
				// those still present; its boolean result is not checked, unlike the two path
				// helpers below.
				dbmosexternalmetadatatype.deactivateObjectsList(it_id, "ITEM", conn);
				if (itemtype.getMosExternalMetadata() != null) {
					long mt_id = -1;
					for (int k=0; k<itemtype.getMosExternalMetadata().getMosExternalMetadataType().size(); k++) {
						MosExternalMetadataType metaType = itemtype.getMosExternalMetadata().getMosExternalMetadataType().get(k); 
						metaType.setFkId(it_id);
						metaType.setFkType("ITEM");		
						metaType.setActive(true);
						// A positive id means the child row already exists and is updated with
						// active set to true; otherwise it is inserted as a new row.
						if (metaType.getId() > 0) {
							mt_id = dbmosexternalmetadatatype.updateObject(metaType, conn);
						} else {
							mt_id = dbmosexternalmetadatatype.insertObject(metaType, conn);
						}
						if (mt_id > -1) {
							logger.debug("Success: Updated Metadata for Itemtpye: " +  it_id+" , Metadataid is: "+mt_id);
						} else {
							updated = false;
							break;
						}
					}
				}

				if (updated) {
					updated = dbobjpathtype.deactivateObjectsList(it_id, "ITEM", conn);
				}
				if (updated) {
					updated = dbobjproxypathtype.deactivateObjectsList(it_id, "ITEM", conn);
				}		

				// No emptiness check is made here, so an empty path list leaves every old path row
				// inactive, and those rows are removed in the delete steps below.
				if (updated && itemtype.getObjPaths() != null) {
					if (itemtype.getObjPaths().getObjPath() != null) {
						long op_id = -1;
						for (int m=0; m<itemtype.getObjPaths().getObjPath().getObjPathType().size(); m++) {
							ObjPathType objectpathtype = itemtype.getObjPaths().getObjPath().getObjPathType().get(m); 
							objectpathtype.setFkId(it_id);
							objectpathtype.setFkType("ITEM");							
							objectpathtype.setActive(true);
							if (objectpathtype.getId() > 0) {
								op_id = dbobjpathtype.updateObject(objectpathtype, conn);
							} else {
								op_id = dbobjpathtype.insertObject(objectpathtype, conn);
							}
							if (op_id > -1) {
								logger.debug("Success: Updated ObjPath for Itemtpye: " +  it_id+" , ObjPathId is: "+op_id);
							} else { 
								updated = false;
								break;
							}
						}
					}
					if (updated && itemtype.getObjPaths().getObjProxyPath() != null) {
						long op_id = -1;
						for (int m=0; m<itemtype.getObjPaths().getObjProxyPath().getObjProxyPathType().size(); m++) {
							ObjProxyPathType objectproxypathtype = itemtype.getObjPaths().getObjProxyPath().getObjProxyPathType().get(m); 
							objectproxypathtype.setFkId(it_id);
							objectproxypathtype.setFkType("ITEM");							
							objectproxypathtype.setActive(true);
							if (objectproxypathtype.getId() > 0) {
								op_id = dbobjproxypathtype.updateObject(objectproxypathtype, conn);
							} else {
								op_id = dbobjproxypathtype.insertObject(objectproxypathtype, conn);	
							}
							if (op_id > -1) {
								logger.debug("Success: Updated ObjProxyPath for Itemtpye: " +  it_id+" , ObjProxyPathId is: "+op_id);
							} else {
								updated = false;
								break;
							}
						}
					}															
				}
				
				// Deleting the rows that are still deactivated comes last, after the children
				// present on the item were reactivated. Example: metadata rows 5 and 6 exist and
				// the item now carries only 5, so both are deactivated, 5 is updated back to
				// active, and only 6 is deleted. Running this earlier would also remove 5.
				if (updated) {
					updated = dbmosexternalmetadatatype.deleteDeactivatedObjects(it_id, "ITEM", conn);
				}
				if (updated) {
					updated = dbobjpathtype.deleteDeactivatedObjects(it_id, "ITEM", conn);
				}
				if (updated) {
					updated = dbobjproxypathtype.deleteDeactivatedObjects(it_id, "ITEM", conn);
				}					
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			updated = false;
			it_id = -1;
		}
			
		if (handleTransactedConnection(conn, updated, defaultConnection)) {
			return it_id;
		}
		// error! 
		return -1;		
	}	
	
	/**
	 * Loads every row ordered by itemorder and keys each one by its row id. Each item gets empty
	 * metadata, object-path and proxy-path containers instead of null.
	 */
	@SuppressWarnings("unchecked")
    public boolean loadList(Map list)
	{
		ItemType itemtype = new ItemType();
		try
		{
			logger.info("Loading ItemType-List");
			Connection conn = getConnection();
			PreparedStatement preparedstatement = null;
			try
			{
				// ORDER BY sets the fetch order; whether the map keeps that order depends on the
				// Map implementation the caller passes in.
				preparedstatement = conn.prepareStatement(selectSQL + " ORDER BY itemorder asc");
				ResultSet resultset = preparedstatement.executeQuery();
				while (resultset.next())
				{
					Entity item = getInstance();
					if (read(new RecordReader(resultset), item))
					{
						itemtype = (ItemType) item;
						itemtype.setMosExternalMetadata(new ArrayOfMosExternalMetadataType());
						
						ObjPathsType objpathstype = new ObjPathsType();
						ArrayOfObjPathType objpatharray = new ArrayOfObjPathType();
						objpathstype.setObjPath(objpatharray);
						ArrayOfObjProxyPathType objproxypatharray = new ArrayOfObjProxyPathType();
						objpathstype.setObjProxyPath(objproxypatharray);
						
						itemtype.setObjPaths(objpathstype);
						list.put(new Long(itemtype.getId()), itemtype);
					}
				}
	
				return (true);
			} finally
			{
				if (preparedstatement != null) preparedstatement.close();
				closeConnection(conn);
			}
		} catch (SQLException e)
		{
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1.getSQLState()+": ", e1);
			}
		}
		return (false);
	}
	
	public void checkIfGraphics(ItemType itemtype, String storyname) {
		// Only an objID equal to "EMBEDDED" renames the slug, for example storyname "News" gives
		// "CG: News"; a null objID throws NullPointerException.
		if (itemtype != null && itemtype.getObjID().equals("EMBEDDED")) {
			itemtype.setItemSlug("CG: "+ storyname);
		}
	}	

	public boolean deleteObject(Entity item, Connection defaultConnection) {
		boolean deleted = true;
		Connection conn = null;
		try {
			conn = getConnection(defaultConnection);
			ItemType itemtype = (ItemType)item;
			logger.debug("Deleting ItemType: "+itemtype.getItemID());

			// Metadata, object-path and proxy-path rows for this item id are deleted before the
			// item row itself, and each step runs only if the previous one succeeded.
			deleted = dbmosexternalmetadatatype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
			if (deleted) {
				deleted = dbobjpathtype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
			}
			if (deleted) {
				deleted =  dbobjproxypathtype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
			}
			
			if (deleted) {
				deleted = super.deleteObject(item, conn);		
			}
		} catch (Exception e) {
			logger.error("Error on deleting ItemType: "+e.getMessage());
			deleted = false;
		}
		// The boolean from handleTransactedConnection is returned as the result.
		return handleTransactedConnection(conn, deleted, defaultConnection);
	}
	
	/**
	 * For each non-null item of the story, deletes only the child kinds that are non-null on the
	 * in-memory item, then deletes all of the story's items by the story id. If the story is null
	 * or has no items, nothing is deleted and the success flag stays true.
	 */
	public boolean deleteObjectsList(StoryType storytype, Connection defaultConnection) {
		boolean deleted = true;
		Connection conn = null;
		try {
			conn = getConnection(defaultConnection);
			if (storytype != null) {
				logger.debug("Deleting List of ItemTypes from Story: "+storytype.getStoryID());
					if (storytype.getItem() != null && storytype.getItem().getItemType().size() > 0) {
						// The item count is taken once before the loop starts.
						for (int j=0, itemCount = storytype.getItem().getItemType().size(); j<itemCount; j++) {
							if (storytype.getItem().getItemType().get(j) != null) {
								ItemType itemtype = storytype.getItem().getItemType().get(j);
								if (itemtype.getMosExternalMetadata() != null && deleted) {
									deleted = dbmosexternalmetadatatype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
								}
								if (itemtype.getObjPaths() != null) {
									if (itemtype.getObjPaths().getObjPath() != null && deleted) {
										deleted = dbobjpathtype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
									} 
									if (itemtype.getObjPaths().getObjProxyPath() != null && deleted) {
										deleted = dbobjproxypathtype.deleteObjectsList(itemtype.getId(), "ITEM", conn);
									}
								}
							}
						}
						if (deleted) {
							// The result of this per-story delete is not assigned to deleted, so
							// it does not affect the value returned.
							deleteObjectsList(storytype.getId(), conn);			
						}
					}
			}
		} catch (Exception e) {
			logger.error("Error on deleting List of ItemTypes: "+e.getMessage());
			deleted = false;
		}
		return handleTransactedConnection(conn, deleted, defaultConnection);
	}		
	
}
