/*
 * Stand-in for the wizard framework (the host): the start. It does the host's part and no more:
 * it registers the services, asks each for its compatibility, initializes the compatible ones,
 * then runs the calls on its command line, each "<file|desktop|icon> <method> [args...]", calls
 * separated by a lone "--".
 */
package com.installshield.wizard;

import com.installshield.product.ProductException;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.platform.genericunix.extras.GenericUnixDesktopIconExtra;
import com.installshield.wizard.platform.genericunix.service.desktop.GenericUnixDesktopServiceImpl;
import com.installshield.wizard.platform.genericunix.service.file.GenericUnixFileServiceImpl;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExampleHost {

	private static final String[] NAMES = { "fileService", "desktopService" };

	/**
	 * Registers "fileService", "desktopService" and "systemUtilService", asks the first two for
	 * their compatibility (the desktop service records there which desktops it found) and
	 * initializes those above 0. A service at 0 is reported and left out of the registry, so
	 * calls to it are refused.
	 */
	public static WizardServices startServices(SystemUtilService systemUtilService) {
		WizardServices services = new WizardServices();
		services.putService("systemUtilService", systemUtilService);
		AbstractService[] candidates = { new GenericUnixFileServiceImpl(), new GenericUnixDesktopServiceImpl() };
		Vector compatible = new Vector();
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i].getSystemCompatibility() > 0) {
				services.putService(NAMES[i], candidates[i]);
				compatible.addElement(candidates[i]);
			} else {
				System.err.println(NAMES[i] + " is not compatible with this system; calls to it are refused");
			}
		}
		for (int i = 0; i < compatible.size(); i++)
			((AbstractService) compatible.elementAt(i)).initialize(services);
		return services;
	}

	/**
	 * Calls the method of target named method that takes as many arguments as words, protected
	 * ones too, with the words turned into its parameter types.
	 */
	public static Object call(Object target, String method, String[] words) throws Exception {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			Method[] methods = c.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Class[] types = methods[i].getParameterTypes();
				if (!methods[i].getName().equals(method) || types.length != words.length)
					continue;
				Object[] args = new Object[words.length];
				for (int j = 0; j < words.length; j++)
					args[j] = convert(words[j], types[j]);
				methods[i].setAccessible(true);
				try {
					return methods[i].invoke(target, args);
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + method + " with " + words.length + " arguments");
	}

	/**
	 * A FileAttributes is an octal mode such as 755, a Properties key=value pairs separated by
	 * commas.
	 */
	private static Object convert(String word, Class type) {
		if (type == boolean.class)
			return Boolean.valueOf(word);
		if (type == int.class)
			return Integer.valueOf(word);
		if (type == long.class)
			return Long.valueOf(word);
		if (type == FileAttributes.class)
			return GenericUnixFileAttributes.getAttributeObject(Integer.parseInt(word, 8));
		if (type == Properties.class) {
			Properties properties = new Properties();
			StringTokenizer pairs = new StringTokenizer(word, ",");
			while (pairs.hasMoreTokens()) {
				String pair = pairs.nextToken();
				properties.setProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			return properties;
		}
		return word;
	}

	public static void main(String[] argv) throws Exception {
		WizardServices services = startServices(new SystemUtilService());
		GenericUnixDesktopIconExtra icon = new GenericUnixDesktopIconExtra();
		int status = 0;
		try {
			for (int start = 0; start < argv.length; ) {
				int end = start;
				while (end < argv.length && !argv[end].equals("--"))
					end++;
				String[] words = new String[Math.max(0, end - start - 2)];
				System.arraycopy(argv, start + 2, words, 0, words.length);
				Object target = argv[start].equals("icon") ? icon : services.getService(argv[start] + "Service");
				print(call(target, argv[start + 1], words));
				start = end + 1;
			}
		} catch (ServiceException e) {
			System.err.println("ServiceException code " + e.getCode() + ": " + e.getMessage());
			status = 1;
		} catch (ProductException e) {
			System.err.println("ProductException code " + e.getCode() + ": " + e.getMessage());
			status = 1;
		} finally {
			for (int i = 0; i < NAMES.length; i++) {
				try {
					((AbstractService) services.getService(NAMES[i])).cleanup();
				} catch (ServiceException e) {
				}
			}
		}
		System.exit(status);
	}

	/**
	 * Prints a result: a FileAttributes as its octal mode, an array an element a line.
	 */
	private static void print(Object result) {
		if (result instanceof FileAttributes)
			System.out.println(GenericUnixFileAttributes.getGUMode((FileAttributes) result));
		else if (result instanceof Object[])
			for (int i = 0; i < ((Object[]) result).length; i++)
				System.out.println(((Object[]) result)[i]);
		else if (result != null)
			System.out.println(result);
	}
}
