/*
 * Replacement for the common platform code: the SuSE KDE desktop manager, its menu folder
 * ~/.kde/share/applnk/SuSE.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.wizard.service.WizardServices;

public class SuseKDEDesktopManager extends AbstractOpenDesktopManager {

	public SuseKDEDesktopManager(WizardServices services) {
		super(services, ".kde/share/applnk/SuSE");
	}
}
