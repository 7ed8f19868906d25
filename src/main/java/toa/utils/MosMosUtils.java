/*
 * Reads and replaces the media and proxy path lists of a MOS object and deletes the files they
 * name. deleteObjectFiles drives the work: it reads the lists through the empty checks and getters
 * and maps each entry to a local file with MosFileUtils.getLocalPath under a configured prefix. It
 * then checks that the file stays inside that prefix and removes it with MosFileUtils.deleteFile.
 * MosConfiguration flags choose which kinds are deleted and whether work stops after a failure.
 */
package toa.utils;

import com.mosprotocol.webservices.ArrayOfObjPathType;
import com.mosprotocol.webservices.ArrayOfObjProxyPathType;
import com.mosprotocol.webservices.MosObjType;
import com.mosprotocol.webservices.ObjPathType;
import com.mosprotocol.webservices.ObjPathsType;
import com.mosprotocol.webservices.ObjProxyPathType;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.Logger;

import toa.configuration.MosConfiguration;

public class MosMosUtils
{
	static Logger logger = Logger.getLogger(MosFileUtils.class);

	/**
	 * True when the object, its list or the list's entries are missing; the loop returns false on
	 * its first element, so any entry makes it false.
	 */
	public static boolean isMediaPathEmpty(ObjPathsType objpathstype)
	{
		if (objpathstype != null)
		{
			if (objpathstype.getObjPath() != null)
			{
				for (int i = 0; i < objpathstype.getObjPath().getObjPathType().size(); i++)
				{
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isProxyPathEmpty(ObjPathsType objpathstype)
	{
		if (objpathstype != null)
		{
			if (objpathstype.getObjProxyPath() != null)
			{
				for (int i = 0; i < objpathstype.getObjProxyPath().getObjProxyPathType().size(); i++)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns whatever the object's getter gives, with no copy made here, or null when no list is
	 * set.
	 */
	public static List<ObjPathType> getMediaPaths(ObjPathsType objpathstype)
	{
		if (objpathstype != null)
		{
			if (objpathstype.getObjPath() != null)
			{
				return objpathstype.getObjPath().getObjPathType();
			}
		}
		return null;
	}

	public static List<ObjProxyPathType> getProxyPaths(ObjPathsType objpathstype)
	{
		if (objpathstype != null)
		{
			if (objpathstype.getObjProxyPath() != null)
			{
				return objpathstype.getObjProxyPath().getObjProxyPathType();
			}
		}
		return null;
	}

	/**
	 * Creates the path container when absent so the new media list can be stored; the proxy list
	 * is left as it was.
	 */
	public static void replaceMediaPath(MosObjType mosobjtype, ArrayOfObjPathType arrayofobjpathtype)
	{
		if (mosobjtype != null)
		{
			ObjPathsType objpaths = mosobjtype.getObjPaths();
			if (objpaths == null)
			{
				objpaths = new ObjPathsType();
				mosobjtype.setObjPaths(objpaths);
			}
			objpaths.setObjPath(arrayofobjpathtype);
		}
	}

	public static void replaceProxyPath(MosObjType mosobjtype, ArrayOfObjProxyPathType arrayofobjproxypathtype)
	{
		if (mosobjtype != null)
		{
			ObjPathsType objpaths = mosobjtype.getObjPaths();
			if (objpaths == null)
			{
				objpaths = new ObjPathsType();
				mosobjtype.setObjPaths(objpaths);
			}
			objpaths.setObjProxyPath(arrayofobjproxypathtype);
		}
	}

	/**
	 * The prefix is checked only when the entry was a URL and a prefix is set, as only then does
	 * getLocalPath prepend it. Both paths are made absolute and normalized, so
	 * "/mnt/thumbs/../etc/x.png" becomes "/mnt/etc/x.png" and fails for prefix "/mnt/thumbs".
	 * startsWith compares whole components, so "/mnt/thumbs2" is outside too. An invalid path
	 * gives false.
	 */
	private static boolean isInsidePrefix(String objpath, String filepath, String prefix)
	{
		if (MosFileUtils.isValidUrl(objpath) == null || MosFileUtils.isNullOrEmtpy(prefix))
		{
			return true;
		}
		try
		{
			Path base = Paths.get(prefix).toAbsolutePath().normalize();
			Path target = Paths.get(filepath).toAbsolutePath().normalize();
			if (target.startsWith(base))
			{
				return true;
			}
			logger.warn("Path outside of " + prefix + ": " + filepath);
			return false;
		}
		catch (InvalidPathException e)
		{
			logger.warn(e);
			return false;
		}
	}

	/**
	 * Gives true when every attempted deletion succeeded, and for a null object. Missing files
	 * count as success; a file outside its prefix is not touched and counts as a failure.
	 */
	public static boolean deleteObjectFiles(MosObjType deleteMosObjType, MosConfiguration config)
	{
		Boolean retValue = true;

		if (deleteMosObjType != null)
		{

			if (config.DeleteProxy || config.DeleteThumbnail)
			{
				if (!MosMosUtils.isProxyPathEmpty(deleteMosObjType.getObjPaths()))
				{
					ObjProxyPathType proxypathtype;
					List<ObjProxyPathType> proxyfiles = MosMosUtils.getProxyPaths(deleteMosObjType.getObjPaths());
					if (proxyfiles != null)
					{
						for (int i = 0; i < proxyfiles.size(); i++)
						{
							// A failure from an earlier entry stops here unless
							// ContinueDeleteOnError is set, so the failing entry is finished
							// before the method returns.
							if (Boolean.FALSE.equals(retValue))
							{
								if (config.ContinueDeleteOnError == false)
								{
									return false;
								}
							}

							proxypathtype = proxyfiles.get(i);

							// Each proxy entry is resolved once per prefix; the thumbnail pass
							// deletes only png or jpg files and the proxy pass only other
							// extensions.
							if (config.DeleteThumbnail == true)
							{
								String filepath = MosFileUtils.getLocalPath(proxypathtype.getObjProxyPath(), config.Prefix_ThumbnailPath);
								boolean isImage = MosFileUtils.isImageFile(filepath);
	
								if (isImage)
								{
									if (isInsidePrefix(proxypathtype.getObjProxyPath(), filepath, config.Prefix_ThumbnailPath))
									{
										retValue &= MosFileUtils.deleteFile(filepath);
									}
									else
									{
										retValue = false;
									}
								}
							}
							if (config.DeleteProxy == true)
							{
								String filepath = MosFileUtils.getLocalPath(proxypathtype.getObjProxyPath(), config.Prefix_ProxyPath);
								boolean isImage = MosFileUtils.isImageFile(filepath);
	
								if (!isImage)
								{
									if (isInsidePrefix(proxypathtype.getObjProxyPath(), filepath, config.Prefix_ProxyPath))
									{
										retValue &= MosFileUtils.deleteFile(filepath);
									}
									else
									{
										retValue = false;
									}
								}
							}
						}
					}
				}
			}
			// High-resolution entries are deleted whatever their extension, under the repository
			// prefix; a failure left from the proxy loop stops this loop at its first entry when
			// ContinueDeleteOnError is off.
			if (config.DeleteHires)
			{
				if (!MosMosUtils.isMediaPathEmpty(deleteMosObjType.getObjPaths()))
				{
					ObjPathType pathtype;
					List<ObjPathType> mediafiles = MosMosUtils.getMediaPaths(deleteMosObjType.getObjPaths());
					if (mediafiles != null)
					{
						for (int i = 0; i < mediafiles.size(); i++)
						{
							if (Boolean.FALSE.equals(retValue))
							{
								if (config.ContinueDeleteOnError == false)
								{
									return false;
								}
							}
							pathtype = mediafiles.get(i);
							String filepath = MosFileUtils.getLocalPath(pathtype.getObjPath(), config.Prefix_RepositoryPath);
							if (isInsidePrefix(pathtype.getObjPath(), filepath, config.Prefix_RepositoryPath))
							{
								retValue &= MosFileUtils.deleteFile(filepath);
							}
							else
							{
								retValue = false;
							}
						}
					}
				}
			}
		}
		return retValue;
	}

}
