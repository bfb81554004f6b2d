/*
 * Stand-in for the wizard framework (the host): runs a process and collects its results.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CommandUtils {

	/**
	 * Runs command with args, waits for it and returns its exit code, standard output and
	 * standard error.
	 *
	 * @exception ProcessExecException If the process cannot be run
	 */
	public static CommandResult executeCommand(String command, String[] args) throws ProcessExecException {
		String[] commandLine = new String[args.length + 1];
		commandLine[0] = command;
		System.arraycopy(args, 0, commandLine, 1, args.length);
		try {
			// Both streams go to files, so a full pipe never blocks the process.
			File stdout = File.createTempFile("command", ".out");
			File stderr = File.createTempFile("command", ".err");
			try {
				Process process = new ProcessBuilder(commandLine).redirectOutput(stdout).redirectError(stderr).start();
				int exitCode = process.waitFor();
				return new CommandResult(exitCode, new String(Files.readAllBytes(stdout.toPath())), new String(Files.readAllBytes(stderr.toPath())));
			} finally {
				stdout.delete();
				stderr.delete();
			}
		} catch (IOException e) {
			throw new ProcessExecException(-1, e.toString());
		} catch (InterruptedException e) {
			throw new ProcessExecException(-1, e.toString());
		}
	}
}
