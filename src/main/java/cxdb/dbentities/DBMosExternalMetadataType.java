/*
 * Maps MOS external metadata records between a MosExternalMetadataType object and the database,
 * writing to toa_metadata and reading from view_metadata. InitSQL sets the statement texts the
 * other methods use. read turns one result row into an entity by column position, while fillParams
 * and fillIdParam bind an entity's fields into statement placeholders. loadList reads every view
 * row into a map keyed by id, and the three owner-level methods deactivate or delete rows tied to
 * one fk_id and fk_type pair inside a caller's connection.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.MosExternalMetadataType;

import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBMosExternalMetadataType extends DBObject 
{	
	static Logger logger = Logger.getLogger(DBMosExternalMetadataType.class);
	
	@Override
	public void InitSQL() 
	{
		// Column order here fixes the indices read uses: id is 1, fk_id 2, and so on up to active
		// at 7.
		selectSQL = "SELECT id, fk_id, fk_type, mosScope, mosSchema, mosPayload, active FROM view_metadata";  

		insertSQL = "INSERT INTO toa_metadata (fk_id, fk_type, mosScope, mosSchema, mosPayload, active) VALUES (?, ?, ?, ?, ?, ?) ";

		// Seven placeholders: fillParams binds the six column values at 1 to 6, and fillIdParam
		// binds id at 7 for the WHERE clause.
		updateSQL = "UPDATE toa_metadata SET fk_id=?, fk_type=?, mosScope=?, mosSchema=?, mosPayload=?, active=? " + " WHERE id=? ";

		deleteSQL = "DELETE FROM toa_metadata WHERE id=? ";
		
		deactivateSQL = "UPDATE toa_metadata SET active=0 where fk_id=? AND fk_type=?";	
		
		// deleteDeactivatedObjects appends " AND active=0" to this text, so it must keep ending in
		// a WHERE condition; the result reads "... where fk_id=? AND fk_type=? AND active=0".
		deleteListSQL = "DELETE FROM toa_metadata where fk_id=? AND fk_type=?"; 
	}

	/**
	 * The second argument of each GetDefaultValue call matches its column's type: -1 for the ids,
	 * an empty string for text and true for active. Any exception is logged and returned as false,
	 * which makes loadList leave that row out.
	 */
	@Override
	public boolean read(RecordReader rec, Entity item)
	{
		logger.debug("Reading entity: MosExternalMetadataType");
		MosExternalMetadataType obj = (MosExternalMetadataType) item;
		try
		{										
			obj.setId( rec.GetDefaultValue( 1, -1 ) );			
			obj.setFkId( rec.GetDefaultValue( 2, -1 ) );
			obj.setFkType( rec.GetDefaultValue( 3, "" ) );
			obj.setMosScope( rec.GetDefaultValue( 4, "" ) );
			obj.setMosSchema( rec.GetDefaultValue( 5, "" ) );
			obj.setMosPayload( rec.GetDefaultValue( 6, "" ) );
			obj.setActive( rec.GetDefaultValue( 7, true ) );
			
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
		return new MosExternalMetadataType();
	}

	/**
	 * Binds positions 1 to 6 in the same order as the insert and update column lists. An
	 * SQLException is logged along its getNextException chain and not rethrown, so the method
	 * returns normally.
	 */
	@Override
	public void fillParams(PreparedStatement ps, Entity item)
	{
		MosExternalMetadataType obj = (MosExternalMetadataType) item;
		logger.debug("Filling params for MosExternalMetadataType: Id: " + item.getId());
		try 
		{
			ps.setLong(1, obj.getFkId());
			ps.setString(2, obj.getFkType());
			ps.setString( 3, obj.getMosScope());
			ps.setString( 4, obj.getMosSchema());
			ps.setString( 5, obj.getMosPayload());
			ps.setBoolean( 6, obj.getActive());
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
		MosExternalMetadataType obj = (MosExternalMetadataType)item;
		logger.debug("Filling id param for ItemType: Id: " + item.getId());
		try 
		{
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
	 * Each row is put under a Long of its id, so a repeated id keeps the last row read. Returns
	 * false only on SQLException; rows put before the failure stay in the map. The statement is
	 * closed and closeConnection called in the finally block, whether or not the query fails.
	 */
	public boolean loadList(Map list)
	{
		try
		{
			logger.info("Loading MosObjType-List");			
						
			MosExternalMetadataType mosexternalmetadata = new MosExternalMetadataType();
			
			Connection conn = getConnection();				
			PreparedStatement ps_list = null;
			
			try
			{
				ps_list = conn.prepareStatement( selectSQL );
				ResultSet rs = ps_list.executeQuery();		
				
				while( rs.next() )
				{
					Entity item = getInstance();					
					if ( read( new RecordReader( rs ), item) )
					{
						mosexternalmetadata = (MosExternalMetadataType)item;
						list.put( new Long( mosexternalmetadata.getId() ), mosexternalmetadata);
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
	 * Sets active=0 on the owner's rows instead of removing them. If getConnection throws, conn
	 * stays null; in every case the success flag goes to handleTransactedConnection, whose result
	 * is returned.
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
	 * Removes only the owner's rows already at active=0, such as those left by
	 * deactivateObjectsList; active rows are kept.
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
