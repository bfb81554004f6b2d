package com.installshield.wizard.platform.genericunix.service.file;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.ProcessExecException;
import com.installshield.wizard.platform.common.util.GenericUnixCommands;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.platform.genericunix.GenericUnixPlatform;
import com.installshield.wizard.platform.genericunix.utils.GenericUnixShellInterface;
import com.installshield.wizard.platform.genericunix.utils.GenericUnixUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File service implementation for generic Unix platforms. Most file
 * operations are inherited from PureJavaFileServiceImpl; the others are
 * carried out through the native shell support of GenericUnixShellInterface
 * or through shell commands.
 */
public class GenericUnixFileServiceImpl extends PureJavaFileServiceImpl {

	/**
	 * Two-digit year, month, day, hour and minute, in the default time zone. Seconds and
	 * milliseconds are dropped, so every time sent to the native side is cut down to the minute.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");

	public GenericUnixFileServiceImpl() {
	}

	/**
     * Cleanup and quit the GenericUnixShellInterface
     */

	public void cleanup() throws ServiceException {
		GenericUnixShellInterface.shutDown();
	}

	/**
     * Convert a date to format that
     * GenericUnixShellInterface can use
     */
	private static String convertDate(long timestamp) {
		return sdf.format(new Date(timestamp));
	}

	/**
     * Quotes a value so that the shell passes it on literally.
     */
	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each inner quote into '\'' to close, escape
		// and reopen, e.g. it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}


    /**
     * Creates a symlink.
     *
     * @param linkFileName The name of the symlink file
     * @param linkTo The file pointed to by the symlink
     */
    public void createSymbolicLink(String linkFileName, String linkTo, boolean absolute) throws ServiceException {
	GenericUnixCommands.createSymbolicLink(linkFileName, linkTo, absolute);
    }
    
    
  /**
   * Deletes a directory. Directories can be deleted recursively
   * or non-recursively. In addition, files will be deleted
   * along with the directory, or the directory can be deleted
   * only if it does not contain files.
   *
   * @param directory The directory to be deleted
   * @param onlyIfEmpty Indicates whether to delete the directory only if it is empty
   * @param recursive Indicates whether to delete recursively
   *
   * @return The number of files and directories deleted by the superclass, otherwise 0
   */
      public int deleteDirectory(String directory, boolean onlyIfEmpty, boolean recursive) 
    throws ServiceException {

    int count = 0;
    int deletionFailed = 0;
    String errMsg = "";
    // Shell commands use this resolved path, while the superclass branch below is passed the
    // original argument.
    String dir = createFileName(getCurrentDirectory(), directory);

    // check for invalid parameters
    if (fileExists(dir) && isDirectory(dir)) {
      // A directory with no parent is the root, which is never deleted here.
      if (getParent(dir) == null)
	      throw new ServiceException(305, 
	      "deleteDirectory cannot be used to delete the "+
	      "root directory");
    }

    // If the path is not a directory, nothing is run and 0 is returned without error.
    if (isDirectory(dir)) {
	if (!onlyIfEmpty && !recursive) {
	  try {
	      // Delete only files first
	      String fileFilter = shellQuote(CoreFileUtils.appendSeparator(dir, getSeparator()))+"*";
	      // When nothing matches, the pattern stays literal and rm -f still exits 0.
	      CommandResult cmnd = CommandUtils.executeCommand("sh",new String[]{"-c","rm -f "+fileFilter});
	      if (cmnd.getExitCode() == 0) { 
		  // all files were deleted, now delete the directory if it is empty
		  CommandResult cmnd1 = CommandUtils.executeCommand("sh",new String[]{"-c","rmdir "+shellQuote(dir)});
		  if (cmnd1.getExitCode() != 0) {
		      deletionFailed = 1;
		      errMsg = cmnd1.getStderr();
		  }
	      } else {
		  deletionFailed = 1;
		  errMsg = cmnd.getStderr();
	      }
	  } catch (Exception e) {
	      throw new ServiceException(e);
	  }
	} else if (!onlyIfEmpty && recursive) {
	  // delete the directory and everything under it
	  try {
	      // Removes the whole tree in one command. Only a non-zero exit is treated as failure.
	      CommandResult cmnd = CommandUtils.executeCommand("sh",new String[]{"-c","rm -rf "+shellQuote(dir)});
	      if (cmnd.getExitCode() != 0) {
		  deletionFailed = 1;
		  errMsg = cmnd.getStderr();
	      } 
	  } catch (Exception e) {
	      throw new ServiceException(e);
	  }
	}  else if (onlyIfEmpty && !recursive) {
	  try {
	      // delete empty directories only
	      CommandResult cmnd = CommandUtils.executeCommand("sh",new String[]{"-c","rmdir "+shellQuote(dir)});
	      if (cmnd.getExitCode() != 0) {
		  deletionFailed = 1;
		  errMsg = cmnd.getStderr();
	      }
	  } catch (Exception e) {
	      throw new ServiceException(e);
	  }
	} else {
	    // let the superclass do it
	    count = super.deleteDirectory(directory,onlyIfEmpty,recursive);
	}
    }
    // Shell failures are reported as code 2 with the command's stderr as the message.
    if (deletionFailed != 0) {
	throw new ServiceException(2, "Error deleting directory: "+errMsg);
    } else {
	return count;
    }
      }
 
