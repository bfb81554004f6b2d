/*
 * Checks the launcher script that GenericUnixDesktopIconExtra.createScriptFile writes. The tests
 * cover where the script lands, its name, the working folder it makes and its exact lines. They
 * also check the ProductException code when the target directory cannot hold the script.
 */
package com.installshield.wizard.platform.genericunix.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.product.ProductException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericUnixDesktopIconExtraTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launcherScriptChangesIntoTheMissingFolderAndRunsTheTarget() throws Exception {
		File target = new File(tmp.getRoot(), "t");
		File work = new File(tmp.getRoot(), "w d");
		// The working folder "w d" does not exist yet and has a space in its name. The assertions
		// expect it to be created and to appear quoted in the cd line.
		String script = new GenericUnixDesktopIconExtra().createScriptFile(target.getPath(), work.getPath(), "/bin/ls", "-l");

		assertEquals(target, new File(script).getParentFile());
		// With no script name set, the name must be digits followed by "_lchr.sh", for example
		// "12345_lchr.sh".
		assertTrue(new File(script).getName().matches("[0-9]+_lchr\\.sh"));
		assertTrue(work.isDirectory());
		// The three expected lines are the shebang, a cd into the quoted working folder, and the
		// quoted target followed by its arguments unquoted.
		assertEquals(Arrays.asList("#!/bin/sh", "cd \"" + work + "\"", "\"/bin/ls\" -l"), Files.readAllLines(new File(script).toPath()));
	}

	@Test
	public void namedScriptKeepsQuotedPathsAsGiven() throws Exception {
		GenericUnixDesktopIconExtra icon = new GenericUnixDesktopIconExtra();
		icon.setScriptFileName("run.sh");
		// The working folder arrives already in quotes, and the expected cd line shows it is not
		// quoted a second time.
		String script = icon.createScriptFile(tmp.getRoot().getPath(), "\"/tmp\"", "/bin/ls", "-a");

		assertEquals(new File(tmp.getRoot(), "run.sh").getAbsolutePath(), script);
		assertEquals(Arrays.asList("#!/bin/sh", "cd \"/tmp\"", "\"/bin/ls\" -a"), Files.readAllLines(new File(script).toPath()));
	}

	@Test
	public void unwritableTargetIsCode200() throws Exception {
		try {
			// The target directory is a regular file, so no script can be written inside it. The
			// expected code is 200, even with empty arguments.
			new GenericUnixDesktopIconExtra().createScriptFile(tmp.newFile("plain").getPath(), "/tmp", "/bin/ls", "");
			fail();
		} catch (ProductException e) {
			assertEquals(200, e.getCode());
		}
	}
}
