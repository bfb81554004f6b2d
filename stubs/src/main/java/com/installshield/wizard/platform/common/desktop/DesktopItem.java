/*
 * Replacement for the common platform code: the definition of a desktop item, the file it lies
 * in and what the file holds.
 */
package com.installshield.wizard.platform.common.desktop;

import java.io.File;

public class DesktopItem {

	private File file;
	private String content;

	public DesktopItem(File file, String content) {
		this.file = file;
		this.content = content;
	}

	public File getFile() {
		return file;
	}

	public String getContent() {
		return content;
	}
}
