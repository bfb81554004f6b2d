/*
 * Stand-in for the wizard framework (the host): the permission flags of a file, 1, 2 and 4 for
 * the owner's read, write and execute, 8, 16 and 32 for the group's, 64, 128 and 256 for others'.
 */
package com.installshield.util;

public class FileAttributes {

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
