/*
 * Stand-in for the wizard framework (the host): the error that a service reports, with a code.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

	private int code;

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Wraps an exception; the code is 0 and the message is the exception's.
	 */
	public ServiceException(Exception e) {
		super(e.toString(), e);
	}

	public int getCode() {
		return code;
	}
}
