/*
 * Tests GenericUnixFileServiceImpl on the real file system. One instance is started through
 * ExampleHost for the whole class and cleaned up once at the end. Results are compared with what
 * Files reports or with the output of sh commands such as df and umask. Expected failures are
 * turned into ServiceException codes by code(), where 2 marks a failing call, 305 a refused one
 * and 315 a bad file name.
 */
package com.installshield.wizard.platform.genericunix.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.ExampleHost;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericUnixFileServiceImplTest {

	private static GenericUnixFileServiceImpl fileService;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServices() throws Exception {
		fileService = (GenericUnixFileServiceImpl) ExampleHost.startServices(new SystemUtilService()).getService("fileService");
	}

	@AfterClass
	public static void cleanup() throws Exception {
		fileService.cleanup();
	}

	private static String sh(String command) throws Exception {
		// Runs the command through sh -c and returns its standard output, trimmed.
		return CommandUtils.executeCommand("sh", new String[] { "-c", command }).getStdout().trim();
	}

	private static String permissions(File f) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
	}

	/** The ServiceException code of the call, or -1 when it throws none. */
	private static int code(Call call) throws Exception {
		try {
			call.run();
			return -1;
		} catch (ServiceException e) {
			return e.getCode();
		}
	}

	/**
	 * Call lets an anonymous class hand a throwing service call to code(). Only ServiceException
	 * becomes a code; any other exception fails the test.
	 */
	private interface Call {
		void run() throws Exception;
	}

	@Test
	public void attributesAreSetAndReadAsTheModeOnDisk() throws Exception {
		File f = tmp.newFile();
		// 0640 shows on disk as rw-r----- and reads back as the octal text "640".
		fileService.setFileAttributes(f.getPath(), GenericUnixFileAttributes.getAttributeObject(0640));
		assertEquals("rw-r-----", permissions(f));
		assertEquals("640", GenericUnixFileAttributes.getGUMode(fileService.getFileAttributes(f.getPath())));

		fileService.setFileExecutable(f.getPath());
		// Starting from 640, each class gains execute, which gives 751. Others gain execute even
		// though they have no read.
		assertEquals("rwxr-x--x", permissions(f));
	}

	@Test
	public void ownerAndGroupAreReadAndChanged() throws Exception {
		File f = tmp.newFile();
		PosixFileAttributes onDisk = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
		assertEquals(onDisk.owner().getName(), fileService.getFileOwner(f.getPath()));
		assertEquals(onDisk.group().getName(), fileService.getFileOwnerGroup(f.getPath()));

		// chown to other users needs root.
		fileService.setFileOwner(f.getPath(), "daemon");
		fileService.setFileOwnerGroup(f.getPath(), "bin");
		onDisk = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
		assertEquals("daemon", onDisk.owner().getName());
		assertEquals("bin", onDisk.group().getName());
	}

	@Test
	public void timesAreSetToTheMinute() throws Exception {
		File f = tmp.newFile();
		long minute = 60000L;
		// 1500000000000 + 59999 = 1500000059999. Dropping to the whole minute gives 1500000000000,
		// so the seconds are lost.
		long modified = 1500000000000L + 59999;
		long accessed = 1400000000000L;
		fileService.setFileModified(f.getPath(), modified);
		assertEquals(modified / minute * minute, f.lastModified());

		// The modified time 1500000119999 becomes 1500000060000. The access time 1400000000000
		// becomes 1399999980000, since the division truncates.
		fileService.setFileTimes(f.getPath(), modified + minute, accessed, 0);
		PosixFileAttributes onDisk = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
		assertEquals((modified + minute) / minute * minute, onDisk.lastModifiedTime().toMillis());
		assertEquals(accessed / minute * minute, onDisk.lastAccessTime().toMillis());
	}

	@Test
	public void partitionsAgreeWithDf() throws Exception {
		assertTrue(Arrays.asList(fileService.getPartitionNames()).contains("/"));
		// On df's second line, -PT puts the type in column 2 and -Pk puts free 1K blocks in column
		// 4. The tolerance of 64 MiB allows for free space changing between the two reads.
		assertEquals(sh("df -PT / | awk 'NR == 2 { print $2 }'"), fileService.getPartitionFormat("/"));
		long free = Long.parseLong(sh("df -Pk / | awk 'NR == 2 { print $4 }'")) * 1024;
		assertEquals(free, fileService.getPartitionFreeSpace("/"), 64 * 1024 * 1024);
	}

	@Test
	public void partitionTypeIsRemovableForDevicesEndingInCdFdOrRmt() throws Exception {
		// "/mnt/cd" ends in "cd" yet gives 1, so the ending alone does not decide. "/dev/fd0"
		// gives 1 because it ends in a digit. The padded " /dev/rmt " still gives 2.
		assertEquals(2, fileService.getPartitionType("/dev/fd"));
		assertEquals(2, fileService.getPartitionType(" /dev/rmt "));
		assertEquals(2, fileService.getPartitionType("/dev/acd"));
		assertEquals(1, fileService.getPartitionType("/dev/fd0"));
		assertEquals(1, fileService.getPartitionType("/mnt/cd"));
	}

	@Test
	public void umaskIsTheShellsAndCannotBeSet() throws Exception {
		// The shell prints the umask as octal text such as "0022", which is parsed in base 8.
		// Setting the umask is refused with 305, even for 0.
		assertEquals(Integer.parseInt(sh("umask"), 8), fileService.getSystemUMask());
		assertEquals(305, code(new Call() {
			public void run() throws Exception {
				fileService.setSystemUMask(0);
			}
		}));
	}

	@Test
	public void deleteDirectoryOfFilesOnlyFailsWhenASubFolderRemains() throws Exception {
		final File dir = tmp.newFolder("d");
		new File(dir, "a").createNewFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		// With (false, false) the file is deleted but the subfolder is kept. The call fails with 2
		// and leaves only "sub".
		assertEquals(2, code(new Call() {
			public void run() throws Exception {
				fileService.deleteDirectory(dir.getPath(), false, false);
			}
		}));
		assertEquals(Arrays.asList("sub"), Arrays.asList(dir.list()));

		sub.delete();
		// Once the subfolder is gone, the same call returns 0 and removes d itself.
		assertEquals(0, fileService.deleteDirectory(dir.getPath(), false, false));
		assertFalse(dir.exists());
	}

	@Test
	public void deleteDirectoryRecursiveRemovesTheTree() throws Exception {
		File dir = tmp.newFolder("d", "e");
		new File(dir, "a").createNewFile();
		// With (false, true) the whole tree goes, including the non-empty subfolder e.
		assertEquals(0, fileService.deleteDirectory(dir.getParent(), false, true));
		assertFalse(dir.getParentFile().exists());
	}

	@Test
	public void deleteDirectoryOnlyIfEmptyFailsWhenNotEmpty() throws Exception {
		final File dir = tmp.newFolder("d");
		new File(dir, "a").createNewFile();
		assertEquals(2, code(new Call() {
			public void run() throws Exception {
				// With (true, false) a folder holding a file fails with 2 and keeps the file.
				fileService.deleteDirectory(dir.getPath(), true, false);
			}
		}));
		assertTrue(new File(dir, "a").exists());

		new File(dir, "a").delete();
		fileService.deleteDirectory(dir.getPath(), true, false);
		assertFalse(dir.exists());
	}

	@Test
	public void deleteDirectoryEmptyFoldersOfATreeKeepsFoldersWithFiles() throws Exception {
		File dir = tmp.newFolder("d");
		new File(dir, "empty/deeper").mkdirs();
		new File(dir, "full/empty").mkdirs();
		new File(dir, "full/a").createNewFile();
		// With (true, true) only empty folders go: empty/deeper, empty and full/empty, 3 in all.
		// full, which holds a file, and d, which holds full, are kept.
		assertEquals(3, fileService.deleteDirectory(dir.getPath(), true, true));
		assertEquals(Arrays.asList("full"), Arrays.asList(dir.list()));
		assertEquals(Arrays.asList("a"), Arrays.asList(new File(dir, "full").list()));
	}

	@Test
	public void deleteDirectoryRefusesTheRoot() throws Exception {
		assertEquals(305, code(new Call() {
			public void run() throws Exception {
				// The root is refused with 305 even when recursive.
				fileService.deleteDirectory("/", false, true);
			}
		}));
	}

	@Test
	public void symbolicLinksAreMadeAbsoluteOrRelativeAndRemoved() throws Exception {
		File target = tmp.newFile("target");
		File dir = tmp.newFolder("links");
		Path absolute = new File(dir, "absolute").toPath();
		Path relative = new File(dir, "relative").toPath();
		fileService.createSymbolicLink(absolute.toString(), target.getPath(), true);
		fileService.createSymbolicLink(relative.toString(), target.getPath(), false);
		// true gives the target's absolute path. false gives a path relative to the link's folder,
		// here "../target".
		assertEquals(target.getAbsolutePath(), Files.readSymbolicLink(absolute).toString());
		assertEquals("../target", Files.readSymbolicLink(relative).toString());

		fileService.removeSymbolicLink(absolute.toString());
		fileService.removeSymbolicLink(relative.toString());
		assertEquals(0, dir.list().length);
		// Removing the links must leave the target in place.
		assertTrue(target.exists());
	}

	@Test
	public void longFileNamesNeedAWritableFolder() throws Exception {
		assertTrue(fileService.supportsLongFileNames(tmp.getRoot().getPath()));
		// A folder that does not exist reports false, the same as one that cannot be written.
		assertFalse(fileService.supportsLongFileNames(new File(tmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void aFailingNativeCallIsCode2() throws Exception {
		assertEquals(2, code(new Call() {
			public void run() throws Exception {
				fileService.getFileAttributes(new File(tmp.getRoot(), "missing").getPath());
			}
		}));
	}

	@Test
	public void fileNamesWithInvalidCharactersAreRefused() throws Exception {
		// "/" and "." are accepted. "*" is refused with 315, and the message ends with the full
		// list of refused characters.
		fileService.validateFileName("a/b.c");
		try {
			fileService.validateFileName("a*b");
			fail();
		} catch (ServiceException e) {
			assertEquals(315, e.getCode());
			assertTrue(e.getMessage().endsWith(":*?\"<>|^!"));
		}
	}
}
