/*
 * Stand-in for the wizard framework (the host): a process that could not be run, or that
 * exited with an error.
 */
package com.installshield.util;

public class ProcessExecException extends Exception {

	/**
	 * @param exitCode the process's exit code, -1 when it could not be run
	 * @param stderr what the process wrote on standard error, or why it could not be run
	 */
	public ProcessExecException(int exitCode, String stderr) {
		super("exit code " + exitCode + ": " + stderr.trim());
	}
}
