/*
 * Stand-in for the wizard framework (the host): the superclass of the platform file services,
 * with the calls that GenericUnixFileServiceImpl makes on it.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;

public abstract class PureJavaFileServiceImpl extends AbstractService implements FileService {

	/**
	 * Returns child when it is an absolute path, otherwise child inside parent.
	 */
	public String createFileName(String parent, String child) throws ServiceException {
		return new File(child).isAbsolute() ? child : new File(parent, child).getPath();
	}

	public String getCurrentDirectory() throws ServiceException {
		return System.getProperty("user.dir");
	}

	public boolean fileExists(String fileName) throws ServiceException {
		return new File(fileName).exists();
	}

	public boolean isDirectory(String fileName) throws ServiceException {
		return new File(fileName).isDirectory();
	}

	/**
	 * Returns the parent folder, or null for the root.
	 */
	public String getParent(String fileName) throws ServiceException {
		return new File(fileName).getParent();
	}

	public String getSeparator() throws ServiceException {
		return File.separator;
	}

	/**
	 * The case that the platform service leaves here, onlyIfEmpty and recursive together:
	 * deletes every folder of the tree that holds no files, deepest first.
	 *
	 * @return the number of folders deleted
	 */
	public int deleteDirectory(String directory, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
		return deleteEmptyFolders(new File(createFileName(getCurrentDirectory(), directory)));
	}

	private int deleteEmptyFolders(File folder) {
		int count = 0;
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			// A link to a folder is an entry of this tree, not a tree to go into.
			if (children[i].isDirectory() && !Files.isSymbolicLink(children[i].toPath()))
				count += deleteEmptyFolders(children[i]);
		// Only an empty folder can be deleted.
		if (folder.isDirectory() && folder.delete())
			count++;
		return count;
	}
}
