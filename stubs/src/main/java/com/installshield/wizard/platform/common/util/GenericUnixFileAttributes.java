/*
 * Replacement for the common platform code: turns Unix permission bits into FileAttributes and
 * back.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.util.FileAttributes;

public class GenericUnixFileAttributes {

	/**
	 * Unix bit 0400 (owner read) goes with flag 1, 0200 with 2, and so on down to 01 (others
	 * execute) with 256: bit 0400 >> i goes with flag 1 << i.
	 */
	private static final int PERMISSIONS = 9;

	/**
	 * Returns the attributes for the permission bits of mode, 493 (0755) being rwxr-xr-x.
	 */
	public static FileAttributes getAttributeObject(int mode) {
		FileAttributes attributes = new FileAttributes();
		for (int i = 0; i < PERMISSIONS; i++)
			attributes.setAttributeState(1 << i, (mode & (0400 >> i)) != 0);
		return attributes;
	}

	/**
	 * Returns the octal mode that chmod takes for the attributes, such as "755".
	 */
	public static String getGUMode(FileAttributes attributes) {
		int mode = 0;
		for (int i = 0; i < PERMISSIONS; i++)
			if (attributes.getAttributeState(1 << i))
				mode |= 0400 >> i;
		return Integer.toOctalString(mode);
	}
}