	/**
     * get the file attributes of a file
     *
     * @param fileName the file to be queried.
     * @return the file attributes for file.
     * @exception ServiceException If an error occurs
     */
	public FileAttributes getFileAttributes(String fileName) throws ServiceException {

		try {
			// The native side replies with the attribute bits as a decimal string. A non-numeric
			// reply throws NumberFormatException, which is not wrapped.
			return GenericUnixFileAttributes.getAttributeObject(Integer.parseInt(GenericUnixShellInterface.getNativeObject().invokeMethod("getFileAttributes", new String[] { fileName })));
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking getFileAttributes for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * get the owner of a file
     * @param fileName the file to be queried.
     * @return the owner of the file
     * @exception ServiceException If an error occurs
     */
	public String getFileOwner(String fileName) throws ServiceException {

		try {
			return GenericUnixShellInterface.getNativeObject().invokeMethod("getFileOwner", new String[] { fileName });
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking getFileOwner for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * get the file group for a file
     * @param fileName the file to be queried.
     * @return the group for the file,
     * @exception ServiceException If an error occurs
     */
	public String getFileOwnerGroup(String fileName) throws ServiceException {

		try {
			return GenericUnixShellInterface.getNativeObject().invokeMethod("getFileOwnerGroup", new String[] { fileName });
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking getFileOwnerGroup for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * Returns the location of the system library/shared library directory.
     *
     * @return The system library directory.
     */
	protected String getLibraryDirectory() throws ServiceException {
		return ("/usr/lib");
	}

	/**
     * invoke the native util getPartitionFormat
     * to return the file system type of the partition.
     * @param partitionName the partition to be queried.
     * @return  String the partition format
     * @exception ServiceException If an error occurs
     */
	public String getPartitionFormat(String partitionName) throws ServiceException {

		try {
			return GenericUnixShellInterface.getNativeObject().invokeMethod("getPartitionFormat", new String[] { partitionName });
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking getPartitionFormat for " + partitionName + " Got exception: " + e);
		}

	}

	/**
     * invoke nativeinterface's getPartitionFreeSpace to
     * get the free space in the partition
     *
     * @param partitionName the partition to be queried.
     * @return  the free space in the partition in long integer
     * @exception ServiceException If an error occurs
     */
	public long getPartitionFreeSpace(String partitionName) throws ServiceException {

		try {
			return (Long.parseLong(GenericUnixShellInterface.getNativeObject().invokeMethod("getPartitionFreeSpace", new String[] { partitionName })));
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking getPartitionFreeSpace for partition" + partitionName + " Got exception: " + e);

		}

	}

	/**
     * invoke the native util getPartitionNames,
     * to return a list of partition names that exist as directories.
     *
     * @return  String array of the partition names
     * @exception ServiceException If an error occurs
     */
	public String[] getPartitionNames() throws ServiceException {

		try {
			String[] partitionNames = null;
			StringTokenizer st = null;
			Vector nameList = new Vector();

			// The reply is a comma-separated list. Only entries that exist as directories are
			// kept, so an empty reply gives an empty array.
			st = new StringTokenizer(GenericUnixShellInterface.getNativeObject().invokeMethod("getPartitionNames", new String[] {}), ",");
			while (st.hasMoreTokens()) {

				File f;
				String nextToken = st.nextToken();
				f = new File(nextToken);
				if (f.exists() && f.isDirectory())
					nameList.addElement(nextToken);

			}

			partitionNames = new String[nameList.size()];

			nameList.copyInto(partitionNames);

			return partitionNames;

		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking getPartitionNames - Got exception: " + e);

		}
	}

	/**
     * Returns the partition type of a given partition: 2 for
     * /dev/ devices whose names end in "cd", "fd" or "rmt",
     * 1 for all others.
     *
     * @param partitionName the name of the partition
     * @return the the partition type
     * @exception ServiceException If an error occurs
     */
	public int getPartitionType(String partitionName) throws ServiceException {

		int returnValue = 1;

		String trimmedPartition = partitionName.trim();
		// substring(5) strips "/dev/", and the check is on the name's ending. "/dev/fd" gives 2, "
		// /dev/rmt " gives 2 after trimming, and "/dev/fd0" gives 1.
		if (trimmedPartition.startsWith("/dev/") && (trimmedPartition.substring(5).endsWith("cd") || trimmedPartition.substring(5).endsWith("fd") || trimmedPartition.substring(5).endsWith("rmt")))
			returnValue = 2;
		return returnValue;

	}

	/**
     * Returns the location of the system installation directory.
     *
     * @return The location of the system installation.
     */
	protected String getStandardInstallDirectory() throws ServiceException {
		return ("/opt");

	}

    
  /**
   * Returns an integer representing a compatibility metric
   * for the current system, as reported by GenericUnixPlatform.
   *
   * @return The compatability metric.
   */
  public int getSystemCompatibility() {
      // When is.debug is set, the platform value is queried twice.
      if (System.getProperty("is.debug") != null)
	  System.out.println("GenericUnixFileServiceImpl returns compatibility: " + GenericUnixPlatform.getSystemCompatibility());
      return (GenericUnixPlatform.getSystemCompatibility());
  }
    
    
  /**
     * Returns the current system umask. Throws a service exception
     * if a problem occurs while retrieving the value.
     *
     * @return the  umask
     * @exception ServiceException If an error occurs
     */
	public int getSystemUMask() throws ServiceException {

		try {
			return (Integer.parseInt(GenericUnixShellInterface.getNativeObject().invokeMethod("getSystemUMask", new String[] {})));
		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking getSystemUMask" + " Got exception: " + e);
		}

	}

	/**
     * Returns the temp directory of the system.
     *
     * @return The directory used to hold temp files.
     */
	protected String getTempDirectory() throws ServiceException {
		return ("/tmp");
	}

	/**
     * This method called when the service has been initialized.
     */

	protected void initialized() {
		super.initialized();
		try {

			// A failure here is printed and not rethrown, so initialization of the service still
			// completes.
			GenericUnixShellInterface.initialize(getServiceResource(GenericUnixUtils.getGenericUnixServiceResHome() + GenericUnixUtils.getGenericUnixShellScriptSupport()));
		} catch (Exception e) {
			System.out.println(LocalizedStringResolver.resolve("com.installshield.wizard.platform.genericunix.i18n.GenericUnixResources", "genericunix.scriptInitializationFailure", new String[] { "fileService", GenericUnixUtils.getGenericUnixShellScriptSupport() }));
			e.printStackTrace();
		}

	}

    /**
     * Removes a symlink. 
     *
     * @param linkFileName The name of the symlink file
     */
    public void removeSymbolicLink(String linkFileName) throws ServiceException {
	GenericUnixCommands.removeSymbolicLink(linkFileName);
    }


	/**
     * Set the file attributes for the file given the FileAttributes object.
     *
     * @param fileName the file to be set.
     * @param attributes the FileAttributes to be set.
     * @exception ServiceException If an error occurs
     */
	public void setFileAttributes(String fileName, FileAttributes attributes) throws ServiceException {

		try {
			GenericUnixShellInterface.getNativeObject().invokeMethod("setFileAttributes", new String[] { fileName, GenericUnixFileAttributes.getGUMode(attributes) });
		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking setFileAttributes for " + fileName + " Got exception: " + e);
		}

	}

       /**
     * set the file create date. Not supported in Generic Unix
     * @param f the file to be set.
     * @param newTimeMillis the file create time in milliseconds.
     * @exception ServiceException If an error occurs
     */
	public void setFileCreated(String f, long newTimeMillis) throws ServiceException {

	}

	/**
     * set the file to be executable
     * @param fileName the file to be set.
     * @exception ServiceException If an error occurs
     */
	public void setFileExecutable(String fileName) throws ServiceException {

		try {
			FileAttributes attributes = getFileAttributes(fileName);
			// Reads the current attributes first and changes one flag, so every other attribute is
			// written back unchanged.
			attributes.setAttributeState(292, true);
			setFileAttributes(fileName, attributes);
		} catch (ServiceException e) {

			// A failure from either the read or the write is wrapped again with this method's
			// name.
			throw new ServiceException(2, "fileService:" + "Error invoking setFileExecutable for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * set the file modified date
     * @param fileName the file to be set.
     * @param newTimeMillis the file modified time in milliseconds.
     * @exception ServiceException If an error occurs
     */
	public void setFileModified(String fileName, long newTimeMillis) throws ServiceException {

		try {
			// The time passes through convertDate, so sub-minute precision is lost.
			GenericUnixShellInterface.getNativeObject().invokeMethod("setFileModified", new String[] { fileName, convertDate(newTimeMillis) });
		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking setFileModified for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * set the file owner
     * @param fileName the file to be set.
     * @param fileOwner the owner name
     * @exception ServiceException If an error occurs
     */
	public void setFileOwner(String fileName, String fileOwner) throws ServiceException {

		try {
			GenericUnixShellInterface.getNativeObject().invokeMethod("setFileOwner", new String[] { fileName, fileOwner });
		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking setFileOwner for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * set the file owner group
     * @param fileName the file to be set.
     * @param groupName the group name
     * @exception ServiceException If an error occurs
     */
	public void setFileOwnerGroup(String fileName, String groupName) throws ServiceException {

		try {
			GenericUnixShellInterface.getNativeObject().invokeMethod("setFileOwnerGroup", new String[] { fileName, groupName });
		} catch (ProcessExecException e) {
			throw new ServiceException(2, "fileService:" + "Error invoking setFileOwnerGroup for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * Sets the file's modification, last access, and creation
     * times to the specified values.
     * @param fileName the file to be set.
     * @param newModifiedTimeMillis the new modified time in milliseconds.
     * @param newAccessTimeMillis the new last file accessed time in milliseconds.
     * @param newCreationTimeMillis the file creation time in milliseconds.
     * @exception ServiceException If an error occurs
     */
	public void setFileTimes(String fileName, long newModifiedTimeMillis, long newAccessTimeMillis, long newCreationTimeMillis) throws ServiceException {

		try {
			// All three times are cut down to the minute. The native side receives the creation
			// time even though setFileCreated does nothing.
			GenericUnixShellInterface.getNativeObject().invokeMethod("setFileTimes", new String[] { fileName, convertDate(newModifiedTimeMillis), convertDate(newAccessTimeMillis), convertDate(newCreationTimeMillis) });
		} catch (ProcessExecException e) {

			throw new ServiceException(2, "fileService:" + "Error invoking setFileTimes for " + fileName + " Got exception: " + e);
		}

	}

	/**
     * set the file system umask. Not supported.
     * @param newMask the new mask.
     * @exception ServiceException always, since setting the umask is not supported.
     */
	public void setSystemUMask(int newMask) throws ServiceException {

		// Always throws, with code 305, whatever mask is passed.
		throw new ServiceException(305, "fileServiceSetting umask is not supported" + " by GenericUnixFileService");
	}


    
  /**
   * Evaluates long file name capability. It will return true if the path specified
   * is capable of supporting long file names.
   *
   * @param checkPath The path being checked for long file name capability
   * @return boolean True if path supports long file names.
   */
  public boolean supportsLongFileNames( String checkPath )
    throws ServiceException { 
    
    try {
      // Creating and then deleting a file with a long name is the test. Any exception gives false,
      // so a missing or unwritable directory also returns false.
      File f = new File( checkPath, "com.installshield.wizard.platform.genericunix.service.file.GenericUnixFileService" );
      new FileOutputStream( f ).close();
      f.delete();
      return true;
    } catch ( Exception e ) {
      return false;
    }
  }
    
  /**
   * Validates a file name. This method throws a ServiceException if
   * the file name contains invalid characters.
   *
   * @param filename The name of the file to validate
   */
  public void validateFileName( String filename ) throws ServiceException {
    // A name with any of these characters is rejected with code 315. Slash is not in the list, and
    // an empty name passes.
    String invalid = ":*?\"<>|^!";
    for( int c = 0; c < filename.length(); c++ )
      if( invalid.indexOf( filename.charAt(c) ) != -1 )
	throw new ServiceException( 315, 
	LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", 
	"FileServiceImpl.invalidCharacters", new String[]{invalid} ) );
  }


   
    
}
