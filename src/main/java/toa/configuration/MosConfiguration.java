/*
 * Builds one set of MOS settings from a Properties table whose keys are the "mos."-prefixed names
 * defined in MosProperties, and holds it in a static shared instance. The private constructor
 * reads every key first, then for each setting falls back to a default when the key is absent,
 * converts numbers and booleans, stores the result in a public field and logs it. The get methods
 * decide whether that shared instance is reused or rebuilt. Callers read the public fields
 * directly after calling get.
 */
package toa.configuration;

import java.util.Properties;

import org.apache.log4j.Logger;

public class MosConfiguration {
	static Logger logger = Logger.getLogger(MosConfiguration.class);

	
	/**
	 * Every field below is overwritten by the constructor, so these initial values never reach a
	 * caller; what a caller sees comes from the properties or from the defaults in the constants
	 * further down.
	 */
	public String wsserviceOS = "";
	public String DefaultUser = "";
	public String DefaultPassword = "";
	public String MosID = "";
	public String NcsID = "";
	public String SupportedProfile = "";
	public String Manufacturer = "";
	public String SerialNumber = "";
	/**
	 * Port pairs are parsed with Integer.parseInt, and 0 is stored when the text is not a valid
	 * int.
	 */
	public int SocketServerPort_low = 0;
	public int SocketServerPort_high = 0;
	public String SocketClient01 = "";
	public int SocketClientPort01_low = 0;
	public int SocketClientPort01_high = 0;
	public String SocketBuddy = "";
	public int SocketBuddyPort_low = 0;
	public int SocketBuddyPort_high = 0;
	public boolean ShowWindow = true;
	public String Encoding = "";
	public String DefaultGroup = "";
	public String DefaultObjectType = "";
	public int MaxMessagesPerSec = 0;
	public boolean MessagePolling = true;
	public boolean Rewrite = false;
	public boolean Loadlazy = false;
	/**
	 * A long field, but it is filled by Integer.parseInt, so only values in int range are
	 * accepted.
	 */
	public long HeatbeatsPerMilliSec = 0;
	public long MessageResendInMilliSec = 0;
	public int MessageResendMaxRetries = 0;
	public String MAMPluginName = "";
	public String BuddyID = "";
	public boolean DeleteEnabled = false;
	public boolean DeleteHires = false;
	public boolean DeleteProxy = false;
	public boolean DeleteThumbnail = false;
	public boolean ContinueDeleteOnError = false;
	public String Prefix_RepositoryPath = "";
	public String Prefix_ProxyPath = "";
	public String Prefix_ThumbnailPath = "";
	
	// ------ here come the default values ------
	private static final String WSSERVICE_OS = "windows";
	private static final String DEFAULT_USER = "user";
	private static final String DEFAULT_PASSWORD = "password";
	public static final String MOSID = "toaserver";
	public static final String NCSID = "toancs";
	public static final String SUPPORTED_PROFILE = "3";
	public static final String MANUFACTURER = "toa";
	public static final String SERIALNUMBER = "";
	/**
	 * Numeric defaults are kept as strings so that they go through the same parseInt path as
	 * configured text, for example "10540" becomes the int 10540.
	 */
	public static final String SOCKETSERVERPORT_LOW = "10540";
	public static final String SOCKETSERVERPORT_HIGH = "10541";
	public static final String SOCKETCLIENT01 = "";
	public static final String SOCKETCLIENTPORT01_LOW = "10540";
	public static final String SOCKETCLIENTPORT01_HIGH = "10541";
	public static final String SOCKETBUDDY = "";
	public static final String SOCKETBUDDYPORT_LOW = "10540";
	public static final String SOCKETBUDDYPORT_HIGH = "10541";
	public static final boolean SHOWWINDOW = true;
	public static final String ENCODING = "ISO-10646-UCS-2";
	public static final String DEFAULTGROUP = "TOA";
	public static final String DEFAULTOBJECTTYPE = "VIDEO";
	public static final String MAXMESSAGESPERSEC = "5";
	public static final boolean MESSAGEPOLLING = false;
	public static final boolean REWRITE = false;
	public static final boolean LOADLAZY = false;
	public static final String HEARTBEATSPERMILLISEC = "0";
	public static final String MESSAGERESENDINMILLISEC = "5000";
	public static final String MESSAGERESENDMAXRETRIES = "5";
	public static final String MAMPLUGINNAME = "";
	public static final String BUDDYID = "";
	public static final String WORKINGDIRECTORY = "";
	public static final boolean DELETEENABLED = false;
	public static final boolean DELETEHIRES = true;
	public static final boolean DELETEPROXY = true;
	public static final boolean DELETETHUMBNAIL = true;
	public static final boolean CONTINUEDELETEONERROR = true;
	public static final String PREFIX_REPOSITORYPATH = "";
	public static final String PREFIX_PROXYPATH = "";
	public static final String PREFIX_THUMBNAILPATH = "";
	
