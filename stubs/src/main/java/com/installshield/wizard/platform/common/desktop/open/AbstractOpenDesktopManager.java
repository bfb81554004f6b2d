/*
 * Replacement for the common platform code: an open desktop manager, whose items are .desktop
 * files in its menu folder.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.wizard.platform.common.desktop.AbstractDesktopManager;
import com.installshield.wizard.platform.common.desktop.DesktopItem;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public abstract class AbstractOpenDesktopManager extends AbstractDesktopManager implements OpenDesktopManager {

	/**
	 * @param menuFolder the menu folder, relative to the user's home
	 */
	protected AbstractOpenDesktopManager(WizardServices services, String menuFolder) {
		super(services, menuFolder);
	}

	public DesktopItem createOpenDesktopItemDef(String context, String programGroup, String name, String description, String command, String iconPath) {
		return createOpenDesktopItemDef(context, programGroup, name, description, command, iconPath, "", null);
	}

	public DesktopItem createOpenDesktopItemDef(String context, String programGroup, String name, String description, String command, String iconPath, String workDir) {
		return createOpenDesktopItemDef(context, programGroup, name, description, command, iconPath, workDir, null);
	}

	/**
	 * Returns the definition of the item programGroup/name.desktop: its Desktop Entry, with Path
	 * when workDir is given and each option as key=value.
	 */
	public DesktopItem createOpenDesktopItemDef(String context, String programGroup, String name, String description, String command, String iconPath, String workDir, Properties options) {
		StringBuffer entry = new StringBuffer("[Desktop Entry]\nType=Application\n");
		entry.append("Name=").append(name).append('\n');
		entry.append("Comment=").append(description).append('\n');
		entry.append("Exec=").append(command).append('\n');
		entry.append("Icon=").append(iconPath).append('\n');
		if (workDir != null && workDir.length() > 0)
			entry.append("Path=").append(workDir).append('\n');
		if (options != null) {
			Enumeration keys = options.propertyNames();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				entry.append(key).append('=').append(options.getProperty(key)).append('\n');
			}
		}
		return new DesktopItem(new File(getFile(context, programGroup, name).getPath() + ".desktop"), entry.toString());
	}
}
