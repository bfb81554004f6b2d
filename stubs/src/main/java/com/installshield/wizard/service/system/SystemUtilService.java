/*
 * Stand-in for the wizard framework (the host): the system utility service, registered as
 * "systemUtilService".
 */
package com.installshield.wizard.service.system;

public class SystemUtilService {

	/**
	 * Returns the value of the process environment's variable, or null when it is not set.
	 */
	public String getEnvironmentVariable(String name) {
		return System.getenv(name);
	}
}
