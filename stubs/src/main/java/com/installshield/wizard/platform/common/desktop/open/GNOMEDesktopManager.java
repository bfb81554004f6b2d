/*
 * Replacement for the common platform code: the GNOME desktop manager, its menu folder
 * ~/.local/share/applications.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.wizard.service.WizardServices;

public class GNOMEDesktopManager extends AbstractOpenDesktopManager {

	public static final String GNOME = "GNOME";

	public GNOMEDesktopManager(WizardServices services) {
		super(services, ".local/share/applications");
	}
}
