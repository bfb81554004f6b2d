/*
 * Stand-in for the wizard framework (the host): looks texts up in resource bundles.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

	/**
	 * Returns the bundle's text for key, with args put in its places {0}, {1} and so on.
	 */
	public static String resolve(String bundle, String key, String[] args) {
		return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
	}
}
