/*
 * Maps proxy object paths to ObjProxyPathType objects; they are stored in toa_path with
 * objPathType 1 and read through view_path. The objPath column carries the proxy path: read copies
 * it into setObjProxyPath, and fillParams binds getObjProxyPath in its place. The type is fixed to
 * 1 in fillParams, in loadList's appended where clause and in the deactivate and list-delete
 * statements. Rows with another objPathType in the table are therefore left alone by those
 * methods. The three owner-level methods act on one fk_id and fk_type pair inside a caller's
 * connection and return what handleTransactedConnection decides.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ObjProxyPathType;

import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBObjProxyPathType extends DBObject
{
	static Logger logger = Logger.getLogger(DBObjProxyPathType.class);
	
	@Override
	public void InitSQL()
	{
		selectSQL = "SELECT id, fk_id, fk_type, techDescription, objPath, active FROM view_path";
			
		insertSQL = "INSERT INTO toa_path (fk_id, fk_type,  techDescription, objPath, objPathType, active) " +
			"VALUES (?, ?, ?, ?, ?, ?) ";
								
		updateSQL = "UPDATE toa_path SET fk_id=?, fk_type=?, techDescription=?, objPath=?, objPathType=?, active=? " +
			" WHERE id=? ";

		deleteSQL = "DELETE FROM toa_path WHERE id=? ";
		
		// ObjPathType=1 keeps owner-level deactivation and deletion to proxy paths.
		// deleteDeactivatedObjects appends " AND active=0" to deleteListSQL.
		deactivateSQL = "UPDATE toa_path SET active=0 where ObjPathType=1 and fk_id=? AND fk_type=?";	
		
		deleteListSQL = "DELETE FROM toa_path where ObjPathType=1 and fk_id=? AND fk_type=?"; 
	}

	/**
	 * Positions follow selectSQL: id 1, fk_id 2, fk_type 3, techDescription 4, the proxy path 5
	 * and active 6. An exception gives false, and loadList then leaves the row out.
	 */
	@Override
	public boolean read(RecordReader rec, Entity item)
	{
		ObjProxyPathType obj = (ObjProxyPathType)item;
		logger.debug("Reading entity: ObjProxyPathType");
		try
		{
			obj.setId( rec.GetDefaultValue( 1, -1 ) );		
			obj.setFkId( rec.GetDefaultValue( 2, -1 ) );
			obj.setFkType( rec.GetDefaultValue( 3, "" ) );
			obj.setTechDescription( rec.GetDefaultValue( 4, "" ) );
			obj.setObjProxyPath( rec.GetDefaultValue( 5, "" ) );
			obj.setActive( rec.GetDefaultValue( 6, true ) );		

			return true;
		}
		catch (Exception e)
		{
			logger.error( "error: ", e );
			return false;
		}
	}

	@Override
	public Entity getInstance()
	{
		return new ObjProxyPathType();
	}

	@Override
	public void fillParams(PreparedStatement ps, Entity item)
	{
		ObjProxyPathType obj = (ObjProxyPathType) item;
		logger.debug("Filling params for ObjProxyPathType: Id: " + item.getId());
		try 
		{
			ps.setLong(1, obj.getFkId());
			ps.setString(2, obj.getFkType());
			ps.setString(3, obj.getTechDescription());
			ps.setString(4, obj.getObjProxyPath());
			// The type comes from this class, not from the entity: each time this runs, 1 is bound
			// at position 5.
			ps.setInt(5, 1);
			ps.setBoolean(6, obj.getActive());
		} 
		catch (SQLException exc) 
		{
			while (exc != null)
			{
				logger.error(exc.getSQLState() + ": ", exc );
				exc = exc.getNextException();
			}
		}
	}	
	
	@Override
	public void fillIdParam(PreparedStatement ps, Entity item)
	{
		ObjProxyPathType obj = (ObjProxyPathType)item;
		logger.debug("Filling id param for ObjProxyPathType: Id: " + item.getId());
		try 
		{
			// The id at position 7 fills the update's WHERE clause.
			ps.setLong( 7, obj.getId() );
		}
		catch (SQLException exc) 
		{
			while (exc != null)
			{
				logger.error(exc.getSQLState() + ": ", exc );
				exc = exc.getNextException();
			}
		}
	}
	
	@Override
	public void fillFilterParams(PreparedStatement ps, String queryFilter,
			Entity parentitem) {
	}
	
	/**
	 * Reads the type-1 rows into list, keyed by a Long of the id, so a repeated id keeps the last
	 * row read. On SQLException it returns false, and the rows put so far stay in the map.
	 */
	public boolean loadList(Map list)
	{
		try
		{
			logger.info("Loading MosObjPath-List");			
						
			ObjProxyPathType objproxypathtype = new ObjProxyPathType();
			
			Connection conn = getConnection();				
			PreparedStatement ps_list = null;
			
			try
			{
				// The appended clause gives "... FROM view_path where ObjPathType=1", since
				// selectSQL itself has no WHERE.
				ps_list = conn.prepareStatement( selectSQL + " where ObjPathType=1" );
				ResultSet rs = ps_list.executeQuery();		
				
				while( rs.next() )
				{
					Entity item = getInstance();					
					if ( read( new RecordReader( rs ), item) )
					{
						objproxypathtype = (ObjProxyPathType)item;
						list.put( new Long( objproxypathtype.getId() ), objproxypathtype);
	                }
				}											
			}
			finally
			{
				if (ps_list != null) ps_list.close();	
				closeConnection( conn );
			}
	    }
	    catch( SQLException exc )
	    {
		    while( exc != null )
		    {
				logger.error( exc.getSQLState() + ": ", exc );
				exc = exc.getNextException();
		    }
		    return false;
	    }
	    return true;		
	}
	
	/**
	 * Sets active=0 on the owner's proxy paths instead of removing them. If getConnection throws,
	 * conn stays null and is passed on with success false.
	 */
	public boolean deactivateObjectsList( long _fk_id, String _fk_type, Connection defaultConnection )
	{
		Connection conn = null;
		boolean success = true;
		try
		{
			conn = getConnection( defaultConnection );

			try (PreparedStatement ps = conn.prepareStatement( deactivateSQL ))
			{

				ps.setLong( 1, _fk_id );
				ps.setString( 2, _fk_type );
				ps.execute();
			}
        }
        catch( SQLException exc )
	    {
		    while( exc != null )
		    {
		    	logger.error( exc );
				exc = exc.getNextException();
		    }
			success = false;
		}

		return this.handleTransactedConnection( conn, success, defaultConnection );
	}	
	
	public boolean deleteObjectsList( long _fk_id, String _fk_type, Connection defaultConnection )
	{
		boolean success = true;
		Connection conn = null;
		
		try
		{
			conn = getConnection( defaultConnection );
			try (PreparedStatement ps = conn.prepareStatement( deleteListSQL ))
			{
			
				ps.setLong( 1, _fk_id );
				ps.setString( 2, _fk_type );
				ps.execute();
			}
		}
		catch( SQLException exc )
	    {
		    while( exc != null )
		    {
		    	logger.error( exc );
				exc = exc.getNextException();
		    }
			success = false;
		}
		return this.handleTransactedConnection( conn, success, defaultConnection );
	}	
	
	/**
	 * Deletes only the owner's proxy paths already at active=0, leaving the active ones in place.
	 */
	public boolean deleteDeactivatedObjects( long _fk_id, String _fk_type, Connection defaultConnection )
	{
		Connection conn = null;
		boolean success = true;
		try
		{
			conn = getConnection( defaultConnection );

			try (PreparedStatement ps = conn.prepareStatement( this.deleteListSQL + " AND active=0"))
			{

				ps.setLong( 1, _fk_id );
				ps.setString( 2, _fk_type );
				ps.execute();
			}
		}
		catch( SQLException exc )
	    {
		    while( exc != null )
		    {
		    	logger.error( exc );
				exc = exc.getNextException();
		    }
			success = false;
		}
		return this.handleTransactedConnection( conn, success, defaultConnection );		
	}	
}
