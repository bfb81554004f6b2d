/*
 * Holds resource names under the reslib/genericunixppk/ prefix, a debug printer, and setup of the
 * locked-file handler script. initializeLockedFilesHandlerSupport stores the script's temporary
 * path in static gulfHandler, which getgulfHandler returns.
 */
package com.installshield.wizard.platform.genericunix.utils;

import com.installshield.boot.CoreFileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class GenericUnixUtils {
    private static final String guShellScriptSupport = "gushellsupport.sh";
    private static final String guLauncherScript = "scriptlauncherstub.sh";
    private static final String gulockedFileSupport = "gulf.sh";
    private static final String verifyJar = "Verify.jar";
    private static boolean initialized = false;
    private static String gulfHandler;

    public static void debug(String s) {
        // Any value of the property, even an empty one, turns output on.
        if (System.getProperty("genericunix.debug") != null) {
            System.out.println("gu.dbg: " + s);
        }
    }

    public static String getGenericUnixLockedFileSupport() {
        return gulockedFileSupport;
    }

    public static String getGenericUnixServiceResHome() {
        return "reslib/genericunixppk/";
    }

    public static String getGenericUnixShellScriptSupport() {
        return guShellScriptSupport;
    }

    public static String getPlatformLauncherResource() {
        // Yields "reslib/genericunixppk/scriptlauncherstub.sh".
        return getGenericUnixServiceResHome() + guLauncherScript;
    }

    public static String getVerifyClassResource() {
        return getGenericUnixServiceResHome() + verifyJar;
    }

    public static String getgulfHandler() {
        return gulfHandler;
    }

    public static void initializeLockedFilesHandlerSupport(URL location, String _initializedService) throws IOException {
        // With a null location, the path from an earlier call is reused.
        if (location != null) {
            gulfHandler = CoreFileUtils.createTempFile(location, _initializedService);
        }
        CoreFileUtils.clearTempFile(gulfHandler);
        // Passing the parent directory covers the folder createTempFile placed the script in, not
        // only the file.
        CoreFileUtils.clearTempFile(new File(gulfHandler).getParent());
        // waitFor holds until chmod exits, so the mode is set before this method returns.
        Process p = Runtime.getRuntime().exec(new String[]{"chmod", "744", gulfHandler});
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            // Restoring the interrupt status lets callers still see the interruption after the
            // wait ends early.
            Thread.currentThread().interrupt();
        }
        // Closing all three process streams releases their pipes once chmod has finished.
        p.getOutputStream().close();
        p.getInputStream().close();
        p.getErrorStream().close();
    }
}
