/*
 * Stand-in for the wizard framework (the host): the superclass of the platform desktop
 * services.
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.AbstractService;

public abstract class PureJavaDesktopServiceImpl extends AbstractService {

	/**
	 * Writes the event to standard error as "type: source: message".
	 */
	public void logEvent(Object source, String type, String message) {
		System.err.println(type + ": " + source + ": " + message);
	}
}
