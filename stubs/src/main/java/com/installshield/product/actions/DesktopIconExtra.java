/*
 * Stand-in for the wizard framework (the host): the superclass of the platforms' desktop-icon
 * extras, with the folderContext property and the hooks that the host calls.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductException;

public abstract class DesktopIconExtra {

	private String folderContext = null;

	public String getFolderContext() {
		return folderContext;
	}

	public void setFolderContext(String folderContext) {
		this.folderContext = folderContext;
	}

	/**
	 * Writes a launcher script in targetDirectory that runs linkTo with args from
	 * dependentDirectory, and returns the script's path.
	 */
	protected abstract String createScriptFile(String targetDirectory, String dependentDirectory, String linkTo, String args) throws ProductException;

	protected abstract String getPlatformIdImpl();
}
