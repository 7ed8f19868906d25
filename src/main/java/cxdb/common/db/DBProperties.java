/*
 * Properties map for database settings, with each key name defined as a constant under the "db."
 * prefix. The copying constructor takes only the prefixed entries from another Properties object
 * and stores them through the base class. Afterwards the content is fixed, because put,
 * setProperty and putAll are overridden to do nothing.
 */
package cxdb.common.db;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class DBProperties extends Properties {
	
	private static final long serialVersionUID = -4768763848712725234L;

	/**
	 * Every key uses this prefix. The copying constructor copies only keys that start with it.
	 */
	public static final String PROPERTY = "db.";

	/**
	 * Key constants are the prefix plus a suffix, for example TYPE is "db.type".
	 */
	public static final String TYPE = PROPERTY + "type";
	public static final String DRIVER = PROPERTY + "driver";
	
	public static final String URL = PROPERTY + "url";
	public static final String PROTOCOL = PROPERTY + "protocol";
	public static final String HOST = PROPERTY + "host";
	public static final String PORT = PROPERTY + "port";
	public static final String DATABASE_SEPARATOR = PROPERTY + "database_separator";
	public static final String DATABASE = PROPERTY + "database";
	
	public static final String USER = PROPERTY + "user";
	public static final String PASSWORD = PROPERTY + "password";
	public static final String POOL_SIZE = PROPERTY + "poolsize";
	
	public static final String CREATESTATEMENT = PROPERTY + "createstatement";
	public static final String BACKUPSTATEMENT = PROPERTY + "backupstatement";
	public static final String BACKUPSTATEMENTTARGETFILEBASE = PROPERTY + "backupstatementtargetfilebase";

	/**
	 * Yields an empty map, which the discarding writers below keep from being filled through put.
	 */
	DBProperties() {
		super();
	}
	
	public DBProperties(Properties props) {
		super();
		
		// Only keys held directly in props are enumerated, not its defaults; each key must be a
		// String or the cast throws.
		Enumeration<?> myenum = props.keys();
		while(myenum.hasMoreElements()) {
			String param = (String) myenum.nextElement();
			if(param.startsWith(PROPERTY)) {
				// the overridden put/setProperty discard writes, so store through the base class
				super.put(param,props.getProperty(param));
			}
		}
	}
	
	/**
	 * Takes Object arguments, so it overloads rather than overrides the String version; that
	 * version routes through put and is discarded as well.
	 */
	public Object setProperty(Object name, Object value) {
		return null;
	}

	@Override
	public Object put(Object name, Object value) {
		return null;
	}

	@Override
	public void putAll(Map<?, ?> map) {
	}
}
