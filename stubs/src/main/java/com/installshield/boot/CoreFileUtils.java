/*
 * Stand-in for the wizard framework (the host): temporary copies of resources.
 */
package com.installshield.boot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CoreFileUtils {

	/**
	 * Copies the resource to a new temporary file and returns its path.
	 */
	public static String createTempFile(URL resource) throws IOException {
		File file = File.createTempFile("tmp", "_" + new File(resource.getPath()).getName());
		return copy(resource, file);
	}

	/**
	 * Copies the resource, under its own name, into a new temporary folder whose name starts
	 * with folderName, and returns the copy's path.
	 */
	public static String createTempFile(URL resource, String folderName) throws IOException {
		File folder = Files.createTempDirectory(folderName).toFile();
		return copy(resource, new File(folder, new File(resource.getPath()).getName()));
	}

	private static String copy(URL resource, File file) throws IOException {
		InputStream in = resource.openStream();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Has the file, or the folder with all it holds, deleted when the JVM exits.
	 */
	public static void clearTempFile(final String path) {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				delete(new File(path));
			}
		});
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	/**
	 * Adds the separator to dir unless dir already ends with it.
	 */
	public static String appendSeparator(String dir, String separator) {
		return dir.endsWith(separator) ? dir : dir + separator;
	}
}
