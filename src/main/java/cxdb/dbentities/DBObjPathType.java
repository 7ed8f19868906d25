/*
 * Maps plain object paths to ObjPathType objects; they are stored in toa_path with objPathType 0
 * and read through view_path. The type is fixed to 0 in four places: fillParams, loadList's
 * appended where clause, the deactivate statement and the list-delete statement. Rows with another
 * objPathType in the same table are therefore not loaded, deactivated or list-deleted here. read
 * fills an entity from one row by column position, and fillIdParam adds the id for the update. The
 * three owner-level methods act on one fk_id and fk_type pair inside a caller's connection.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ObjPathType;

import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class DBObjPathType extends DBObject
{
	@Override
	public void InitSQL()
	{
		// The view's columns leave out objPathType, so read takes id from index 1 and active from
		// index 6.
		selectSQL = "SELECT id, fk_id, fk_type, techDescription, objPath, active FROM view_path";
			
		insertSQL = "INSERT INTO toa_path (fk_id, fk_type, techDescription, objPath, objPathType, active) " +
			"VALUES (?, ?, ?, ?, ?, ?) ";
								
		updateSQL = "UPDATE toa_path SET fk_id=?, fk_type=?, techDescription=?, objPath=?, objPathType=?, active=? " +
			" WHERE id=? ";

		deleteSQL = "DELETE FROM toa_path WHERE id=? ";
		
		// ObjPathType=0 limits owner-level deactivation and deletion to plain paths.
		// deleteDeactivatedObjects appends " AND active=0" to deleteListSQL, giving "... fk_type=?
		// AND active=0".
		deactivateSQL = "UPDATE toa_path SET active=0 where ObjPathType=0 and fk_id=? AND fk_type=?";
		
		deleteListSQL = "DELETE FROM toa_path where ObjPathType=0 and fk_id=?  AND fk_type=?"; 		
	}

	@Override
	public boolean read(RecordReader rec, Entity item)
	{
		ObjPathType obj = (ObjPathType)item;
		logger.debug("Reading entity: ObjPathType");
		try
		{
			obj.setId( rec.GetDefaultValue( 1, -1 ) );		
			obj.setFkId( rec.GetDefaultValue( 2, -1 ) );
			obj.setFkType( rec.GetDefaultValue( 3, "" ) );
			obj.setTechDescription( rec.GetDefaultValue( 4, "" ) );
			obj.setObjPath( rec.GetDefaultValue( 5, "" ) );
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
		return new ObjPathType();
	}

	@Override
	public void fillParams(PreparedStatement ps, Entity item)
	{	
		ObjPathType obj = (ObjPathType) item;
		logger.debug("Filling params for ObjPathType: Id: " + item.getId());
		try 
		{
			ps.setLong(1, obj.getFkId());
			ps.setString(2, obj.getFkType());
			ps.setString(3, obj.getTechDescription());
			ps.setString(4, obj.getObjPath());
			// The path type is not taken from the entity: each time this runs, 0 is bound at
			// position 5.
			ps.setInt(5, 0);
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
		ObjPathType obj = (ObjPathType)item;
		logger.debug("Filling id param for ObjPathType: Id: " + item.getId());
		try 
		{
			// Position 7 is the id in the update's WHERE clause, after the six values fillParams
			// binds.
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
	 * Rows are keyed by a Long of their id, so a repeated id keeps the last one read. A false
	 * return means an SQLException occurred, and rows put before it stay in the map.
	 */
	public boolean loadList(Map list)
	{
		try
		{
			logger.info("Loading MosObjPath-List");			
						
			ObjPathType objpathtype = new ObjPathType();
			
			Connection conn = getConnection();				
			PreparedStatement ps_list = null;
			
			try
			{
				// selectSQL has no WHERE clause, so this append restricts the load to type-0
				// paths: "... FROM view_path where ObjPathType=0".
				ps_list = conn.prepareStatement( selectSQL + " where ObjPathType=0" );
				ResultSet rs = ps_list.executeQuery();		
				
				while( rs.next() )
				{
					Entity item = getInstance();					
					if ( read( new RecordReader( rs ), item) )
					{
						objpathtype = (ObjPathType)item;
						list.put( new Long( objpathtype.getId() ), objpathtype);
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
	 * Marks the owner's plain paths inactive instead of deleting them. The returned value comes
	 * from handleTransactedConnection, which is given the success flag and the caller's
	 * connection.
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
	 * Deletes only the owner's plain paths already at active=0, leaving active ones.
	 */
	public boolean deleteDeactivatedObjects( long _fk_id, String _fk_type, Connection defaultConnection )
	{
		Connection conn = null;
		boolean success = true;
		try
		{
			conn = getConnection( defaultConnection );

			try (PreparedStatement ps = conn.prepareStatement( this.deleteListSQL + " AND active=0" ))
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
