/*
 * Maps Codec entities to and from rows of the toa_codec table. InitSQL sets the four statements,
 * and read copies one result row into a Codec by column position. fillParams binds the four format
 * fields in the order of the insert and update column lists, and fillIdParam binds the id to the
 * update's trailing WHERE placeholder.
 */
package cxdb.dbentities;

import com.mosprotocol.webservices.Codec;

import cxdb.common.db.DBManager;
import cxdb.common.db.DBObject;
import cxdb.common.db.Entity;
import cxdb.common.db.RecordReader;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBCodec extends DBObject
{
	DBManager db = DBManager.get();

	public DBCodec()
	{
	}

	public void InitSQL()
	{
		selectSQL = "SELECT id, audio_format, bitrate, video_format, resolution FROM toa_codec";
		insertSQL = "INSERT INTO toa_codec (audio_format, bitrate, video_format, resolution) VALUES (?, ?, ?, ? ) ";
		updateSQL = "UPDATE toa_codec SET audio_format=?, bitrate=?, video_format=?, resolution=?  WHERE id=? ";
		deleteSQL = "DELETE FROM toa_codec WHERE id=? ";
	}

	public boolean read(RecordReader reader, Entity item)
	{
		Codec obj = (Codec) item;
		try
		{
			// Positions follow the select list; the second argument of each GetDefaultValue call
			// is the default, -1 for the id and an empty string for the text columns.
			obj.setId(reader.GetDefaultValue(1, -1));
			obj.setAudio_format(reader.GetDefaultValue(2, ""));
			obj.setBitrate(reader.GetDefaultValue(3, ""));
			obj.setVideo_format(reader.GetDefaultValue(4, ""));
			obj.setResolution(reader.GetDefaultValue(5, ""));
			return (true);
		}
		catch (Exception e)
		{
			// Any exception while copying is reported as false rather than thrown.
			return (false);
		}
	}

	public Entity getInstance()
	{
		return (new Codec());
	}

	public void fillParams(PreparedStatement statement, Entity item)
	{
		Codec obj = (Codec) item;
		try
		{
			statement.setString(1, obj.getAudio_format());
			statement.setString(2, obj.getBitrate());
			statement.setString(3, obj.getVideo_format());
			statement.setString(4, obj.getResolution());
		}
		catch (SQLException e)
		{
			// Walks the chain of getNextException so that each linked SQLException is logged;
			// nothing is rethrown, so the statement may be left only partly bound.
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1);
			}
		}
	}

	public void fillIdParam(PreparedStatement statement, Entity item)
	{
		Codec obj = (Codec) item;
		try
		{
			// Index 5 is the WHERE id=? placeholder of updateSQL, which follows its four SET
			// columns.
			statement.setLong(5, obj.getId());
		} catch (SQLException e)
		{
			for (SQLException e1 = e; e1 != null; e1 = e1.getNextException())
			{
				logger.error(e1);
			}
		}
	}

	public void fillFilterParams(PreparedStatement statement, String filter, Entity parentitem)
	{
	}
}
