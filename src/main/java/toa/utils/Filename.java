package toa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Filename
{	
	static Logger 				logger = Logger.getLogger(Filename.class);
	
    private String 				fullPath 				= "";
    public static char  		pathSeparator 			= File.separator.charAt(0);
    public static char  		osx_pathSeperator		= '/';
    public static char  		win_pathSeperator		= '\\';
    public static char  		extensionSeparator 		= '.';
    public static String 		lineSeparator 			= "\n";
    
    public static String getLineSeparator() 			{	return lineSeparator; }
    
    public Filename() 
    { 
    	this.fullPath = "";
    }
    
    public Filename(String str) 
    {  
    	this.fullPath = str;  
    }
    
    public String extension() 
    {
        // With no dot, lastIndexOf gives -1 and the whole path is returned. "/x/clip.mov" gives
        // "mov".
        int dot = fullPath.lastIndexOf(extensionSeparator);
        return fullPath.substring(dot + 1);
    }

    public String filename() 						// gets filename without extension
    {
        // This needs a dot after the last separator, otherwise substring throws
        // StringIndexOutOfBoundsException. "/x/clip.mov" gives "clip".
        int dot = fullPath.lastIndexOf(extensionSeparator);
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(sep + 1, dot);
    }
    
    public String filenameOS(String _os) 			// gets filename without extension
    {
        // Any other value falls back to the platform separator, and a null value throws
        // NullPointerException.
        if(_os.equals("osx"))
        {
        	int dot = fullPath.lastIndexOf(extensionSeparator);
	        int sep = fullPath.lastIndexOf(osx_pathSeperator);
	        return fullPath.substring(sep + 1, dot);
        }
        else if(_os.equals("windows"))
        {
        	int dot = fullPath.lastIndexOf(extensionSeparator);
	        int sep = fullPath.lastIndexOf(win_pathSeperator);
	        return fullPath.substring(sep + 1, dot);
        }

        return filename();
    }

    public String path() 
    {
        // With no separator, substring(0, -1) throws. "/x/clip.mov" gives "/x".
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(0, sep);
    }
    
    public String fullname() 		// gets filename with extension
    {
        return filename() + extensionSeparator + extension();
    }
    
    public String fullnameOS(String _os) 			// gets filename with extension
    {
        return filenameOS(_os) + extensionSeparator + extension();
    }
    
    public String fullpath() 
    {
        return fullPath;
    }
    
    public String toggleExtension(String _newext) 
    {
        // With no dot, the result is just the new extension. "/x/b.mov" with "mxf" gives
        // "/x/b.mxf".
        int dot = fullPath.lastIndexOf(extensionSeparator);
        return fullPath.substring(0, dot + 1) + _newext;
    }
    
    // this function return true if the last path component is a filename
    public static boolean lastPathComponentIsFilename(String _path) 	
    {
    	String tpath = _path.trim();
    	// Only the platform separator counts, and a bare "clip.mov" with no separator gives false.
    	int lastpos = tpath.lastIndexOf(pathSeparator);
    	if(lastpos > -1)
    	{	// last path component with extension (filename)	
    		String lastPathComponent = tpath.substring(lastpos, tpath.length());

    		if(lastPathComponent.isEmpty())
    		{	// no last path component
        		return false;
    		}
    		else
    		{	// we've a last path component
    			int extpos = (lastPathComponent.lastIndexOf(extensionSeparator));
    			if(extpos > -1)
        		{
    				// we've a '.' extension
        			return true;
        		}
    			else
    			{	// no extension '.' in last path component
    				return false;
    			}
    		}
    	}
    	else
    	{	// no path separator
    		return false;
    	}
    }
   
    // this function returns the path without the attached filename part (if exists)
    public static String getPath(String _path) 
    {
    	String tpath = _path.trim();
    	// When the path is unchanged it comes back untrimmed, but a stripped result is taken from
    	// the trimmed text. "/a/b/c.mov" gives "/a/b".
    	int lastpos = tpath.lastIndexOf(pathSeparator);
    	if(lastpos > -1)
    	{	// last path component with extension (filename)	
    		String lastPathComponent = tpath.substring(lastpos + 1, tpath.length());

    		if(lastPathComponent.isEmpty())
    		{	// no last path component
        		return _path;
    		}
    		else
    		{	// we've a last path component
    			int extpos = (lastPathComponent.lastIndexOf(extensionSeparator));
    			if(extpos > -1)
        		{
    				// we've a '.' extension
        			return tpath.substring(0, lastpos);
        		}
    			else
    			{	// no extension '.' in last path component
    				return _path;
    			}
    		}
    	}
    	else
    	{	// no path separator
    		return _path;
    	}
    }

    // this function returns only the filename part of a path (if exists)
    public static String getPathFilename(String _path) 
    {
    	String tpath = _path.trim();
    	int lastpos = tpath.lastIndexOf(pathSeparator);
    	if(lastpos > -1)
    	{	// last path component with extension (filename)	
    		// When no filename is found, the whole untrimmed input comes back rather than an empty
    		// string.
    		String lastPathComponent = tpath.substring(lastpos + 1, tpath.length());

    		if(lastPathComponent.isEmpty())
    		{	// no last path component
        		return _path;
    		}
    		else
    		{	// we've a last path component
    			int extpos = (lastPathComponent.lastIndexOf(extensionSeparator));
    			if(extpos > -1)
        		{
    				// we've a '.' extension
        			return tpath.substring(lastpos + 1);
        		}
    			else
    			{	// no extension '.' in last path component
    				return _path;
    			}
    		}
    	}
    	else
    	{	// no path separator
    		return _path;
    	}
     }


    // returns the proper osx path
    public static String convertToOSXPath(String _osxroot, String _str)
    {
    	String osx_path = _str;
    	
       	int dd_pos = _str.indexOf(':');
    	// A colon at index 1 marks a drive letter, so "C:\media" is cut to "\media" before the
    	// root is added.
    	if(dd_pos == 1)
    	{	// only the drive latter will be cut off
    		osx_path = osx_path.substring(2);
    	}
    	
    	if(!_osxroot.isEmpty())
    	{	// add a root mount point for OSX to url
    		osx_path = _osxroot + osx_path;
    	}
    	
    	// Only the platform separator is replaced. The root is prepended first, so its separators
    	// are converted too.
    	osx_path = osx_path.replace(pathSeparator, osx_pathSeperator);
    	return osx_path;
    }

    public static String removeOSXRoot(String _osxroot, String _str)
    {
    	String osx_path = _str;
    	
    	// An empty root matches every path and leaves it unchanged.
    	if(osx_path.startsWith(_osxroot))
    	{	// remove root from path name
    		return osx_path.substring(_osxroot.length());
    	}
    	
    	return osx_path;
    }
    
    public static String convertFromUrl(String _str)
    {
    	try
    	{
    		//Create URL object
    		// getFile keeps any query part and does not decode escapes, so
    		// "file:/Volumes/X/a%20b.mov" gives "/Volumes/X/a%20b.mov".
    		URL u = new URL(_str);

    		//Get the path part of the URL
    		String st = u.getFile();

    		File f = new File(st);
    		return(f.getPath());
    		
    	}catch(MalformedURLException e)
    	{	// handle malformed url exception
    		// A string that is not a URL is logged and returned unchanged.
    		logger.warn(e.getMessage());
    	}
    	
    	return _str;
    }

    public static String convertToServerUrl(String _server, String _path)
    {
    	String server_path = _path;
    	
       	int dd_pos = _path.indexOf(':');
    	if(dd_pos == 1)
    	{	// only the drive latter will be cut off
    		server_path = server_path.substring(2);
    	}
    	
    	if(!_server.isEmpty())
    	{	// add the server prefix to the path
    		server_path = _server + server_path;
    	}
    	
    	// As in the OSX conversion, the server prefix is added before separators are replaced.
    	server_path = server_path.replace(pathSeparator, osx_pathSeperator);
    	return server_path;
    }

    public static String relativePathToPath(String _basePath, String _relativePath, String _absPath)
    {
    	logger.debug("relativePathToPath: " + "BasePath: " + _basePath);
    	logger.debug("relativePathToPath: " + "RelativePath: " + _relativePath);
    	logger.debug("relativePathToPath: " + "AbsPath: " + _absPath);
    	
    	// A null or empty base or relative path gives back the absolute path unchanged.
    	if((_basePath == null) || _basePath.isEmpty())
    	{
    		return _absPath;
    	}
    	else if((_relativePath == null) || _relativePath.isEmpty())
    	{
    		return _absPath;
    	}
    	else
    	{
    		String resultPath = "";
    		String relativeFilename = "";

        	// form basePath string array from _basePath
        	String t_basePath = Filename.getPath(_basePath).replace('\\', Filename.pathSeparator).replace('/', Filename.pathSeparator);
        	String t_relativePath = _relativePath.replace('\\', Filename.pathSeparator).replace('/', Filename.pathSeparator);

        	if(Filename.lastPathComponentIsFilename(t_relativePath))
        	{	// relative path contains a relative filename
            	relativeFilename = Filename.getPathFilename(t_relativePath);
        	}
        	t_relativePath = Filename.getPath(t_relativePath);
        	
        	logger.debug("relativePathToPath: " + "BasePath (norm): " + t_basePath);
        	logger.debug("relativePathToPath: " + "RelativePath (norm): " + t_relativePath);

        	// The paths were already normalized to the platform separator, so splitting on either
        	// slash gives the same components on every platform.
        	String[] baseArray = t_basePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));
        	String[] relativeArray = t_relativePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));
        	
        	logger.debug("relativePathToPath: " + "BaseArray (Count): "+ baseArray.length);
        	logger.debug("relativePathToPath: " + "RelativeArray (Count): "+ relativeArray.length);

        	int upDirs = 0;
        	int sameDirs = 0;

        	// A "." ends the scan, any entry other than ".." ends it, and each ".." drops one
        	// trailing base directory.
        	for(int i=0; i<relativeArray.length; i++)
        	{
        		if(relativeArray[i].equals("."))
        		{	// same directory
        			sameDirs++; // keep same directory count
        			break;		// no further operation on array
        		}
        		
        		if(relativeArray[i].equals(".."))
        		{	// up one directory
        			upDirs++;	// keep up directory count
        		}
        		else
        		{	// no further operation on array
        			break;
        		}
        	}
        	
        	logger.debug("relativePathToPath: " + "Building BaseArray Part ");

        	// building new path from basePath array and relativePath array
        	for(int i=0; i<baseArray.length-upDirs; i++)
        	{
        		if(!baseArray[i].trim().isEmpty())
        		{	// append non empty array entries only
        			resultPath += Filename.pathSeparator + baseArray[i];
        		}
        	}
        	
        	logger.debug("relativePathToPath: " + "Building RelativeArray Part ");

        	for(int i=sameDirs+upDirs; i<relativeArray.length; i++)
        	{
        		if(!relativeArray[i].trim().isEmpty())
        		{	// append non empty array entries only
        			resultPath += Filename.pathSeparator + relativeArray[i];
        		}
        	}

        	// A base without a leading separator, such as one with a drive letter, keeps none.
        	if(!t_basePath.startsWith(String.valueOf(Filename.pathSeparator)) && !resultPath.isEmpty())
        	{
        		resultPath = resultPath.substring(1);
        	}

        	logger.debug("relativePathToPath: " + "Finished Building Path. ");

        	// The separator and filename are added only when there is a filename.
        	if(!relativeFilename.isEmpty())
        	{
        		resultPath += Filename.pathSeparator + relativeFilename;
        	}
        	logger.debug("relativePathToPath: " + "RelativePath: " + resultPath);
        	return resultPath;
    	} 
    }

    public static String pathToRelativePath(String _basePath, String _absPath)
    {
    	logger.debug("pathToRelativePath: " + "BasePath: " + _basePath);
    	logger.debug("pathToRelativePath: " + "AbsPath: " + _absPath);
    	
    	// A null or empty base path gives back the absolute path, and a null or empty absolute path
    	// gives back the base path.
    	if((_basePath == null) || _basePath.isEmpty())
    	{
    		return _absPath;
    	}
    	else if((_absPath == null) || _absPath.isEmpty())
    	{
    		return _basePath;
    	}
    	else
    	{
    		String resultPath = "";
    		String absFilename = "";
    		
        	// form basePath string array from _basePath
        	String t_basePath = Filename.getPath(_basePath).replace('\\', Filename.pathSeparator).replace('/', Filename.pathSeparator);
        	String t_absPath = _absPath.replace('\\', Filename.pathSeparator).replace('/', Filename.pathSeparator);

        	if(Filename.lastPathComponentIsFilename(t_absPath))
        	{
            	absFilename = Filename.getPathFilename(t_absPath);
        	}
        	t_absPath = Filename.getPath(t_absPath);

        	String[] baseArray = t_basePath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));
        	String[] absArray = t_absPath.split(Pattern.quote("\\") + "|" + Pattern.quote("/"));

        	int commonDirs = 0;
        	int cnt = (baseArray.length < absArray.length ? baseArray.length : absArray.length);
        	for(int i=0; i<cnt; i++)
        	{
				if(absArray[i].equals(baseArray[i]))
				{	// same directory
        			commonDirs++; // keep same directory count
        		}
        		else
				{	// no further steps make sense
        			break;
				}
        	}
        	
        	// The base directories not shared with the target each become one "..". For example,
        	// base "/media/proj/edit.xml" and "/media/clips/a.mov" share "" and "media", so the
        	// result is "../clips/a.mov".
        	int upDirs = baseArray.length - commonDirs;
        	for(int i=0; i<upDirs; i++)
        	{
        		resultPath = ".." + Filename.pathSeparator + resultPath;
        	}

        	for(int i=commonDirs; i<absArray.length; i++)
        	{
        		// Each target directory gets a trailing separator, so the filename can be appended
        		// directly.
        		resultPath += absArray[i] + Filename.pathSeparator;
        	}
        	
        	logger.debug("pathToRelativePath: " + "ResultPath: " + resultPath + absFilename);
        	return resultPath + absFilename;
    	} 
    }

    
    public  boolean createDirs(String dirs) 
    {
    	try 
    	{
    			boolean success = false;

    			// The lock is this instance, so only calls on the same Filename object are
    			// serialized.
    			synchronized(this) 
    			{
    				File dir = new File(dirs);        
    				// mkdirs also returns false when the directory already exists, so false does
    				// not by itself mean the call failed.
    				success = dir.mkdirs();
    				if (success) 
    				{
    					logger.debug("Directories: " + dirs + " created");
    				}
    			}
    			
    			return success;
    	}
    	catch (Exception e) 
    	{
    		logger.error(e);
    	}
    	
    	return false;
    }
    
    public  void copy(String _fromFileName, String _toFileName) throws IOException
    {
        synchronized(this)
        {
            // Only "%20" is turned back into a space; other percent escapes stay as they are.
            String fromFileName = _fromFileName.replace("%20", " ");
            String toFileName = _toFileName.replace("%20", " ");
            
            
            File fromFile = new File(fromFileName);
            File toFile = new File(toFileName);

            if(!fromFile.exists())
                throw new IOException("FileCopy: " + "no such source file: "
                                      + fromFileName);
            if(!fromFile.isFile())
                throw new IOException("FileCopy: " + "can't copy directory: "
                                      + fromFileName);
            if(!fromFile.canRead())
                throw new IOException("FileCopy: " + "source file is unreadable: "
                                      + fromFileName);

            // A directory target means copying into it under the source file's name.
            if(toFile.isDirectory())
                toFile = new File(toFile, fromFile.getName());

            String toFileString = toFile.getParent();
            // A bare file name has no parent, so the working directory is checked instead.
            if(toFileString == null)
                toFileString = System.getProperty("user.dir");
            
            File dir = new File(toFileString);
            
            // If creating the directory fails, the writability check below throws.
            if(!dir.exists())
            {
            	// no directory -> create recursively
            	Filename fn = new Filename();
            	fn.createDirs(toFileString);
            	logger.warn("FileCopy: " + "destination directory doesn't exist: " + toFileString);

            }
            if (dir.isFile())
                throw new IOException("FileCopy: "
                                      + "destination is not a directory: "
                                      + toFileString);
            if(!dir.canWrite())
                throw new IOException("FileCopy: "
                                      + "destination directory is unwriteable: "
                                      + toFileString);

            FileInputStream from = null;
            FileOutputStream to = null;
            try
            {
                from = new FileInputStream(fromFile);
                // An existing target file is truncated and overwritten.
                to = new FileOutputStream(toFile);
                byte[] buffer = new byte[4096];
                int bytesRead;

                while((bytesRead = from.read(buffer)) != -1)
                    to.write(buffer, 0, bytesRead); // write
            }
            finally
            {
                if(from != null)
                    try
                    {
                        from.close();
                    }
                    catch(IOException e)
                    {
                    	logger.error(e);
                        throw(e);
                    }
                if(to != null)
                    try
                    {
                        to.close();
                    }
                    catch(IOException e)
                    {
                    	logger.error(e);
                        throw(e);
                    }
            }
        }

    }
    
    public static String getKey(String _keyname)
    {
    	// Case, slashes, dots and spaces are all dropped, so "Clips/A b.MOV" gives "clipsabmov",
    	// and "a.b" and "ab" produce the same key.
    	String str_key = _keyname.toLowerCase();
    	str_key = str_key.replace('/', ' ');
    	str_key = str_key.replace('\\', ' ');
    	str_key = str_key.replace(Filename.extensionSeparator, ' ');
    	str_key = str_key.replaceAll(" ", "");
    	
    	return str_key;
    }

}
