/*
 * Replacement for the common platform code: the type of the CDE desktop manager, by which the
 * desktop service tells it from the open desktop managers.
 */
package com.installshield.wizard.platform.common.desktop.cde;

public interface DesktopManager {
}
