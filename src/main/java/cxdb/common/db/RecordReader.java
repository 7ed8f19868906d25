/*
 * Wraps one ResultSet and reads single columns by JDBC index, starting at 1, as typed values. When
 * a column is SQL NULL or the read throws, it substitutes a default given by the caller. Each
 * overload calls the matching ResultSet getter and then wasNull, which reports only on the read
 * just made, so those two calls must stay in that order. SQL errors, including chained ones, are
 * logged and not rethrown. The reader never moves the cursor, so callers must position it with
 * next() first, as DBObject does before calling read.
 */
package cxdb.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/* *****************************************************************************
 * Klasse: RecordReader
 * Zweck:  Abstraction to handle resultset read actions
 *
 ****************************************************************************** */
public class RecordReader {
	// log ist das Objekt, mit dem Logausgaben bewerkstelligt werden.
	static Logger logger = Logger.getLogger(RecordReader.class);
	
	/**
	 * Borrowed from the caller and never closed here.
	 */
	ResultSet _resultset = null;
	
	public RecordReader(ResultSet p_resultset) {
		_resultset = p_resultset;
	}
	

	// --------------------------------------------------------------------------
	// GetDefaultValue() functions
	// --------------------------------------------------------------------------
	public int GetDefaultValue(int field, int defaultvalue) {
		try {
			// getInt returns 0 for NULL, so wasNull is what tells the two apart. With default -1,
			// a NULL column yields -1 while a stored 0 yields 0.
			int value = _resultset.getInt(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    // Follows the getNextException chain so that every chained error is logged, not only
		    // the first.
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    // An error returns the same default as NULL, so callers cannot tell the two cases
		    // apart.
		    return defaultvalue;
		}
	}
	public long GetDefaultValue(int ai_field, long al_DefaultValue) {
		try {
			// getLong also gives 0 for NULL, so the default is applied the same way.
			long value = _resultset.getLong(ai_field);
			if (_resultset.wasNull())
				value = al_DefaultValue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return al_DefaultValue;
		}
	}
	public String GetDefaultValue(int field, String defaultvalue) {
		try {
			// getString already gives null for NULL; the check swaps that null for the default,
			// which may be non-null.
			String value = _resultset.getString(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
	public boolean GetDefaultValue(int ai_field, boolean ab_defaultvalue) {
		try {
			// getBoolean gives false for NULL, so with default true a NULL column reads as true.
			boolean value = _resultset.getBoolean(ai_field);
			if (_resultset.wasNull())
				value = ab_defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return ab_defaultvalue;
		}
	}
  public byte GetDefaultValue(int ai_field, byte ab_defaultvalue) {
    try {
      // getByte gives 0 for NULL, so the default replaces it.
      byte value = _resultset.getByte(ai_field);
      if (_resultset.wasNull())
        value = ab_defaultvalue;
      return value;
    } catch (SQLException sqlerror) {
        SQLException sqle = sqlerror;
        while (sqle != null) {
          logger.error(sqle);
          sqle = sqle.getNextException();
        } // while

        return ab_defaultvalue;
    }
  }
	public Date GetDefaultValue(int field, Date defaultvalue) {
    try {
      // Returns the java.sql.Date from the driver, typed as its superclass java.util.Date.
      Date value = _resultset.getDate(field);
      if (_resultset.wasNull())
        value = defaultvalue;
      return value;
    } catch (SQLException sqlerror) {
        SQLException sqle = sqlerror;
        while (sqle != null) {
          logger.error(sqle);
          sqle = sqle.getNextException();
        } // while

        return defaultvalue;
    }
	}
	public float GetDefaultValue(int field, float defaultvalue) {
		try {
			// Float and double getters give 0 for NULL, so the default replaces it.
			float value = _resultset.getFloat(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
	public double GetDefaultValue(int field, double defaultvalue) {
		try {
			double value = _resultset.getDouble(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
	public short GetDefaultValue(int field, short defaultvalue) {
		try {
			// getShort gives 0 for NULL, so the default replaces it.
			short value = _resultset.getShort(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
	public Time GetDefaultValue(int field, Time defaultvalue) {
		try {
			// getTime and getTimestamp give null for NULL, so the default replaces that null.
			Time value = _resultset.getTime(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
	public Timestamp GetDefaultValue(int field, Timestamp defaultvalue) {
		try {
			Timestamp value = _resultset.getTimestamp(field);
			if (_resultset.wasNull())
				value = defaultvalue;
			return value;
		} catch (SQLException sqlerror) {
		    SQLException sqle = sqlerror;
		    while (sqle != null) {
		      logger.error(sqle);
		      sqle = sqle.getNextException();
		    } // while

		    return defaultvalue;
		}
	}
}
