/*
 * Replacement for the common platform code: the KDE desktop manager, its menu folder
 * ~/.kde/share/applnk.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.wizard.service.WizardServices;

public class KDEDesktopManager extends AbstractOpenDesktopManager {

	public KDEDesktopManager(WizardServices services) {
		super(services, ".kde/share/applnk");
	}
}
