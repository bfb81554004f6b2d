/*
 * Stand-in for the wizard framework (the host): what the file and desktop service superclasses
 * share.
 */
package com.installshield.wizard.service;

import java.net.URL;

public abstract class AbstractService {

	private WizardServices services;

	/**
	 * The host's part: hands the service its registry, then calls initialized().
	 */
	public void initialize(WizardServices services) {
		this.services = services;
		initialized();
	}

	public WizardServices getServices() {
		return services;
	}

	/**
	 * The hook that the host calls once the service has its registry.
	 */
	protected void initialized() {
	}

	/**
	 * Returns the URL of the resource at path on the class path, or null when there is none.
	 */
	public URL getServiceResource(String path) {
		return getClass().getClassLoader().getResource(path);
	}

	/**
	 * Returns how well the service suits this system; 0 when it does not.
	 */
	public abstract int getSystemCompatibility();

	public abstract void cleanup() throws ServiceException;
}
