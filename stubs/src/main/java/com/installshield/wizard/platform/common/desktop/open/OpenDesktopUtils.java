/*
 * Replacement for the common platform code: helpers of the open desktops.
 */
package com.installshield.wizard.platform.common.desktop.open;

import java.io.File;
import java.util.StringTokenizer;

public class OpenDesktopUtils {

	/**
	 * Returns the absolute path of the first executable file named executable in the PATH
	 * folders, or null when there is none.
	 */
	public static String locateExecutable(String executable) {
		String path = System.getenv("PATH");
		if (path == null)
			return null;
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			File file = new File(st.nextToken(), executable);
			if (file.isFile() && file.canExecute())
				return file.getAbsolutePath();
		}
		return null;
	}
}
