/*
 * Static helpers convert file names and paths between forms. They split off a last component that
 * holds a dot, change and test extensions, rewrite drive-letter paths with a root or server prefix
 * and forward slashes, resolve relative paths against a base file and the reverse, and map URLs to
 * local paths. getPath, getPathFilename and lastPathComponentIsFilename treat a last component as
 * a file name only if it contains a dot, and both relative-path methods are built on them. Only
 * toggleExtension uses the stored instance path.
 */
package toa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MosFileUtils
{
	static Logger logger = Logger.getLogger(MosFileUtils.class);
	private String fullPath;
	/**
	 * Taken from the running platform: a backslash on Windows, a slash on Unix-like systems; the
	 * path-splitting methods below compare against it.
	 */
	public static char pathSeparator = java.io.File.separator.charAt(0);
	public static char osx_pathSeperator = '/';
	public static char win_pathSeperator = '\\';
	public static char extensionSeparator = '.';
	public static String lineSeparator = System.getProperty("line.separator", "\n");

	public MosFileUtils(String _fullPath)
	{
		fullPath = _fullPath;
	}

	public static String getLineSeparator()
	{
		return lineSeparator;
	}

	/**
	 * Lowercases the text after the last dot, so "Clip.MOV" gives "mov", and a name without a dot
	 * gives an empty string; the dot is searched in the whole string, not just the last component.
	 */
	public static String getFileExtension(String filename)
	{
		int dot = filename.lastIndexOf(extensionSeparator);
		return dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
	}

	/**
	 * Keeps the stored path up to and including its last dot and appends the new extension, so
	 * "/media/a.mov" with "mp4" gives "/media/a.mp4"; a path without a dot yields only the new
	 * extension.
	 */
	public String toggleExtension(String _newext)
	{
		int dot = fullPath.lastIndexOf(extensionSeparator);
		return fullPath.substring(0, dot + 1) + _newext;
	}

	/**
	 * True only when the trimmed path contains the platform separator and the text after its last
	 * occurrence contains a dot, so a bare "a.mov" gives false.
	 */
	public static boolean lastPathComponentIsFilename(String _path)
	{
		String tpath = _path.trim();
		int lastpos = tpath.lastIndexOf(pathSeparator);
		if (lastpos > -1)
		{
			String lastPathComponent = tpath.substring(lastpos, tpath.length());
			if (!lastPathComponent.isEmpty())
			{
				int extpos = lastPathComponent.lastIndexOf(extensionSeparator);
				if (extpos > -1)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * "/media/clip.mxf" gives "/media"; if the last component has no dot or there is no separator,
	 * the input is returned unchanged and untrimmed.
	 */
	public static String getPath(String _path)
	{
		String tpath = _path.trim();
		int lastpos = tpath.lastIndexOf(pathSeparator);
		if (lastpos > -1)
		{
			String lastPathComponent = tpath.substring(lastpos + 1, tpath.length());
			if (!lastPathComponent.isEmpty())
			{
				int extpos = lastPathComponent.lastIndexOf(extensionSeparator);
				if (extpos > -1)
				{
					return tpath.substring(0, lastpos);
				}
			}
		}
		return _path;
	}

	/**
	 * Uses the same test as getPath: "/media/clip.mxf" gives "clip.mxf", otherwise the whole input
	 * comes back.
	 */
	public static String getPathFilename(String _path)
	{
		String tpath = _path.trim();
		int lastpos = tpath.lastIndexOf(pathSeparator);
		if (lastpos > -1)
		{
			String lastPathComponent = tpath.substring(lastpos + 1, tpath.length());
			if (!lastPathComponent.isEmpty())
			{
				int extpos = lastPathComponent.lastIndexOf(extensionSeparator);
				if (extpos > -1)
				{
					return tpath.substring(lastpos + 1);
				}
			}
		}
		return _path;
	}
	/**
	 * Only a dot after the first character counts, so ".hidden" stays whole and "a.b.c" becomes
	 * "a.b"; hasFileEnding uses the same rule.
	 */
	public static String removeFileEnding(String filename)
	{
		int lpos = filename.lastIndexOf(".");
		if(lpos > 0)
		{
			return filename.substring(0,lpos);
		}
		else
		{
			return filename;
		}
	}
	
	public static boolean hasFileEnding(String filename)
	{
		if(filename.lastIndexOf(".") > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A first colon at index 1 marks a drive letter, which is dropped before the root is
	 * prepended; platform separators then become slashes, so on Windows root "/Volumes/X" and
	 * "C:\clips\a.mov" give "/Volumes/X/clips/a.mov".
	 */
	public static String convertToOSXPath(String _osxroot, String _str)
	{
		String osx_path = _str;
		int dd_pos = _str.indexOf(':');
		if (dd_pos == 1)
		{
			osx_path = osx_path.substring(2);
		}

		if (!_osxroot.isEmpty())
		{
			osx_path = _osxroot + osx_path;
		}
		return osx_path.replace(MosFileUtils.pathSeparator, MosFileUtils.osx_pathSeperator);
	}

	public static String removeOSXRoot(String _osxroot, String _str)
	{
		String osx_path = _str;
		if (osx_path.startsWith(_osxroot))
		{
			return osx_path.substring(_osxroot.length());
		}
		else
		{
			return osx_path;
		}
	}
	
	/**
	 * Uses the URL's file part (path plus any query) and lets File normalize it, so
	 * "file:/tmp/a.mov" gives "/tmp/a.mov"; unparseable input is logged and returned as given.
	 */
	public static String convertFromUrl(String _str)
	{
		try
		{
		    URL u = new URL(_str);
		    String st = u.getFile();
		    File f = new File(st);
		    return f.getPath();
		}
		catch (MalformedURLException e)
		{
			logger.warn(e.getMessage());
			return _str;
		}
	}
	
	/**
	 * Same steps as convertToOSXPath with a server prefix in place of the root, joined directly
	 * with no separator added.
	 */
	public static String convertToServerUrl(String _server, String _path)
	{
		String server_path = _path;
		int dd_pos = _path.indexOf(':');
		if (dd_pos == 1)
		{
			server_path = server_path.substring(2);
		}

		if (!_server.isEmpty())
		{
			server_path = _server + server_path;
		}
		return server_path.replace(MosFileUtils.pathSeparator, MosFileUtils.osx_pathSeperator);
	}

	/**
	 * Returns _absPath if base or relative path is null or empty. Example on Unix: base
	 * "/root/proj/show.xml" and "../media/clip.mov" give base parts ["", "root", "proj"], relative
	 * parts ["..", "media"] and file name "clip.mov"; one ".." drops "proj", so the result is
	 * "/root/media/clip.mov".
	 */
	public static String relativePathToPath(String _basePath, String _relativePath, String _absPath)
	{
		logger.debug("relativePathToPath: BasePath: " + _basePath);
		logger.debug("relativePathToPath: RelativePath: " + _relativePath);
		logger.debug("relativePathToPath: AbsPath: " + _absPath);
		if (_basePath == null || _basePath.isEmpty())
		{
			return _absPath;
		}
		if (_relativePath == null || _relativePath.isEmpty())
		{
			return _absPath;
		}
		String resultPath = "";
		String relativeFilename = "";

		// get path of base path

		String t_basePath = getPath(_basePath).replace('\\', MosFileUtils.pathSeparator).replace('/', MosFileUtils.pathSeparator);
		String t_relativePath = _relativePath.replace('\\', MosFileUtils.pathSeparator).replace('/', MosFileUtils.pathSeparator);

		// The file name is set aside so only directory parts are walked, and it is appended again
		// at the end.
		if (lastPathComponentIsFilename(t_relativePath))
		{
			relativeFilename = getPathFilename(t_relativePath);
		}

		// removes filename
		t_relativePath = getPath(t_relativePath);

		logger.debug("relativePathToPath: BasePath (norm): " + t_basePath);
		logger.debug("relativePathToPath: RelativePath (norm): " + t_relativePath);

		// A leading separator yields an empty first element; it counts in the length but is
		// skipped when rebuilding.
		String[] baseArray = t_basePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));
		String[] relativeArray = t_relativePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));

		logger.debug("relativePathToPath: BaseArray (Count): " + baseArray.length);
		logger.debug("relativePathToPath: RelativeArray (Count): " + relativeArray.length);

		int upDirs = 0;
		int sameDirs = 0;
		int i;
		// Counts leading ".." parts; a "." ends the scan and is skipped, and the first ordinary
		// name also ends it, so a later ".." is copied literally.
		for (i = 0; i < relativeArray.length; i++)
		{
			if (relativeArray[i].equals("."))
			{
				sameDirs++;
				break;
			}
			if (relativeArray[i].equals(".."))
			{
				upDirs++;
			}
			else
			{
				break;
			}

		}

		logger.debug("relativePathToPath: Building BaseArray Part ");
		// Each counted ".." removes one trailing base part.
		for (i = 0; i < baseArray.length - upDirs; i++)
		{
			if (!baseArray[i].trim().isEmpty())
			{
				resultPath = resultPath + pathSeparator + baseArray[i];
			}
		}

		logger.debug("relativePathToPath: Building RelativeArray Part ");
		for (i = sameDirs + upDirs; i < relativeArray.length; i++)
		{

			if (!relativeArray[i].trim().isEmpty())
			{
				resultPath = resultPath + pathSeparator + relativeArray[i];
			}
		}
		// A base without a leading separator, such as one with a drive letter, keeps none.
		if (!t_basePath.startsWith(String.valueOf(pathSeparator)) && !resultPath.isEmpty())
		{
			resultPath = resultPath.substring(1);
		}
		logger.debug("relativePathToPath: Finished Building Path. ");
		if (!relativeFilename.isEmpty())
		{
			resultPath = resultPath + pathSeparator + relativeFilename;
		}
		logger.debug("relativePathToPath: RelativePath: " + resultPath);
		return resultPath;
	}

	/**
	 * An empty base returns _absPath and an empty target returns _basePath. Example: base
	 * "/root/proj/show.xml" and target "/root/media/clip.mov" share ["", "root"], so one "../"
	 * climbs out of "proj", then "media/" and the file name give "../media/clip.mov".
	 */
	public static String pathToRelativePath(String _basePath, String _absPath)
	{
		logger.debug("pathToRelativePath: BasePath: " + _basePath);
		logger.debug("pathToRelativePath: AbsPath: " + _absPath);

		if (_basePath == null || _basePath.isEmpty())
		{
			return _absPath;
		}
		if (_absPath == null || _absPath.isEmpty())
		{
			return _basePath;
		}
		String resultPath = "";
		String absFilename = "";

		String t_basePath = getPath(_basePath).replace('\\', MosFileUtils.pathSeparator).replace('/', MosFileUtils.pathSeparator);
		String t_absPath = _absPath.replace('\\', MosFileUtils.pathSeparator).replace('/', MosFileUtils.pathSeparator);
		if (lastPathComponentIsFilename(t_absPath))
		{
			absFilename = getPathFilename(t_absPath);
		}

		t_absPath = getPath(t_absPath);

		String[] baseArray = t_basePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));
		String[] absArray = t_absPath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));

		int i;
		// Parts are compared from the front with case-sensitive equality, stopping at the first
		// difference.
		int cnt = baseArray.length < absArray.length ? baseArray.length : absArray.length;
		int commonDirs = 0;

		for (i = 0; i < cnt; i++)
		{
			if (absArray[i].equals(baseArray[i]))
			{
				commonDirs++;
			}
			else
			{
				break;
			}
		}

		int upDirs = baseArray.length - commonDirs;

		for (i = 0; i < upDirs; i++)
		{
			resultPath = ".." + pathSeparator + resultPath;
		}

		// Each directory is appended with a trailing separator, so without a file name the result
		// ends in a separator.
		for (i = commonDirs; i < absArray.length; i++)
		{
			resultPath = resultPath + absArray[i] + pathSeparator;
		}
		logger.debug("pathToRelativePath: ResultPath: " + resultPath + absFilename);
		return resultPath + absFilename;
	}

	/**
	 * mkdirs gives false when nothing was created, an already existing directory included;
	 * exceptions are logged and also give false.
	 */
	public static boolean createDirs(String dirs)
	{
		try
		{
			boolean success = (new File(dirs)).mkdirs();
			if (success)
			{
				logger.debug("Directories: " + dirs + " created");
			}
			return success;
		}
		catch (Exception e)
		{
			logger.error(e);
			return false;
		}
	}
	/**
	 * "%20" in either name becomes a space. An existing directory as destination receives the file
	 * under the source's name, a missing parent is created with a warning, and an existing
	 * destination file is overwritten.
	 */
	public static void copy(String _fromFileName, String _toFileName) throws IOException
	{
		String fromFileName = _fromFileName.replace("%20", " ");
		String toFileName = _toFileName.replace("%20"," ");
		
		File fromFile = new File(fromFileName);
		File toFile = new File(toFileName);

		if (!fromFile.exists())
			throw new IOException("FileCopy: " + "no such source file: " + fromFileName);
		if (!fromFile.isFile())
			throw new IOException("FileCopy: " + "can't copy directory: " + fromFileName);
		if (!fromFile.canRead())
			throw new IOException("FileCopy: " + "source file is unreadable: " + fromFileName);

		if (toFile.isDirectory())
			toFile = new File(toFile, fromFile.getName());

		String parent = toFile.getParent();
		if (parent == null)
			parent = System.getProperty("user.dir");
		File dir = new File(parent);
		if (!dir.exists())
		{
			createDirs(parent);
			logger.warn("FileCopy: " + "destination directory doesn't exist: " + parent);
		}
			
		if (dir.isFile())
			throw new IOException("FileCopy: " + "destination is not a directory: " + parent);
		if (!dir.canWrite())
			throw new IOException("FileCopy: " + "destination directory is unwriteable: " + parent);

		FileInputStream from = null;
		FileOutputStream to = null;
		try
		{
			from = new FileInputStream(fromFile);
			to = new FileOutputStream(toFile);
			// Writes only the byte count each read returned, until read signals end of stream with
			// -1.
			byte[] buffer = new byte[4096];
			int bytesRead;

			while ((bytesRead = from.read(buffer)) != -1)
				to.write(buffer, 0, bytesRead); // write
		}
		finally
		{
			if (from != null)
				try
				{
					from.close();
				}
				catch (IOException e)
				{
					logger.error(e);
					throw e;
				}
			if (to != null)
				try
				{
					to.close();
				}
				catch (IOException e)
				{
					logger.error(e);
					throw e;
				}
		}
	}

	/**
	 * Lowercases and strips slashes, backslashes, dots and spaces, so "Clips/A.MOV" gives
	 * "clipsamov"; distinct names can share a key.
	 */
	public static String getKey(String _keyname)
	{
		String str_key = _keyname.toLowerCase();
		str_key = str_key.replace('/', ' ');
		str_key = str_key.replace('\\', ' ');
		str_key = str_key.replace(extensionSeparator, ' ');
		str_key = str_key.replaceAll(" ", "");
		return str_key;
	}
	public static boolean isNullOrEmtpy(String _string)
	{
		if (_string == null || _string.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Null or empty names and files already gone count as success; any other failure, such as a
	 * non-empty directory, is logged and gives false.
	 */
	public static boolean deleteFile(String deletename)
	{
		if (!isNullOrEmtpy(deletename))
		{
			try
			{
				Files.delete(Paths.get(deletename));
				return true;
			}
			catch (NoSuchFileException nsf)
			{
				logger.warn(nsf);
				return true;
			}
			catch (Exception e)
			{
				logger.warn(e);
				return false;
			}
		}
		return true;
	}
	
	
	
	public static String getLocalPath(String _path, String prefix_path)
	{
		String retval = _path;
		if (!isNullOrEmtpy(_path))
		{
			URL url = isValidUrl(_path);
			if (url == null)
			{
				retval = _path;
			}
			else
			{
				retval =  prefix_path + url.getPath();
			}
			try
			{
				// Only a URL's path is percent-encoded, and a plus in it stays a plus.
				if (url != null)
					retval = URLDecoder.decode(retval.replace("+", "%2B"), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				logger.warn(e);
			}
		}
		return retval;
	}
	
	 /**
	  * Any failure, null input included, gives null, so callers use the result both as a test and
	  * as the value.
	  */
	 public static URL isValidUrl(String testurl)
	 {
	     try
	     {
	         return new URL(testurl);
	     }
	     catch (Exception e)
	     {
	         return null;
	     }
	 }
	 /**
	  * Only "png" and "jpg" count, in any letter case.
	  */
	 public static boolean isImageFile(String filename)
	 {
		if (!isNullOrEmtpy(filename))
		{
			String ext = getFileExtension(filename);
			if (!isNullOrEmtpy(ext) && (ext.equals("png") || ext.equals("jpg")))
			{
				return true;
			}
		}
		return false;
	 }

}
