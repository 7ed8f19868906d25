/*
 * Maps MOS object records between the view_object view, the toa_object table and MosObjType
 * entities, and carries every write down to three kinds of child rows: external metadata, object
 * paths and proxy paths. read, fillParams and fillIdParam turn columns into entity fields and
 * back, following the column and placeholder order fixed in InitSQL. insertObject writes the
 * parent first and then its children under the new id. updateObject deactivates the children,
 * rewrites the ones it is given and deletes the rest, while deleteObject removes the children
 * before the parent; each hands its outcome to handleTransactedConnection. Children are loaded
 * either one object at a time by fullyLoadObject, or in bulk by loadListLong followed by
 * assignObjects.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ArrayOfObjPathType;
import com.mosprotocol.webservices.ArrayOfObjProxyPathType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.MosObjType;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjPathsType;
import com.mosprotocol.webservices.ObjProxyPathType;

import cxdb.common.db.DBManager;
import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Format;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

  public class DBMosObjType extends  DBObject 
  {
      static Logger logger = Logger.getLogger(DBMosObjType.class);
      /**
       * Static, so every instance shares it, and it is used in both directions: parsing in
       * getDateTimeStringAsMilliseconds and formatting in setMillisecondsAsDateTimeString. Nothing
       * here assigns it, so it must be set from outside before any date converts. While it is
       * null, the exception is caught, so every parse gives Timestamp(0) and every format gives
       * "".
       */
      static public Format dateformatter; 
	
    /**
     * Child-table helpers, one per child kind, kept for the life of this instance. Insert, update
     * and delete pass them the same Connection as the parent write, so child and parent changes go
     * to handleTransactedConnection together.
     */
    private DBMosExternalMetadataType dbmosexternalmetadatatype=new DBMosExternalMetadataType();
    DBObjPathType dbobjpathtype=new DBObjPathType();
    DBObjProxyPathType dbobjproxypathtype=new DBObjProxyPathType();    
    
    DBManager db = DBManager.get();

    /**
     * The column order in selectSQL fixes the reader indexes 1 to 21 in read. The 20 placeholders
     * of insertSQL match fillParams positions 1 to 20, and updateSQL adds id as a 21st
     * placeholder, which fillIdParam fills. deactivateSQL only clears the active flag and leaves
     * the row in place.
     */
    public  void InitSQL()
    {
      selectSQL="SELECT id, objID, objSlug, mosAbstract, objGroup, objType,objTB, objRev, objDur, status, objAir, createdBy,created, changedBy, changed, description, active, codec_id, inpoint, outpoint, keywords FROM view_object"; 
      insertSQL="INSERT INTO toa_object (objID, objSlug, mosAbstract, objGroup, objType,objTB, objRev, objDur, status, objAir, createdBy,created, changedBy, changed, description, active, codec_id, inpoint, outpoint, keywords) VALUES (?, ?, ?, ?,?, ?, ?,?, ?, ?, ?,?, ?, ?, ?, ?,?,?,?,?) ";
      updateSQL="UPDATE toa_object SET objID=?, objSlug=?, mosAbstract=?, objGroup=?, objType=?,objTB=?, objRev=?, objDur=?, status=?, objAir=?, createdBy=?,created=?, changedBy=?, changed=?, description=?, active=?, codec_id=?, inpoint=?, outpoint=?, keywords=?  WHERE id=? "; 	        
      deleteSQL="DELETE FROM toa_object WHERE id=? "; 
      deactivateSQL="UPDATE toa_object SET active=0 where id=?"; 
    }  
  
    /**
     * Columns are read by position, so the indexes must follow the selectSQL column list. The
     * second argument of each GetDefaultValue call has the Java type of the field it fills: -1 for
     * ids, "" for text, 0 for user ids and Timestamp(0) for dates. Returns false when anything
     * throws, and loadList then skips that row.
     */
    public boolean read(RecordReader reader, Entity item) 
    {
      MosObjType obj = (MosObjType) item;
      logger.debug("Reading entity: MosObjType");
      try {
        obj.setId(reader.GetDefaultValue(1,-1));
        obj.setObjID(reader.GetDefaultValue(2,""));
        obj.setObjSlug(reader.GetDefaultValue(3,""));        
        obj.setMosAbstract(reader.GetDefaultValue(4,""));
	obj.setObjGroup(reader.GetDefaultValue(5,""));       
	obj.setObjType(reader.GetDefaultValue(6,""));  
	obj.setObjTB(reader.GetDefaultValue(7,""));   
	obj.setObjRev(reader.GetDefaultValue(8,""));
	obj.setObjDur(reader.GetDefaultValue(9,""));       
	obj.setStatus(reader.GetDefaultValue(10,""));      
	obj.setObjAir(reader.GetDefaultValue(11,""));
        // The user id is an int column but a String field. For example, 42 becomes "42".
        obj.setCreatedBy(setIntegerAsString(reader.GetDefaultValue(12,0)));

        // Date conversion is wrapped on its own, so a bad created value leaves the field as ""
        // instead of failing the whole read.
        try
        {
          obj.setCreated(setMillisecondsAsDateTimeString(reader.GetDefaultValue(13,new Timestamp(0))));
        }
        catch (Exception e)
        {
          obj.setCreated("");
        }

	obj.setChangedBy(setIntegerAsString(reader.GetDefaultValue(14,0)));       
        // Same guard as for created: a failed conversion of the changed column gives "" and does
        // not stop the remaining columns from being read.
        try
        {
          obj.setChanged(setMillisecondsAsDateTimeString(reader.GetDefaultValue(15,new Timestamp(0))));
        }
        catch (Exception e)
        {
          obj.setChanged("");
        }
	obj.setDescription(reader.GetDefaultValue(16,""));        
	obj.setActive(reader.GetDefaultValue(17,true));  
        obj.setCodecId(reader.GetDefaultValue(18,-1));  
        obj.setInpoint(reader.GetDefaultValue(19,""));
        obj.setOutpoint(reader.GetDefaultValue(20,""));
        obj.setKeywords(reader.GetDefaultValue(21,""));        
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
      return new MosObjType();
    }
      
    /**
     * Binds positions 1 to 20 in the column order shared by insertSQL and updateSQL, so one method
     * serves both statements. A SQLException is logged together with every chained exception and
     * is not rethrown, so the caller runs the statement with whatever was bound up to that point.
     */
    public void fillParams(PreparedStatement statement, Entity item)
    {
      MosObjType obj = (MosObjType) item;
      
      logger.debug("Filling params for MosObjType: Id: " + item.getId());
      
      try
      {  
        statement.setString(1, obj.getObjID());	
        statement.setString(2,obj.getObjSlug());
	statement.setString(3,obj.getMosAbstract());
        statement.setString(4,obj.getObjGroup());
        statement.setString(5,obj.getObjType());
        statement.setString(6,obj.getObjTB());

        // objRev is always stored as "0"
        statement.setString(7,"0");
        
	statement.setString(8,obj.getObjDur());
        statement.setString(9, obj.getStatus());	
        statement.setString(10,obj.getObjAir());
        // Text user ids are parsed back to int. "17" binds 17, while "abc" or null binds 0.
        statement.setInt(11,getStringAsInteger(obj.getCreatedBy()));
          
        // An unparsable or empty created string binds Timestamp(0), the epoch, not SQL NULL.
        statement.setTimestamp(12,getDateTimeStringAsMilliseconds(obj.getCreated()));        

        statement.setInt(13,getStringAsInteger(obj.getChangedBy()));
        statement.setTimestamp(14,getDateTimeStringAsMilliseconds(obj.getChanged()));        
        statement.setString(15,obj.getDescription());     
        statement.setBoolean(16,obj.getActive());  
        
        statement.setLong(17,obj.getCodecId());   
        statement.setString(18,obj.getInpoint());
        statement.setString(19,obj.getOutpoint());            
        statement.setString(20,obj.getKeywords());               
      }
      catch (SQLException e) 
      {
	        for (SQLException ex = e; ex != null; ex = ex.getNextException ()) 
                {
                    logger.error(ex.getSQLState() + ": ",ex );
                }
      }
    }

    /**
     * Any exception, whether from a null string, a null formatter or text that does not match the
     * pattern, falls back to Timestamp(0). So "" becomes epoch zero when stored.
     */
    public  Timestamp getDateTimeStringAsMilliseconds(String datetimestring)
    {
        try {
            Date dt = (Date)dateformatter.parseObject(datetimestring);
            return new Timestamp(dt.getTime());            
        } catch (Exception e) {

            return new Timestamp(0);
        }
    }
    /**
     * The inverse of the parse. A null timestamp or a null formatter gives "".
     */
    public  String setMillisecondsAsDateTimeString(Timestamp milliseconds)
    {
        try {
            return dateformatter.format(new Date(milliseconds.getTime()));           
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Integer.parseInt does not trim spaces and rejects values beyond the int range. So " 5" and
     * "3000000000" both give 0, while "-3" gives -3.
     */
    public  int getStringAsInteger(String value)
    {
        try {
                return Integer.parseInt(value);         
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Turns the int into its decimal text. For example, -1 becomes "-1".
     */
    public  String setIntegerAsString(int value)
    {
        try {
                return String.valueOf(value);         
        } catch (Exception e) {
            return "0";
        }
    }    
    
    /**
     * Position 21 is the trailing id=? placeholder of updateSQL, after the 20 fields bound by
     * fillParams.
     */
    public void fillIdParam(PreparedStatement statement, Entity item)
    {
      MosObjType obj = (MosObjType) item;
      
      logger.debug("Filling id param for MosObjType: Id: " + item.getId());
      
      try
      {
        statement.setLong(21, obj.getId());  	
      }
      catch (SQLException e) 
      {
	        for (SQLException ex = e; ex != null; ex = ex.getNextException ()) 
                {
                    logger.error(ex.getSQLState() + ": ",ex );
                }
      }
    }
  
    /**
     * Binds nothing. The filters this class passes to its helpers are written straight into the
     * WHERE text.
     */
    public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
    {
    }
    
    
    /**
     * Makes three child queries on the parent id: metadata, paths (ObjPathType=0) and proxy paths
     * (ObjPathType=1). Each helper fills a Hashtable, and its values are then copied into the
     * entity's arrays. Hashtable enumeration order is unspecified, so the order of children in
     * each array is not guaranteed. Returns false on any exception.
     */
    public boolean fullyLoadObject(MosObjType mosobjtype)
    {
      try
      {
        logger.debug("Loading MosObjType ...");
          
        // The fresh instances are passed to each loadList call. Afterwards the same variables are
        // reused to hold each element during the copy loops.
        MosExternalMetadataType mosexternalmetadata = new MosExternalMetadataType();
        ObjPathType objpathtype = new ObjPathType();
        ObjProxyPathType objproxypathtype = new ObjProxyPathType();
        
        //Metadata
        Hashtable ListOfMetadataItems = new Hashtable();
        ArrayOfMosExternalMetadataType metadataarray =  new ArrayOfMosExternalMetadataType();                              
        dbmosexternalmetadatatype.loadList("WHERE fk_id="+mosobjtype.getId(), ListOfMetadataItems,mosexternalmetadata);
                
        for (Enumeration metadataKeys=ListOfMetadataItems.keys();metadataKeys.hasMoreElements();) 
        {
          mosexternalmetadata = (MosExternalMetadataType)ListOfMetadataItems.get(metadataKeys.nextElement());  
          metadataarray.getMosExternalMetadataType().add(mosexternalmetadata);
        }
        mosobjtype.setMosExternalMetadata(metadataarray);
        
        //Paths
        ObjPathsType objpathstype = new ObjPathsType();
        
        Hashtable ListOfObjPathTypeItems = new Hashtable();
        ArrayOfObjPathType objpatharray = new ArrayOfObjPathType();
        dbobjpathtype.loadList("WHERE fk_id="+mosobjtype.getId()+" and ObjPathType=0 ", ListOfObjPathTypeItems , objpathtype);
        for (Enumeration objPathKeys=ListOfObjPathTypeItems.keys();objPathKeys.hasMoreElements();) 
        {
          objpathtype = (ObjPathType)ListOfObjPathTypeItems.get(objPathKeys.nextElement());           
          objpatharray.getObjPathType().add(objpathtype);
        }
        objpathstype.setObjPath(objpatharray);
        
        //Proxies
        Hashtable ListOfObjProxyPathTypeItems = new Hashtable();
        ArrayOfObjProxyPathType objproxypatharray = new ArrayOfObjProxyPathType();
        dbobjproxypathtype.loadList("WHERE fk_id="+mosobjtype.getId()+" and ObjPathType=1 ", ListOfObjProxyPathTypeItems , objproxypathtype);
        for (Enumeration proxyPathKeys=ListOfObjProxyPathTypeItems.keys();proxyPathKeys.hasMoreElements();) 
        {
          objproxypathtype = (ObjProxyPathType)ListOfObjProxyPathTypeItems.get(proxyPathKeys.nextElement());           
          objproxypatharray.getObjProxyPathType().add(objproxypathtype);
        }    
        objpathstype.setObjProxyPath(objproxypatharray);
        
        mosobjtype.setObjPaths(objpathstype);
        // Set only after all three child sets are attached. If an exception occurs partway, the
        // flag keeps its old value and false is returned, but any arrays already set stay on the
        // object.
        mosobjtype.fullyLoaded=true;
        return true;
      }
      catch (Exception e)
      {
        logger.error(e.getMessage());
        return false;
      }
    }
  
    /**
     * The parent row is written first because the children need its new id as their fk id.
     * Children are written in order: metadata, then paths, then proxy paths. Each group runs only
     * while every earlier write succeeded, and the first failure stops the rest. The success flag
     * goes to handleTransactedConnection, and li_id is returned only if that call returns true;
     * otherwise the result is -1.
     */
    public long insertObject(Entity item, Connection defaultConnection)  
    {
      MosObjType mosobjtype = (MosObjType)item;
      
      logger.debug("Inserting MosObjType: "+mosobjtype.getId()+", "+mosobjtype.getObjSlug());      
      boolean inserted=true;
      long li_id=-1;
      Connection conn = null;
      try
      {
        conn = getConnection(defaultConnection);        
        li_id=super.insertObject(item,conn);
        // The parent insert counts as successful for any id above -1.
        inserted=li_id>-1;          
        if (inserted) 
        {
          logger.debug("Success: Inserted MosObjType: "+mosobjtype.getId());          
          
          if (mosobjtype.getMosExternalMetadata()!=null)
          {  
            for (int i=0;i<mosobjtype.getMosExternalMetadata().getMosExternalMetadataType().size();i++)
            {    
              logger.debug("Inserting MosExternalMetadata for MosObjType: "+mosobjtype.getId());
              MosExternalMetadataType metaType = mosobjtype.getMosExternalMetadata().getMosExternalMetadataType().get(i);
              metaType.setFkId(li_id);
              metaType.setFkType("MOSOBJECTTYPE");              
              long mt_id=dbmosexternalmetadatatype.insertObject(metaType,conn);
              // Child ids are held to a stricter test than the parent: 0 or below counts as
              // failure, so a returned 0 also aborts the insert.
              if (mt_id <= 0)
              {
                inserted = false;
                break;
              }
              logger.debug("Success: Inserted MosExternalMetadata for MosObjType: "+mosobjtype.getId()+", Metadataid is "+mt_id);
            }
          }  
          // getObjPath and getObjProxyPath are each null-checked on their own, so an object with
          // proxy paths but no path list still has its proxies written.
          if (inserted==true && mosobjtype.getObjPaths()!=null)
          {  
            if (mosobjtype.getObjPaths().getObjPath()!=null)
            {
            for (int m=0;m<mosobjtype.getObjPaths().getObjPath().getObjPathType().size();m++)
            {
              logger.debug("Inserting ObjPath for MosObjType: "+mosobjtype.getId());
              ObjPathType objectpathtype = mosobjtype.getObjPaths().getObjPath().getObjPathType().get(m);
              objectpathtype.setFkId(li_id);
              objectpathtype.setFkType("MOSOBJECTTYPE");              
              long op_id=dbobjpathtype.insertObject(objectpathtype,conn);
              if (op_id <= 0)
              {
                inserted = false;
                break;
              }
              logger.debug("Success: Inserted ObjPath for MosObjType: "+mosobjtype.getId()+", ObjPath-ID is "+op_id);
            }
            }
            if (inserted==true && mosobjtype.getObjPaths().getObjProxyPath()!=null)
            {
            for (int m=0;m<mosobjtype.getObjPaths().getObjProxyPath().getObjProxyPathType().size();m++)
            {
              logger.debug("Inserting ObjProxyPath for MosObjType: "+mosobjtype.getId());
              ObjProxyPathType objectproxypathtype = mosobjtype.getObjPaths().getObjProxyPath().getObjProxyPathType().get(m);
              objectproxypathtype.setFkId(li_id);
              objectproxypathtype.setFkType("MOSOBJECTTYPE");              
              long ox_id=dbobjproxypathtype.insertObject(objectproxypathtype,conn);
              if (ox_id <= 0)
              {
                inserted = false;
                break;
              }
              logger.debug("Success: Inserted ObjProxyPath for MosObjType: "+mosobjtype.getId()+", ObjProxyPath-ID is "+ox_id);              
            }
            }
          }
        }  
      }
      catch (Exception e)
      {
        // Any exception, including a ClassCastException from the cast, clears both the flag and
        // the id, so the transaction handler sees a failure.
        logger.error(e.getMessage());
        inserted=false;
        li_id=-1;
      }    
      if (handleTransactedConnection(conn,inserted, defaultConnection)) 
      {
        return li_id;
      }
      else
      {
        return -1;
      }
    }

    /**
     * Synchronizes children in three phases: deactivate all existing rows, write the incoming ones
     * as active, then delete whatever is still inactive. For example, stored metadata ids 5 and 6
     * with an incoming list holding id 5 and a new item with id 0: both rows are deactivated, 5 is
     * updated back to active, the new item is inserted, and the final delete removes 6.
     */
    public long updateObject(Entity item, Connection defaultConnection)  
    {
      MosObjType mosobjtype = (MosObjType)item;
      logger.debug("Updating MosObjType: "+mosobjtype.getId()+", "+mosobjtype.getObjSlug());        
      
      boolean updated=true;
      long li_id=-1;
      Connection conn = null;
      try
      {
        conn = getConnection(defaultConnection); 
        li_id=super.updateObject(item,conn);
        // The id returned by the parent update becomes the fk id for every child written below.
        updated=li_id>-1;
        if (updated) 
        {
          logger.info("Success: Updated MosObjType: "+mosobjtype.getId());

          // Runs before the null check on the list. If the object carries no metadata, every
          // existing metadata row stays deactivated and the final delete removes them all.
          dbmosexternalmetadatatype.deactivateObjectsList(li_id,"MOSOBJECTTYPE",conn);
          if (mosobjtype.getMosExternalMetadata()!=null)
          {
            long mt_id=-1;              
            for (int i=0;i<mosobjtype.getMosExternalMetadata().getMosExternalMetadataType().size();i++)
            {  
              MosExternalMetadataType metaType = mosobjtype.getMosExternalMetadata().getMosExternalMetadataType().get(i);
              metaType.setFkId(li_id);
              metaType.setFkType("MOSOBJECTTYPE");
              metaType.setActive(true);
              // An id above 0 means the row already exists and is updated. An id of 0 or -1 is
              // inserted as a new row.
              if (metaType.getId()>0)
              {
                mt_id=dbmosexternalmetadatatype.updateObject(metaType,conn);
              }
              else
              {
                mt_id=dbmosexternalmetadatatype.insertObject(metaType, conn);
              }
              // Here only -1 or below counts as failure, unlike the 0-or-below test in
              // insertObject.
              if (mt_id<=-1)
              {
                updated = false;
                break;
              }    
              logger.debug("Success: Inserted MosExternalMetadata for MosObjType: "+mosobjtype.getId()+", Metadataid is "+mt_id);
            }  
          }

          // The metadata result and the path and proxy-path deactivation results gate everything
          // that follows. If any fails, no children are written and nothing is deleted.
          if (updated)
            updated=dbobjpathtype.deactivateObjectsList(li_id,"MOSOBJECTTYPE",conn);
          if (updated)
            updated=dbobjproxypathtype.deactivateObjectsList(li_id,"MOSOBJECTTYPE",conn);

          // With no ObjPaths at all, the path and proxy-path rows have already been deactivated,
          // so the final deletes remove every one of them.
          if (updated && mosobjtype.getObjPaths()!=null)
          {  
            if (mosobjtype.getObjPaths().getObjPath()!=null)
            {
              long op_id=-1;              
              for (int m=0;m<mosobjtype.getObjPaths().getObjPath().getObjPathType().size();m++)
              {
                ObjPathType objectpathtype = mosobjtype.getObjPaths().getObjPath().getObjPathType().get(m);  
                objectpathtype.setFkId(li_id);
                objectpathtype.setFkType("MOSOBJECTTYPE");
                objectpathtype.setActive(true);
                if (objectpathtype.getId()>0)
                {
                  op_id = dbobjpathtype.updateObject(objectpathtype,conn);
                }
                else
                {
                 op_id = dbobjpathtype.insertObject(objectpathtype,conn);
                }                
                if (op_id<=-1)
                {  
                  updated = false;
                  break;
                }  
                logger.debug("Success: Inserted ObjPath for MosObjType: "+mosobjtype.getId()+", ObjPathId is "+op_id);
              }
            }
            if (updated && mosobjtype.getObjPaths().getObjProxyPath()!=null)
            {
              long op_id=-1;              
              for (int m=0;m<mosobjtype.getObjPaths().getObjProxyPath().getObjProxyPathType().size();m++)
              {
                ObjProxyPathType objectproxypathtype = mosobjtype.getObjPaths().getObjProxyPath().getObjProxyPathType().get(m);
                // proxy paths are always inserted anew
                objectproxypathtype.setId(-1);
                objectproxypathtype.setFkId(li_id);
                objectproxypathtype.setFkType("MOSOBJECTTYPE");
                objectproxypathtype.setActive(true);
                
                if (objectproxypathtype.getId()>0)
                {
                  op_id = dbobjproxypathtype.updateObject(objectproxypathtype,conn);
                }
                else
                {
                 op_id = dbobjproxypathtype.insertObject(objectproxypathtype,conn);
                }                 
                if (op_id<=-1)
                {  
                  updated = false;
                  break;
                }  
                logger.debug("Success: Inserted ObjProxyPath for MosObjType: "+mosobjtype.getId()+", ObjProxyPathId is "+op_id);
                }
              } 
            }



          // Deletion runs last and only while every step so far succeeded, so a failed child write
          // never removes the rows deactivated earlier. Order: metadata, then paths, then proxy
          // paths.
          if (updated) 
            updated = dbmosexternalmetadatatype.deleteDeactivatedObjects(li_id, "MOSOBJECTTYPE",conn);
          if (updated) 
            updated = dbobjpathtype.deleteDeactivatedObjects(li_id, "MOSOBJECTTYPE",conn);
          if (updated) 
            updated = dbobjproxypathtype.deleteDeactivatedObjects(li_id, "MOSOBJECTTYPE",conn);
        }  
      }  
      catch (Exception e)
      {
        logger.error(e.getMessage());
        updated=false;
        li_id=-1;
      }     
      // Unlike insertObject, the id is returned only when the transaction handler accepts the
      // outcome; otherwise the result is -1.
      if (handleTransactedConnection(conn,updated, defaultConnection)) 
        return li_id;
      else
        return -1;
    }
    /**
     * Child rows are removed by parent id and the MOSOBJECTTYPE tag before the parent row. Each
     * step runs only if the previous one succeeded. The final flag, including a false set by any
     * exception, goes to handleTransactedConnection, whose result is returned.
     */
    public boolean deleteObject(Entity item, Connection defaultConnection)  
    {
      boolean deleted=true;
      Connection conn=null;
      try
      { 
        conn=getConnection(defaultConnection);
        MosObjType mosobjtype = (MosObjType)item;
        logger.debug("Deleting MosObjType: "+mosobjtype.getId()+", "+mosobjtype.getObjSlug());        
        deleted = dbmosexternalmetadatatype.deleteObjectsList(mosobjtype.getId(), "MOSOBJECTTYPE",conn);
        if (deleted) 
          deleted = dbobjpathtype.deleteObjectsList(mosobjtype.getId(), "MOSOBJECTTYPE",conn);
        if (deleted) 
          deleted = dbobjproxypathtype.deleteObjectsList(mosobjtype.getId(), "MOSOBJECTTYPE",conn);
        if (deleted) 
          deleted=super.deleteObject(item,conn);
      } 
      catch (Exception e)
      {
        logger.error("Error on deleting mosobjtype: "+e.getMessage());
        deleted=false;
      } 
      return handleTransactedConnection(conn,deleted, defaultConnection);
    }

    /**
     * Reads every row of view_object into the map, keyed by objID. When loadlazy is false,
     * fullyLoadObject runs for each row while the result set is still open, which means three
     * extra queries per object. Its boolean result is not checked, so the object is added even if
     * its children failed to load. The statement and connection are closed in finally, even after
     * an exception.
     */
    public boolean loadList(Map list, boolean loadlazy)
    {
      try
      {
        logger.info("Loading MosObjType-List");
  	MosObjType mosobjtype = new MosObjType();
        Connection conn = getConnection();

        PreparedStatement preparedstatement = null;

        try
        {
          preparedstatement = conn.prepareStatement(selectSQL);
          ResultSet resultset = preparedstatement.executeQuery();
          while (resultset.next())
          {
            Entity item = getInstance();
            if (read(new RecordReader(resultset),item))
            {
              mosobjtype = (MosObjType) item;
                  
              if (!loadlazy)
              {
                logger.debug("Loading MosObjType: "+mosobjtype.getObjSlug());              
                fullyLoadObject(mosobjtype);
              }  
              // Keyed by objID, so when two rows share an objID only the one read last stays in
              // the map.
              list.put(mosobjtype.getObjID(),mosobjtype);
            }
          }
          return true;
        } 
        finally 
        {
          if (preparedstatement != null) preparedstatement.close();
          closeConnection(conn);             
        }
      }
      catch (SQLException e) 
      {
	        for (SQLException ex = e; ex != null; ex = ex.getNextException ()) 
                {
                    logger.error(ex.getSQLState() + ": ",ex );
                }
                return false;
        }          
    }
    
    /**
     * Reads the same rows as loadList but makes no child queries. Each object gets empty metadata,
     * path and proxy-path containers, so assignObjects can append to them without null checks. The
     * map is keyed by the numeric id rather than objID.
     */
    public boolean loadListLong(Map list)
    {
      try
      {
        logger.info("Loading MosObjType-List (Long)");
        MosObjType mosobjtype = new MosObjType();
        Connection conn = getConnection();

        PreparedStatement preparedstatement = null;

        try
        {
          preparedstatement = conn.prepareStatement(selectSQL);
          ResultSet resultset = preparedstatement.executeQuery();
          while (resultset.next())
          {
            Entity item = getInstance();            
            if (read(new RecordReader(resultset),item))
            {
              mosobjtype = (MosObjType) item;
                  
              ArrayOfMosExternalMetadataType metadataarray =  new ArrayOfMosExternalMetadataType();                              
              mosobjtype.setMosExternalMetadata(metadataarray);        
                
              ObjPathsType objpathstype = new ObjPathsType();
              ArrayOfObjPathType objpatharray = new ArrayOfObjPathType();
              objpathstype.setObjPath(objpatharray);
              ArrayOfObjProxyPathType objproxypatharray = new ArrayOfObjProxyPathType();
              objpathstype.setObjProxyPath(objproxypatharray);
              
              mosobjtype.setObjPaths(objpathstype);
              // The key is the id, which is what assignObjects looks up through each child's fk
              // id.
              list.put(mosobjtype.getId(),mosobjtype);
            }
          }
          return true;
        } 
        finally 
        {
          if (preparedstatement != null) preparedstatement.close();
          closeConnection(conn);             
        }
      }
      catch (SQLException e) 
      {
	        for (SQLException ex = e; ex != null; ex = ex.getNextException ()) 
                {
                    logger.error(ex.getSQLState() + ": ",ex );
                }
                return false;
        }          
    }    
    
    /**
     * Expects ListOfMosObjLong as filled by loadListLong. A MosObjType without the pre-created
     * containers would fail on the first child added to it. Children whose fk id matches no object
     * are skipped. After attaching, every object is marked fully loaded and copied into
     * ListOfMosObjs under its objID.
     */
    public void assignObjects(Map ListOfMosObjs, Map <Long,MosObjType>ListOfMosObjLong, Map <Long,MosExternalMetadataType>ListOfMetadata, Map <Long,ObjPathType>ListOfObjPathType, Map <Long,ObjProxyPathType>ListOfObjProxyPathType)  
    {   
        for (MosExternalMetadataType metadata : ListOfMetadata.values()) 
        {
          MosObjType mosobjtype = ListOfMosObjLong.get(metadata.getFkId());
          // Only metadata is also filtered by the MOSOBJECTTYPE tag. Paths and proxy paths below
          // are matched by fk id alone.
          if (mosobjtype!=null && metadata.getFkType().equals("MOSOBJECTTYPE"))
          {  
            mosobjtype.getMosExternalMetadata().getMosExternalMetadataType().add(metadata);
          } 
        }
  
        for (ObjPathType path : ListOfObjPathType.values()) 
        {
          MosObjType mosobjtype = ListOfMosObjLong.get(path.getFkId());
          if (mosobjtype!=null)
          {  
            mosobjtype.getObjPaths().getObjPath().getObjPathType().add(path);
          } 
        } 


        for (ObjProxyPathType proxypath : ListOfObjProxyPathType.values()) 
        {
          MosObjType mosobjtype = ListOfMosObjLong.get(proxypath.getFkId());
          if (mosobjtype!=null)
          {  
            mosobjtype.getObjPaths().getObjProxyPath().getObjProxyPathType().add(proxypath);
          } 
        } 
        
        //Add MosObjs to the main List (ListOfMosObj)
        for (MosObjType mosobjtype : ListOfMosObjLong.values()) 
        { 
          // Set even when no children were attached, since the empty containers from loadListLong
          // already stand for "no children".
          mosobjtype.fullyLoaded=true;          
          ListOfMosObjs.put(mosobjtype.getObjID(),mosobjtype);            
        }
    }
  }
