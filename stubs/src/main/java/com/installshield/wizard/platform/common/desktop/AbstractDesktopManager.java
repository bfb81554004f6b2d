/*
 * Replacement for the common platform code: what the open desktop and CDE managers share, a
 * folder under the user's home that holds the program groups and items.
 */
package com.installshield.wizard.platform.common.desktop;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public abstract class AbstractDesktopManager {

	private WizardServices services;
	private String folder;

	/**
	 * @param folder the manager's folder, relative to the user's home
	 */
	protected AbstractDesktopManager(WizardServices services, String folder) {
		this.services = services;
		this.folder = folder;
	}

	/**
	 * Returns the file below the manager's folder that the non-empty parts name, in order. Every
	 * context maps to the manager's folder.
	 */
	protected File getFile(String context, String programGroup, String name) {
		File file = new File(System.getProperty("user.home"), folder);
		if (programGroup.length() > 0)
			file = new File(file, programGroup);
		if (name.length() > 0)
			file = new File(file, name);
		return file;
	}

	/**
	 * The part of dir before the first '/', or "" when dir has none.
	 */
	public String parseFolderContext(String dir) {
		int slash = dir.indexOf('/');
		return slash < 0 ? "" : dir.substring(0, slash);
	}

	/**
	 * The part of dir after the first '/', or dir when it has none.
	 */
	public String parseFolderProgramGroup(String dir) {
		return dir.substring(dir.indexOf('/') + 1);
	}

	private FileService getFileService() throws ServiceException {
		return (FileService) services.getService("fileService");
	}

	/**
	 * Makes the program group's folder, with its parents.
	 */
	public void createDesktopFolder(String context, String programGroup) throws ServiceException {
		File dir = getFile(context, programGroup, "");
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new ServiceException(2, "Cannot create the desktop folder " + dir);
	}

	/**
	 * Removes the program group's folder with all it holds; an empty program group names none.
	 */
	public void removeDesktopFolder(String context, String programGroup) throws ServiceException {
		if (programGroup.length() > 0)
			delete(getFile(context, programGroup, ""));
	}

	private void delete(File file) throws ServiceException {
		File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		if (file.exists() && !file.delete())
			throw new ServiceException(2, "Cannot remove " + file);
	}

	public FileAttributes getDesktopFolderAttributes(String context, String programGroup) throws ServiceException {
		return getFileService().getFileAttributes(getFile(context, programGroup, "").getPath());
	}

	public String getDesktopFolderOwner(String context, String programGroup) throws ServiceException {
		return getFileService().getFileOwner(getFile(context, programGroup, "").getPath());
	}

	public String getDesktopFolderOwnerGroup(String context, String programGroup) throws ServiceException {
		return getFileService().getFileOwnerGroup(getFile(context, programGroup, "").getPath());
	}

	public void setDesktopFolderAttributes(String context, String programGroup, FileAttributes fileAttributes) throws ServiceException {
		getFileService().setFileAttributes(getFile(context, programGroup, "").getPath(), fileAttributes);
	}

	public void setDesktopFolderOwner(String context, String programGroup, String owner) throws ServiceException {
		getFileService().setFileOwner(getFile(context, programGroup, "").getPath(), owner);
	}

	public void setDesktopFolderOwnerGroup(String context, String programGroup, String group) throws ServiceException {
		getFileService().setFileOwnerGroup(getFile(context, programGroup, "").getPath(), group);
	}

	/**
	 * Writes the item's file, making its folders first.
	 */
	public void createDesktopItem(DesktopItem item) throws ServiceException {
		item.getFile().getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(item.getFile());
			try {
				out.write(item.getContent().getBytes());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ServiceException(2, "Cannot create the desktop item " + item.getFile() + ": " + e);
		}
	}

	public void removeDesktopItem(DesktopItem item) throws ServiceException {
		delete(item.getFile());
	}

	public FileAttributes getDesktopItemAttributes(DesktopItem item) throws ServiceException {
		return getFileService().getFileAttributes(item.getFile().getPath());
	}

	public String getDesktopItemOwner(DesktopItem item) throws ServiceException {
		return getFileService().getFileOwner(item.getFile().getPath());
	}

	public String getDesktopItemOwnerGroup(DesktopItem item) throws ServiceException {
		return getFileService().getFileOwnerGroup(item.getFile().getPath());
	}

	public void setDesktopItemAttributes(DesktopItem item, FileAttributes fileAttributes) throws ServiceException {
		getFileService().setFileAttributes(item.getFile().getPath(), fileAttributes);
	}

	public void setDesktopItemOwner(DesktopItem item, String owner) throws ServiceException {
		getFileService().setFileOwner(item.getFile().getPath(), owner);
	}

	public void setDesktopItemOwnerGroup(DesktopItem item, String group) throws ServiceException {
		getFileService().setFileOwnerGroup(item.getFile().getPath(), group);
	}
}