	/**
	 * The shared instance handed out by every get method; it stays null until one of them
	 * constructs it.
	 */
	private static MosConfiguration mosconfig = null;
	
	
	/**
	 * Delegates to get(MosProperties) with null, so it returns the instance built by an earlier
	 * get call.
	 */
	public final static MosConfiguration get() {
		return get(null);
	}
	
	/**
	 * Builds the instance only on the first call and returns that same object afterwards, so props
	 * given on any later call are not read.
	 */
	public final static MosConfiguration get(MosProperties props) {
		if (mosconfig == null)
			mosconfig = new MosConfiguration(props);
		
		return mosconfig;
	}
	
	/**
	 * Unlike the MosProperties overload, this one always builds a new instance and replaces the
	 * shared one. Objects returned by earlier calls keep their old field values, because each
	 * instance holds its own copy of the settings.
	 */
	public static final MosConfiguration get(Properties props) {
		mosconfig = new MosConfiguration(props);
		return mosconfig;
	}
	
	
	/**
	 * All keys are read into locals first; the second half then applies each null-to-default
	 * substitution, converts the value and assigns the field, so a key's default is used only when
	 * the key is missing, not when it is present but empty.
	 */
	private MosConfiguration(Properties props) {
		String wsserviceOS = props.getProperty(MosProperties.WSSERVICE_OS);
		String DefaultUser = props.getProperty(MosProperties.DEFAULT_USER);
		String DefaultPassword = props.getProperty(MosProperties.DEFAULT_PASSWORD);
		String MosID = props.getProperty(MosProperties.MOSID);
		String NcsID = props.getProperty(MosProperties.NCSID);
		String SupportedProfile = props.getProperty(MosProperties.SUPPORTED_PROFILE);
		String Manufacturer = props.getProperty(MosProperties.MANUFACTURER);
		String SerialNumber = props.getProperty(MosProperties.SERIALNUMBER);
		String SocketServerPort_low = props.getProperty(MosProperties.SOCKETSERVERPORT_LOW);
		String SocketServerPort_high = props.getProperty(MosProperties.SOCKETSERVERPORT_HIGH);
		String SocketClient01 = props.getProperty(MosProperties.SOCKETCLIENT01);
		String SocketClientPort01_low = props.getProperty(MosProperties.SOCKETCLIENTPORT01_LOW);
		String SocketClientPort01_high = props.getProperty(MosProperties.SOCKETCLIENTPORT01_HIGH);
		String SocketBuddy = props.getProperty(MosProperties.SOCKETBUDDY);
		String SocketBuddyPort_low = props.getProperty(MosProperties.SOCKETBUDDYPORT_LOW);
		String SocketBuddyPort_high = props.getProperty(MosProperties.SOCKETBUDDYPORT_HIGH);
		// Boolean.parseBoolean is true only for "true" in any letter case; an absent key passes
		// null and yields false, as does any other text.
		boolean ShowWindow = Boolean.parseBoolean(props.getProperty(MosProperties.SHOWWINDOW));
		String Encoding = props.getProperty(MosProperties.ENCODING);
		String DefaultGroup = props.getProperty(MosProperties.DEFAULTGROUP);
		String DefaultObjectType = props.getProperty(MosProperties.DEFAULTOBJECTTYPE);
		String MaxMessagesPerSec = props.getProperty(MosProperties.MAXMESSAGESPERSEC);
		boolean MessagePolling = Boolean.parseBoolean(props.getProperty(MosProperties.MESSAGEPOLLING));
		boolean Rewrite = Boolean.parseBoolean(props.getProperty(MosProperties.REWRITE));
		String HeatbeatsPerMilliSec = props.getProperty(MosProperties.HEARTBEATSPERMILLISEC);
		String MessageResendInMilliSec = props.getProperty(MosProperties.MESSAGERESENDINMILLISEC);
		String MessageResendMaxRetries = props.getProperty(MosProperties.MESSAGERESENDMAXRETRIES);
		String MAMPluginName = props.getProperty(MosProperties.MAMPLUGINNAME);
		String BuddyID = props.getProperty(MosProperties.BUDDYID);
		String WorkingDirectory = props.getProperty(MosProperties.WORKINGDIRECTORY);
		boolean Loadlazy = Boolean.parseBoolean(props.getProperty(MosProperties.LOADLAZY));
		// Deletion is off unless configured on (DELETEENABLED); the other four default to "true" when
		// the key is absent. A present but unrecognised value such as "yes" still gives false.
		boolean DeleteEnabled = Boolean.parseBoolean(props.getProperty(MosProperties.DELETEENABLED, String.valueOf(DELETEENABLED)));
		boolean DeleteHires = Boolean.parseBoolean(props.getProperty(MosProperties.DELETEHIRES, "true"));
		boolean DeleteProxy = Boolean.parseBoolean(props.getProperty(MosProperties.DELETEPROXY, "true"));
		boolean DeleteThumbnail = Boolean.parseBoolean(props.getProperty(MosProperties.DELETETHUMBNAIL, "true"));
		boolean ContinueDeleteOnError = Boolean.parseBoolean(props.getProperty(MosProperties.CONTINUEDELETEONERROR, "true"));
		String Prefix_RepositoryPath = props.getProperty(MosProperties.PREFIX_REPOSITORYPATH);
		String Prefix_ProxyPath = props.getProperty(MosProperties.PREFIX_PROXYPATH);
		String Prefix_ThumbnailPath = props.getProperty(MosProperties.PREFIX_THUMBNAILPATH);

		if (wsserviceOS == null) wsserviceOS = WSSERVICE_OS;
		// Lower-casing makes the stored value independent of how the key was written, for example
		// "Windows" is stored as "windows".
		this.wsserviceOS = wsserviceOS.toLowerCase();
		logger.info("wsserviceOS:" + this.wsserviceOS);
		
		if (DefaultUser == null) DefaultUser = DEFAULT_USER;
		this.DefaultUser = DefaultUser;
		logger.info("DefaultUser:" + this.DefaultUser);

		if (DefaultPassword == null) DefaultPassword = DEFAULT_PASSWORD;
		this.DefaultPassword = DefaultPassword;
		// The password is stored as given but masked in the log.
		logger.info("DefaultPassword:***");

		if (MosID == null) MosID = MOSID;
		this.MosID = MosID;
		logger.info("MosID:" + this.MosID);

		if (NcsID == null) NcsID = NCSID;
		this.NcsID = NcsID;
		logger.info("NcsID:" + this.NcsID);

		if (SupportedProfile == null) SupportedProfile = SUPPORTED_PROFILE;
		this.SupportedProfile = SupportedProfile;
		logger.info("SupportedProfile:" + this.SupportedProfile);
		
		if (Manufacturer == null) Manufacturer = MANUFACTURER;
		this.Manufacturer = Manufacturer;
		logger.info("Manufacturer:" + this.Manufacturer);

		if (SerialNumber == null) SerialNumber = SERIALNUMBER;
		this.SerialNumber = SerialNumber;
		logger.info("SerialNumber:"+ this.SerialNumber);
		
		// An absent key uses the default "10540". Text that is not an int, such as "abc" or
		// "99999999999", makes parseInt throw and leaves 0.
		if (SocketServerPort_low == null) SocketServerPort_low = SOCKETSERVERPORT_LOW;
		try {
			this.SocketServerPort_low = Integer.parseInt(SocketServerPort_low);
		} catch (Exception e) {
			this.SocketServerPort_low = 0;
		}
		logger.info("SocketServerPort_low:" + this.SocketServerPort_low);

		if (SocketServerPort_high == null) SocketServerPort_high = SOCKETSERVERPORT_HIGH;
		try {
			this.SocketServerPort_high = Integer.parseInt(SocketServerPort_high);
		} catch (Exception e) {
			this.SocketServerPort_high = 0;
		}
		logger.info("SocketServerPort_high:" + this.SocketServerPort_high);
		
		if (SocketClient01 == null) SocketClient01 = SOCKETCLIENT01;
		this.SocketClient01 = SocketClient01;
		logger.info("SocketClient01:" + this.SocketClient01);
		
		// Client and buddy port pairs follow the same rule: missing key gives the default string,
		// unparsable text gives 0.
		if (SocketClientPort01_low == null) SocketClientPort01_low = SOCKETCLIENTPORT01_LOW;
		try {
			this.SocketClientPort01_low = Integer.parseInt(SocketClientPort01_low);
		} catch (Exception e) {
			this.SocketClientPort01_low = 0;
		}
		logger.info("SocketClientPort01_low:" + this.SocketClientPort01_low);
		
		if (SocketClientPort01_high == null) SocketClientPort01_high = SOCKETCLIENTPORT01_HIGH;
		try {
			this.SocketClientPort01_high = Integer.parseInt(SocketClientPort01_high);
		} catch (Exception e) {
			this.SocketClientPort01_high = 0;
		}
		logger.info("SocketClientPort01_high:" + this.SocketClientPort01_high);
		
		if (SocketBuddy == null) SocketBuddy = SOCKETBUDDY;
		this.SocketBuddy = SocketBuddy;
		logger.info("SocketBuddy:" + this.SocketBuddy);
		
		if (SocketBuddyPort_low == null) SocketBuddyPort_low = SOCKETBUDDYPORT_LOW;
		try {
			this.SocketBuddyPort_low = Integer.parseInt(SocketBuddyPort_low);
		} catch (Exception e) {
			this.SocketBuddyPort_low = 0;
		}
		logger.info("SocketBuddyPort_low:" + this.SocketBuddyPort_low);
		
		if (SocketBuddyPort_high == null) SocketBuddyPort_high = SOCKETBUDDYPORT_HIGH;
		try {
			this.SocketBuddyPort_high = Integer.parseInt(SocketBuddyPort_high);
		} catch (Exception e) {
			this.SocketBuddyPort_high = 0;
		}
		logger.info("SocketBuddyPort_high:" + this.SocketBuddyPort_high);
		
		// ShowWindow, MessagePolling, Rewrite and Loadlazy are stored exactly as parsed above, so
		// a missing key leaves them false.
		this.ShowWindow = ShowWindow;
		logger.info("ShowWindow:" + this.ShowWindow);
		
		if (Encoding == null) Encoding = ENCODING;
		this.Encoding = Encoding;
		logger.info("Encoding:" + this.Encoding);
		
		if (DefaultGroup == null) DefaultGroup = DEFAULTGROUP;
		this.DefaultGroup = DefaultGroup;
		logger.info("DefaultGroup:" + this.DefaultGroup);
		
		if (DefaultObjectType == null) DefaultObjectType = DEFAULTOBJECTTYPE;
		this.DefaultObjectType = DefaultObjectType;
		logger.info("DefaultObjectType:" + this.DefaultObjectType);
		
		if (MaxMessagesPerSec == null) MaxMessagesPerSec = MAXMESSAGESPERSEC;
		try {
			this.MaxMessagesPerSec = Integer.parseInt(MaxMessagesPerSec);
		} catch (Exception e) {
			// On parse failure this falls back to 5, the same number as the MAXMESSAGESPERSEC
			// default, rather than to 0 as the ports do.
			this.MaxMessagesPerSec = 5;
		}
		logger.info("MaxMessagesPerSec:" + this.MaxMessagesPerSec);
		
		this.MessagePolling = MessagePolling;
		logger.info("MessagePolling:" + this.MessagePolling);
		
		this.Rewrite = Rewrite;
		logger.info("Rewrite:" + this.Rewrite);
		
		if (HeatbeatsPerMilliSec == null) HeatbeatsPerMilliSec = HEARTBEATSPERMILLISEC;
		try {
			this.HeatbeatsPerMilliSec = Integer.parseInt(HeatbeatsPerMilliSec);
		} catch (Exception e) {
			// On failure the default string "0" is parsed as a long.
			this.HeatbeatsPerMilliSec = Long.parseLong(HEARTBEATSPERMILLISEC);
		}
		logger.info("HeatbeatsPerMilliSec:" + this.HeatbeatsPerMilliSec);
		
		// There is no null substitution here: an absent key passes null to parseInt, which throws
		// NumberFormatException, and the catch supplies the default, so both missing and malformed
		// text end up as 5000.
		try {
			this.MessageResendInMilliSec = Integer.parseInt(MessageResendInMilliSec);
		} catch (Exception e) {
			this.MessageResendInMilliSec = Long.parseLong(MESSAGERESENDINMILLISEC);
		}
		logger.info("MessageResendInMilliSec:" + this.MessageResendInMilliSec);
		
		// Same pattern as above: a missing or non-numeric value becomes the default 5 through the
		// catch.
		try {
			this.MessageResendMaxRetries = Integer.parseInt(MessageResendMaxRetries);
		} catch (Exception e) {
			this.MessageResendMaxRetries = Integer.parseInt(MESSAGERESENDMAXRETRIES);
		}
		logger.info("MessageResendMaxRetries:" + this.MessageResendMaxRetries);
		
		if (MAMPluginName == null) MAMPluginName = MAMPLUGINNAME;
		this.MAMPluginName = MAMPluginName;
		logger.info("MAMPluginName:" + this.MAMPluginName);
		
		if (BuddyID == null) BuddyID = BUDDYID;
		this.BuddyID = BuddyID;
		logger.info("BuddyID:" + this.BuddyID);
		
		if (WorkingDirectory == null) WorkingDirectory = WORKINGDIRECTORY;
		this.Loadlazy = Loadlazy;
		logger.info("Loadlazy:" + this.Loadlazy);
		
		// The five delete flags were already resolved with their defaults when they were read, so
		// they are assigned without a null check.
		this.DeleteEnabled = DeleteEnabled;
		logger.info("DeleteEnabled:" + this.DeleteEnabled);
		
		this.DeleteHires = DeleteHires;
		logger.info("DeleteHires:" + this.DeleteHires);
		
		this.DeleteProxy = DeleteProxy;
		logger.info("DeleteProxy:" + this.DeleteProxy);
		
		this.DeleteThumbnail = DeleteThumbnail;
		logger.info("DeleteThumbnail:" + this.DeleteThumbnail);
		
		this.ContinueDeleteOnError = ContinueDeleteOnError;
		logger.info("ContinueDeleteOnError:" + this.ContinueDeleteOnError);
		
		// The three path prefixes default to the empty string when their keys are absent.
		if (Prefix_RepositoryPath == null) Prefix_RepositoryPath = PREFIX_REPOSITORYPATH;
		this.Prefix_RepositoryPath = Prefix_RepositoryPath;
		logger.info("Prefix_RepositoryPath:" + this.Prefix_RepositoryPath);
		
		if (Prefix_ProxyPath == null) Prefix_ProxyPath = PREFIX_PROXYPATH;
		this.Prefix_ProxyPath = Prefix_ProxyPath;
		logger.info("Prefix_ProxyPath:" + this.Prefix_ProxyPath);
		
		if (Prefix_ThumbnailPath == null) Prefix_ThumbnailPath = PREFIX_THUMBNAILPATH;
		this.Prefix_ThumbnailPath = Prefix_ThumbnailPath;
		logger.info("Prefix_ThumbnailPath:" + this.Prefix_ThumbnailPath);
	}
}
