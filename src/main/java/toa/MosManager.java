/*
 * Exposes MOS web-service operations and a socket-message entry point that keep two in-memory
 * registries in step with database tables through the DB* helper classes: media objects keyed by
 * objID and running orders keyed by roID. The constructor loads mosservice.properties and then
 * mosuser.properties, copies the user settings over the service settings, and can instantiate an
 * asset plugin by class name. LoadTables must run before operations find anything; finishedLoading
 * reports when it has. handleSocketMessage parses incoming XML and routes it to the matching
 * operation, and the response object is turned back into XML. Running-order edits either delete
 * and reinsert the whole running order (rewrite mode) or write only the changed story or item rows
 * plus the new ordering, and status changes are pushed outward as roElementStat and mosReqObj
 * messages.
 */
package toa;

import com.mosprotocol.webservices.ArrayOfItemID;
import com.mosprotocol.webservices.ArrayOfItemType;
import com.mosprotocol.webservices.ArrayOfMosExternalMetadataType;
import com.mosprotocol.webservices.ArrayOfMosObjType;
import com.mosprotocol.webservices.ArrayOfRoType;
import com.mosprotocol.webservices.ArrayOfStoryID;
import com.mosprotocol.webservices.ArrayOfStoryType;
import com.mosprotocol.webservices.Asset;
import com.mosprotocol.webservices.ElementSourceType;
import com.mosprotocol.webservices.ElementTargetType;
import com.mosprotocol.webservices.Heartbeat;
import com.mosprotocol.webservices.HeartbeatResponse;
import com.mosprotocol.webservices.ItemType;
import com.mosprotocol.webservices.MachInfoType;
import com.mosprotocol.webservices.MosAckType;
import com.mosprotocol.webservices.MosExternalMetadataType;
import com.mosprotocol.webservices.MosHeaderType;
import com.mosprotocol.webservices.MosItemReplace;
import com.mosprotocol.webservices.MosItemReplaceResponse;
import com.mosprotocol.webservices.MosListAll;
import com.mosprotocol.webservices.MosListAllType;
import com.mosprotocol.webservices.MosListSearchableSchemaType;
import com.mosprotocol.webservices.MosObj;
import com.mosprotocol.webservices.MosObjCreate;
import com.mosprotocol.webservices.MosObjCreateResponse;
import com.mosprotocol.webservices.MosObjCreateType;
import com.mosprotocol.webservices.MosObjListType;
import com.mosprotocol.webservices.MosObjResponse;
import com.mosprotocol.webservices.MosObjType;
import com.mosprotocol.webservices.MosReqAll;
import com.mosprotocol.webservices.MosReqAllResponse;
import com.mosprotocol.webservices.MosReqObj;
import com.mosprotocol.webservices.MosReqObjAction;
import com.mosprotocol.webservices.MosReqObjActionResponse;
import com.mosprotocol.webservices.MosReqObjActionType;
import com.mosprotocol.webservices.MosReqObjList;
import com.mosprotocol.webservices.MosReqObjListResponse;
import com.mosprotocol.webservices.MosReqObjListType;
import com.mosprotocol.webservices.MosReqObjResponse;
import com.mosprotocol.webservices.MosReqSearchableSchema;
import com.mosprotocol.webservices.MosReqSearchableSchemaResponse;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjProxyPathType;
import com.mosprotocol.webservices.ReqMachInfo;
import com.mosprotocol.webservices.ReqMachInfoResponse;
import com.mosprotocol.webservices.RoAckType;
import com.mosprotocol.webservices.RoCreate;
import com.mosprotocol.webservices.RoCreateResponse;
import com.mosprotocol.webservices.RoCreateType;
import com.mosprotocol.webservices.RoDelete;
import com.mosprotocol.webservices.RoDeleteResponse;
import com.mosprotocol.webservices.RoElementAction;
import com.mosprotocol.webservices.RoElementActionResponse;
import com.mosprotocol.webservices.RoElementActionType;
import com.mosprotocol.webservices.RoElementStat;
import com.mosprotocol.webservices.RoElementStatResponse;
import com.mosprotocol.webservices.RoElementStatType;
import com.mosprotocol.webservices.RoListType;
import com.mosprotocol.webservices.RoMetadataReplace;
import com.mosprotocol.webservices.RoMetadataReplaceResponse;
import com.mosprotocol.webservices.RoMetadataReplaceType;
import com.mosprotocol.webservices.RoReadyToAir;
import com.mosprotocol.webservices.RoReadyToAirResponse;
import com.mosprotocol.webservices.RoReplace;
import com.mosprotocol.webservices.RoReplaceResponse;
import com.mosprotocol.webservices.RoReplaceType;
import com.mosprotocol.webservices.RoReq;
import com.mosprotocol.webservices.RoReqAll;
import com.mosprotocol.webservices.RoReqAllResponse;
import com.mosprotocol.webservices.RoReqResponse;
import com.mosprotocol.webservices.RoStorySend;
import com.mosprotocol.webservices.RoStorySendResponse;
import com.mosprotocol.webservices.RoStorySendType;
import com.mosprotocol.webservices.RoType;
import com.mosprotocol.webservices.SearchFieldType;
import com.mosprotocol.webservices.StoryType;

import cxdb.common.db.DBManager;
import cxdb.dbentities.DBItemType;
import cxdb.dbentities.DBMosExternalMetadataType;
import cxdb.dbentities.DBMosObjType;
import cxdb.dbentities.DBObjPathType;
import cxdb.dbentities.DBObjProxyPathType;
import cxdb.dbentities.DBRoCreateType;
import cxdb.dbentities.DBStoryType;
import cxdb.dbentities.DBToAMessage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.apache.commons.jxpath.FunctionLibrary;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import toa.configuration.MosConfiguration;
import toa.mam.IToAMAMPlugin;
import toa.utils.MosFileUtils;
import toa.utils.MosMosUtils;
import toa.utils.RandomStringUUID;

@WebService
@SuppressWarnings("ManualArrayToCollectionCopy")
public class MosManager
{

	static Logger logger = Logger.getLogger(MosManager.class);
	/**
	 * Formats timestamps as year-month-day, a literal T, hours:minutes:seconds, a comma and
	 * milliseconds, then an XXX zone offset. The constructor switches this instance to UTC, so the
	 * offset prints as Z, and hands the same instance to DBMosObjType, so created and changed
	 * values written here and there share one format.
	 */
	private Format dateformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSSXXX");
	/**
	 * Effective settings: built from mosservice.properties, then overwritten field by field from
	 * userconfig in the constructor. If the service file cannot be read, the IOException is logged
	 * and this stays null.
	 */
	MosConfiguration config = null;
	/**
	 * Only a source for the overrides copied into config during construction; every other method
	 * reads config.
	 */
	MosConfiguration userconfig = null;
	private SocketHandler sh;
	public MosXMLParser mosxmlparser = new MosXMLParser();
	/**
	 * Media-object registry keyed by objID. Values are declared as Asset, but every reader casts
	 * them to MosObjType, so only MosObjType instances may be stored here. Entries can be partly
	 * loaded, and FullyLoadMosObjType completes one before its fields are read.
	 */
	public ConcurrentHashMap<String, Asset> conListOfMosObjs = new ConcurrentHashMap<>();
	/**
	 * Synchronized view over the same map as conListOfMosObjs, so a put or remove through either
	 * name is seen through both; the methods of this class all use this view.
	 */
	public Map<String, Asset> ListOfMosObjs = Collections.synchronizedMap(conListOfMosObjs);
	/**
	 * Backing map for ListOfRunningOrders; a HashMap is not thread-safe on its own, so access goes
	 * through the synchronized wrapper below.
	 */
	public HashMap<String, RoCreateType> conListOfRunningOrders = new HashMap<>();
	/**
	 * Running-order registry keyed by roID, holding each complete story and item tree in memory.
	 * Single calls on the wrapper are synchronized, but walking its key set needs a synchronized
	 * block on the wrapper, as roReqAll does.
	 */
	public Map<String, RoCreateType> ListOfRunningOrders = Collections.synchronizedMap(conListOfRunningOrders);
	/**
	 * Database helpers shared by every request: dbrocreatetype is used here with whole running
	 * orders, dbstorytype with single stories, dbitemtype with single items and dbmosobjtype with
	 * media objects.
	 */
	DBToAMessage dbtoamessage = new DBToAMessage();
	DBRoCreateType dbrocreatetype = new DBRoCreateType();
	DBMosObjType dbmosobjtype = new DBMosObjType();
	DBStoryType dbstorytype = new DBStoryType();
	DBItemType dbitemtype = new DBItemType();

	/**
	 * Set by ShutDownMos and read through getShutDown; no code here sets it back to false.
	 */
	private boolean _shutdown = false;
	/**
	 * Copied once from config.Rewrite. When true, every change deletes the running order's rows
	 * and inserts the in-memory tree again. When false, only the affected story or item rows are
	 * written and the ordering is updated.
	 */
	private boolean _rewrite = false;
	/**
	 * Held by roElementAction and roStorySend while they change a running order's story list, so
	 * those two never edit the lists at the same time.
	 */
	final Object lockobj = new Object();

	/**
	 * Status words placed into MosAckType and RoAckType answers; some methods use the same words
	 * as string literals instead of these constants.
	 */
	static final String STATUS_ACK = "ACK";
	static final String STATUS_NACK = "NACK";
	static final String STATUS_OK = "OK";
	static final String STATUS_NOTOK = "NOTOK";
	static final String STATUS_UNKNOWN = "UNKNOWN";
	static final String STATUS_FAILED = "FAILED";

	/**
	 * Becomes true only at the end of LoadTables, after both registries have been filled.
	 */
	boolean finishedLoading = false;
	/**
	 * Plugin instance behind the asset operations at the end of the class. It is null when no
	 * plugin name is configured or loading failed, and those operations then return 0 or null.
	 */
	IToAMAMPlugin MAMPlugin;

