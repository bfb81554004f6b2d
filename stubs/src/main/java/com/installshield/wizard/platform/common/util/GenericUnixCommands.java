/*
 * Replacement for the common platform code: symbolic links.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class GenericUnixCommands {

	/**
	 * Makes linkFileName a symbolic link to linkTo: to its absolute path when absolute is true,
	 * otherwise to its path relative to the link's folder.
	 */
	public static void createSymbolicLink(String linkFileName, String linkTo, boolean absolute) throws ServiceException {
		Path link = new File(linkFileName).getAbsoluteFile().toPath().normalize();
		Path target = new File(linkTo).getAbsoluteFile().toPath().normalize();
		if (!absolute)
			target = link.getParent().relativize(target);
		try {
			Files.createSymbolicLink(link, target);
		} catch (IOException e) {
			throw new ServiceException(2, "Cannot create the symbolic link " + linkFileName + ": " + e);
		}
	}

	/**
	 * Removes the symbolic link linkFileName, never its target.
	 */
	public static void removeSymbolicLink(String linkFileName) throws ServiceException {
		Path link = new File(linkFileName).toPath();
		if (!Files.isSymbolicLink(link))
			throw new ServiceException(2, linkFileName + " is not a symbolic link");
		try {
			Files.delete(link);
		} catch (IOException e) {
			throw new ServiceException(2, "Cannot remove the symbolic link " + linkFileName + ": " + e);
		}
	}
}
