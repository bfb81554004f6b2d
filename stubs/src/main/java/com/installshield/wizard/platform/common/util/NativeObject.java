/*
 * Replacement for the common platform code's native bridge: a native object whose methods are
 * called by name.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.util.ProcessExecException;

public interface NativeObject {

	/**
	 * Calls the method with args and returns what it prints.
	 */
	String invokeMethod(String method, String[] args) throws ProcessExecException;

	void destroy();
}
