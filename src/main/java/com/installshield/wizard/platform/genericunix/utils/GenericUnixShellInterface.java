/*
 * Copies a shell support script from a URL into a temporary file, marks it executable with chmod
 * 744, and wraps its path in a NativeObjectImpl kept in static state. initialize must succeed
 * before getNativeObject returns non-null, and shutDown dereferences that object, so it also needs
 * a prior initialize.
 */
package com.installshield.wizard.platform.genericunix.utils;

import com.installshield.boot.CoreFileUtils;
import com.installshield.wizard.platform.common.util.NativeObject;
import com.installshield.wizard.platform.common.util.NativeObjectImpl;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.net.URL;

public class GenericUnixShellInterface {
    private static NativeObject nativeObject;
    private static boolean initialized = false;

    private GenericUnixShellInterface() {
    }

    public static NativeObject getNativeObject() {
        return nativeObject;
    }

    public static boolean initialize(URL shellScriptSupportLocation) throws IOException, ServiceException {
        // Later calls skip the setup and return the stored flag.
        if (nativeObject == null) {
            String script = CoreFileUtils.createTempFile(shellScriptSupportLocation);
            // Mode 744 gives the owner read, write and execute, and others read only.
            Process p = Runtime.getRuntime().exec(new String[]{"chmod", "744", script});
            try {
                // Waiting makes the mode take effect before NativeObjectImpl receives the script.
                p.waitFor();
            } catch (InterruptedException e) {
            }
            nativeObject = new NativeObjectImpl(script);
            GenericUnixUtils.debug("shell script is initialized at location =" + script);
            initialized = true;
        }
        return initialized;
    }

    public static void shutDown() {
        GenericUnixUtils.debug("native object is shutting down");
        nativeObject.destroy();
    }
}