	/**
	 * Builds the manager from the files in the working directory: a non-empty _workingDir replaces
	 * user.dir, and both property files are read from that directory. The log4j file is located
	 * before that switch, so it comes from the process's starting directory and is checked for
	 * changes every 60000 ms, that is every minute. _workingDir must not be null because isEmpty
	 * is called on it. Loading the plugin comes last; a missing or failing class is logged and
	 * leaves MAMPlugin null.
	 */
	public MosManager(String _workingDir)
	{
		DOMConfigurator.configureAndWatch(System.getProperty("user.dir") + MosFileUtils.pathSeparator + "log4j-mos.xml", 60000);

		((SimpleDateFormat) dateformatter).setTimeZone(TimeZone.getTimeZone("UTC"));
		// The assignment shares this formatter instance rather than copying its settings, so
		// DBMosObjType prints the same UTC times as this class.
		DBMosObjType.dateformatter = dateformatter;

		//==== Setting current localPath
		if (!_workingDir.isEmpty())
		{
			System.setProperty("user.dir", _workingDir);
		}
		// The trailing separator lets the file names below be appended directly; with a separator
		// of / and a directory /srv/mos, the service file is read from
		// /srv/mos/mosservice.properties.
		String settedCurrentDir = System.getProperty("user.dir") + MosFileUtils.pathSeparator;
		logger.info("MosManager: Setted User.Dir=" + settedCurrentDir);

		logger.info("Loading Configuration.");
		logger.info("VERSION: 0.98.14beta");

		//==== load regular properties ( i.e. connection to nrcs-server )
		try
		{
			Properties properties = new Properties();
			logger.info("MosManager: Loading config file: mosservice.properties");
			try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(settedCurrentDir + "mosservice.properties")))
			{
				properties.load(stream);
			}
			config = MosConfiguration.get(properties);
		}
		catch (IOException e)
		{
			logger.error("Error on mosservice.properties-file: ", e);
		}

		//==== load user-properties
		try
		{
			Properties userproperties = new Properties();
			logger.info("MosManager: Loading config file: mosuser.properties");
			try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(settedCurrentDir + "mosuser.properties")))
			{
				userproperties.load(stream);
			}
			// The user file is parsed into its own configuration, and the fields listed below then
			// replace the service values; anything not listed, for example MosID, NcsID and
			// ShowWindow, keeps the value from mosservice.properties.
			userconfig = MosConfiguration.get(userproperties);

			// overwrite the properties for the user-config ...
			config.wsserviceOS = userconfig.wsserviceOS;
			config.DefaultUser = userconfig.DefaultUser;
			config.DefaultPassword = userconfig.DefaultPassword;
			config.SupportedProfile = userconfig.SupportedProfile;
			config.Manufacturer = userconfig.Manufacturer;
			config.SerialNumber = userconfig.SerialNumber;
			config.DefaultGroup = userconfig.DefaultGroup;
			config.DefaultObjectType = userconfig.DefaultObjectType;
			config.MaxMessagesPerSec = userconfig.MaxMessagesPerSec;
			config.MessagePolling = userconfig.MessagePolling;
			config.Rewrite = userconfig.Rewrite;
			config.Loadlazy = userconfig.Loadlazy;
			config.HeatbeatsPerMilliSec = userconfig.HeatbeatsPerMilliSec;
			config.MessageResendInMilliSec = userconfig.MessageResendInMilliSec;
			config.MessageResendMaxRetries = userconfig.MessageResendMaxRetries;
			config.MAMPluginName = userconfig.MAMPluginName;
			config.BuddyID = userconfig.BuddyID;
			config.DeleteEnabled = userconfig.DeleteEnabled;
			config.DeleteHires = userconfig.DeleteHires;
			config.DeleteProxy = userconfig.DeleteProxy;
			config.DeleteThumbnail = userconfig.DeleteThumbnail;
			config.ContinueDeleteOnError = userconfig.ContinueDeleteOnError;
			config.Prefix_RepositoryPath = userconfig.Prefix_RepositoryPath;
			config.Prefix_ProxyPath = userconfig.Prefix_ProxyPath;
			config.Prefix_ThumbnailPath = userconfig.Prefix_ThumbnailPath;
		}
		catch (IOException e)
		{
			logger.error("Error on mosuser.properties-file: ", e);

		}

		logger.info("Configuration loaded.");

		// Rewrite mode is fixed for the life of this instance; a changed property takes effect
		// only in a new MosManager.
		_rewrite = config.Rewrite;

		// Created only after all overrides have been copied, so it receives the merged settings.
		sh = new SocketHandler(this, config);

		// Static defaults read by mosObj and mosObjCreate when a request leaves group or object
		// type empty; being static, they are shared by every MosManager in the process.
		MosXMLParser.DefaultGroup = config.DefaultGroup;
		MosXMLParser.DefaultObjectType = config.DefaultObjectType;

		//==== load PlugIn-Class
		if (!config.MAMPluginName.isEmpty())
		{
			// Only a non-empty class name leads here; each failure type is logged separately and
			// leaves MAMPlugin null, so the asset operations fall back to their empty results.
			try
			{
				MAMPlugin = getMAMPlugin(config.MAMPluginName);
			}
			catch (ClassNotFoundException ex_c)
			{
				logger.error("Class " + config.MAMPluginName + " not found.");
			}
			catch (IllegalAccessException ex_i)
			{
				logger.error("Illegal access when loading Class " + config.MAMPluginName + ".");
			}
			catch (InstantiationException ex_i)
			{
				logger.error("Error when intatiating Class " + config.MAMPluginName + ".");
			}
		}
	}

	public boolean getShutDown()
	{
		return _shutdown;
	}

	/**
	 * ShowWindow comes only from mosservice.properties, since the user file does not override it.
	 */
	public boolean getShowWindow()
	{
		return config.ShowWindow;
	}

	/**
	 * Closes the handler before raising the flag, so a caller polling getShutDown sees true only
	 * after close has returned.
	 */
	@WebMethod(operationName = "ShutDownMos")
	public void ShutDownMos()
	{
		sh.close();
		_shutdown = true;
	}

	/**
	 * Lets callers wait until LoadTables has filled both registries; before that, lookups simply
	 * find nothing.
	 */
	public boolean isFinishedLoading()
	{
		return finishedLoading;
	}

	/**
	 * The incoming heartbeat is only logged; the answer carries the heartbeat input of a freshly
	 * built heartbeat from buildHeartbeatMessage rather than echoing the caller's values.
	 */
	@WebMethod(operationName = "heartbeat")
	public HeartbeatResponse heartbeat(Heartbeat _heartbeat)
	{
		if (_heartbeat != null)
		{
			logger.debug("Received Heartbeat: " + _heartbeat.toString());
		}
		else
		{
			logger.debug("Received Heartbeat");
		}

		Heartbeat l_heartbeat = sh.buildHeartbeatMessage();
		HeartbeatResponse l_heardbeatresponse = new HeartbeatResponse();
		l_heardbeatresponse.setHeartbeatResult(l_heartbeat.getHeartbeatInput());
		return l_heardbeatresponse;
	}

	/**
	 * Answers with manufacturer, supported profile and serial number from the merged
	 * configuration; the request content has no influence on the result.
	 */
	@WebMethod(operationName = "reqMachInfo")
	public ReqMachInfoResponse reqMachInfo(ReqMachInfo _reqMachInfo)
	{
		if (_reqMachInfo != null)
		{
			logger.debug("Received ReqMachInfo: " + _reqMachInfo.toString());
		}
		else
		{
			logger.debug("Received ReqMachInfo");
		}

		MachInfoType machinfotype = new MachInfoType();
		machinfotype.setManufacturer(config.Manufacturer);
		machinfotype.setMosProfile0(config.SupportedProfile);
		machinfotype.setSN(config.SerialNumber);

		ReqMachInfoResponse result_ReqMachInfoResponse = new ReqMachInfoResponse();
		result_ReqMachInfoResponse.setReqMachInfoResult(machinfotype);

		return result_ReqMachInfoResponse;
	}

	/**
	 * Stores one media object and answers with a MosAckType. With an objID, the stored version is
	 * replaced by deleting its row and inserting the new one. Without an objID, a slug with a file
	 * ending whose stripped form is a known objID updates that placeholder in place; otherwise a
	 * new object gets a generated UUID. Only when the store result is ACK is a MosReqObjResponse
	 * passed to sendMessageLow and the ack filled from the stored object. A null argument returns
	 * the NACK unchanged.
	 */
	@WebMethod(operationName = "mosObj")
	public MosObjResponse mosObj(MosObj _mosObj)
	{
		logger.debug("Entering Function mosObj ...");

		MosAckType ackres = new MosAckType();
		// Stays NACK unless a branch below sets ACK; the response at the end always wraps this
		// object, so whatever it holds then is the answer.
		ackres.setStatus(MosManager.STATUS_NACK);

		MosObjType returnobjtype = null;
		if (_mosObj != null)
		{
			// The request object itself is completed and stored; a missing group or type is filled
			// from the static defaults before any branch uses it.
			MosObjType mosobjtype = _mosObj.getMosObjInput();

			// check group
			if (MosFileUtils.isNullOrEmtpy(mosobjtype.getObjGroup()))
			{
				mosobjtype.setObjGroup(MosXMLParser.DefaultGroup);
			}
			// check object-type
			if (MosFileUtils.isNullOrEmtpy(mosobjtype.getObjType()))
			{
				mosobjtype.setObjType(MosXMLParser.DefaultObjectType);
			}

			MosHeaderType mosheadertype = new MosHeaderType();
			// The same id goes into the header and into the later sendMessageLow call, so the
			// header inside the XML and the id passed with it match.
			int nextMessageID = ToAMessage.getNextMessageId();
			mosheadertype.setMessageID(nextMessageID);
			mosheadertype.setMosID(config.MosID);
			mosheadertype.setNcsID(config.NcsID);

			MosObjCreateResponse mosobjcreateresponse = null;

			// handle mosobjs without ObjId
			if (MosFileUtils.isNullOrEmtpy(mosobjtype.getObjID()))
			{
				// check if mosobjtype with this slug currently exists
				logger.debug("Try to add new mosObj " + mosobjtype.getObjSlug());

				MosObjType placeholder = null;
				// try to get objID from slug (in case slug == objID has ending)
				String slugAsObjId = mosobjtype.getObjSlug();
				// A slug that looks like a file name may stand for an existing placeholder: the
				// result of removeFileEnding is tried as an objID key. When the slug has no ending
				// or no entry has that key, the object is treated as new.
				if (!MosFileUtils.isNullOrEmtpy(slugAsObjId) && MosFileUtils.hasFileEnding(slugAsObjId))
				{
					// try to match with ListOfMosObjs
					String lookForObjId = MosFileUtils.removeFileEnding(slugAsObjId);
					if (ListOfMosObjs.containsKey(lookForObjId))
					{
						// Placeholders may have been loaded lazily, so the entry is completed from
						// the database before its fields are changed and written back.
						placeholder = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(lookForObjId));
					}
				}
				// nothing found -> create a new object
				if (placeholder == null)
				{
					// strip file ending from the slug
					if (MosFileUtils.hasFileEnding(mosobjtype.getObjSlug()))
					{
						String objSlugWithoutEnding = MosFileUtils.removeFileEnding(mosobjtype.getObjSlug());
						mosobjtype.setObjSlug(objSlugWithoutEnding);
					}

					// A new object always gets a generated objID; a new object also keeps its slug
					// without the file ending, as stripped just above.
					mosobjtype.setObjID(RandomStringUUID.generateUUID());

					logger.debug("New mosObj created and added to list.");

					mosobjtype.setStatus("NEW");
					mosobjtype.setCreated(dateformatter.format(new Date()));
					// insertMosObj registers the object only when the insert reports 0 or more;
					// its ACK or NACK decides below whether the object is announced.
					mosobjcreateresponse = insertMosObj(mosobjtype);
					returnobjtype = mosobjtype;
				}
				else
				{
					// Only duration and paths come from the request; objID, slug, created time and
					// the rest of the placeholder stay as stored, and the placeholder is marked
					// UPDATED and ready for air.
					try
					{
						// update duration and object-paths of the existing placeholder,
						// but don't insert, don't change objID or created
						placeholder.setObjDur(mosobjtype.getObjDur());
						placeholder.setObjPaths(mosobjtype.getObjPaths());
						placeholder.setStatus("UPDATED");
						placeholder.setObjAir("READY");
						placeholder.setChanged(dateformatter.format(new Date()));

						// A result below 0 from updateObject is failure; 0 and above count as
						// success.
						if (dbmosobjtype.updateObject(placeholder, null) > -1)
						{
							// return the original placeholder to the nrcs
							returnobjtype = placeholder;

							ackres.setObjID(placeholder.getObjID());
							ackres.setStatus(MosManager.STATUS_ACK);
							ackres.setStatusDescription(placeholder.getObjID());
						}
						else
						{
							ackres.setStatus(MosManager.STATUS_NACK);
						}
					}
					catch (Exception e)
					{
						logger.error(e);
						ackres.setStatus(MosManager.STATUS_NACK);
					}

					// return objID, objRev, objSlug, status
					mosobjcreateresponse = new MosObjCreateResponse();
					// Wrapping ackres lets the ACK check below treat this placeholder path like
					// the two insert paths.
					mosobjcreateresponse.setMosObjCreateResult(ackres);
				}
			}
			// ObjectID attached -> replace the existing ...
			else
			{
				try
				{
					// clear database-entry / static Map-List
					logger.debug("Try to replace new mosObj " + mosobjtype.getObjSlug());

					// An objID not yet in the registry skips the cleanup and is simply inserted
					// under that id.
					if (ListOfMosObjs.containsKey(mosobjtype.getObjID()))
					{
						// fully load old object ...
						MosObjType oldmosobjtype = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(mosobjtype.getObjID()));

						// keep the old values if no slug is given, then delete the old entry
						if (mosobjtype.getObjSlug() == null)
						{
							// Only a null slug, not an empty one, means the sender left the
							// descriptive fields out; then slug, created time, description and
							// abstract are carried over from the stored version.
							mosobjtype.setObjSlug(oldmosobjtype.getObjSlug());
							mosobjtype.setCreated(oldmosobjtype.getCreated());
							mosobjtype.setDescription(oldmosobjtype.getDescription());
							mosobjtype.setMosAbstract(oldmosobjtype.getMosAbstract());
						}
						// Replacement is delete then insert rather than update: the old row and
						// registry entry go first, then insertMosObj writes the new version. The
						// put afterwards keeps the registry entry even if the insert reported
						// NACK.
						dbmosobjtype.deleteObject(oldmosobjtype, null);
						ListOfMosObjs.remove(mosobjtype.getObjID());
					}

					mosobjtype.setStatus("UPDATED");
					mosobjtype.setChanged(dateformatter.format(new Date()));
					mosobjcreateresponse = insertMosObj(mosobjtype);
					ListOfMosObjs.put(mosobjtype.getObjID(), mosobjtype);

					returnobjtype = mosobjtype;
				}
				catch (Exception e)
				{
					logger.error(e);
				}
			}

			// send MosReqObjResponse ...
			if (mosobjcreateresponse != null && returnobjtype != null)
			{
				// Only a successful store is announced with a MosReqObjResponse; in every other
				// case the caller gets the ack without any message being sent.
				if (mosobjcreateresponse.getMosObjCreateResult() != null && mosobjcreateresponse.getMosObjCreateResult().getStatus().equals(MosManager.STATUS_ACK))
				{
					try
					{
						MosReqObjResponse mosreqobjresponse = new MosReqObjResponse();
						mosreqobjresponse.setMosReqObjResult(returnobjtype);
						sh.sendMessageLow(nextMessageID, mosheadertype.getNcsID(), mosheadertype.getMosID(),
								6, mosreqobjresponse, mosxmlparser.getMosReqObjResponseXML(mosheadertype, returnobjtype), true);

						ackres.setObjID(returnobjtype.getObjID());
						try
						{
							// objRev is a string; null or non-numeric text gives revision 0, for
							// example "3" gives 3 while "3a" gives 0.
							ackres.setObjRev(Integer.parseInt(returnobjtype.getObjRev()));
						}
						catch (Exception e)
						{
							ackres.setObjRev(0);
						}
						ackres.setStatus(MosManager.STATUS_ACK);
						// The status description ends up as the object's description; in the
						// placeholder path this replaces the objID set earlier.
						ackres.setStatusDescription(returnobjtype.getDescription());
					}
					catch (Exception e)
					{
						logger.error("Can not send socket message <mosreqobjresponse>: " + e.getMessage());
					}
				}
			}
		}

		MosObjResponse mosobjresponse = new MosObjResponse();
		mosobjresponse.setMosObjResult(ackres);

		logger.debug("Finished Function mosObj.");
		return mosobjresponse;
	}

	/**
	 * Looks one objID up in the registry and returns the stored object as it is, without calling
	 * FullyLoadMosObjType. A hit gives ACK, FOUND and the parsed revision; a miss gives NACK and
	 * NOTFOUND. The argument must not be null, since getObjID is called on it right after logging.
	 */
	@WebMethod(operationName = "mosReqObj")
	public MosReqObjResponse mosReqObj(MosReqObj _mosReqObj)
	{
		if (_mosReqObj != null)
		{
			logger.debug("Received MosReqObj: " + _mosReqObj.toString());
		}
		else
		{
			logger.debug("Received MosReqObj");
		}
		String lookForObjID = _mosReqObj.getObjID();

		MosReqObjResponse mosreqobjresponse = new MosReqObjResponse();
		MosAckType mosAck = new MosAckType();

		try
		{
			if (ListOfMosObjs.containsKey(lookForObjID))
			{
				MosObjType mosObjEntry = (MosObjType) ListOfMosObjs.get(lookForObjID);
				mosAck.setObjID(mosObjEntry.getObjID());
				try
				{
					mosAck.setObjRev(Integer.parseInt(mosObjEntry.getObjRev()));
				}
				catch (Exception e)
				{
					mosAck.setObjRev(0);
				}
				mosAck.setStatus("ACK");
				mosAck.setStatusDescription("FOUND");
				mosreqobjresponse.setMosReqObjResult((MosObjType) ListOfMosObjs.get(lookForObjID));
			}
			else
			{
				logger.debug("MosReqObj: " + lookForObjID + " not found.");
				mosAck.setObjID(lookForObjID);
				mosAck.setStatus("NACK");
				mosAck.setStatusDescription("NOTFOUND");
				// return null instead of dummy or truncated object
				mosreqobjresponse.setMosReqObjResult(null);
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}

		mosreqobjresponse.setMosAckResult(mosAck);
		return mosreqobjresponse;
	}

	/**
	 * Always acknowledges; whether the full object list follows is decided by handleSocketMessage
	 * from the pause value, not here.
	 */
	@WebMethod(operationName = "mosReqAll")
	public MosReqAllResponse mosReqAll(MosReqAll _mosReqAll)
	{
		if (_mosReqAll != null)
		{
			logger.debug("Received MosReqAll:" + _mosReqAll.toString());
		}
		else
		{
			logger.debug("Received MosReqAll");
		}

		MosAckType ackres = new MosAckType();
		ackres.setStatus("ACK");

		MosReqAllResponse mosreqallresponse = new MosReqAllResponse();
		mosreqallresponse.setMosReqAllResult(ackres);
		return mosreqallresponse;
	}

	/**
	 * Lists every registered object, each fully loaded first, and ignores its argument;
	 * handleSocketMessage calls it with null. An exception during the walk is logged and the
	 * response is returned without the list attached.
	 */
	@WebMethod(operationName = "mosListAll")
	public MosListAll mosListAll(MosListAll _mosListAll)
	{
		MosListAll moslistall = new MosListAll();
		try
		{
			MosListAllType moslistalltype = new MosListAllType();

			// A freshly built MosListAllType may hand back null here, so a new array is created in
			// that case before objects are added.
			ArrayOfMosObjType arrayofmosobjtype = moslistalltype.getMosObj();
			if (arrayofmosobjtype == null)
			{
				arrayofmosobjtype = new ArrayOfMosObjType();
			}

			Iterator<String> keys = ListOfMosObjs.keySet().iterator();
			while (keys.hasNext())
			{
				MosObjType mosObjEntry = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(keys.next()));
				arrayofmosobjtype.getMosObjType().add(mosObjEntry);
			}

			moslistalltype.setMosObj(arrayofmosobjtype);
			moslistall.setMosListAllInput(moslistalltype);

			return moslistall;
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		return moslistall;
	}

	/**
	 * Same lookup as mosReqObj but by a plain id and without catching exceptions. A hit returns
	 * the stored object with ACK; a miss returns a new MosObjType that carries only the requested
	 * id and status DELETED, together with NACK. handleSocketMessage uses it to report an object
	 * just created by mosObjCreate.
	 */
	public MosReqObjResponse mosReqObjByID(String _mosReqObjID)
	{
		if (_mosReqObjID != null)
		{
			logger.debug("Received mosReqObjByID: " + _mosReqObjID);
		}
		else
		{
			logger.debug("Received mosReqObjByID");
		}

		String lookForObjID = _mosReqObjID;

		MosReqObjResponse mosreqobjresponse = new MosReqObjResponse();
		MosAckType mosAck = new MosAckType();

		if (ListOfMosObjs.containsKey(lookForObjID))
		{
			MosObjType mosObjEntry = (MosObjType) ListOfMosObjs.get(lookForObjID);
			mosAck.setObjID(mosObjEntry.getObjID());
			try
			{
				mosAck.setObjRev(Integer.parseInt(mosObjEntry.getObjRev()));
			}
			catch (Exception e)
			{
				mosAck.setObjRev(0);
			}
			mosAck.setStatus("ACK");
			mosreqobjresponse.setMosReqObjResult((MosObjType) ListOfMosObjs.get(lookForObjID));
		}
		else
		{
			logger.debug("mosReqObjByID: " + lookForObjID + " not found, creating dummy.");
			mosAck.setObjID(lookForObjID);
			mosAck.setStatus("NACK");
			MosObjType dummymosobjtype = new MosObjType();
			dummymosobjtype.setObjID(lookForObjID);
			dummymosobjtype.setStatus("DELETED");
			mosreqobjresponse.setMosReqObjResult(dummymosobjtype);
		}

		mosreqobjresponse.setMosAckResult(mosAck);
		logger.debug("returning mosReqObjByID.");

		return mosreqobjresponse;
	}

	/**
	 * Applies one element action to a stored running order: INSERT, REPLACE, MOVE or DELETE of
	 * stories or items named in the element source, or SWAP of two stories or two items. Source
	 * stories take precedence over source items when both are present. Each edit runs under
	 * lockobj, changes the in-memory tree first and then writes the database as _rewrite selects.
	 * The answer starts as NACK; success sets ACK, a thrown exception FAILED, and missing input a
	 * descriptive text in RoStatus.
	 */
	@WebMethod(operationName = "roElementAction")
	public RoElementActionResponse roElementAction(RoElementAction _roElementAction)
	{
		if (_roElementAction != null)
		{
			logger.debug("Received RoElementAction: " + _roElementAction.toString());
		}
		else
		{
			logger.debug("Received RoElementAction");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus(STATUS_NACK);

		RoElementActionResponse roelementactionresponse = new RoElementActionResponse();
		roelementactionresponse.setRoElementActionResult(roAck);

		// Operation names are compared with equals, so only the exact upper-case names act and any
		// other value leaves the NACK in place; the argument must not be null, as getOperation is
		// called on it without a check.
		String operation = _roElementAction.getOperation();
		RoElementActionType elementAction = _roElementAction.getRoElementActionInput();

		if (elementAction != null)
		{
			String roID = elementAction.getRoID();
			if (!MosFileUtils.isNullOrEmtpy(roID))
			{
				roAck.setRoID(roID);
				// An unknown roID ends with "Running Order not found." before the lock is even
				// taken.
				if (ListOfRunningOrders.containsKey(roID))
				{
					// The lock covers the whole edit and its database writes, so a concurrent
					// roStorySend on the same running order waits until this action has finished.
					synchronized (lockobj)
					{
						RoCreateType rocreatetype = ListOfRunningOrders.get(roID);
						if (rocreatetype != null)
						{
							String targetstoryid = null;
							String targetitemid = null;

							// TARGET
							ElementTargetType elementtargettype = elementAction.getElementTargetType();
							// Without an element target, both ids are empty: stories are then
							// appended at the end, while item operations, which need a target
							// story, find none and either do nothing or throw.
							if (elementtargettype != null)
							{
								targetstoryid = elementtargettype.getStoryID();
								targetitemid = elementtargettype.getItemID();
							}
							else
							{
								targetstoryid = "";
								targetitemid = "";
							}

							// SOURCE
							ElementSourceType elementsourcetype = elementAction.getElementSource();

							// ======================== INSERT ===============================
							if (elementsourcetype != null)
							{
								if ("INSERT".equals(operation))
								{
									ArrayOfStoryType sourcestories = elementsourcetype.getStory();
									ArrayOfItemType sourceitems = elementsourcetype.getItem();

									if (sourcestories != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												// Rewrite path: the running order's rows are deleted
												// before the tree is changed and inserted again from
												// memory afterwards; if something throws in between,
												// the FAILED check after the SWAP block writes the
												// tree back.
												int s = 0;

												dbrocreatetype.deleteObject(rocreatetype, null);
												for (s = 0; s < sourcestories.getStoryType().size(); s++)
												{
													// The boolean result is not needed here, because
													// whatever insertStory placed is written as part of
													// the whole running order.
													insertStory(rocreatetype, targetstoryid, sourcestories.getStoryType().get(s));
												}
												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											} // INSERT STORIES SEPARATELY
											else
											{
												int s = 0;
												for (s = 0; s < sourcestories.getStoryType().size(); s++)
												{
													StoryType st = sourcestories.getStoryType().get(s);
													if (st != null)
													{
														// The foreign key ties the later story row to this
														// running order's id, and it is set before
														// insertStory so the in-memory story already carries
														// it.
														st.setFkId(rocreatetype.getId());
														// the row is written only when the story has been placed
														if (insertStory(rocreatetype, targetstoryid, st))
														{
															dbstorytype.insertObject(st, null);
														}
													}
												}
												roAck.setRoStatus(STATUS_ACK);
												// One ordering update covers every story, because
												// insertStory renumbers the whole list whenever it
												// inserts before a target.
												dbrocreatetype.updateOrdering(rocreatetype, null);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
									else if (sourceitems != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;

												dbrocreatetype.deleteObject(rocreatetype, null);
												for (s = 0; s < sourceitems.getItemType().size(); s++)
												{
													// insertItem returns null when the target story is
													// missing; in rewrite mode that result is ignored
													// and the running order is written back without the
													// item.
													insertItem(rocreatetype, targetstoryid, targetitemid, sourceitems.getItemType().get(s));
												}
												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											} // INSERT single ITEMS SEPARATELY
											else
											{
												int s = 0;
												StoryType targetstorytype = null;

												for (s = 0; s < sourceitems.getItemType().size(); s++)
												{
													ItemType it = sourceitems.getItemType().get(s);
													if (it != null)
													{
														// insertItem returns the target story even when the
														// target item was not found and nothing was added,
														// so the contains test decides. Example: with target
														// item I9 absent from the story, nothing is added,
														// contains is false and no row is written.
														targetstorytype = insertItem(rocreatetype, targetstoryid, targetitemid, it);
														// the row is written only when the item has been placed
														if (targetstorytype != null && targetstorytype.getItem().getItemType().contains(it))
														{
															dbitemtype.insertObject(it, null);
														}
													}
												}

												// Ordering is written once, for the story from the
												// last insertItem call; all items of one request
												// share the same target story, so this covers them
												// all, and it is null when every item was null.
												dbstorytype.updateOrdering(targetstorytype, null);
												roAck.setRoStatus(STATUS_ACK);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
								}
								if ("REPLACE".equals(operation))
								{
									ArrayOfStoryType sourcestories = elementsourcetype.getStory();
									ArrayOfItemType sourceitems = elementsourcetype.getItem();

									if (sourcestories != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;
												// Sources are walked backwards. Example with sources
												// A, B, C and target T: C replaces T and becomes the
												// new anchor, B is inserted before C, then A before
												// B, so A, B, C stand where T stood.
												int last = sourcestories.getStoryType().size() - 1;

												dbrocreatetype.deleteObject(rocreatetype, null);
												// the last story replaces the target, the others are inserted before it in their order
												for (s = last; s >= 0; s--)
												{
													StoryType st = sourcestories.getStoryType().get(s);
													if (s == last)
													{
														replaceStory(rocreatetype, targetstoryid, st);
													}
													else if (!insertStory(rocreatetype, targetstoryid, st))
													{
														// A rejected insert keeps the current anchor, so the
														// next story still lands directly before the last
														// one placed.
														continue;
													}
													targetstoryid = st.getStoryID();
												}

												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											}
											else
											{
												int s = 0;
												int last = sourcestories.getStoryType().size() - 1;
												// the last story replaces the target, the others are inserted before it in their order;
												// a row is written for each story placed
												for (s = last; s >= 0; s--)
												{
													StoryType st = sourcestories.getStoryType().get(s);
													if (st != null)
													{
														// Looked up on every pass but used only when s
														// equals last, where the row of the story being
														// replaced is deleted before its successor's row is
														// written.
														StoryType storytoreplace = getStoryTypeById(rocreatetype, targetstoryid);
														if (storytoreplace != null && s == last)
														{
															dbstorytype.deleteObject(storytoreplace, null);
														}

														st.setFkId(rocreatetype.getId());
														if (s == last)
														{
															replaceStory(rocreatetype, targetstoryid, st);
														}
														else if (!insertStory(rocreatetype, targetstoryid, st))
														{
															continue;
														}
														// Reached for the replacing story and for every
														// story insertStory accepted, so each placed story
														// gets its own new row.
														dbstorytype.insertObject(st, null);
														targetstoryid = st.getStoryID();
													}
												}

												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.updateOrdering(rocreatetype, null);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
									else if (sourceitems != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;
												int last = sourceitems.getItemType().size() - 1;

												dbrocreatetype.deleteObject(rocreatetype, null);
												// the last item replaces the target, the others are inserted before it in their order
												for (s = last; s >= 0; s--)
												{
													ItemType it = sourceitems.getItemType().get(s);
													if (s == last)
													{
														replaceItem(rocreatetype, targetstoryid, targetitemid, it);
													}
													else
													{
														insertItem(rocreatetype, targetstoryid, targetitemid, it);
													}
													// Each item becomes the anchor for the next one, the
													// same backward scheme as for stories; here an
													// insert that does not place the item still moves
													// the anchor to its id.
													targetitemid = it.getItemID();
												}

												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											}
											else
											{
												// Found once before the loop; the whole story, with
												// its changed item list, is written by updateObject
												// after the loop.
												StoryType storytoreplace = getStoryTypeById(rocreatetype, targetstoryid);

												int s = 0;
												int last = sourceitems.getItemType().size() - 1;
												// the last item replaces the target, the others are inserted before it in their order
												for (s = last; s >= 0; s--)
												{
													// Only the item being replaced loses its row here,
													// on the first pass; later passes look up the new
													// anchor but do not delete anything.
													ItemType itemtoreplace = getItemTypeById(storytoreplace, targetitemid);
													if (itemtoreplace != null && s == last)
													{
														dbitemtype.deleteObject(itemtoreplace, null);
													}

													ItemType it = sourceitems.getItemType().get(s);
													if (s == last)
													{
														replaceItem(rocreatetype, targetstoryid, targetitemid, it);
													}
													else
													{
														insertItem(rocreatetype, targetstoryid, targetitemid, it);
													}
													targetitemid = it.getItemID();
												}

												dbstorytype.updateObject(storytoreplace, null);
												roAck.setRoStatus(STATUS_ACK);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
								}
								if ("MOVE".equals(operation))
								{
									// MOVE and DELETE name elements by id only, so the source
									// carries id lists instead of stories or items.
									ArrayOfStoryID sourcestoryids = elementsourcetype.getStoryID();
									ArrayOfItemID sourceitemids = elementsourcetype.getItemID();

									if (sourcestoryids != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;

												dbrocreatetype.deleteObject(rocreatetype, null);
												// Each source is placed directly before the same
												// target, which keeps the sources in the order
												// given. Example: with A, X, B, T, moving A and then
												// B before T gives X, A, B, T.
												for (s = 0; s < sourcestoryids.getStoryID().size(); s++)
												{
													moveStory(rocreatetype, targetstoryid, sourcestoryids.getStoryID().get(s));
												}

												dbrocreatetype.insertObject(rocreatetype, null);
												roAck.setRoStatus(STATUS_ACK);
											}
											else
											{
												int s = 0;
												for (s = 0; s < sourcestoryids.getStoryID().size(); s++)
												{
													moveStory(rocreatetype, targetstoryid, sourcestoryids.getStoryID().get(s));
												}

												dbrocreatetype.updateOrdering(rocreatetype, null);
												roAck.setRoStatus(STATUS_ACK);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
									else if (sourceitemids != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;

												dbrocreatetype.deleteObject(rocreatetype, null);
												for (s = 0; s < sourceitemids.getItemID().size(); s++)
												{
													moveItem(rocreatetype, targetstoryid, targetitemid, sourceitemids.getItemID().get(s));
												}

												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											}
											else
											{
												StoryType targetstorytype = null;

												int s = 0;
												for (s = 0; s < sourceitemids.getItemID().size(); s++)
												{
													// Only the story returned by the last call is
													// written, which covers all moves because every call
													// uses the same target story; a lookup failure
													// throws before this line.
													targetstorytype = moveItem(rocreatetype, targetstoryid, targetitemid, sourceitemids.getItemID().get(s));
												}

												roAck.setRoStatus(STATUS_ACK);
												dbstorytype.updateOrdering(targetstorytype, null);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
								}
								if ("DELETE".equals(operation))
								{
									ArrayOfStoryID sourcestoryids = elementsourcetype.getStoryID();
									ArrayOfItemID sourceitemids = elementsourcetype.getItemID();

									// Each story id has its own try block, so a missing id records
									// FAILED while the remaining ids are still deleted; a later
									// success sets ACK again, so the final status reflects the
									// last id.
									if (sourcestoryids != null)
									{
										int s = 0;
										for (s = 0; s < sourcestoryids.getStoryID().size(); s++)
										{
											try
											{
												// REWRITE ENTIRE RO
												if (_rewrite)
												{
													// In rewrite mode the whole running order is deleted
													// and inserted once for each story id in the
													// request.
													dbrocreatetype.deleteObject(rocreatetype, null);
													deleteStory(rocreatetype, sourcestoryids.getStoryID().get(s));

													roAck.setRoStatus(STATUS_ACK);
													dbrocreatetype.insertObject(rocreatetype, null);
												}
												else
												{
													// The row is deleted before the in-memory removal;
													// an unknown id finds no row and then makes
													// deleteStory throw.
													StoryType storytodelete = getStoryTypeById(rocreatetype, sourcestoryids.getStoryID().get(s));
													if (storytodelete != null)
													{
														dbstorytype.deleteObject(storytodelete, null);
													}

													deleteStory(rocreatetype, sourcestoryids.getStoryID().get(s));

													roAck.setRoStatus(STATUS_ACK);
													dbrocreatetype.updateOrdering(rocreatetype, null);
												}
											}
											catch (Exception e)
											{
												logger.error(e);
												roAck.setRoStatus(STATUS_FAILED);
											}
										}
									}
									else if (sourceitemids != null)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												int s = 0;

												dbrocreatetype.deleteObject(rocreatetype, null);
												for (s = 0; s < sourceitemids.getItemID().size(); s++)
												{
													// Deleting items needs the story id from the element
													// target; without it deleteItem throws on the first
													// id.
													deleteItem(rocreatetype, targetstoryid, sourceitemids.getItemID().get(s));
													roAck.setRoStatus(STATUS_ACK);
												}

												dbrocreatetype.insertObject(rocreatetype, null);
											}
											else
											{
												StoryType targetstorytype = null;

												int s = 0;
												for (s = 0; s < sourceitemids.getItemID().size(); s++)
												{
													targetstorytype = deleteItem(rocreatetype, targetstoryid, sourceitemids.getItemID().get(s));
												}

												roAck.setRoStatus(STATUS_ACK);

												// The story is written once after all removals; it
												// is the story returned by the last deleteItem call.
												dbstorytype.updateObject(targetstorytype, null);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
								}
							}
							// SWAP also reads the element source: it exchanges two stories when
							// the source lists story ids, otherwise two items inside the target
							// story.
							if ("SWAP".equals(operation))
							{
								if (elementsourcetype.getStoryID() != null)
								{
									// Exactly two ids are accepted; any other count is reported in
									// RoStatus and the running order is left unchanged.
									if (elementsourcetype.getStoryID().getStoryID().size() == 2)
									{
										try
										{
											// REWRITE ENTIRE RO
											if (_rewrite)
											{
												dbrocreatetype.deleteObject(rocreatetype, null);
												// The first id is passed as the target and the
												// second as the source; for an exchange the roles
												// only decide which list search runs first.
												swapStories(rocreatetype, elementsourcetype.getStoryID().getStoryID().get(0), elementsourcetype.getStoryID().getStoryID().get(1));
												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.insertObject(rocreatetype, null);
											}
											else
											{
												swapStories(rocreatetype, elementsourcetype.getStoryID().getStoryID().get(0), elementsourcetype.getStoryID().getStoryID().get(1));
												roAck.setRoStatus(STATUS_ACK);
												dbrocreatetype.updateOrdering(rocreatetype, null);
											}
										}
										catch (Exception e)
										{
											logger.error(e);
											roAck.setRoStatus(STATUS_FAILED);
										}
									}
									else
									{
										roAck.setRoStatus("SWAPING Stories: Wrong Number of Parameters.");
									}
								}
								else if (!MosFileUtils.isNullOrEmtpy(targetstoryid))
								{
									if (elementsourcetype.getItemID() != null)
									{
										if (elementsourcetype.getItemID().getItemID().size() == 2)
										{
											try
											{
												// REWRITE ENTIRE RO
												if (_rewrite)
												{
													dbrocreatetype.deleteObject(rocreatetype, null);
													swapItems(rocreatetype, targetstoryid, elementsourcetype.getItemID().getItemID().get(0), elementsourcetype.getItemID().getItemID().get(1));
													roAck.setRoStatus(STATUS_ACK);
													dbrocreatetype.insertObject(rocreatetype, null);
												}
												else
												{
													StoryType targetstorytype = swapItems(rocreatetype, targetstoryid, elementsourcetype.getItemID().getItemID().get(0), elementsourcetype.getItemID().getItemID().get(1));

													roAck.setRoStatus(STATUS_ACK);
													dbstorytype.updateOrdering(targetstorytype, null);
												}
											}
											catch (Exception e)
											{
												logger.error(e);
												roAck.setRoStatus(STATUS_FAILED);
											}
										}
										else
										{
											roAck.setRoStatus("SWAPING Items: Wrong number of params.");
										}
									}
									else
									{
										roAck.setRoStatus("SWAPING: Target-StoryID may not be empty when swapping items.");
									}
								}
							}
							// a rewrite that failed on the way has deleted the running order's rows: write them again from memory
							if (_rewrite && STATUS_FAILED.equals(roAck.getRoStatus()))
							{
								dbrocreatetype.insertObject(rocreatetype, null);
							}
						}
					}
				}
				else
				{
					roAck.setRoStatus("Running Order not found.");
				}
			}
			else
			{
				roAck.setRoStatus("No RoID attached.");
			}
		}
		else
		{
			roAck.setRoStatus("No Element found.");
		}
		return roelementactionresponse;
	}

	// ====== function to handle RO-Element INSERT
	private boolean insertStory(RoCreateType _rocreatetype, String _targetstoryid, StoryType _storytype)
	{
		// Places a story into the running order and reports whether it is there afterwards. A
		// story whose id is already present is refused with false. An empty target appends;
		// otherwise the story goes directly before the target and all stories are renumbered from
		// 0. An unknown target adds nothing and also yields false. Example: list A, B, C with
		// target B and new story N gives A 0, N 1, B 2, C 3.
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		// do NOT allow inserting of the same story multiple times
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_storytype.getStoryID()))
			{
				logger.debug("StoryId " + _storytype.getStoryID() + " already included in Rundown " + _rocreatetype.getRoID());
				return false;
			}
		}

		// no target-story-id attached -> add it to the end of current list
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			// Appending does not renumber, so the new story keeps whatever order value it arrived
			// with.
			storytypelist.add(_storytype);
		}
		else
		{
			if (!MosFileUtils.isNullOrEmtpy(_targetstoryid))
			{
				for (int i = 0; i < storytypelist.size(); i++)
				{
					StoryType storytype = storytypelist.get(i);
					if (storytype.getStoryID().equals(_targetstoryid))
					{
						// Inserting at the target's index pushes the target one place down, so the
						// new story comes right before it.
						storytypelist.add(i, _storytype);
						break;
					}
				}
			}
			else
			{
				storytypelist.add(_storytype);
			}

			ReOrderStories(storytypelist);
		}
		return storytypelist.contains(_storytype);
	}

	/**
	 * Adds an item to the story named by _targetstoryid and returns that story, or null when the
	 * id is empty or unknown. An empty target item id appends; otherwise the item goes before the
	 * target item, and an unknown target item adds nothing. checkIfGraphics runs with the story
	 * slug only on an item that is actually added, and the story's items are renumbered from 0
	 * whenever the story exists.
	 */
	private StoryType insertItem(RoCreateType _rocreatetype, String _targetstoryid, String _targetitemid, ItemType _itemtype)
	{
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			return null;
		}

		StoryType targetstorytype = null;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				targetstorytype = storytype;
				// The foreign key is set as soon as the story is found, even when the item is then
				// not placed.
				_itemtype.setFkId(targetstorytype.getId());
				break;
			}
		}
		if (targetstorytype != null)
		{
			List<ItemType> itemtypelist = targetstorytype.getItem().getItemType();
			if (!MosFileUtils.isNullOrEmtpy(_targetitemid))
			{
				for (int i = 0; i < itemtypelist.size(); i++)
				{
					ItemType itemtype = itemtypelist.get(i);
					if (itemtype.getItemID().equals(_targetitemid))
					{
						dbitemtype.checkIfGraphics(_itemtype, targetstorytype.getStorySlug());
						itemtypelist.add(i, _itemtype);
						break;
					}
				}
			}
			else
			{
				dbitemtype.checkIfGraphics(_itemtype, targetstorytype.getStorySlug());
				itemtypelist.add(_itemtype);
			}
			// re-order all items of this story
			ReOrderItems(itemtypelist);
		}

		return targetstorytype;
	}

	// ======= functions to handle RO-Elements REPLACE
	private void replaceStory(RoCreateType _rocreatetype, String _targetstoryid, StoryType _storytype) throws Exception
	{
		// Puts _storytype at the index of the story with id _targetstoryid, marks it active and
		// renumbers, so the replacement inherits the old position. Throws when the id is empty or
		// not in the list, with the list unchanged.
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			throw new Exception("Replace without targetStoryID not possible.");
		}

		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				storytypelist.remove(i);
				storytypelist.add(i, _storytype);
				_storytype.setActive(true);
				ReOrderStories(storytypelist);
				return;
			}
		}

		throw new Exception("targetStoryID " + _targetstoryid + " not found.");
	}

	/**
	 * Returns the first story with the given id, or null for an empty id or no match.
	 */
	private StoryType getStoryTypeById(RoCreateType _rocreatetype, String _storyid)
	{
		if (MosFileUtils.isNullOrEmtpy(_storyid))
		{
			return null;
		}

		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (storytypelist != null)
		{
			for (int i = 0; i < storytypelist.size(); i++)
			{
				StoryType storytype = storytypelist.get(i);
				if (storytype.getStoryID().equals(_storyid))
				{
					return storytype;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * Same as replaceStory one level down: finds the story, then the item with _targetitemid, and
	 * puts _itemtype at that index after checkIfGraphics, marks it active and renumbers the items.
	 * Each missing id throws its own message, and nothing has changed before the throw.
	 */
	private void replaceItem(RoCreateType _rocreatetype, String _targetstoryid, String _targetitemid, ItemType _itemtype) throws Exception
	{
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			throw new Exception("Replacing item without targetStoryID not possible.");
		}

		StoryType targetstorytype = null;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				targetstorytype = storytype;
				break;
			}
		}
		if (targetstorytype != null)
		{
			List<ItemType> itemtypelist = targetstorytype.getItem().getItemType();
			if (MosFileUtils.isNullOrEmtpy(_targetitemid))
			{
				throw new Exception("Replacing item without _targetitemid not possible.");
			}

			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_targetitemid))
				{
					itemtypelist.remove(i);
					dbitemtype.checkIfGraphics(_itemtype, targetstorytype.getStorySlug());
					itemtypelist.add(i, _itemtype);
					_itemtype.setActive(true);
					ReOrderItems(itemtypelist);
					return;
				}
			}

			throw new Exception("targetItemID " + _targetitemid + " not found.");
		}
		else
		{
			throw new Exception("targetStoryID " + _targetstoryid + " not found.");
		}
	}

	/**
	 * Returns the first item of the story with the given id, or null for an empty id or no match;
	 * _storytype itself must not be null.
	 */
	private ItemType getItemTypeById(StoryType _storytype, String _itemid)
	{
		if (MosFileUtils.isNullOrEmtpy(_itemid))
		{
			return null;
		}

		List<ItemType> itemtypelist = _storytype.getItem().getItemType();
		if (itemtypelist != null)
		{
			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_itemid))
				{
					return itemtype;
				}
			}
			return null;
		}
		return null;
	}

	// ====== fuctions to handle RO-Element MOVE
	private void moveStory(RoCreateType _rocreatetype, String _targetstoryid, String _sourcestoryid) throws Exception
	{
		// Moves the story _sourcestoryid directly before _targetstoryid, or to the end when the
		// target is empty. The source is removed first, so the target is searched in the shortened
		// list. An unknown source does nothing; an unknown target puts the story back at its old
		// index, renumbers and throws.
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_sourcestoryid))
		{
			throw new Exception("Moving without _sourcestoryid not possible.");
		}

		StoryType storytomove = null;
		// Remembers the old index so a move to an unknown target can put the story back where it
		// was.
		int from = -1;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_sourcestoryid))
			{
				storytomove = storytypelist.get(i);
				storytypelist.remove(i);
				from = i;
				break;
			}
		}

		if (storytomove != null)
		{
			if (!MosFileUtils.isNullOrEmtpy(_targetstoryid))
			{
				for (int i = 0; i < storytypelist.size(); i++)
				{
					StoryType storytype = storytypelist.get(i);
					if (storytype.getStoryID().equals(_targetstoryid))
					{
						storytypelist.add(i, storytomove);
						storytomove.setOrder(i);
						break;
					}
					// Stories passed before the target get their index as order along the way, but
					// ReOrderStories renumbers the whole list afterwards anyway.
					storytype.setOrder(i);
				}
			}
			else
			{
				storytypelist.add(storytomove);
			}

			// an unknown target leaves the story where it was
			if (!storytypelist.contains(storytomove))
			{
				storytypelist.add(from, storytomove);
				ReOrderStories(storytypelist);
				throw new Exception("targetStoryID " + _targetstoryid + " not found.");
			}
			ReOrderStories(storytypelist);
		}
	}

	/**
	 * Item version of moveStory inside the target story; returns that story, or null when it is
	 * not found, without throwing in that case. An unknown source item leaves the list untouched,
	 * an unknown target item restores the item at its old index and throws, and an empty target
	 * item moves the item to the end.
	 */
	private StoryType moveItem(RoCreateType _rocreatetype, String _targetstoryid, String _targetitemid, String _sourceitemtypeid) throws Exception
	{
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			throw new Exception("Moving item without targetStoryID not possible.");
		}

		StoryType targetstorytype = null;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				targetstorytype = storytype;
				break;
			}
		}
		if (targetstorytype != null)
		{
			List<ItemType> itemtypelist = targetstorytype.getItem().getItemType();
			ItemType itemtypetomove = null;
			int from = -1;
			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_sourceitemtypeid))
				{
					itemtypetomove = itemtypelist.get(i);
					itemtypelist.remove(i);
					from = i;
					break;
				}
			}

			if (itemtypetomove != null)
			{
				if (!MosFileUtils.isNullOrEmtpy(_targetitemid))
				{
					for (int i = 0; i < itemtypelist.size(); i++)
					{
						ItemType itemtype = itemtypelist.get(i);
						if (itemtype.getItemID().equals(_targetitemid))
						{
							itemtypelist.add(i, itemtypetomove);
							break;
						}
					}
				}
				else
				{
					itemtypelist.add(itemtypetomove);
				}
				// an unknown target leaves the item where it was
				if (!itemtypelist.contains(itemtypetomove))
				{
					itemtypelist.add(from, itemtypetomove);
					ReOrderItems(itemtypelist);
					throw new Exception("targetItemID " + _targetitemid + " not found.");
				}
				// re-order all items of this story
				ReOrderItems(itemtypelist);
			}

			return targetstorytype;
		}
		return targetstorytype;
	}

	// ====== funtions to handle RO-Element DELTE
	private void deleteStory(RoCreateType _rocreatetype, String _storytypeid) throws Exception
	{
		// Removes the first story with the given id and renumbers the rest from 0; an empty or
		// unknown id throws and changes nothing.
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_storytypeid))
		{
			throw new Exception("Delete Story: no valid id provided.");
		}

		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_storytypeid))
			{
				storytypelist.remove(i);
				ReOrderStories(storytypelist);
				return;
			}
		}

		throw new Exception("targetStoryID " + _storytypeid + " not found.");
	}

	/**
	 * Removes the item _sourceitemid from the target story, renumbers the remaining items and
	 * returns the story so the caller can write it. Empty or unknown story or item ids throw
	 * before anything is removed.
	 */
	private StoryType deleteItem(RoCreateType _rocreatetype, String _targetstoryid, String _sourceitemid) throws Exception
	{
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			throw new Exception("Deleting item without targetStoryID not possible.");
		}

		StoryType targetstorytype = null;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				targetstorytype = storytype;
				break;
			}
		}
		if (targetstorytype != null)
		{
			List<ItemType> itemtypelist = targetstorytype.getItem().getItemType();
			if (MosFileUtils.isNullOrEmtpy(_sourceitemid))
			{
				throw new Exception("Replacing item without _targetitemid not possible.");
			}

			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_sourceitemid))
				{
					itemtypelist.remove(i);
					ReOrderItems(itemtypelist);
					return targetstorytype;
				}
			}

			throw new Exception("targetItemID " + _sourceitemid + " not found.");
		}
		else
		{
			throw new Exception("targetStoryID " + _targetstoryid + " not found.");
		}
	}

	// ====== functions to handle RO-Element SWAP
	private void swapStories(RoCreateType _rocreatetype, String _targetstoryid, String _sourcestoryid) throws Exception
	{
		// Exchanges the list positions of two stories. If either id is not found, the list keeps
		// its positions but is still renumbered. The positions decide the outcome: ReOrderStories
		// at the end gives each story its index, overriding the exchanged order values. Example:
		// A, B, C with A and C exchanged gives C, B, A with orders 0, 1, 2.
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid) || MosFileUtils.isNullOrEmtpy(_sourcestoryid))
		{
			throw new Exception("Swapping stories without targetStoryID or targetStoryId not possible.");
		}

		StoryType storyF = null;
		int f = 0;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_sourcestoryid))
			{
				storyF = storytypelist.get(i);
				f = i;
				break;
			}
		}
		StoryType storyT = null;
		int t = 0;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				storyT = storytypelist.get(i);
				t = i;
				break;
			}
			storytype.setOrder(i);
		}

		if (storyF != null && storyT != null)
		{
			// Both set calls are needed, since f receives the target story and t the source; when
			// both ids name the same story, f equals t and the list is unchanged.
			storytypelist.set(f, storyT);
			storytypelist.set(t, storyF);
			// switch ordering
			long tmpOrder = storyT.getOrder();
			storyT.setOrder(storyF.getOrder());
			storyF.setOrder(tmpOrder);
		}

		ReOrderStories(storytypelist);
	}

	/**
	 * Same exchange for two items inside the target story, followed by renumbering; returns the
	 * story, or null when it does not exist. Unknown item ids leave the items unchanged apart from
	 * renumbering.
	 */
	private StoryType swapItems(RoCreateType _rocreatetype, String _targetstoryid, String _targetitemid, String _sourceitemtypeid) throws Exception
	{
		List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();
		if (MosFileUtils.isNullOrEmtpy(_targetstoryid))
		{
			throw new Exception("Swapping items without targetStoryID not possible.");
		}

		StoryType targetstorytype = null;
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			if (storytype.getStoryID().equals(_targetstoryid))
			{
				targetstorytype = storytype;
				break;
			}
		}

		if (targetstorytype != null)
		{
			List<ItemType> itemtypelist = targetstorytype.getItem().getItemType();
			ItemType itemF = null;
			int f = 0;

			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_sourceitemtypeid))
				{
					itemF = itemtypelist.get(i);
					f = i;
					break;
				}
			}

			ItemType itemT = null;
			int t = 0;
			for (int i = 0; i < itemtypelist.size(); i++)
			{
				ItemType itemtype = itemtypelist.get(i);
				if (itemtype.getItemID().equals(_targetitemid))
				{
					itemT = itemtypelist.get(i);
					t = i;
					break;
				}
			}

			if (itemF != null && itemT != null)
			{
				itemtypelist.set(f, itemT);
				itemtypelist.set(t, itemF);
				// switch ordering
				long tmpOrder = itemT.getItemOrder();
				itemT.setItemOrder(itemF.getItemOrder());
				itemF.setItemOrder(tmpOrder);
			}

			// reorder items
			ReOrderItems(itemtypelist);

			return targetstorytype;
		}

		return targetstorytype;
	}

	// ======= Helper-Funktions to Re-Order Items and Stories
	private void ReOrderStories(List<StoryType> storytypelist)
	{
		// Sets each story's order to its list index starting at 0, so A, B, C get 0, 1, 2; the
		// edits above end here so the order values match the list positions written to the
		// database.
		for (int i = 0; i < storytypelist.size(); i++)
		{
			StoryType storytype = storytypelist.get(i);
			storytype.setOrder(i);
		}
	}

	/**
	 * Sets each item's item order to its list index from 0, the item counterpart of
	 * ReOrderStories.
	 */
	private void ReOrderItems(List<ItemType> itemtypelist)
	{
		for (int i = 0; i < itemtypelist.size(); i++)
		{
			ItemType itemtype = itemtypelist.get(i);
			itemtype.setItemOrder(i);
		}
	}

	/**
	 * Reads the status of a running order, story or item from memory into the ack, which starts as
	 * UNKNOWN, and then forwards the received element stat with sendMessageHigh. The forward
	 * happens whenever an input is present, whether or not anything was found; only a missing
	 * roElementStatInput skips it. The argument must not be null, as its input is read without a
	 * check.
	 */
	@WebMethod(operationName = "roElementStat")
	public RoElementStatResponse roElementStat(RoElementStat _roElementStat)
	{
		if (_roElementStat != null)
		{
			logger.debug("Received RoElementStat: " + _roElementStat.toString());
		}
		else
		{
			logger.debug("Received RoElementStat");
		}

		RoElementStatResponse roelementstatresponse = new RoElementStatResponse();
		RoAckType roacktype = new RoAckType();
		roacktype.setRoStatus(STATUS_UNKNOWN);
		roelementstatresponse.setRoElementStatResult(roacktype);

		RoElementStatType roelementstattype = _roElementStat.getRoElementStatInput();
		if (roelementstattype != null)
		{
			// Try to get Rundown for Status
			if (ListOfRunningOrders.containsKey(roelementstattype.getRoID()))
			{
				RoCreateType rocreatetype = ListOfRunningOrders.get(roelementstattype.getRoID());
				if (rocreatetype != null)
				{
					// The element name must match RO, STORY or ITEM exactly; for RO, the running
					// order's status as stored by roReadyToAir is returned.
					if (_roElementStat.getElement().equals("RO"))
					{
						roacktype.setRoID(rocreatetype.getRoID());
						roacktype.setStatus(rocreatetype.getStatus());
					}

					if (_roElementStat.getElement().equals("STORY"))
					{
						roacktype.setRoID(rocreatetype.getRoID());
						if (!MosFileUtils.isNullOrEmtpy(roelementstattype.getStoryID()))
						{
							String storytypeid = roelementstattype.getStoryID();
							List<StoryType> storytypelist = rocreatetype.getStory().getStoryType();

							StoryType storytype = null;
							// There is no break after a match, unlike the ITEM branch, so with
							// repeated story ids the last matching story supplies the status.
							for (int i = 0; i < storytypelist.size(); i++)
							{
								storytype = storytypelist.get(i);
								if (storytype.getStoryID().equals(storytypeid))
								{
									roacktype.setStoryID(storytype.getStoryID());
									roacktype.setStatus(storytype.getStatus());
								}
							}
						}
					}

					if (_roElementStat.getElement().equals("ITEM"))
					{
						roacktype.setRoID(rocreatetype.getRoID());
						if (!MosFileUtils.isNullOrEmtpy(roelementstattype.getStoryID()))
						{
							String storytypeid = roelementstattype.getStoryID();
							List<StoryType> storytypelist = rocreatetype.getStory().getStoryType();

							StoryType storytype = null;
							for (int i = 0; i < storytypelist.size(); i++)
							{
								storytype = storytypelist.get(i);
								if (storytype.getStoryID().equals(storytypeid))
								{
									roacktype.setStoryID(storytype.getStoryID());

									if (!MosFileUtils.isNullOrEmtpy(roelementstattype.getItemID()))
									{
										String itemtypeid = roelementstattype.getItemID();
										List<ItemType> itemtypelist = storytype.getItem().getItemType();

										ItemType itemtype = null;
										for (int j = 0; j < itemtypelist.size(); j++)
										{
											itemtype = itemtypelist.get(j);
											if (itemtype.getItemID().equals(itemtypeid))
											{
												// The channel is echoed from the request, while the
												// status comes from the stored item.
												roacktype.setItemChannel(roelementstattype.getItemChannel());
												roacktype.setItemID(itemtypeid);
												roacktype.setStatus(itemtype.getStatus());
												break;
											}
										}
									}
									break;
								}
							}
						}
					}
				}
			}

			// A fresh message id and header are made for the forwarded message; the incoming
			// header is not reused.
			MosHeaderType mosheadertype = new MosHeaderType();
			int nextMessageID = ToAMessage.getNextMessageId();
			mosheadertype.setMessageID(nextMessageID);
			mosheadertype.setMosID(config.MosID);
			mosheadertype.setNcsID(config.NcsID);

			// Send MosMessage with high priority ...
			this.sh.sendMessageHigh(nextMessageID, config.NcsID, config.MosID,
					ToAMessage.MT_ROELEMENTSTAT,
					_roElementStat,
					mosxmlparser.getRoElementStatXML(mosheadertype, _roElementStat), false);
		}
		else
		{
			logger.debug("RoElementStat without roElementStatInput.");
		}

		logger.debug("Returning RoElementStat: " + mosxmlparser.getRoElementStatResponseXML(roelementstatresponse));
		return roelementstatresponse;
	}

	/**
	 * Derives a readiness word: READY only for an item whose own status is empty and whose object
	 * paths isMediaPathEmpty reports as not empty. A null item, or an item that already carries
	 * any status, gives NOT READY.
	 */
	private String getItemStatus(ItemType _itemtype)
	{
		String returnStatus = "NOT READY";

		if (_itemtype != null)
		{
			String currentItemStatus = _itemtype.getStatus();
			if (MosFileUtils.isNullOrEmtpy(currentItemStatus))
			{
				if (!MosMosUtils.isMediaPathEmpty(_itemtype.getObjPaths()))
				{
					returnStatus = "READY";
				}
			}
		}

		return returnStatus;
	}

	/**
	 * Story counterpart of getItemStatus: a story without a status of its own is READY when no
	 * item has empty media paths, which includes a story without items; a story that has a status,
	 * or a null story, is NOT READY.
	 */
	private String getStoryStatus(StoryType _storytype)
	{
		String returnStatus = "NOT READY";

		if (_storytype != null)
		{
			String currentStoryStatus = _storytype.getStatus();
			if (MosFileUtils.isNullOrEmtpy(currentStoryStatus))
			{
				List<ItemType> itemtypelist = _storytype.getItem().getItemType();
				ItemType itemtype = null;
				boolean everythinkReady = true;
				for (int j = 0; j < itemtypelist.size(); j++)
				{
					itemtype = itemtypelist.get(j);
					if (MosMosUtils.isMediaPathEmpty(itemtype.getObjPaths()))
					{
						everythinkReady = false;
						break;
					}
				}
				if (everythinkReady)
				{
					returnStatus = "READY";
				}

				return returnStatus;
			}
		}

		return returnStatus;
	}

	/**
	 * Stores a complete running order under its roID. An existing one with the same id is first
	 * deleted from the database and the registry, so a repeated roCreate replaces rather than
	 * duplicates. The new tree is inserted, registered, answered with LOADED, and then every item
	 * status is pushed through updateRundownStatusOnNCS. Any exception gives FAILED; a null
	 * argument gives NACK.
	 */
	@WebMethod(operationName = "roCreate")
	public RoCreateResponse roCreate(RoCreate _roCreate)
	{

		if (_roCreate != null)
		{
			logger.debug("Received RoCreate: " + _roCreate.toString());
		}
		else
		{
			logger.debug("Received RoCreate:");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("NACK");

		if (_roCreate != null)
		{
			try
			{
				RoCreateType rocreatetype = _roCreate.getRoCreateInput();

				if (ListOfRunningOrders.containsKey(rocreatetype.getRoID()))
				{
					RoCreateType delrocreatetype = ListOfRunningOrders.get(rocreatetype.getRoID());
					dbrocreatetype.deleteObject(delrocreatetype, null);
					ListOfRunningOrders.remove(rocreatetype.getRoID());
				}

				// The registry is updated only after the insert returns, so an insert that throws
				// leaves the id out of the registry.
				dbrocreatetype.insertObject(rocreatetype, null);
				ListOfRunningOrders.put(rocreatetype.getRoID(), rocreatetype);

				roAck.setRoID(rocreatetype.getRoID());
				roAck.setRoStatus("LOADED");

				updateRundownStatusOnNCS(rocreatetype);
			}
			catch (Exception e)
			{
				logger.error(e);
				roAck.setRoStatus("FAILED");
			}
		}

		RoCreateResponse rocreateresponse = new RoCreateResponse();
		rocreateresponse.setRoCreateResult(roAck);
		return rocreateresponse;
	}

	/**
	 * Turns the replace payload into a new RoCreateType with the same fields and swaps it in only
	 * when the roID is already known; unknown ids are logged as a warning and answered with NACK.
	 * Fields the payload does not carry, such as the status stored by roReadyToAir, start at the
	 * defaults of a new object. Success gives REPLACED and pushes item statuses as roCreate does.
	 */
	@WebMethod(operationName = "roReplace")
	public RoReplaceResponse roReplace(RoReplace _roReplace)
	{

		if (_roReplace != null)
		{
			logger.debug("Received RoReplace: " + _roReplace.toString());
		}
		else
		{
			logger.debug("Received RoReplace");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("NACK");

		if (_roReplace != null)
		{
			try
			{
				RoReplaceType roreplacetype = _roReplace.getRoReplaceInput();
				RoCreateType rocreatetype = new RoCreateType();
				rocreatetype.setMacroIn(roreplacetype.getMacroIn());
				rocreatetype.setMacroOut(roreplacetype.getMacroOut());
				rocreatetype.setMosExternalMetadata(roreplacetype.getMosExternalMetadata());
				rocreatetype.setRoChannel(roreplacetype.getRoChannel());
				rocreatetype.setRoEdDur(roreplacetype.getRoEdDur());
				rocreatetype.setRoEdStart(roreplacetype.getRoEdStart());
				rocreatetype.setRoID(roreplacetype.getRoID());
				rocreatetype.setRoSlug(roreplacetype.getRoSlug());
				rocreatetype.setRoTrigger(roreplacetype.getRoTrigger());
				rocreatetype.setStory(roreplacetype.getStory());

				if (ListOfRunningOrders.containsKey(rocreatetype.getRoID()))
				{
					// delete the current entry permanently from database
					dbrocreatetype.deleteObject(ListOfRunningOrders.get(rocreatetype.getRoID()), null);
					ListOfRunningOrders.remove(rocreatetype.getRoID());

					dbrocreatetype.insertObject(rocreatetype, null);
					ListOfRunningOrders.put(rocreatetype.getRoID(), rocreatetype);

					roAck.setRoID(rocreatetype.getRoID());
					roAck.setRoStatus("REPLACED");

					updateRundownStatusOnNCS(rocreatetype);
				}
				else
				{
					logger.warn("Rundown " + rocreatetype.getRoID() + " can not be replaced because it does not exist.");
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				roAck.setRoStatus("FAILED");
			}
		}

		RoReplaceResponse roreplaceesponse = new RoReplaceResponse();
		roreplaceesponse.setRoReplaceResult(roAck);
		return roreplaceesponse;
	}

	/**
	 * Updates the header of a known running order: the slug is always taken, while channel, start,
	 * duration and trigger are taken only when non-empty, and external metadata is merged by
	 * schema. A known id is answered with ACK, an exception with FAILED, and anything else keeps
	 * NACK.
	 */
	@WebMethod(operationName = "roMetadataReplace")
	public RoMetadataReplaceResponse roMetadataReplace(RoMetadataReplace _roMetadataReplace)
	{

		if (_roMetadataReplace != null)
		{
			logger.debug("Received RoMetadataReplace: " + _roMetadataReplace.toString());
		}
		else
		{
			logger.debug("Received RoMetadataReplace");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("NACK");

		if (_roMetadataReplace != null)
		{
			try
			{
				RoMetadataReplaceType rometadatareplacetype = _roMetadataReplace.getRoMetadataReplaceInput();
				String repl_roID = rometadatareplacetype.getRoID();

				if (ListOfRunningOrders.containsKey(repl_roID))
				{
					RoCreateType rocreatetype = ListOfRunningOrders.get(repl_roID);

					rocreatetype.setRoSlug(rometadatareplacetype.getRoSlug());
					if (!rometadatareplacetype.getRoChannel().isEmpty())
					{
						rocreatetype.setRoChannel(rometadatareplacetype.getRoChannel());
					}
					if (!rometadatareplacetype.getRoEdStart().isEmpty())
					{
						rocreatetype.setRoEdStart(rometadatareplacetype.getRoEdStart());
					}
					if (!rometadatareplacetype.getRoEdDur().isEmpty())
					{
						rocreatetype.setRoEdDur(rometadatareplacetype.getRoEdDur());
					}
					if (!rometadatareplacetype.getRoTrigger().isEmpty())
					{
						rocreatetype.setRoTrigger(rometadatareplacetype.getRoTrigger());
					}

					if (rometadatareplacetype.getMosExternalMetadata() != null)
					{
						if (_rewrite)
						{
							dbrocreatetype.deleteObject(rocreatetype, null);
						}

						// merge external metadata by schema
						ArrayOfMosExternalMetadataType mosmetadatarray = rocreatetype.getMosExternalMetadata();
						if (mosmetadatarray == null)
						{
							mosmetadatarray = new ArrayOfMosExternalMetadataType();
						}

						// Merge example: stored schemas S1, S2 and incoming S2', S3 give S1, S2',
						// S3. A replaced entry is removed and appended, so it moves to the end:
						// stored S2, S1 with incoming S2' becomes S1, S2'.
						for (int i = 0; i
								< rometadatareplacetype.getMosExternalMetadata().getMosExternalMetadataType().size(); i++)
						{
							boolean emadded = false;
							MosExternalMetadataType metaTypeNew = rometadatareplacetype.getMosExternalMetadata().getMosExternalMetadataType().get(i);

							// When the running order had no metadata yet, this check skips the
							// schema search and every incoming entry is appended, even two entries
							// with the same schema.
							if (rocreatetype.getMosExternalMetadata() != null)
								for (int k = 0; k
										< mosmetadatarray.getMosExternalMetadataType().size(); k++)
								{
									MosExternalMetadataType metaTypeExisting = mosmetadatarray.getMosExternalMetadataType().get(k);
									if (metaTypeNew.getMosSchema().equals(metaTypeExisting.getMosSchema()))
									{
										mosmetadatarray.getMosExternalMetadataType().remove(k);
										mosmetadatarray.getMosExternalMetadataType().add(metaTypeNew);
										emadded = true;
										break;
									}
								}

							if (!emadded)
							{
								mosmetadatarray.getMosExternalMetadataType().add(metaTypeNew);
							}
						}

						rocreatetype.setMosExternalMetadata(mosmetadatarray);
						// Rewrite mode deleted the rows before the merge and now inserts the whole
						// running order; otherwise the stored row is updated.
						if (_rewrite)
						{
							dbrocreatetype.insertObject(rocreatetype, null);
						}
						else
						{
							dbrocreatetype.updateObject(rocreatetype, null);
						}
					}

					roAck.setRoStatus("ACK");
				}
			}
			catch (Exception e)
			{
				roAck.setRoStatus("FAILED");
			}
		}

		RoMetadataReplaceResponse rometadatareplaceresponse = new RoMetadataReplaceResponse();
		rometadatareplaceresponse.setRoMetadataReplaceResult(roAck);
		return rometadatareplaceresponse;
	}

	/**
	 * Deletes a running order by roID. The registry entry is removed only after deleteObject
	 * reports true, and only that case answers ACK; unknown ids and failed deletes stay FAILED
	 * with the id echoed.
	 */
	@WebMethod(operationName = "roDelete")
	public RoDeleteResponse roDelete(RoDelete _roDelete)
	{

		if (_roDelete != null)
		{
			logger.debug("Received RoDelete: " + _roDelete.toString());
		}
		else
		{
			logger.debug("Received RoDelete");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("FAILED");

		if (_roDelete != null)
		{
			try
			{
				String del_roID = _roDelete.getRoID();
				roAck.setRoID(del_roID);

				if (ListOfRunningOrders.containsKey(del_roID))
				{
					RoCreateType rocreatetype = ListOfRunningOrders.get(del_roID);
					boolean deleted = dbrocreatetype.deleteObject(rocreatetype, null);
					if (deleted)
					{
						ListOfRunningOrders.remove(del_roID);
						roAck.setRoStatus("ACK");
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				roAck.setRoStatus("FAILED");
			}
		}

		RoDeleteResponse rodeleteresponse = new RoDeleteResponse();
		rodeleteresponse.setRoDeleteResult(roAck);
		return rodeleteresponse;
	}

	/**
	 * Copies a stored running order, stories included, into a RoListType. An unknown id sets
	 * NOTFOUND and leaves the result empty; a null request leaves NACK and no result.
	 */
	@WebMethod(operationName = "roReq")
	public RoReqResponse roReq(RoReq _roReq)
	{

		if (_roReq != null)
		{
			logger.debug("Received RoReq: " + _roReq.toString());
		}
		else
		{
			logger.debug("Received RoReq");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("NACK");

		RoCreateType rocreatetype = null;
		if (_roReq != null)
		{
			String find_roID = _roReq.getRoID();

			// try to find the appropriate object ...
			if (ListOfRunningOrders.containsKey(find_roID))
			{
				rocreatetype = ListOfRunningOrders.get(find_roID);
			}
			else
			{
				roAck.setRoID(find_roID);
				roAck.setRoStatus("NOTFOUND");
			}
		}

		RoReqResponse roreqresponse = new RoReqResponse();
		roreqresponse.setRoAckResult(roAck);

		if (rocreatetype != null)
		{
			RoListType rolisttype = new RoListType();
			rolisttype.setId(rocreatetype.getId());
			rolisttype.setLastModificationDate(rocreatetype.getLastModificationDate());
			rolisttype.setLastModifier(rocreatetype.getLastModifier());
			rolisttype.setMacroIn(rocreatetype.getMacroIn());
			rolisttype.setMacroOut(rocreatetype.getMacroOut());
			rolisttype.setMosExternalMetadata(rocreatetype.getMosExternalMetadata());
			rolisttype.setRoChannel(rocreatetype.getRoChannel());
			rolisttype.setRoEdDur(rocreatetype.getRoEdDur());
			rolisttype.setRoEdStart(rocreatetype.getRoEdStart());
			rolisttype.setRoID(rocreatetype.getRoID());
			rolisttype.setRoSlug(rocreatetype.getRoSlug());
			rolisttype.setRoTrigger(rocreatetype.getRoTrigger());
			rolisttype.setStory(rocreatetype.getStory());
			rolisttype.setMosExternalMetadata(rocreatetype.getMosExternalMetadata());

			roreqresponse.setRoReqResult(rolisttype);
		}
		return roreqresponse;
	}

	/**
	 * Lists every running order with its header fields and metadata only, without stories. An
	 * exception during the walk sets FAILED and returns the entries collected up to that point.
	 */
	@WebMethod(operationName = "roReqAll")
	public RoReqAllResponse roReqAll(RoReqAll _roReqAll)
	{

		if (_roReqAll != null)
		{
			logger.debug("Received RoReqAll: " + _roReqAll.toString());
		}
		else
		{
			logger.debug("Received RoReqAll: ");
		}

		RoAckType roAck = new RoAckType();
		roAck.setRoStatus("ACK");

		ArrayOfRoType arrayofrotype = new ArrayOfRoType();

		try
		{
			// a synchronized map is iterated while holding its lock
			synchronized (ListOfRunningOrders)
			{
				Iterator keys = ListOfRunningOrders.keySet().iterator();
				while (keys.hasNext())
				{
					RoCreateType rocreatetype = ListOfRunningOrders.get(keys.next());
					RoType ro = new RoType();

					ro.setRoID(rocreatetype.getRoID());
					ro.setRoSlug(rocreatetype.getRoSlug());
					ro.setRoChannel(rocreatetype.getRoChannel());
					ro.setRoEdStart(rocreatetype.getRoEdStart());
					ro.setRoEdDur(rocreatetype.getRoEdDur());
					ro.setRoTrigger(rocreatetype.getRoTrigger());
					ro.setMosExternalMetadata(rocreatetype.getMosExternalMetadata());

					arrayofrotype.getRoType().add(ro);
				}
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			roAck.setRoStatus("FAILED");
		}

		RoReqAllResponse roreqallresponse = new RoReqAllResponse();
		roreqallresponse.setRoAckResult(roAck);
		roreqallresponse.setRoReqAllResult(arrayofrotype);
		return roreqallresponse;
	}

	/**
	 * Stores the requested air status as the running order's status, both in memory and through
	 * updateObject, and answers ACK; unknown ids stay NACK and exceptions give FAILED. This stored
	 * value is what roElementStat reports for element RO and what getRoReadyToAir returns.
	 */
	@WebMethod(operationName = "roReadyToAir")
	public RoReadyToAirResponse roReadyToAir(RoReadyToAir _roreadytoair)
	{
		if (_roreadytoair != null)
		{
			logger.debug("Received RoReadyToAir: " + _roreadytoair.toString());
		}
		else
		{
			logger.debug("Received RoReadyToAir: ");
		}

		RoReadyToAirResponse roreadytoairresponse = new RoReadyToAirResponse();
		RoAckType roacktype = new RoAckType();
		roacktype.setRoStatus(STATUS_NACK);
		roreadytoairresponse.setRoReadyToAirResult(roacktype);

		if (_roreadytoair != null)
		{
			try
			{
				String find_roID = _roreadytoair.getRoID();
				if (ListOfRunningOrders.containsKey(find_roID))
				{
					RoCreateType rocreatetype = ListOfRunningOrders.get(find_roID);
					rocreatetype.setStatus(_roreadytoair.getRoAir());

					dbrocreatetype.updateObject(rocreatetype, null);
					roacktype.setRoStatus(MosManager.STATUS_ACK);
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				roacktype.setRoStatus(STATUS_FAILED);
			}
		}

		return roreadytoairresponse;
	}

	/**
	 * Returns the stored air status of a running order in the RoStatus field; an unknown id or a
	 * null request leaves NACK there.
	 */
	@WebMethod(operationName = "getRoReadyToAir")
	public RoReadyToAirResponse getRoReadyToAir(RoReq _roReq)
	{
		if (_roReq != null)
		{
			logger.debug("Received RoReq: " + _roReq.toString());
		}
		else
		{
			logger.debug("Received RoReq: ");
		}

		RoReadyToAirResponse roreadytoairresponse = new RoReadyToAirResponse();
		RoAckType roacktype = new RoAckType();
		roacktype.setRoStatus(STATUS_NACK);
		roreadytoairresponse.setRoReadyToAirResult(roacktype);

		if (_roReq != null)
		{
			try
			{
				String find_roID = _roReq.getRoID();
				if (ListOfRunningOrders.containsKey(find_roID))
				{
					RoCreateType rocreatetype = ListOfRunningOrders.get(find_roID);
					roacktype.setRoStatus(rocreatetype.getStatus());
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				roacktype.setRoStatus(STATUS_FAILED);
			}
		}

		return roreadytoairresponse;
	}

	/**
	 * Creates or refreshes a media object from an objCreate request. An existing object with the
	 * same slug is reused and overwritten; otherwise a new object is built. Its database id
	 * decides the call: above 0 the row is updated and the objID kept, otherwise a new UUID is
	 * generated and the object inserted. Only a positive result from that call registers the
	 * object and answers ACK.
	 */
	@WebMethod(operationName = "mosObjCreate")
	public MosObjCreateResponse mosObjCreate(MosObjCreate _mosObjCreate)
	{
		if (_mosObjCreate != null)
		{
			logger.debug("Received MosObjCreate: " + _mosObjCreate.toString());
		}
		else
		{
			logger.debug("Received MosObjCreate");
		}

		MosAckType mosAck = new MosAckType();
		mosAck.setStatus(MosManager.STATUS_NACK);

		MosObjCreateResponse mosobjcreateresponse = new MosObjCreateResponse();
		if (_mosObjCreate != null)
		{
			try
			{
				MosObjCreateType mosobjcreatetype = _mosObjCreate.getMosObjCreateInput();
				// getObjectWithSlug fully loads every object it passes, so this lookup can read
				// many rows before it finds a match.
				MosObjType mosObjEntry = getObjectWithSlug(mosobjcreatetype.getObjSlug());
				if (mosObjEntry == null)
				{
					mosObjEntry = new MosObjType();
				}

				mosObjEntry.setObjSlug(mosobjcreatetype.getObjSlug());
				if (MosFileUtils.isNullOrEmtpy(mosobjcreatetype.getObjGroup()))
				{
					mosObjEntry.setObjGroup(MosXMLParser.DefaultGroup);
				}
				else
				{
					mosObjEntry.setObjGroup(mosobjcreatetype.getObjGroup());
				}

				if (MosFileUtils.isNullOrEmtpy(mosobjcreatetype.getObjType()))
				{
					mosObjEntry.setObjType(MosXMLParser.DefaultObjectType);
				}
				else
				{
					mosObjEntry.setObjType(mosobjcreatetype.getObjType());
				}

				mosObjEntry.setObjTB(mosobjcreatetype.getObjTB());
				mosObjEntry.setObjDur(mosobjcreatetype.getObjDur());
				// Created and changed are both set to now, also when an existing object is reused,
				// and the object is reset to NEW and NOT READY.
				mosObjEntry.setCreated(dateformatter.format(new Date()));
				mosObjEntry.setCreatedBy("0");
				mosObjEntry.setDescription(mosobjcreatetype.getDescription());
				mosObjEntry.setMosExternalMetadata(mosobjcreatetype.getMosExternalMetadata());
				mosObjEntry.setChanged(dateformatter.format(new Date()));
				mosObjEntry.setChangedBy("0");
				mosObjEntry.setStatus("NEW");
				mosObjEntry.setObjAir("NOT READY");

				// An empty abstract falls back to the slug; a reused object keeps its earlier
				// abstract, because the request's abstract is not copied here.
				if (MosFileUtils.isNullOrEmtpy(mosObjEntry.getMosAbstract()))
				{
					mosObjEntry.setMosAbstract(mosObjEntry.getObjSlug());
				}

				long nid = 0;
				try
				{
					// An id above 0 means the reused object already has a database row.
					if (mosObjEntry.getId() > 0)
					{
						nid = dbmosobjtype.updateObject(mosObjEntry, null);
					}
					else
					{
						mosObjEntry.setObjID(RandomStringUUID.generateUUID());
						nid = dbmosobjtype.insertObject(mosObjEntry, null);
					}
				}
				catch (Exception e)
				{
					logger.warn(e.getMessage());
					nid = 0;
				}

				// Success here means a positive result, while insertMosObj accepts 0 as well. A
				// failed write still echoes the objID, which for a new object is the freshly
				// generated one.
				if (nid > 0)
				{
					ListOfMosObjs.put(mosObjEntry.getObjID(), mosObjEntry);
					mosAck.setObjID(mosObjEntry.getObjID());
					mosAck.setStatus(MosManager.STATUS_ACK);
					mosAck.setStatusDescription(mosObjEntry.getObjID());
				}
				else
				{
					mosAck.setObjID(mosObjEntry.getObjID());
					mosAck.setStatus(MosManager.STATUS_NACK);
					mosAck.setStatusDescription(mosObjEntry.getObjID());
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				mosAck.setStatus(MosManager.STATUS_NACK);
			}
		}

		mosobjcreateresponse.setMosObjCreateResult(mosAck);

		return mosobjcreateresponse;
	}

	/**
	 * Inserts one object and registers it when insertObject returns 0 or more, answering ACK with
	 * the objID as description. The objID is put into the ack before the insert, so a NACK still
	 * names the object; an exception is logged and gives NACK.
	 */
	private MosObjCreateResponse insertMosObj(MosObjType _mosObjType)
	{
		MosAckType mosAck = new MosAckType();
		mosAck.setStatus(MosManager.STATUS_NACK);

		MosObjCreateResponse mosobjcreateresponse = new MosObjCreateResponse();
		if (_mosObjType != null)
		{
			try
			{
				mosAck.setObjID(_mosObjType.getObjID());

				if (dbmosobjtype.insertObject(_mosObjType, null) > -1)
				{
					ListOfMosObjs.put(_mosObjType.getObjID(), _mosObjType);

					mosAck.setStatus(MosManager.STATUS_ACK);
					mosAck.setStatusDescription(_mosObjType.getObjID());
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				mosAck.setStatus(MosManager.STATUS_NACK);
			}
		}

		mosobjcreateresponse.setMosObjCreateResult(mosAck);

		return mosobjcreateresponse;
	}

	/**
	 * Registers the object first and then updates its row; ACK is returned whatever updateObject
	 * returns, and only an exception gives NACK.
	 */
	private MosObjCreateResponse updateMosObj(MosObjType _mosObjType)
	{
		MosAckType mosAck = new MosAckType();
		mosAck.setStatus(MosManager.STATUS_NACK);

		MosObjCreateResponse mosobjcreateresponse = new MosObjCreateResponse();
		if (_mosObjType != null)
			try
			{
				ListOfMosObjs.put(_mosObjType.getObjID(), _mosObjType);
				dbmosobjtype.updateObject(_mosObjType, null);

				mosAck.setObjID(_mosObjType.getObjID());
				mosAck.setStatus(MosManager.STATUS_ACK);
				mosAck.setStatusDescription(_mosObjType.getObjID());
			}
			catch (Exception e)
			{
				logger.error(e);
				mosAck.setStatus(MosManager.STATUS_NACK);
			}

		mosobjcreateresponse.setMosObjCreateResult(mosAck);
		return mosobjcreateresponse;
	}

	/**
	 * Replaces one item inside a story of a known running order, keeping the item's position in
	 * the list; the new item passes through checkIfGraphics with the story slug. The running order
	 * is written back whenever both ids are non-empty, even if no item matched, and ACK is set
	 * only after a match. Items are not renumbered, so the incoming item keeps the order value it
	 * carries. The argument must not be null.
	 */
	@WebMethod(operationName = "mosItemReplace")
	public MosItemReplaceResponse mosItemReplace(MosItemReplace _mosItemReplace)
	{
		if (_mosItemReplace != null)
		{
			logger.debug("Received MosItemReplace: " + _mosItemReplace.toString());
		}
		else
		{
			logger.debug("Received MosItemReplace");
		}

		RoAckType rosacktype = new RoAckType();

		rosacktype.setStatus(MosManager.STATUS_NACK);
		rosacktype.setRoStatus("Ro/Storyid not found");

		// try to find the rundown list ...
		if (ListOfRunningOrders.containsKey(_mosItemReplace.getRoID()))
		{
			try
			{
				RoCreateType ro = ListOfRunningOrders.get(_mosItemReplace.getRoID());
				List<StoryType> storytypelist = ro.getStory().getStoryType();
				String sto_id = _mosItemReplace.getStoryID();
				// getItemInput must be present; its item id selects the item to replace.
				String item_id = _mosItemReplace.getItemInput().getItemID();

				if (!MosFileUtils.isNullOrEmtpy(sto_id) && !MosFileUtils.isNullOrEmtpy(item_id))
				{
					ItemType repl_itemtype = _mosItemReplace.getItemInput();
					for (int i = 0; i < storytypelist.size(); i++)
					{
						StoryType storytype = storytypelist.get(i);
						if (storytype.getStoryID().equals(sto_id))
						{
							List<ItemType> itemtypelist = storytype.getItem().getItemType();
							for (int j = 0; j < itemtypelist.size(); j++)
							{
								ItemType itemtype = itemtypelist.get(j);
								if (itemtype.getItemID().equals(item_id))
								{
									itemtypelist.remove(j);

									dbitemtype.checkIfGraphics(repl_itemtype, storytype.getStorySlug());

									itemtypelist.add(j, repl_itemtype);
									rosacktype.setStatus(MosManager.STATUS_ACK);
									rosacktype.setRoStatus(MosManager.STATUS_ACK);
									break;
								}
							}
						}
					}

					// write changes back to DB
					if (_rewrite)
					{
						// The reinsert runs only if the delete reported success, so a failed
						// delete leaves the stored rows as they were.
						if (dbrocreatetype.deleteObject(ro, null))
						{
							dbrocreatetype.insertObject(ro, null);
						}
					}
					else
					{
						dbrocreatetype.updateObject(ro, null);
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				rosacktype.setStatus(STATUS_FAILED);
			}
		}

		MosItemReplaceResponse mositemreplaceresponse = new MosItemReplaceResponse();
		mositemreplaceresponse.setMosItemReplaceResult(rosacktype);
		return mositemreplaceresponse;
	}

	/**
	 * Handles NEW, UPDATE and DELETE requests for media objects; the operation is upper-cased
	 * first, so its case does not matter. NEW builds an object from the request and passes it to
	 * mosObj, which stores it and sends the object message. UPDATE copies every non-empty field
	 * onto the stored object, merges metadata by schema and writes it. DELETE runs only with
	 * DeleteEnabled. Other operations, and UPDATE of unknown ids, leave NACK.
	 */
	@WebMethod(operationName = "mosReqObjAction")
	public MosReqObjActionResponse mosReqObjAction(MosReqObjAction _mosreqobjaction)
	{
		if (_mosreqobjaction != null)
		{
			logger.debug("Received MosReqObjAction: " + _mosreqobjaction.toString());
		}

		logger.debug("Received MosReqObjAction:");

		MosAckType mossacktype = new MosAckType();
		mossacktype.setStatus(MosManager.STATUS_NACK);

		if (_mosreqobjaction != null)
		{
			try
			{
				MosReqObjActionType mosreqobjactiontype = _mosreqobjaction.getMosReqObjActionInput();

				// ----------- NEW -----------------
				if (mosreqobjactiontype.getOperation().toUpperCase().equals("NEW"))
				{
					MosObjType newMosObjType = new MosObjType();

					newMosObjType.setChanged(mosreqobjactiontype.getChanged());
					newMosObjType.setChangedBy(mosreqobjactiontype.getChangedBy());
					newMosObjType.setCreatedBy(mosreqobjactiontype.getCreatedBy());
					newMosObjType.setDescription(mosreqobjactiontype.getDescription());
					newMosObjType.setMosAbstract(mosreqobjactiontype.getMosAbstract());
					newMosObjType.setObjGroup(mosreqobjactiontype.getObjGroup());
					newMosObjType.setObjType(mosreqobjactiontype.getObjType());
					newMosObjType.setObjTB(mosreqobjactiontype.getObjTB());
					newMosObjType.setObjDur(mosreqobjactiontype.getObjDur());
					newMosObjType.setObjRev(mosreqobjactiontype.getObjRev());
					newMosObjType.setObjSlug(mosreqobjactiontype.getObjSlug());
					newMosObjType.setMosExternalMetadata(mosreqobjactiontype.getMosExternalMetadata());
					newMosObjType.setObjAir("NOTREADY");
					newMosObjType.setStatus("NEW");

					if (MosFileUtils.isNullOrEmtpy(newMosObjType.getMosAbstract()))
					{
						newMosObjType.setMosAbstract(newMosObjType.getObjSlug());
					}

					// simply forward it to insert-in-db function mosObj ...
					MosObj newMosObj = new MosObj();
					newMosObj.setMosObjInput(newMosObjType);

					// With no objID set, mosObj takes its create path, or its placeholder path
					// when the slug minus its ending matches a stored objID; its ack becomes this
					// method's answer.
					MosObjResponse mosobjresponse = mosObj(newMosObj);
					mossacktype = mosobjresponse.getMosObjResult();
				}

				// ------------ UPDATE ----------------
				if (mosreqobjactiontype.getOperation().toUpperCase().equals("UPDATE")
						&& ListOfMosObjs.containsKey(mosreqobjactiontype.getObjID()))
				{
					MosObjType updateMosObjType = (MosObjType) ListOfMosObjs.get(mosreqobjactiontype.getObjID());

					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getChanged()))
					{
						updateMosObjType.setChanged(mosreqobjactiontype.getChanged());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getChangedBy()))
					{
						updateMosObjType.setChangedBy(mosreqobjactiontype.getChangedBy());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getCreatedBy()))
					{
						updateMosObjType.setCreatedBy(mosreqobjactiontype.getCreatedBy());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getDescription()))
					{
						updateMosObjType.setDescription(mosreqobjactiontype.getDescription());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getMosAbstract()))
					{
						updateMosObjType.setMosAbstract(mosreqobjactiontype.getMosAbstract());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjGroup()))
					{
						updateMosObjType.setObjGroup(mosreqobjactiontype.getObjGroup());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjType()))
					{
						updateMosObjType.setObjType(mosreqobjactiontype.getObjType());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjTB()))
					{
						updateMosObjType.setObjTB(mosreqobjactiontype.getObjTB());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjDur()))
					{
						updateMosObjType.setObjDur(mosreqobjactiontype.getObjDur());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjRev()))
					{
						updateMosObjType.setObjRev(mosreqobjactiontype.getObjRev());
					}
					if (!MosFileUtils.isNullOrEmtpy(mosreqobjactiontype.getObjSlug()))
					{
						updateMosObjType.setObjSlug(mosreqobjactiontype.getObjSlug());
					}
					if (mosreqobjactiontype.getMosExternalMetadata() != null)
					{
						// merge external metadata by schema
						ArrayOfMosExternalMetadataType mosmetadatarray = updateMosObjType.getMosExternalMetadata();
						if (mosmetadatarray == null)
						{
							mosmetadatarray = new ArrayOfMosExternalMetadataType();
						}

						// Same schema merge as in roMetadataReplace: an entry whose schema already
						// exists replaces that entry and moves to the end, and new schemas are
						// appended.
						for (int i = 0; i
								< mosreqobjactiontype.getMosExternalMetadata().getMosExternalMetadataType().size(); i++)
						{
							boolean emadded = false;
							MosExternalMetadataType metaTypeNew = mosreqobjactiontype.getMosExternalMetadata().getMosExternalMetadataType().get(i);

							if (updateMosObjType.getMosExternalMetadata() != null)
								for (int k = 0; k
										< mosmetadatarray.getMosExternalMetadataType().size(); k++)
								{
									MosExternalMetadataType metaTypeExisting = mosmetadatarray.getMosExternalMetadataType().get(k);
									if (metaTypeNew.getMosSchema().equals(metaTypeExisting.getMosSchema()))
									{
										mosmetadatarray.getMosExternalMetadataType().remove(k);
										mosmetadatarray.getMosExternalMetadataType().add(metaTypeNew);
										emadded = true;
										break;
									}
								}

							if (!emadded)
							{
								mosmetadatarray.getMosExternalMetadataType().add(metaTypeNew);
							}
						}
						updateMosObjType.setMosExternalMetadata(mosmetadatarray);
					}

					updateMosObjType.setStatus("UPDATED");

					// In rewrite mode ACK depends on deleteObject reporting true; the update in
					// the other branch is acknowledged without checking its result.
					if (_rewrite)
					{
						if (dbmosobjtype.deleteObject(updateMosObjType, null))
						{
							dbmosobjtype.insertObject(updateMosObjType, null);

							mossacktype.setStatus(MosManager.STATUS_ACK);
							mossacktype.setObjID(updateMosObjType.getObjID());
						}
					}
					else
					{
						dbmosobjtype.updateObject(updateMosObjType, null);

						mossacktype.setStatus(MosManager.STATUS_ACK);
						mossacktype.setObjID(updateMosObjType.getObjID());
					}
				}

				// -------------- DELETE -----------------
				if (mosreqobjactiontype.getOperation().toUpperCase().equals("DELETE") && config.DeleteEnabled)
				{
					if (ListOfMosObjs.containsKey(mosreqobjactiontype.getObjID()))
					{
						MosObjType deleteMosObjType = (MosObjType) ListOfMosObjs.get(mosreqobjactiontype.getObjID());

						// Order matters: files are removed first, and only their success or
						// ContinueDeleteOnError lets the row delete follow; the registry entry
						// goes and the DELETE notice is sent only after the row is gone.
						boolean succ_delfiles = MosMosUtils.deleteObjectFiles(deleteMosObjType, config);
						if (succ_delfiles || config.ContinueDeleteOnError)
						{
							if (dbmosobjtype.deleteObject(deleteMosObjType, null))
							{
								mossacktype.setStatus(MosManager.STATUS_ACK);
								mossacktype.setObjID(deleteMosObjType.getObjID());
								deleteMosObjType.setStatus("DELETED");
								ListOfMosObjs.remove(mosreqobjactiontype.getObjID());

								DeleteMosObj(deleteMosObjType);
							}
						}
					}
					else
					{
						// An objID that is not registered counts as already deleted and is
						// acknowledged.
						mossacktype.setStatus(MosManager.STATUS_ACK);
						mossacktype.setObjID(mosreqobjactiontype.getObjID());
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				mossacktype.setStatus(MosManager.STATUS_NACK);
			}
		}

		MosReqObjActionResponse mosreqobjactionresponse = new MosReqObjActionResponse();
		mosreqobjactionresponse.setMosReqObjActionResult(mossacktype);
		return mosreqobjactionresponse;
	}

	/**
	 * Replaces one story of a known running order with the story the parser builds from the send
	 * payload, holding lockobj for the whole edit. Rewrite mode deletes the running order's rows,
	 * rebuilds the story's graphic entries from its body, swaps the story in memory and inserts
	 * everything again. Otherwise the old story row is deactivated, its items move to the new
	 * story, and the new story is written over the old row id. Success sets both status fields to
	 * ACK; an unknown running order keeps NACK and an unknown story gives FAILED.
	 */
	@WebMethod(operationName = "roStorySend")
	public RoStorySendResponse roStorySend(RoStorySend _roStorySend)
	{
		if (_roStorySend != null)
		{
			logger.debug("Received RoStorySend: " + _roStorySend.toString());
		}
		else
		{
			logger.debug("Received empty _roStorySend");
		}

		RoAckType rosacktype = new RoAckType();

		rosacktype.setStatus(MosManager.STATUS_NACK);
		rosacktype.setRoStatus("Ro/Storyid not found");

		if (_roStorySend != null)
		{
			try
			{
				RoStorySendType roStorySendType = _roStorySend.getRoStorySendInput();
				if (roStorySendType != null)
				{
					StoryType storytype = mosxmlparser.getStoryFromRoStorySendType(roStorySendType);
					if (storytype != null)
					{
						if (ListOfRunningOrders.containsKey(roStorySendType.getRoID()))
						{
							// lock the entire code from access until job has finished
							synchronized (lockobj)
							{
								try
								{
									RoCreateType rocreatetype = ListOfRunningOrders.get(roStorySendType.getRoID());
									if (_rewrite)
									{
										dbrocreatetype.deleteObject(rocreatetype, null);

										// fill the additional graphic-fields again
										storytype.deleteENPSGraphicEntries();
										storytype.updateENPSGraphicEntriesFromStoryBody();

										replaceStory(rocreatetype, roStorySendType.getStoryID(), storytype);

										dbrocreatetype.insertObject(rocreatetype, null);
									} // REPLACE STORY SEPARATELY
									else
									{
										StoryType oldstorytype = getStoryTypeById(rocreatetype, roStorySendType.getStoryID());
										// -1 marks that no previous story was found, so there is
										// no row id to take over.
										long oldid = -1L;
										if (oldstorytype != null)
										{
											oldid = oldstorytype.getId();
											oldstorytype.setActive(false);
											// keep the items of the old story, its graphics are renewed below
											storytype.setItem(oldstorytype.getItem());

											// deactivate the old story inside db
											dbstorytype.updateObject(oldstorytype, null);
										}
										storytype.deleteENPSGraphicEntries();
										storytype.updateENPSGraphicEntriesFromStoryBody();

										replaceStory(rocreatetype, roStorySendType.getStoryID(), storytype);

										// Taking over the old id makes updateObject overwrite the
										// row that was just deactivated, now active again with the
										// new content.
										storytype.setId(oldid);
										storytype.setFkId(rocreatetype.getId());
										storytype.setActive(true);
										if (oldid == -1)
										{
											dbrocreatetype.updateObject(rocreatetype, null);
										}
										else
										{
											storytype.setActive(true);
											dbstorytype.updateObject(storytype, null);
										}
									}

									rosacktype.setRoStatus(MosManager.STATUS_ACK);
									rosacktype.setStatus(MosManager.STATUS_ACK);
								}
								catch (Exception e)
								{
									logger.error(e);
									rosacktype.setRoStatus(STATUS_FAILED);
									// the rewrite has deleted the running order's rows: write them again from memory
									if (_rewrite)
									{
										dbrocreatetype.insertObject(ListOfRunningOrders.get(roStorySendType.getRoID()), null);
									}
								}
							} // end lock
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				rosacktype.setRoStatus(STATUS_FAILED);
			}
		}

		RoStorySendResponse rostorysendresponse = new RoStorySendResponse();
		rostorysendresponse.setRoStorySendResult(rosacktype);
		return rostorysendresponse;
	}

	/**
	 * Finds every running order containing an item with the given object's objID and pushes that
	 * running order's item statuses; each running order is pushed at most once, since its search
	 * stops at the first matching item.
	 */
	private void updateRelatedRundown(MosObjType searchMosObj)
	{
		if (searchMosObj != null)
		{
			String searchMosObjId = searchMosObj.getObjID();

			try
			{
				Iterator keys = ListOfRunningOrders.keySet().iterator();
				while (keys.hasNext())
				{
					boolean processed = false;
					RoCreateType rocreatetype = ListOfRunningOrders.get(keys.next());

					// search for specified item
					List<StoryType> storytypelist = rocreatetype.getStory().getStoryType();
					for (int s = 0; s < storytypelist.size(); s++)
					{
						StoryType storytype = storytypelist.get(s);

						List<ItemType> itemtypelist = storytype.getItem().getItemType();
						for (int i = 0; i < itemtypelist.size(); i++)
						{
							ItemType itemtype = itemtypelist.get(i);
							if (itemtype.getObjID().equals(searchMosObjId))
							{
								// update the status of the related rundown on the NCS
								updateRundownStatusOnNCS(rocreatetype);
								processed = true;
								break;
							}
						}

						if (processed)
						{
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
	}

	/**
	 * Sends one ITEM roElementStat per item of the running order, each with its own message id and
	 * a status from getItemStatus. An exception stops the loops and is logged as a warning, so
	 * items after the failing one are not reported.
	 */
	private void updateRundownStatusOnNCS(RoCreateType _rocreatetype)
	{
		try
		{
			// send the status of every item of the rundown
			List<StoryType> storytypelist = _rocreatetype.getStory().getStoryType();

			for (int s = 0; s < storytypelist.size(); s++)
			{
				StoryType storytype = storytypelist.get(s);
				List<ItemType> itemtypelist = storytype.getItem().getItemType();

				for (int i = 0; i < itemtypelist.size(); i++)
				{
					ItemType itemtype = itemtypelist.get(i);

					MosHeaderType mosheadertype = new MosHeaderType();
					int nextMessageID = ToAMessage.getNextMessageId();
					mosheadertype.setMessageID(nextMessageID);
					mosheadertype.setMosID(config.MosID);
					mosheadertype.setNcsID(config.NcsID);

					RoElementStatType roelementstattype = new RoElementStatType();
					roelementstattype.setRoID(_rocreatetype.getRoID());
					roelementstattype.setStoryID(storytype.getStoryID());
					roelementstattype.setItemID(itemtype.getItemID());
					roelementstattype.setObjID(itemtype.getObjID());

					RoElementStat roelementstat = new RoElementStat();
					roelementstat.setMosHeaderInput(mosheadertype);
					roelementstat.setElement("ITEM");
					roelementstat.setRoElementStatInput(roelementstattype);
					// The status is set after the type was attached to the message; it is the same
					// object, so the XML built below includes the status.
					roelementstattype.setStatus(getItemStatus(itemtype));

					this.sh.sendMessageHigh(nextMessageID, config.NcsID, config.MosID,
							ToAMessage.MT_ROELEMENTSTAT,
							roelementstat,
							mosxmlparser.getRoElementStatXML(mosheadertype, roelementstat), false);
				}

				MosHeaderType mosheadertype = new MosHeaderType();
				int nextMessageID = ToAMessage.getNextMessageId();
				mosheadertype.setMessageID(nextMessageID);
				mosheadertype.setMosID(config.MosID);
				mosheadertype.setNcsID(config.NcsID);

				// the story status is built but not sent
				RoElementStatType rostorystattype = new RoElementStatType();
				rostorystattype.setRoID(_rocreatetype.getRoID());
				rostorystattype.setStoryID(storytype.getStoryID());

				RoElementStat rostorystat = new RoElementStat();
				rostorystat.setMosHeaderInput(mosheadertype);
				rostorystat.setElement("STORY");
				rostorystat.setRoElementStatInput(rostorystattype);
				rostorystattype.setStatus(getStoryStatus(storytype));
			}

		}
		catch (Exception e)
		{
			logger.warn(e);
		}
	}

	// ================ following webmethods are application specific ...
	@WebMethod(operationName = "toaGetPlaceholders")
	public MosObjType[] toaGetPlaceholders()
	{
		logger.info("Received toaGetPlaceholders");
		// Collects every registered object that has no object paths, each fully loaded first; an
		// object counts as a placeholder when its paths are null or its path list is empty.
		// Returns null rather than an empty array when none is found.
		ArrayList<MosObjType> returnlist = new ArrayList<>();
		try
		{
			Iterator<String> keys = ListOfMosObjs.keySet().iterator();
			while (keys.hasNext())
			{
				MosObjType mosObjEntry = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(keys.next()));
				logger.info("Checking placeholders: " + mosObjEntry.getObjSlug());

				// objects without object paths are placeholders
				if (mosObjEntry.getObjPaths() == null || mosObjEntry.getObjPaths().getObjPath().getObjPathType().size() == 0)
				{
					returnlist.add(mosObjEntry);
					logger.info("Found placeholder: " + mosObjEntry.getObjSlug());
				}
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}

		// cast list to array for http call
		if (returnlist.size() > 0)
		{
			// The array's component type is the runtime class of the first element, so objects of
			// a MosObjType subclass produce an array of that subclass type.
			return returnlist.toArray((MosObjType[]) Array.newInstance(returnlist.iterator().next().getClass(), returnlist.size()));
		}
		return null;
	}

	/**
	 * Answers every request with one schema list whose mosSchema is an empty string; the request
	 * must not be null, since its username is read.
	 */
	public MosReqSearchableSchemaResponse mosReqSearchableSchema(MosReqSearchableSchema _mosReqSearchableSchema)
	{
		_mosReqSearchableSchema.getUsername();

		MosReqSearchableSchemaResponse mosreqsearchableschemaresponse = new MosReqSearchableSchemaResponse();
		MosListSearchableSchemaType moslistsearchableschematype = new MosListSearchableSchemaType();
		moslistsearchableschematype.setMosSchema("");
		mosreqsearchableschemaresponse.setMosReqSearchableSchemaResult(moslistsearchableschematype);
		return mosreqsearchableschemaresponse;
	}

	/**
	 * Searches registered objects by a general term and by XPath search fields, then returns the
	 * 1-based slice from listReturnStart to listReturnEnd. Both searches feed one result list and
	 * skip assets already in it. Example: 10 hits with start 3 and end 4 return positions 3 and 4;
	 * start 1 with a missing end gives end 0, which is below the start and is raised to the total,
	 * so all 10 are returned.
	 */
	public MosReqObjListResponse mosReqObjList(MosReqObjList _mosReqObjList)
	{
		_mosReqObjList.getUsername();

		MosReqObjListType mosreqobjlisttype = _mosReqObjList.getMosReqObjListInput();

		MosReqObjListResponse mosreqobjlistresponse = new MosReqObjListResponse();
		MosObjListType mosobjlisttype = new MosObjListType();

		ArrayOfMosObjType mosList = new ArrayOfMosObjType();

		// default values
		mosobjlisttype.setQueryID(mosreqobjlisttype.getQueryID());
		mosobjlisttype.setListReturnStart(mosreqobjlisttype.getListReturnStart());
		mosobjlisttype.setListReturnTotal("0");
		mosobjlisttype.setListReturnStatus("No object found.");

		// try to find the results
		if (mosreqobjlisttype != null)
		{
			List<Asset> resultList = new ArrayList<>();

			String generalsearch = mosreqobjlisttype.getGeneralSearch();
			List<MosObjType> mosObjList = mosList.getMosObjType();

			// default parameters
			int astart = 1;
			// A missing or non-numeric start falls back to 1.
			try
			{
				astart = Integer.parseInt(mosreqobjlisttype.getListReturnStart());
			}
			catch (Exception e)
			{
				astart = 1;
			}

			// A missing or non-numeric end becomes 0 in the catch below, so the adjustment after
			// the searches returns everything from the start on.
			int aend = 1;
			try
			{
				aend = Integer.parseInt(mosreqobjlisttype.getListReturnEnd());
			}
			catch (Exception e)
			{
				aend = 0;
			}

			int cnt = 0;
			int cnt_general = 0;
			int cnt_group = 0;

			// check for generalsearch
			if (generalsearch != null && !generalsearch.isEmpty())
			{
				cnt_general = findObjectsInAllFields(generalsearch, resultList);
			}
			// check for searchgroup  (which is using xpath syntax)
			if (
					mosreqobjlisttype.getSearchGroup() != null
							&& mosreqobjlisttype.getSearchGroup().getSearchField() != null
							&& mosreqobjlisttype.getSearchGroup().getSearchField().getSearchFieldType() != null
							&& mosreqobjlisttype.getSearchGroup().getSearchField().getSearchFieldType().size() > 0)
			{
				List<SearchFieldType> listofsearchfields = mosreqobjlisttype.getSearchGroup().getSearchField().getSearchFieldType();

				for (int i = 0; i < listofsearchfields.size(); i++)
				{
					SearchFieldType searchfield = listofsearchfields.get(i);

					cnt_group += findObjectsByXPath(searchfield, resultList);
				}
			}

			// get the total number
			cnt = cnt_general + cnt_group;
			// fix the start/end values of results
			if (aend < astart)
			{
				// cnt equals the size of resultList here, because neither search adds an asset
				// twice; an end below the start is raised to that total.
				aend = cnt;
			}

			// copy the results to the return object ...
			if (cnt > 0)
			{
				// curr_i counts 1-based positions in resultList, and only positions from astart to
				// aend are copied into the reply.
				int curr_i = 1;
				for (Asset tmp_asset : resultList)
				{
					// don't add duplicates
					if (curr_i >= astart && curr_i <= aend && !mosObjList.contains(tmp_asset))
					{
						mosObjList.add((MosObjType) tmp_asset);
					}
					curr_i++;
				}
			}

			// copy all params to result-object
			mosobjlisttype.setListReturnStart(String.valueOf(astart));
			mosobjlisttype.setListReturnTotal(String.valueOf(cnt));

			if (mosObjList.size() > 0)
			{
				mosobjlisttype.setListReturnStatus(String.valueOf(cnt) + " object(s) found.");
			}
		}

		// return results
		mosobjlisttype.setMosList(mosList);
		mosreqobjlistresponse.setMosReqObjListResult(mosobjlisttype);

		return mosreqobjlistresponse;
	}

	/**
	 * Adds each registered object in which any of description, keywords, abstract, group, objID,
	 * slug or type contains the search word as a case-sensitive substring, and counts the
	 * additions. Every object is fully loaded first, so one general search loads all objects from
	 * the database.
	 */
	private int findObjectsInAllFields(String _searchWord, List<Asset> returnList)
	{
		// search all fields for the search-term(s)
		Iterator keys = ListOfMosObjs.keySet().iterator();
		int cnt = 0;

		while (keys.hasNext())
		{
			MosObjType mosobjtype = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(keys.next()));
			if (((mosobjtype.getDescription() != null && mosobjtype.getDescription().contains(_searchWord))
					|| (mosobjtype.getKeywords() != null && mosobjtype.getKeywords().contains(_searchWord))
					|| (mosobjtype.getMosAbstract() != null && mosobjtype.getMosAbstract().contains(_searchWord))
					|| (mosobjtype.getObjGroup() != null && mosobjtype.getObjGroup().contains(_searchWord))
					|| (mosobjtype.getObjID() != null && mosobjtype.getObjID().contains(_searchWord))
					|| (mosobjtype.getObjSlug() != null && mosobjtype.getObjSlug().contains(_searchWord))
					|| (mosobjtype.getObjType() != null && mosobjtype.getObjType().contains(_searchWord)))
					&& !returnList.contains(mosobjtype))
			{
				returnList.add(mosobjtype);
				cnt++;
			}
		}

		return cnt;
	}

	/**
	 * Evaluates the search field's XPath with JXPath and adds each non-null match not yet in the
	 * list. An invalid expression or an evaluation error is logged, and the count then covers only
	 * the matches added before it.
	 */
	private int findObjectsByXPath(SearchFieldType _searchField, List<Asset> returnList)
	{
		int cnt = 0;

		if (_searchField != null)
		{
			logger.debug("Searching objects by XPath-Query: " + _searchField.getXPath());
			// The context root is the collection of registered objects, so a search field's XPath
			// selects among those objects directly.
			JXPathContext context = JXPathContext.newContext(ListOfMosObjs.values());
			// only XPath's own functions: no Java methods may be called from the request
			context.setFunctions(new FunctionLibrary());

			try
			{
				Iterator assets = context.iterate(_searchField.getXPath());
				while (assets.hasNext())
				{
					Asset asset = (Asset) assets.next();
					if (asset != null)
					{
						logger.debug("Found Asset: " + ((MosObjType) asset).getObjSlug());
						if (!returnList.contains(asset))
						{
							returnList.add(asset);
							cnt++;
						}
					}
				}
			}
			catch (Exception ex)
			{
				logger.error(ex);
			}
		}

		return cnt;
	}

	/**
	 * Returns the first object, in registry iteration order, whose slug equals the given one, or
	 * null. Each object passed is fully loaded, and every entry must have a slug, since equals is
	 * called on it.
	 */
	public MosObjType getObjectWithSlug(String _slug)
	{
		Iterator<String> keys = ListOfMosObjs.keySet().iterator();

		while (keys.hasNext())
		{
			MosObjType mosObjEntry = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(keys.next()));
			if (mosObjEntry.getObjSlug().equals(_slug))
			{
				return mosObjEntry;
			}
		}

		return null;
	}

	/**
	 * Returns true exactly when both strings are non-null and non-empty; no stored credentials are
	 * compared.
	 */
	public boolean Login(String _username, String _password)
	{
		if (_username != null && !_username.isEmpty() && _password != null && !_password.isEmpty())
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true for any non-null, non-empty user name and false otherwise.
	 */
	public boolean Logout(String _username)
	{
		if (_username != null && !_username.isEmpty())
		{
			return true;
		}
		return false;
	}

	/**
	 * Builds a DELETE mosReqObjAction carrying every descriptive field of the object under a fresh
	 * message id and passes it, with its XML, to sendMessageLow.
	 */
	private void DeleteMosObj(MosObjType mosobjtype)
	{
		MosReqObjAction mosreqobjaction = new MosReqObjAction();
		MosHeaderType mosheadertype = new MosHeaderType();
		int nextMessageID = ToAMessage.getNextMessageId();
		mosheadertype.setMessageID(nextMessageID);
		mosheadertype.setMosID(config.MosID);
		mosheadertype.setNcsID(config.NcsID);

		MosReqObjActionType mosreqobjactiontype = new MosReqObjActionType();
		mosreqobjactiontype.setOperation("DELETE");

		mosreqobjactiontype.setChanged(mosobjtype.getChanged());
		mosreqobjactiontype.setChangedBy(mosobjtype.getChangedBy());
		mosreqobjactiontype.setCreatedBy(mosobjtype.getCreatedBy());
		mosreqobjactiontype.setDescription(mosobjtype.getDescription());
		mosreqobjactiontype.setMosAbstract(mosobjtype.getMosAbstract());
		mosreqobjactiontype.setMosExternalMetadata(mosobjtype.getMosExternalMetadata());
		mosreqobjactiontype.setObjDur(mosobjtype.getObjDur());
		mosreqobjactiontype.setObjGroup(mosobjtype.getObjGroup());
		mosreqobjactiontype.setObjID(mosobjtype.getObjID());
		mosreqobjactiontype.setObjRev(mosobjtype.getObjRev());
		mosreqobjactiontype.setObjSlug(mosobjtype.getObjSlug());
		mosreqobjactiontype.setObjTB(mosobjtype.getObjTB());
		mosreqobjactiontype.setObjType(mosobjtype.getObjType());

		mosreqobjaction.setMosHeaderInput(mosheadertype);
		mosreqobjaction.setMosReqObjActionInput(mosreqobjactiontype);

		sh.sendMessageLow(nextMessageID, mosheadertype.getNcsID(), mosheadertype.getMosID(), ToAMessage.MT_MOSREQOBJACTION, mosreqobjaction, mosxmlparser.getMosReqObjActionXML(mosreqobjaction), true);
	}

	/**
	 * Empties everything in three steps: first a DELETE notice is sent for every registered
	 * object, then the metadata, path, item, story, running-order and object tables are cleared in
	 * that order, and finally both registries. The notices go out first, while the objects can
	 * still be fully loaded from their rows.
	 */
	public void ClearTables()
	{
		Iterator<String> keys = ListOfMosObjs.keySet().iterator();
		while (keys.hasNext())
		{
			MosObjType mosobjtype = FullyLoadMosObjType((MosObjType) ListOfMosObjs.get(keys.next()));
			DeleteMosObj(mosobjtype);
		}

		DBMosExternalMetadataType dbmosexternalmetadatatype = new DBMosExternalMetadataType();
		dbmosexternalmetadatatype.clearTable();
		DBObjPathType dbobjpathtype = new DBObjPathType();
		dbobjpathtype.clearTable();
		dbitemtype.clearTable();
		dbstorytype.clearTable();
		dbrocreatetype.clearTable();
		dbmosobjtype.clearTable();

		ListOfMosObjs.clear();
		ListOfRunningOrders.clear();
	}

	/**
	 * Fills both registries from the database. All rows of each table are read into maps keyed by
	 * numeric id, and assignObjects then links metadata and paths to the objects, and stories and
	 * items to the running orders. The metadata and path maps are loaded once and used for both
	 * assignments. finishedLoading becomes true only after both steps.
	 */
	public void LoadTables()
	{
		// load objs ...
		logger.info("Loading mosobject-list ....");
		HashMap<Long, MosObjType> ListOfMosObjLong = new HashMap<>();
		dbmosobjtype.loadListLong(ListOfMosObjLong);
		logger.info("Loaded mosobject-list with " + ListOfMosObjLong.size() + " entries.");

		HashMap<Long, MosExternalMetadataType> ListOfMetadata = new HashMap<>();
		DBMosExternalMetadataType dbmetadata = new DBMosExternalMetadataType();
		dbmetadata.loadList(ListOfMetadata);
		logger.info("Loaded mosmetadata-list with " + ListOfMetadata.size() + " entries.");

		// load paths
		HashMap<Long, ObjPathType> ListOfObjPathType = new HashMap<>();
		DBObjPathType dbobjpathtype = new DBObjPathType();
		dbobjpathtype.loadList(ListOfObjPathType);
		logger.info("Loaded path-list with " + ListOfObjPathType.size() + " entries.");

		HashMap<Long, ObjProxyPathType> ListOfObjProxyPathType = new HashMap<>();
		DBObjProxyPathType dbobjproxypathtype = new DBObjProxyPathType();
		dbobjproxypathtype.loadList(ListOfObjProxyPathType);
		logger.info("Loaded proxypath-list with " + ListOfObjProxyPathType.size() + " entries.");

		// put all paths and metadata to objtype
		logger.info("Assigning mos objects.");
		dbmosobjtype.assignObjects(ListOfMosObjs, ListOfMosObjLong,
				ListOfMetadata, ListOfObjPathType, ListOfObjProxyPathType);

		// now the same thing for ro ...
		logger.info("Loading ro-list ....");
		HashMap<Long, RoCreateType> ListOfRunningOrdersLong = new HashMap<>();
		dbrocreatetype.loadListLong(ListOfRunningOrdersLong);
		logger.info("Loaded ro-list with " + ListOfRunningOrdersLong.size() + " entries.");

		// stories and items are read in their order, which LinkedHashMap keeps for assignObjects
		HashMap<Long, StoryType> ListOfStoryType = new LinkedHashMap<>();
		// These locals hide the fields of the same name, so loading uses separate helper
		// instances.
		DBStoryType dbstorytype = new DBStoryType();
		dbstorytype.loadList(ListOfStoryType);
		logger.info("Loaded storytype-list with " + ListOfStoryType.size() + " entries.");

		HashMap<Long, ItemType> ListOfItemType = new LinkedHashMap<>();
		DBItemType dbitemtype = new DBItemType();
		dbitemtype.loadList(ListOfItemType);
		logger.info("Loaded itemtype-list with " + ListOfItemType.size() + " entries.");

		logger.info("Assigning rundown objects.");
		dbrocreatetype.assignObjects(ListOfRunningOrders, ListOfRunningOrdersLong, ListOfStoryType, ListOfItemType, ListOfMetadata, ListOfObjPathType, ListOfObjProxyPathType);

		finishedLoading = true;
	}

	/**
	 * Runs the configured backup command with a target file named from the base, the current time
	 * in epoch milliseconds and .sql, appended directly to the statement; base /backup/db_ and
	 * time 12345 give /backup/db_12345.sql. Standard output is read to the end before waitFor, and
	 * exit code 0 returns true; any other code logs the collected output and returns false, as
	 * does an exception.
	 */
	public boolean backupTables()
	{
		// create the backup of database

		if (DBManager.BackupStatement.isEmpty())
		{
			logger.error("Can not execute Backup -> no Backup Statement configured.");
		}
		if (DBManager.BackupStatementTargetFileBase.isEmpty())
		{
			logger.error("Can not execute Backup -> no TargetFileBase configured.");
		}

		String backupFile = DBManager.BackupStatementTargetFileBase
				+ String.valueOf(new Date().getTime())
				+ ".sql";
		String executeCmd = DBManager.BackupStatement + backupFile;

		try
		{

			Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(runtimeProcess.getInputStream()));

			String line = null;
			String msgs = "";
			while ((line = in.readLine()) != null)
			{
				// Lines are joined without separators, so the logged output is one continuous
				// string.
				msgs += line;
			}

			int processComplete = runtimeProcess.waitFor();
			if (processComplete == 0)
			{
				logger.info("Backup created successfully");
				return true;
			}
			else
			{
				logger.error("Could not create the backup: " + msgs);
				return false;
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Loads the named class through the system class loader and creates it with newInstance, which
	 * needs an accessible no-argument constructor; the new instance is then cast to IToAMAMPlugin.
	 */
	private IToAMAMPlugin getMAMPlugin(String pluginname) throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		ClassLoader pluginClassLoader = ClassLoader.getSystemClassLoader();
		Class<?> pluginClass = pluginClassLoader.loadClass(pluginname);
		return (IToAMAMPlugin) pluginClass.newInstance();
	}

	/**
	 * The asset operations from here on pass straight through to the plugin; without one, the int
	 * operations return 0 and the others return null.
	 */
	@WebMethod(operationName = "copy")
	public int copy(Asset asset, String target_folder)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.copy(asset, target_folder);
		}
		return 0;
	}

	/**
	 * Passes the asset to the plugin's delete and returns its result, or 0 when no plugin is
	 * loaded.
	 */
	@WebMethod(operationName = "delete")
	public int delete(Asset asset)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.delete(asset);
		}
		return 0;

	}

	/**
	 * Returns the plugin's asset for the id, or null when no plugin is loaded.
	 */
	@WebMethod(operationName = "getAssetByID")
	public Asset getAssetByID(String id)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getAssetByID(id);
		}
		return null;

	}

	@WebMethod(operationName = "getAssetsByFolder")
	public Asset[] getAssetsByFolder(String location)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getAssetsByFolder(location);
		}
		return null;

	}

	@WebMethod(operationName = "getAssetsByLocation")
	public Asset[] getAssetsByLocation(String location)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getAssetsByLocation(location);
		}
		return null;

	}

	@WebMethod(operationName = "getAssetsByMetaData")
	public Asset[] getAssetsByMetaData(String metadata_list)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getAssetsByMetaData(metadata_list);
		}
		return null;

	}

	@WebMethod(operationName = "getAssetsByName")
	public Asset[] getAssetsByName(String name)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getAssetsByName(name);
		}
		return null;
	}

	/**
	 * Asks the plugin for a new asset; without a plugin the caller receives null.
	 */
	@WebMethod(operationName = "getNewAsset")
	public Asset getNewAsset()
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.getNewAsset();
		}
		return null;
	}

	@WebMethod(operationName = "move")
	public int move(Asset asset, String target_folder)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.move(asset, target_folder);
		}
		return 0;
	}

	@WebMethod(operationName = "storeAssetMetaData")
	public int storeAssetMetaData(Asset asset)
	{
		if (MAMPlugin != null)
		{
			return MAMPlugin.storeAssetMetaData(asset);
		}
		return 0;
	}

	// ---------------- zone to implement lazy loading
	private MosObjType FullyLoadMosObjType(MosObjType mosobjtype)
	{
		// Completes a lazily loaded object in place through fullyLoadObject when its fullyLoaded
		// flag is false and returns the same reference; null is passed through unchanged. Callers
		// run it before reading an object's fields.
		if (mosobjtype != null)
		{
			if (!mosobjtype.fullyLoaded)
			{
				dbmosobjtype.fullyLoadObject(mosobjtype);
			}
		}

		return mosobjtype;
	}
	// ----------------- end zone

	public String handleSocketMessage(String _msg)
	{
		// Entry point for raw MOS XML: the shared parser parses the message, an invalid one yields
		// an empty string, and the parsed message type selects the operation whose response the
		// same parser turns back into XML. Types without a case also yield an empty string. The
		// parser keeps the parsed message until the matching getter reads it, so parsing and
		// reading both happen in this one call.
		boolean validmsg = mosxmlparser.parseMosXML(_msg);
		if (!validmsg)
		{
			return "";
		}

		// dispatch by parsed message type
		switch (mosxmlparser.messageType)
		{
			case ToAMessage.MT_HEARTBEAT:
			{
				HeartbeatResponse heartbeatresponse = heartbeat(mosxmlparser.getHeartbeatObj());
				return mosxmlparser.getHeartbeatResponseXML(heartbeatresponse);
			}
			case ToAMessage.MT_REQMACHINFO:
			{
				ReqMachInfoResponse reqmachinforesponse = reqMachInfo(mosxmlparser.getReqMachInfoObj());
				return mosxmlparser.getReqMachInfoResponseXML(reqmachinforesponse);
			}
			case ToAMessage.MT_MOSOBJ:
			{
				MosObjResponse mosobjresponse = mosObj(mosxmlparser.getMosObjObj());
				return mosxmlparser.getMosObjResponseXML(mosobjresponse);
			}
			case ToAMessage.MT_MOSREQALL:
			{
				MosReqAll mosreqall = mosxmlparser.getMosReqAllObj();

				MosReqAllResponse mosreqallresponse = mosReqAll(mosreqall);

				// Pause 0 answers with the full object list instead of the plain acknowledgement;
				// any other pause value returns the ack.
				if (mosreqall.getPauseInput() == 0)
				{
					MosListAll moslistall = mosListAll(null);

					return mosxmlparser.getMosListAllXML(moslistall);
				}
				else
				{
					return mosxmlparser.getMosReqAllResponseXML(mosreqallresponse);
				}
			}
			case ToAMessage.MT_MOSOBJCREATE:
			{
				MosObjCreateResponse mosobjcreateresponse = mosObjCreate(mosxmlparser.getMosObjCreateObj());

				// on success queue the created object as additional message
				if (mosobjcreateresponse.getMosObjCreateResult().getStatus().equals(MosManager.STATUS_ACK))
				{
					// Looks the created object up again, so the extra message carries it as
					// stored, next to the objCreate answer returned below.
					MosReqObjResponse mosreqobjresponse = this.mosReqObjByID(mosobjcreateresponse.getMosObjCreateResult().getObjID());
					this.sh.additional_messages.add(mosxmlparser.getMosReqObjResponseXML(mosreqobjresponse));
				}
				return mosxmlparser.getMosObjCreateResponseXML(mosobjcreateresponse);
			}
			case ToAMessage.MT_ROCREATE:
			{
				RoCreateResponse rocreateresponse = roCreate(mosxmlparser.getRoCreateObj());
				return mosxmlparser.getRoCreateResponseXML(rocreateresponse);
			}
			case ToAMessage.MT_ROREPLACE:
			{
				RoReplaceResponse roreplaceresponse = roReplace(mosxmlparser.getRoReplaceObj());
				return mosxmlparser.getRoReplaceResponseXML(roreplaceresponse);
			}
			case ToAMessage.MT_ROMETADATAREPLACE:
			{
				RoMetadataReplaceResponse rometadatareplaceresponse = roMetadataReplace(mosxmlparser.getRoMetadataReplaceObj());
				return mosxmlparser.getRoMetadataReplaceReponseXML(rometadatareplaceresponse);
			}
			case ToAMessage.MT_RODELETE:
			{
				RoDeleteResponse rodeleteresponse = roDelete(mosxmlparser.getRoDeleteObj());
				return mosxmlparser.getRoDeleteResponseXML(rodeleteresponse);
			}
			case ToAMessage.MT_ROREQ:
			{
				RoReqResponse roreqresponse = roReq(mosxmlparser.getRoReqObj());
				return mosxmlparser.getRoReqResponseXML(roreqresponse);
			}
			case ToAMessage.MT_ROREQALL:
			{
				RoReqAllResponse roreqallresponse = roReqAll(mosxmlparser.getRoReqAllObj());
				return mosxmlparser.getRoReqAllResponseXML(roreqallresponse);
			}
			case ToAMessage.MT_MOSREQOBJ:
			{
				MosReqObjResponse mosreqobjresponse = mosReqObj(mosxmlparser.getMosReqObjObj());
				return mosxmlparser.getMosReqObjResponseXML(mosreqobjresponse);
			}
			case ToAMessage.MT_MOSITEMREPLACE:
			{
				MosItemReplaceResponse mositemreplaceresponse = mosItemReplace(mosxmlparser.getMosItemReplaceObj());
				return mosxmlparser.getMosItemReplaceResponseXML(mositemreplaceresponse);
			}
			case ToAMessage.MT_MOSREQOBJACTION:
			{
				MosReqObjActionResponse mosreqobjactionresponse = mosReqObjAction(mosxmlparser.getMosReqObjActionObj());
				return mosxmlparser.getMosReqObjActionResponseXML(mosreqobjactionresponse);
			}
			case ToAMessage.MT_ROELEMENTACTION:
			{
				RoElementActionResponse roelementactionresponse = roElementAction(mosxmlparser.getRoElementActionObj());
				return mosxmlparser.getRoElementActionResponseXML(roelementactionresponse);
			}
			case ToAMessage.MT_ROELEMENTSTAT:
			{
				RoElementStatResponse roelementstatresponse = roElementStat(mosxmlparser.getRoElementStatObj());
				return mosxmlparser.getRoElementStatResponseXML(roelementstatresponse);
			}
			case ToAMessage.MT_ROREADYTOAIR:
			{
				RoReadyToAirResponse roreadytoairtresponse = roReadyToAir(mosxmlparser.getRoReadyToAirObj());
				return mosxmlparser.getRoReadyToAirResponseXML(roreadytoairtresponse);
			}
			case ToAMessage.MT_ROSTORYSEND:
			{
				RoStorySendResponse rostorysendresponse = roStorySend(mosxmlparser.getRoStorySendObj());
				return mosxmlparser.getRoStorySendResponseXML(rostorysendresponse);
			}
		}
		return "";
	}
}
