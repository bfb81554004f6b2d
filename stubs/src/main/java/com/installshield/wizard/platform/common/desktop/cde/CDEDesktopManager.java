/*
 * Replacement for the common platform code: the CDE desktop manager, its folders under
 * ~/.dt/appmanager and its items files that hold an ACTION definition.
 */
package com.installshield.wizard.platform.common.desktop.cde;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.platform.common.desktop.AbstractDesktopManager;
import com.installshield.wizard.platform.common.desktop.DesktopItem;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class CDEDesktopManager extends AbstractDesktopManager implements DesktopManager {

	public static final String CDE = "CDE";

	public CDEDesktopManager(WizardServices services) {
		super(services, ".dt/appmanager");
	}

	public DesktopItem createCDEDesktopItem(String context, String programGroup, String name, String description, String command, String iconPath) {
		return createCDEDesktopItem(context, programGroup, name, description, command, iconPath, "");
	}

	/**
	 * Returns the definition of the item programGroup/name: an ACTION named after the item, with
	 * CWD when workDir is given.
	 */
	public DesktopItem createCDEDesktopItem(String context, String programGroup, String name, String description, String command, String iconPath, String workDir) {
		StringBuffer action = new StringBuffer("ACTION ").append(name).append("\n{\n");
		action.append("\tLABEL\t\t").append(name).append('\n');
		action.append("\tTYPE\t\tCOMMAND\n");
		action.append("\tEXEC_STRING\t").append(command).append('\n');
		action.append("\tICON\t\t").append(iconPath).append('\n');
		action.append("\tDESCRIPTION\t").append(description).append('\n');
		if (workDir != null && workDir.length() > 0)
			action.append("\tCWD\t\t").append(workDir).append('\n');
		action.append("}\n");
		return new DesktopItem(getFile(context, programGroup, name), action.toString());
	}

	private DesktopItem item(String context, String programGroup, String name) {
		return createCDEDesktopItem(context, programGroup, name, "", "", "");
	}

	/*
	 * The one-path folder forms split dir as the open desktop managers do.
	 */

	public void createDesktopFolder(String dir) throws ServiceException {
		createDesktopFolder(parseFolderContext(dir), parseFolderProgramGroup(dir));
	}

	public void deleteDesktopFolder(String dir) throws ServiceException {
		removeDesktopFolder(parseFolderContext(dir), parseFolderProgramGroup(dir));
	}

	public void deleteDesktopFolder(String context, String programGroup) throws ServiceException {
		removeDesktopFolder(context, programGroup);
	}

	public FileAttributes getDesktopFolderAttributes(String dir) throws ServiceException {
		return getDesktopFolderAttributes(parseFolderContext(dir), parseFolderProgramGroup(dir));
	}

	public String getDesktopFolderOwner(String dir) throws ServiceException {
		return getDesktopFolderOwner(parseFolderContext(dir), parseFolderProgramGroup(dir));
	}

	public String getDesktopFolderOwnerGroup(String dir) throws ServiceException {
		return getDesktopFolderOwnerGroup(parseFolderContext(dir), parseFolderProgramGroup(dir));
	}

	public void setDesktopFolderAttributes(String dir, FileAttributes fileAttributes) throws ServiceException {
		setDesktopFolderAttributes(parseFolderContext(dir), parseFolderProgramGroup(dir), fileAttributes);
	}

	public void setDesktopFolderOwner(String dir, String owner) throws ServiceException {
		setDesktopFolderOwner(parseFolderContext(dir), parseFolderProgramGroup(dir), owner);
	}

	public void setDesktopFolderOwnerGroup(String dir, String group) throws ServiceException {
		setDesktopFolderOwnerGroup(parseFolderContext(dir), parseFolderProgramGroup(dir), group);
	}

	/*
	 * The item forms name the item by context, program group and, where given, name.
	 */

	public FileAttributes getDesktopItemAttributes(String context, String programGroup) throws ServiceException {
		return getDesktopItemAttributes(item(context, programGroup, ""));
	}

	public FileAttributes getDesktopItemAttributes(String context, String programGroup, String name) throws ServiceException {
		return getDesktopItemAttributes(item(context, programGroup, name));
	}

	public String getDesktopItemOwner(String context, String programGroup) throws ServiceException {
		return getDesktopItemOwner(item(context, programGroup, ""));
	}

	public String getDesktopItemOwner(String context, String programGroup, String name) throws ServiceException {
		return getDesktopItemOwner(item(context, programGroup, name));
	}

	public String getDesktopItemOwnerGroup(String context, String programGroup) throws ServiceException {
		return getDesktopItemOwnerGroup(item(context, programGroup, ""));
	}

	public String getDesktopItemOwnerGroup(String context, String programGroup, String name) throws ServiceException {
		return getDesktopItemOwnerGroup(item(context, programGroup, name));
	}

	public void setDesktopItemAttributes(String context, String programGroup, FileAttributes fileAttributes) throws ServiceException {
		setDesktopItemAttributes(item(context, programGroup, ""), fileAttributes);
	}

	public void setDesktopItemAttributes(String context, String programGroup, String name, FileAttributes fileAttributes) throws ServiceException {
		setDesktopItemAttributes(item(context, programGroup, name), fileAttributes);
	}

	public void setDesktopItemOwner(String context, String programGroup, String owner) throws ServiceException {
		setDesktopItemOwner(item(context, programGroup, ""), owner);
	}

	public void setDesktopItemOwner(String context, String programGroup, String name, String owner) throws ServiceException {
		setDesktopItemOwner(item(context, programGroup, name), owner);
	}

	public void setDesktopItemOwnerGroup(String context, String programGroup, String group) throws ServiceException {
		setDesktopItemOwnerGroup(item(context, programGroup, ""), group);
	}

	public void setDesktopItemOwnerGroup(String context, String programGroup, String name, String group) throws ServiceException {
		setDesktopItemOwnerGroup(item(context, programGroup, name), group);
	}
}
