/*
 * Stand-in for the wizard framework (the host): the registry of services that
 * AbstractService.getServices() returns.
 */
package com.installshield.wizard.service;

import java.util.Hashtable;

public class WizardServices {

	private Hashtable services = new Hashtable();

	public void putService(String name, Object service) {
		services.put(name, service);
	}

	/**
	 * @exception ServiceException If no service is registered under name
	 */
	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null)
			throw new ServiceException(1, "No service is registered under the name " + name);
		return service;
	}
}
