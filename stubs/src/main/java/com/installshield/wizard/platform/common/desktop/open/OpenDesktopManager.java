/*
 * Replacement for the common platform code: the type of the open desktop managers (GNOME, KDE,
 * SuSE KDE), by which the desktop service tells them from the CDE manager.
 */
package com.installshield.wizard.platform.common.desktop.open;

public interface OpenDesktopManager {
}
