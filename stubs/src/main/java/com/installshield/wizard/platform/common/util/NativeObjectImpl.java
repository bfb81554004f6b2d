/*
 * Replacement for the common platform code's native bridge: a shell script whose first argument
 * names the method.
 */
package com.installshield.wizard.platform.common.util;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.ProcessExecException;

import java.io.File;

public class NativeObjectImpl implements NativeObject {

	private String scriptPath;

	public NativeObjectImpl(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	/**
	 * Runs "/bin/sh script method args..." and returns its standard output without the trailing
	 * newline.
	 *
	 * @exception ProcessExecException If the script exits with an error, carrying the exit code
	 * and standard error
	 */
	public String invokeMethod(String method, String[] args) throws ProcessExecException {
		String[] words = new String[args.length + 2];
		words[0] = scriptPath;
		words[1] = method;
		System.arraycopy(args, 0, words, 2, args.length);
		CommandResult result = CommandUtils.executeCommand("/bin/sh", words);
		if (result.getExitCode() != 0)
			throw new ProcessExecException(result.getExitCode(), result.getStderr());
		String stdout = result.getStdout();
		return stdout.endsWith("\n") ? stdout.substring(0, stdout.length() - 1) : stdout;
	}

	/**
	 * Deletes the script's copy.
	 */
	public void destroy() {
		new File(scriptPath).delete();
	}
}
