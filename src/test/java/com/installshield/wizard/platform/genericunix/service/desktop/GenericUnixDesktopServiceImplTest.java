/*
 * Starts GenericUnixDesktopServiceImpl through ExampleHost.startServices with user.home pointing
 * at a fresh temporary folder, then checks the files it leaves in each of the four desktop
 * folders. Which desktop counts as current comes from ~/.Xclients-default and from DTUSERSESSION,
 * which an anonymous SystemUtilService supplies. Every test starts new services, but the shared
 * shell interface is shut down only once, after the last test. Ownership changes are checked
 * against real users, so the tests need the right to chown.
 */
package com.installshield.wizard.platform.genericunix.service.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.ExampleHost;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.platform.genericunix.utils.GenericUnixShellInterface;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs stubs/bin first on PATH and stubs/install-desktops.sh run, so that all four desktops are
 * found.
 */
public class GenericUnixDesktopServiceImplTest {

	/** The GNOME, KDE, SuSE KDE and CDE folders under the user's home. */
	private static final String[] FOLDERS = { ".local/share/applications", ".kde/share/applnk", ".kde/share/applnk/SuSE", ".dt/appmanager" };

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@AfterClass
	public static void cleanup() {
		// This runs after all tests, not after each, because the shell interface is static and
		// every start() reuses it.
		GenericUnixShellInterface.shutDown();
	}

	/**
	 * Starts the services with user.home at the temporary folder, ~/.Xclients-default holding
	 * xclients (none when null) and DTUSERSESSION at dtUserSession.
	 */
	private GenericUnixDesktopServiceImpl start(String xclients, final String dtUserSession) throws Exception {
		// The assertions look for every desktop folder under this temporary home, so it must be
		// set before the services start.
		System.setProperty("user.home", home.getRoot().getPath());
		File xclientsFile = new File(home.getRoot(), ".Xclients-default");
		// currentDesktop calls start several times within one test, so a file left by an earlier
		// call is removed first. A null xclients then means no file at all.
		xclientsFile.delete();
		if (xclients != null)
			Files.write(xclientsFile.toPath(), xclients.getBytes());
		// Only getEnvironmentVariable is overridden, so DTUSERSESSION reads as given and every
		// other variable reads as null.
		return (GenericUnixDesktopServiceImpl) ExampleHost.startServices(new SystemUtilService() {
			public String getEnvironmentVariable(String name) {
				return name.equals("DTUSERSESSION") ? dtUserSession : null;
			}
		}).getService("desktopService");
	}

	private File file(int desktop, String path) {
		// The desktop index picks a FOLDERS entry. For example, file(1, "Tools/Sub") is
		// <home>/.kde/share/applnk/Tools/Sub.
		return new File(home.getRoot(), FOLDERS[desktop] + "/" + path);
	}

	private String read(int desktop, String path) throws Exception {
		return new String(Files.readAllBytes(file(desktop, path).toPath()));
	}

