package com.installshield.wizard.platform.genericunix;

import java.io.File;

/**
 * The generic Unix platform, which the generic Unix services ask whether the system suits them.
 */
public class GenericUnixPlatform {

	/**
	 * Returns 1 on a Unix-like system, one whose file separator is '/' and that has /bin/sh,
	 * which runs the shell support; 0 elsewhere.
	 *
	 * @return The compatibility metric.
	 */
	public static int getSystemCompatibility() {
		return (File.separatorChar == '/' && new File("/bin/sh").exists()) ? 1 : 0;
	}
}
