/*
 * Holds only the "mos." settings copied from another Properties object, and exposes the key names
 * that MosConfiguration reads. The constructor copies the matching entries once through the
 * base-class put. After that, put, putAll and the Object-typed setProperty store nothing, so reads
 * through getProperty return only what was copied.
 */
package toa.configuration;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MosProperties extends Properties {
	static Logger logger = Logger.getLogger(MosProperties.class);
	
	/**
	 * Every key is this prefix plus a lower-case name, for example "mos.mosid"; the copy
	 * constructor uses it to filter.
	 */
	public static final String PROPERTY = "mos.";
	
	public static final String WSSERVICE_OS = PROPERTY  + "wsservice_os";
	public static final String DEFAULT_USER = PROPERTY + "default_user";
	public static final String DEFAULT_PASSWORD = PROPERTY + "default_password";
	public static final String MOSID = PROPERTY + "mosid";
	public static final String NCSID = PROPERTY + "ncsid";
	public static final String SUPPORTED_PROFILE = PROPERTY + "supported_profile";
	public static final String MANUFACTURER = PROPERTY + "manufacturer";
	public static final String SERIALNUMBER = PROPERTY + "serialnumber";
	public static final String SOCKETSERVERPORT_LOW = PROPERTY + "socketserverport_low";
	public static final String SOCKETSERVERPORT_HIGH = PROPERTY + "socketserverport_high";
	public static final String SOCKETCLIENT01 = PROPERTY + "socketclient01";
	public static final String SOCKETCLIENTPORT01_LOW = PROPERTY + "socketclientport01_low";
	public static final String SOCKETCLIENTPORT01_HIGH = PROPERTY + "socketclientport01_high";
	public static final String SOCKETBUDDY = PROPERTY + "socketbuddy";
	public static final String SOCKETBUDDYPORT_LOW = PROPERTY + "socketbuddyport_low";
	public static final String SOCKETBUDDYPORT_HIGH = PROPERTY + "socketbuddyport_high";
	public static final String SHOWWINDOW = PROPERTY + "showwindow";
	public static final String ENCODING = PROPERTY + "encoding";
	public static final String DEFAULTGROUP = PROPERTY + "defaultgroup";
	public static final String DEFAULTOBJECTTYPE = PROPERTY + "defaultobjecttype";
	public static final String MAXMESSAGESPERSEC = PROPERTY + "maxmessagespersec";
	public static final String MESSAGEPOLLING = PROPERTY + "messagepolling";
	public static final String REWRITE = PROPERTY + "rewrite";
	public static final String HEARTBEATSPERMILLISEC = PROPERTY + "heartbeatspermillisec";
	public static final String MESSAGERESENDINMILLISEC = PROPERTY + "messageresendinmillisec";
	public static final String MESSAGERESENDMAXRETRIES = PROPERTY + "messageresendmaxretries";
	public static final String MAMPLUGINNAME = PROPERTY + "mampluginname";
	public static final String BUDDYID = PROPERTY + "buddyid";
	public static final String WORKINGDIRECTORY = PROPERTY + "workingdirectory";
	public static final String LOADLAZY = PROPERTY + "loadlazy";
	public static final String DELETEENABLED = PROPERTY + "deleteenabled";
	public static final String DELETEHIRES = PROPERTY + "deletehires";
	public static final String DELETEPROXY = PROPERTY + "deleteproxy";
	public static final String DELETETHUMBNAIL = PROPERTY + "deletethumbnail";
	public static final String CONTINUEDELETEONERROR = PROPERTY + "continuedeleteonerror";
	public static final String PREFIX_REPOSITORYPATH = PROPERTY + "prefix_repositorypath";
	public static final String PREFIX_PROXYPATH = PROPERTY + "prefix_proxypath";
	public static final String PREFIX_THUMBNAILPATH = PROPERTY + "prefix_thumbnailpath";
	
	/**
	 * Creates an empty instance; since the overridden put stores nothing, it cannot be filled
	 * through put afterwards.
	 */
	MosProperties() {
	}
	
	public MosProperties(Properties props) {
		Enumeration<?> myenum = props.keys();
		while (myenum.hasMoreElements()){
			// Keys are cast to String, so a non-String key in the source table throws
			// ClassCastException; keys without the "mos." prefix are skipped.
			String param = (String) myenum.nextElement();
			if (param.startsWith(PROPERTY)) {
				logger.debug("Property name: " + param + ", value: " + props.getProperty(param));
				// the overridden put/setProperty discard writes, so store through the base class
				super.put(param, props.getProperty(param));
			}
		}
	}
	
	
	/**
	 * This takes Object parameters, so it overloads rather than overrides
	 * Properties.setProperty(String,String). A call with String arguments reaches the inherited
	 * method, which calls put, and put below discards the value.
	 */
	public Object setProperty (Object name, Object value) {
		return null;
	}


	/**
	 * Stores nothing and returns null, which callers would read as "no previous value".
	 */
	@Override
	public Object put(Object name, Object value) {
		return null;
	}


	/**
	 * Copies nothing, so a bulk copy leaves the contents unchanged.
	 */
	@Override
	public void putAll(Map map) {
	}


}