	private static String permissions(File f) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
	}

	@Test
	public void everyDesktopIsFoundAndGetsTheFolders() throws Exception {
		GenericUnixDesktopServiceImpl desktopService = start(null, null);
		// A fresh instance reports the number of desktops it found as its compatibility, 4 here.
		assertEquals(4, new GenericUnixDesktopServiceImpl().getSystemCompatibility());

		// The folder is given once as a single path and once as context plus path. Both forms must
		// land directly under each desktop folder, so the "Applications" context maps to the
		// folder itself.
		desktopService.createDesktopFolder("Applications/Games");
		desktopService.createDesktopFolder("Applications", "Tools/Sub");
		for (int desktop = 0; desktop < FOLDERS.length; desktop++) {
			assertTrue(file(desktop, "Games").isDirectory());
			assertTrue(file(desktop, "Tools/Sub").isDirectory());
		}

		desktopService.removeDesktopFolder("Applications/Games");
		// Removing "Tools" must also take its subfolder Sub.
		desktopService.removeDesktopFolder("Applications", "Tools");
		for (int desktop = 0; desktop < FOLDERS.length; desktop++) {
			assertFalse(file(desktop, "Games").exists());
			assertFalse(file(desktop, "Tools").exists());
		}
	}

	@Test
	public void itemsAreWrittenForEveryDesktopAndRemoved() throws Exception {
		GenericUnixDesktopServiceImpl desktopService = start(null, null);
		Properties options = new Properties();
		options.setProperty("Terminal", "false");
		desktopService.createDesktopItem("Applications", "Tools", "Editor", "Edits text", "/usr/bin/vi", "/tmp/e.png");
		// The eight-argument form adds a working directory and options. The expected text shows
		// them as Path and then Terminal, after Icon.
		desktopService.createDesktopItem("Applications", "", "Shell", "Runs sh", "/bin/sh", "/tmp/s.png", "/tmp", options);

		String editor = "[Desktop Entry]\nType=Application\nName=Editor\nComment=Edits text\nExec=/usr/bin/vi\nIcon=/tmp/e.png\n";
		String shell = "[Desktop Entry]\nType=Application\nName=Shell\nComment=Runs sh\nExec=/bin/sh\nIcon=/tmp/s.png\nPath=/tmp\nTerminal=false\n";
		// The first three desktops get the same .desktop text; desktop 3 gets an action file with
		// no suffix, checked next.
		for (int desktop = 0; desktop < 3; desktop++) {
			assertEquals(editor, read(desktop, "Tools/Editor.desktop"));
			assertEquals(shell, read(desktop, "Shell.desktop"));
		}
		// The action file is named after the item, with tab-aligned fields and DESCRIPTION last.
		assertEquals("ACTION Editor\n{\n\tLABEL\t\tEditor\n\tTYPE\t\tCOMMAND\n\tEXEC_STRING\t/usr/bin/vi\n\tICON\t\t/tmp/e.png\n\tDESCRIPTION\tEdits text\n}\n", read(3, "Tools/Editor"));
		// In the action format the working directory becomes a CWD field.
		assertTrue(read(3, "Shell").contains("\tCWD\t\t/tmp\n"));

		desktopService.removeDesktopItem("Applications", "Tools", "Editor");
		desktopService.removeDesktopItem("Applications", "Shell");
		for (int desktop = 0; desktop < FOLDERS.length; desktop++) {
			String suffix = desktop < 3 ? ".desktop" : "";
			assertFalse(file(desktop, "Tools/Editor" + suffix).exists());
			assertFalse(file(desktop, "Shell" + suffix).exists());
		}
	}

	/** Which desktop's folder the set call changed. */
	private int currentDesktop(String xclients, String dtUserSession) throws Exception {
		GenericUnixDesktopServiceImpl desktopService = start(xclients, dtUserSession);
		desktopService.createDesktopFolder("Applications/Current");
		// Only the current desktop's folder should get mode 0700, shown as rwx------. The scan
		// therefore finds the index of the desktop that was changed, or -1 when none was.
		desktopService.setDesktopFolderAttributes("Applications/Current", GenericUnixFileAttributes.getAttributeObject(0700));
		int current = -1;
		for (int desktop = 0; desktop < FOLDERS.length; desktop++)
			if (permissions(file(desktop, "Current")).equals("rwx------"))
				current = desktop;
		desktopService.removeDesktopFolder("Applications/Current");
		return current;
	}

	@Test
	public void currentDesktopComesFromXclientsDefaultThenDtUserSession() throws Exception {
		// "exec gnome-session" gives 0 even with DTUSERSESSION set. "exec startkde" gives 1. A
		// file naming both gives 1. With no file, setting DTUSERSESSION gives 3.
		assertEquals(0, currentDesktop("exec gnome-session\n", "x"));
		assertEquals(1, currentDesktop("exec startkde\n", null));
		assertEquals(1, currentDesktop("gnome-session || startkde\n", null));
		assertEquals(3, currentDesktop(null, "x"));
	}

	@Test
	public void xclientsDefaultIsClosedAfterDetection() throws Exception {
		// /proc/self/fd lists this JVM's open descriptors. None may resolve to .Xclients-default
		// once start() has returned.
		start("exec gnome-session\n", null);
		String xclients = new File(home.getRoot(), ".Xclients-default").getCanonicalPath();
		File[] descriptors = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < descriptors.length; i++)
			assertFalse(xclients.equals(descriptors[i].getCanonicalPath()));
	}

	@Test
	public void attributesOwnerAndGroupOfTheCurrentDesktopAreSetAndRead() throws Exception {
		// "gnome-session" without exec still makes desktop 0 current, which is why the checks
		// below read folder 0.
		GenericUnixDesktopServiceImpl desktopService = start("gnome-session", null);
		desktopService.createDesktopFolder("Applications/Tools");
		desktopService.createDesktopItem("Applications", "Tools", "Editor", "", "/usr/bin/vi", "");

		desktopService.setDesktopFolderOwner("Applications/Tools", "daemon");
		desktopService.setDesktopFolderOwnerGroup("Applications", "Tools", "bin");
		// 0604 should appear on disk as rw----r-- and read back as "604".
		desktopService.setDesktopItemAttributes("Applications", "Tools", "Editor", GenericUnixFileAttributes.getAttributeObject(0604));
		desktopService.setDesktopItemOwner("Applications", "Tools", "Editor", "bin");
		desktopService.setDesktopItemOwnerGroup("Applications", "Tools", "Editor", "daemon");

		PosixFileAttributes folder = Files.readAttributes(file(0, "Tools").toPath(), PosixFileAttributes.class);
		PosixFileAttributes item = Files.readAttributes(file(0, "Tools/Editor.desktop").toPath(), PosixFileAttributes.class);
		assertEquals("daemon bin", folder.owner().getName() + " " + folder.group().getName());
		assertEquals("bin daemon rw----r--", item.owner().getName() + " " + item.group().getName() + " " + PosixFilePermissions.toString(item.permissions()));
		assertEquals("daemon", desktopService.getDesktopFolderOwner("Applications", "Tools"));
		assertEquals("bin", desktopService.getDesktopFolderOwnerGroup("Applications/Tools"));
		assertEquals("604", GenericUnixFileAttributes.getGUMode(desktopService.getDesktopItemAttributes("Applications", "Tools", "Editor")));
		assertEquals("bin", desktopService.getDesktopItemOwner("Applications", "Tools", "Editor"));
		assertEquals("daemon", desktopService.getDesktopItemOwnerGroup("Applications", "Tools", "Editor"));
		// The KDE folder of the same name is not the current desktop's.
		assertEquals("root", Files.getOwner(file(1, "Tools").toPath()).getName());
	}

	@Test
	public void aDesktopWithoutManagerIsCode2() throws Exception {
		assertTrue(start("gnome-session", null).isContextOwnershipSupported("Applications"));
		// "twm" names no known desktop. The file is present, so the expected result shows
		// DTUSERSESSION "x" is not used to pick one.
		GenericUnixDesktopServiceImpl desktopService = start("twm", "x");
		assertFalse(desktopService.isContextOwnershipSupported("Applications"));
		try {
			desktopService.getDesktopFolderOwner("Applications", "Tools");
			fail();
		} catch (ServiceException e) {
			// Code 2 is expected when no current desktop exists to act on.
			assertEquals(2, e.getCode());
		}
	}
}
