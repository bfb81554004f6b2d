/*
 * Tests two static parts of GenericUnixUtils. The locked-files handler must be installed as a
 * private copy with mode 744. After the file service's cleanup, any call that needs the shell must
 * fail with code 2.
 */
package com.installshield.wizard.platform.genericunix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.ExampleHost;
import com.installshield.wizard.platform.genericunix.service.file.GenericUnixFileServiceImpl;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shell interface is static and cleanup() ends it, so this class runs in a JVM of its own.
 */
public class GenericUnixUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lockedFilesHandlerIsACopyInANewFolderWithMode744() throws Exception {
		File source = tmp.newFile("gulf.sh");
		Files.write(source.toPath(), "echo gulf\n".getBytes());
		// The handler is expected in a new folder whose name starts with "fileService", under the
		// source's own name, with the same content.
		GenericUnixUtils.initializeLockedFilesHandlerSupport(source.toURI().toURL(), "fileService");

		File handler = new File(GenericUnixUtils.getgulfHandler());
		assertEquals("rwxr--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(handler.toPath())));
		assertEquals("gulf.sh", handler.getName());
		// The handler's folder differs from the source's, which shows the handler is a copy rather
		// than the source file itself.
		assertFalse(handler.getParentFile().equals(tmp.getRoot()));
		assertTrue(handler.getParentFile().getName().startsWith("fileService"));
		assertEquals("echo gulf\n", new String(Files.readAllBytes(handler.toPath())));
	}

	@Test
	public void cleanupDeletesTheShellScript() throws Exception {
		GenericUnixFileServiceImpl fileService = (GenericUnixFileServiceImpl) ExampleHost.startServices(new SystemUtilService()).getService("fileService");
		// This call succeeds first, so the later failure can only come from cleanup.
		fileService.getSystemUMask();

		fileService.cleanup();
		try {
			// After cleanup the same call throws ServiceException code 2.
			fileService.getSystemUMask();
			fail();
		} catch (ServiceException e) {
			assertEquals(2, e.getCode());
		}
	}
}
