/*
 * Maps object-path records to ObjPathType objects, writing to toa_objpathtype and reading through
 * view_objpath. Records are tied to an owner by fk_id alone, with no type column. InitSQL sets the
 * statements, and read fills an entity by column position. fillParams binds the four column
 * values, and fillIdParam adds the id as the fifth placeholder for the update.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.ObjPathType;

import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DBObjPathsType extends DBObject 
{
	static Logger logger = Logger.getLogger(DBObjPathsType.class);
	
	@Override
	public void InitSQL() 
	{
		// There are five columns, so read's indices run 1 to 5. With no fk_type column, read never
		// sets that field.
		selectSQL = "SELECT id, fk_id, techDescription, objPath, active FROM view_objpath";
	
		insertSQL = "INSERT INTO toa_objpathtype (fk_id, techDescription, objPath, active) " +
		"VALUES (?, ?, ?, ?) ";
							
		updateSQL = "UPDATE toa_objpathtype SET fk_id=?, techDescription=?, objPath=?, active=? " +
		" WHERE id=? ";

		deleteSQL = "DELETE FROM toa_objpathtype WHERE id=? ";		

		// Matches on fk_id alone, so it covers every row of that owner.
		deactivateSQL = "UPDATE toa_objpathtype SET active=0 where fk_id=?";
	}

	/**
	 * Any exception is logged and turned into a false return.
	 */
	@Override
	public boolean read(RecordReader rec, Entity item)
	{
		ObjPathType obj = (ObjPathType)item;
		logger.debug("Reading entity: ObjPathType");
		try
		{
			obj.setId( rec.GetDefaultValue( 1, -1 ) );		
			obj.setFkId( rec.GetDefaultValue( 2, -1 ) );
			obj.setTechDescription( rec.GetDefaultValue( 3, "" ) );
			obj.setObjPath( rec.GetDefaultValue( 4, "" ) );
			obj.setActive( rec.GetDefaultValue( 5, true ) );
			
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
			ps.setLong( 1, obj.getFkId() );
			ps.setString( 2, obj.getTechDescription() );
			ps.setString( 3, obj.getObjPath() );
			ps.setBoolean( 4, obj.getActive() );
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
			// Position 5 is the id in the update's WHERE clause, after the four values fillParams
			// binds.
			ps.setLong( 5, obj.getId() );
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
}
