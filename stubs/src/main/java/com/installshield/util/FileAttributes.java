/*
 * Stand-in for the wizard framework (the host): the permission flags of a file.
 */
package com.installshield.util;

public class FileAttributes {

	public static final int OWNER_READ = 1;
	public static final int OWNER_WRITE = 2;
	public static final int OWNER_EXECUTE = 4;
	public static final int GROUP_READ = 8;
	public static final int GROUP_WRITE = 16;
	public static final int GROUP_EXECUTE = 32;
	public static final int OTHERS_READ = 64;
	public static final int OTHERS_WRITE = 128;
	public static final int OTHERS_EXECUTE = 256;

	private int attributes = 0;

	/**
	 * Returns true when every flag of attribute is set.
	 */
	public boolean getAttributeState(int attribute) {
		return (attributes & attribute) == attribute;
	}

	/**
	 * Sets or clears every flag of attribute.
	 */
	public void setAttributeState(int attribute, boolean state) {
		if (state)
			attributes |= attribute;
		else
			attributes &= ~attribute;
	}
}
