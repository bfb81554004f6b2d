package com.installshield.wizard.platform.genericunix.service.desktop;

import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.common.desktop.cde.CDEDesktopManager;
import com.installshield.wizard.platform.common.desktop.cde.DesktopManager;
import com.installshield.wizard.platform.common.desktop.open.AbstractOpenDesktopManager;
import com.installshield.wizard.platform.common.desktop.open.GNOMEDesktopManager;
import com.installshield.wizard.platform.common.desktop.open.KDEDesktopManager;
import com.installshield.wizard.platform.common.desktop.open.OpenDesktopManager;
import com.installshield.wizard.platform.common.desktop.open.OpenDesktopUtils;
import com.installshield.wizard.platform.common.desktop.open.SuseKDEDesktopManager;
import com.installshield.wizard.platform.genericunix.GenericUnixPlatform;
import com.installshield.wizard.platform.genericunix.utils.GenericUnixShellInterface;
import com.installshield.wizard.platform.genericunix.utils.GenericUnixUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Desktop service for generic Unix that keeps one manager for each desktop found on the machine.
 * Create and remove calls go to every registered manager. Get and set calls go only to the manager
 * of the desktop the current user runs, and fail with ServiceException code 2 when no manager is
 * registered under the detected key.
 */
public class GenericUnixDesktopServiceImpl extends PureJavaDesktopServiceImpl {

	/**
	 * Keyed by "KDE", "SUSEKDE", GNOMEDesktopManager.GNOME and CDEDesktopManager.CDE. It is filled
	 * only in initialized(), from the flags below, so it stays empty unless
	 * getSystemCompatibility() ran first. Hashtable enumeration order is unspecified, so fan-out
	 * calls reach the managers in no fixed order.
	 */
	private Hashtable desktopManagers = new Hashtable();
	/**
	 * These four flags are written only by the private is...Installed() checks, and only
	 * getSystemCompatibility() calls those. The KDE and GNOME checks only ever set their flag to
	 * true, while the SuSE KDE and CDE checks recompute theirs on every call.
	 */
	private boolean KDEInstalled = false;
	private boolean GNOMEInstalled = false;
	private boolean suseKDEInstalled = false; 
	private boolean cdeInstalled = false; 
	/**
	 * Detection assigns only GNOMEDesktopManager.GNOME, "KDE" or CDEDesktopManager.CDE. "SUSEKDE"
	 * is not among them, so a SuSE KDE session is looked up as "KDE" and reaches the plain KDE
	 * manager; the SuSE KDE manager is reached only by the loops over all managers.
	 */
	private String currentDesktopManager = "";

/**
 * Shuts down the shell interface that initialized() starts, so no desktop operation should follow
 * this call.
 */
public void cleanup() throws ServiceException {
		GenericUnixShellInterface.shutDown();
}
	/**
        Creates the desktop folder in every installed desktop manager.
	<br><br>
	@param dir	the desktop folder to create
        */
	public void createDesktopFolder(String dir) throws ServiceException {

		// Every registered manager gets the folder. Each manager is tested against the CDE class
		// first, so a manager assignable to both families takes only the CDE branch. A manager
		// matching neither family is skipped without notice.
		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			// The CDE manager takes dir whole. The open desktop branch splits it with
			// parseFolderContext and parseFolderProgramGroup before the call; the other
			// single-path overloads below do the same.
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((CDEDesktopManager)desktopManager).createDesktopFolder(dir);
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.createDesktopFolder(
					openDesktopManager.parseFolderContext(dir),
					openDesktopManager.parseFolderProgramGroup(dir));
			}
		}
	}
	/**
        Creates the desktop folder in every installed desktop manager.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group to create
        */
	public void createDesktopFolder(String context, String programGroup) throws ServiceException {

		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((CDEDesktopManager)desktopManager).createDesktopFolder(context, programGroup);
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((AbstractOpenDesktopManager)desktopManager).createDesktopFolder(context, programGroup);
			}
		}
        }
	/**
        Creates a new desktop item in every installed desktop manager.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group of the item
	@param name		the name of the item
	@param description	a description for this entry
	@param command		the command-line string to execute when the item is selected by the user
	@param iconPath		the path to the icon for this item
        */

        public void createDesktopItem(String context, String programGroup, String name,
				String description, String command, String iconPath) throws ServiceException {

		// Each family builds its own item definition from the same six values, then creates the
		// item from that definition.
		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				CDEDesktopManager cdeDesktopManager = (CDEDesktopManager)desktopManager;
				cdeDesktopManager.createDesktopItem(
					cdeDesktopManager.createCDEDesktopItem(
						context, programGroup, name, description, command, iconPath));
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.createDesktopItem(
					openDesktopManager.createOpenDesktopItemDef(
						context, programGroup, name, description, command, iconPath));
			}
		}
        }
	/**
        Creates a new desktop item in every installed desktop manager.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group of the item
	@param name		the name of the item
	@param description	a description for this entry
	@param command		the command-line string to execute when the item is selected by the user
	@param iconPath		the path to the icon for this item
	@param workDir		the working directory for this item
	@param options		additional options for this item
        */
        public void createDesktopItem( String context, String programGroup, 
					String name, String description, String command, 
					String iconPath, String workDir, Properties options) throws ServiceException {

		// Same fan-out as the six-argument form, but options reach only open desktop managers. The
		// CDE definition receives workDir and no options.
		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				CDEDesktopManager cdeDesktopManager = (CDEDesktopManager)desktopManager;
				cdeDesktopManager.createDesktopItem(
					cdeDesktopManager.createCDEDesktopItem(
						context, programGroup, name, description, command, iconPath, workDir));
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.createDesktopItem(
					openDesktopManager.createOpenDesktopItemDef(
						context, programGroup, name, description, command, iconPath, workDir, options));
			} else {
				// A manager that matches neither family is reported on standard output here and
				// skipped. The other overloads skip such a manager without a message.
				System.out.println("NONE OF DESKTOP MANAGERS ARE CALLED");
			}
		}
			
        }
	/**
        Detects the current desktop manager type from ~/.Xclients-default,
        or from DTUSERSESSION when that file does not exist.
	<br><br>
	*/
	private void detectCurrentDesktopManager() {

		// ~/.Xclients-default decides when it exists. DTUSERSESSION is read only when that file is
		// absent. When nothing matches, the field keeps its previous value.
		File xclients_file = new File(System.getProperty("user.home"), ".Xclients-default");


		try {
			if (xclients_file.exists()) { 
				FileInputStream fis = new FileInputStream(xclients_file);
				// available() is taken as the file length. The loop stops at end of stream or once
				// that many bytes have been counted. An empty file gives a zero-length buffer, so
				// no read happens and nothing matches.
				byte[] contents;
				try {
					int file_size = fis.available();
					int really_read = 0;
					contents = new byte[file_size];
					for (int count; (really_read < file_size && (count = fis.read(contents, really_read, file_size - really_read)) != -1);) 
						really_read += count;
				} finally {
					fis.close();
				}
				// The bytes are decoded with the platform default charset. Both markers are
				// tested, so a file containing both "gnome-session" and "startkde" ends as "KDE",
				// because that check runs last.
				String s = new String(contents);
				if (s.indexOf("gnome-session") >= 0)
					currentDesktopManager = GNOMEDesktopManager.GNOME;
				if (s.indexOf("startkde") >= 0)
					currentDesktopManager = "KDE";
			} else {
				// A ServiceException from this lookup is swallowed by the empty catch below, which
				// leaves the field unchanged and lets detection finish without throwing.
				SystemUtilService systemUtils = (SystemUtilService)getServices().getService("systemUtilService");
				String dtusersession = systemUtils.getEnvironmentVariable("DTUSERSESSION");
				// Any non-empty DTUSERSESSION counts as a CDE session; its value is not inspected.
				if (dtusersession != null && dtusersession.length() > 0)
					currentDesktopManager = CDEDesktopManager.CDE;

			}
		} catch (IOException ioe) {
			// An IOException only logs a warning, plus a stack trace when the is.debug system
			// property is set. Initialization continues without a detected desktop.
			logEvent(this, "wrn", "Cannot detect current desktop manager: Linux desktop service APIs may not work properly. "+ioe);
			if (System.getProperty("is.debug") != null)
				ioe.printStackTrace();
		}  catch (ServiceException se) {
		} 

		GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: current desktop manager = "+currentDesktopManager);
		
	}

	private String getCurrentDesktopManager() {
		return currentDesktopManager;
	}
	/**
        Returns the attributes for the desktop folder for the current user. 
	<br><br>
	@param dir	the desktop folder under test
	@return		a FileAttributes object if the operation is successful
        */
	public FileAttributes getDesktopFolderAttributes(String dir) throws ServiceException {

		// Only the current user's manager is consulted. If a registered manager belongs to neither
		// family, the result stays null rather than an exception being thrown. The other get
		// methods follow the same pattern.
		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		FileAttributes fileAttributes = null;

		// Code 2 is raised when the detected desktop has no manager in the table. That happens
		// when detection matched nothing, or when initialized() did not register that desktop.
		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get attributes for the desktop folder "+dir+" - unable to detect the current desktop manager.");

		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			fileAttributes = ((CDEDesktopManager)desktopManager).getDesktopFolderAttributes(dir);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			fileAttributes = openDesktopManager.getDesktopFolderAttributes(
				openDesktopManager.parseFolderContext(dir),
				openDesktopManager.parseFolderProgramGroup(dir));
		}

		return fileAttributes;
        }
	/**
        Returns the attributes for the desktop folder for the current user. 
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder under test
	@return		a FileAttributes object if the operation is successful
        */
	public FileAttributes getDesktopFolderAttributes(String context, String programGroup) throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		FileAttributes fileAttributes = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get attributes for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");

		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			fileAttributes = ((CDEDesktopManager)desktopManager).getDesktopFolderAttributes(context, programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			fileAttributes = ((AbstractOpenDesktopManager)desktopManager).getDesktopFolderAttributes(context, programGroup);
		}

		return fileAttributes;
        }
	/**
        Returns the owner of the desktop folder for the current user. 
	<br><br>
	@param dir	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopFolderOwner(String dir) throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String owner = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get owner for the desktop folder "+dir+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			owner = ((CDEDesktopManager)desktopManager).getDesktopFolderOwner(dir);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			String context = openDesktopManager.parseFolderContext(dir);
			String programGroup = openDesktopManager.parseFolderProgramGroup(dir);
			owner = openDesktopManager.getDesktopFolderOwner(context,programGroup);
		}

		return owner;
		
        }
	/**
        Returns the owner of the desktop folder for the current user. 
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopFolderOwner(String context, String programGroup) throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String owner = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get owner for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			owner = ((CDEDesktopManager)desktopManager).getDesktopFolderOwner(context, programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			owner = ((AbstractOpenDesktopManager)desktopManager).getDesktopFolderOwner(context, programGroup);
		}

		return owner;
		
        }
	/**
        Returns the owner group of the desktop folder for the current user. 
	<br><br>
	@param dir	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopFolderOwnerGroup(String dir) throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String group = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get group for the desktop folder "+dir+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			group = ((CDEDesktopManager)desktopManager).getDesktopFolderOwnerGroup(dir);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			String context = openDesktopManager.parseFolderContext(dir);
			String programGroup = openDesktopManager.parseFolderProgramGroup(dir);
			group = openDesktopManager.getDesktopFolderOwnerGroup(context,programGroup);
		}

		return group;
		
        }
	/**
        Returns the owner group of the desktop folder for the current user. 
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopFolderOwnerGroup(String context, String programGroup) throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String group = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get group for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			group = ((CDEDesktopManager)desktopManager).getDesktopFolderOwnerGroup(context,programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			group = ((AbstractOpenDesktopManager)desktopManager).getDesktopFolderOwnerGroup(context,programGroup);
		}

		return group;
		
        }
	/**
	 * Returns the attributes of a desktop item in the current desktop only. The open desktop
	 * branch builds a definition from the six-argument form, with context and programGroup filled
	 * and the remaining fields empty.
	 */
	public FileAttributes getDesktopItemAttributes(String context, String programGroup) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		FileAttributes fileAttributes = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get attributes for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			fileAttributes = ((CDEDesktopManager)desktopManager).getDesktopItemAttributes(context, programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			fileAttributes = openDesktopManager.getDesktopItemAttributes(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, "", "", "", ""));
		}

		return fileAttributes;
        }
	/**
	 * Same as the two-argument form, but the open desktop definition comes from the seven-argument
	 * form, with name in third place. The other three-argument item methods build it the same way.
	 */
	public FileAttributes getDesktopItemAttributes(String context, String programGroup, String name) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		FileAttributes fileAttributes = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get attributes for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			fileAttributes = ((CDEDesktopManager)desktopManager).getDesktopItemAttributes(context, programGroup, name);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			fileAttributes = openDesktopManager.getDesktopItemAttributes(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, name, "", "","", ""));
		}

		return fileAttributes;
        }
	/**
        Returns the owner of the desktop item for the current user. 
	<br><br>
	@param context	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopItemOwner(String context, String programGroup) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String owner = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get owner for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			owner = ((CDEDesktopManager)desktopManager).getDesktopItemOwner(context, programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			owner= openDesktopManager.getDesktopItemOwner(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, "", "", "", ""));
		}

		return owner;
	}
	/**
        Returns the owner of the desktop item for the current user. 
	<br><br>
	@param context	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopItemOwner(String context, String programGroup, String name) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String owner = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot owner attributes for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			owner = ((CDEDesktopManager)desktopManager).getDesktopItemOwner(context, programGroup, name);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			owner= openDesktopManager.getDesktopItemOwner(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, name, "", "", "", ""));
		}

		return owner;
        }

	/**
        Returns the owner group of the desktop folder item for the current user. 
	<br><br>
	@param context	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopItemOwnerGroup(String context, String programGroup) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String group = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get group for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			group = ((CDEDesktopManager)desktopManager).getDesktopItemOwnerGroup(context, programGroup);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			group = openDesktopManager.getDesktopItemOwnerGroup(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, "", "", "", ""));
		}

		return group;
	}
	/**
        Returns the owner group of the desktop folder item for the current user. 
	<br><br>
	@param context	the desktop folder under test
	@return		a String if the operation is successful
        */
	public String getDesktopItemOwnerGroup(String context, String programGroup, String name) 
						throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());
		String group = null;

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot get group for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			group = ((CDEDesktopManager)desktopManager).getDesktopItemOwnerGroup(context, programGroup, name);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			group = openDesktopManager.getDesktopItemOwnerGroup(
						openDesktopManager.createOpenDesktopItemDef(context, programGroup, name, "", "", "", ""));
		}

		return group;
	}
        public String getName(){
                return( "GenericUnixDesktopServiceImpl" );
        }
        public String getPlatformId() throws ServiceException {
                return "genericunix.desktop";
        }
        /**
         * Returns 4 when the platform reports compatibility and at least one desktop is found,
         * otherwise 0. If the platform check is 0 or less, none of the desktop checks run, so no
         * manager is registered later.
         */
        public int getSystemCompatibility() {
		int ret = 0;
                if (GenericUnixPlatform.getSystemCompatibility() > 0) {
			// These are separate ifs, so every check runs even after one succeeds. Each check
			// records the flag that initialized() reads, so stopping at the first hit would leave
			// later desktops unregistered.
			if (isGNOMEInstalled())
				ret = 4;
			if (isKDEInstalled())
				ret = 4;
			// On a SuSE system both KDE checks succeed. Both the "KDE" and "SUSEKDE" managers are
			// then registered, and fan-out calls go through both.
			if (isSuseKDEInstalled())
				ret = 4;
			if (isCDEInstalled())
				ret = 4;
		} 
		GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: returning SystemCompatibility="+ret);
                return ret;
        } 
        /**
         * Registers a manager for each flag that getSystemCompatibility() recorded, then detects
         * the current desktop. If the shell-script setup fails, the failure is only printed, and
         * registration and detection still run.
         */
        protected void initialized() {
		super.initialized();
		try {
                	GenericUnixShellInterface.initialize(getServiceResource(GenericUnixUtils.getGenericUnixServiceResHome()+GenericUnixUtils.getGenericUnixShellScriptSupport()));
		} catch (Exception e) {
                	System.out.println(
                        	LocalizedStringResolver.resolve("com.installshield.wizard.platform.genericunix.i18n.GenericUnixResources",
                                        "genericunix.scriptInitializationFailure", 
						new String[] {"desktopService", 
						GenericUnixUtils.getGenericUnixShellScriptSupport()}));
			e.printStackTrace();
		}

		// Nothing in this method calls the installation checks. Registration depends entirely on
		// the flags already being set when it runs.
		if (KDEInstalled) {
			desktopManagers.put("KDE",new KDEDesktopManager(getServices()));
			GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: adding KDEDesktopManager");
		}
		if (GNOMEInstalled) {
			desktopManagers.put(GNOMEDesktopManager.GNOME, new GNOMEDesktopManager(getServices()));
			GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: adding GNOMEDesktopManager");
		}

		if (suseKDEInstalled) {
			desktopManagers.put("SUSEKDE", new SuseKDEDesktopManager(getServices()));
			GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: adding SuSEKDEDesktopManager");
		}

		if (cdeInstalled) {
			desktopManagers.put(CDEDesktopManager.CDE, new CDEDesktopManager(getServices()));
			GenericUnixUtils.debug("GenericUnixDesktopServiceImpl: adding CDEDesktopManager");
		}

		// Detection reads only the user's session settings, not the table. The detected key may
		// therefore have no registered manager, and the get and set methods then throw.
		detectCurrentDesktopManager();
	}

	/**
	 * CDE counts as installed when /usr/dt/bin/dtaction exists.
	 */
	private boolean isCDEInstalled() {
		cdeInstalled = (new File("/usr/dt/bin/dtaction")).exists();
		return cdeInstalled;
	} 
	/**
        Returns true if folder context ownership is supported
	<br><br>
	@param dir	the context under test
	@return boolean
        */
		public boolean isContextOwnershipSupported( String dir)
										throws ServiceException{
			return (desktopManagers.get(getCurrentDesktopManager()) != null);
		}

	private boolean isGNOMEInstalled() {

		// Only an absolute path counts. A null, empty or relative result from locateExecutable
		// leaves the flag as it was. The KDE check below applies the same rule.
		String gnomeWMPath = locateExecutable("gnome-wm");
		
		if (gnomeWMPath != null && gnomeWMPath.length() > 0 && gnomeWMPath.startsWith(File.separator))
			// assume if gnome-wm exists, gnome is installed
			GNOMEInstalled = true;
		
		return GNOMEInstalled;
		
	}

	private boolean isKDEInstalled() {

		String kdePath = locateExecutable("startkde");
		
		if (kdePath != null && kdePath.length() > 0 && kdePath.startsWith(File.separator))
			KDEInstalled = true;
		
		return KDEInstalled;
		
	}

	private boolean isSuseKDEInstalled() {

		// The prefix before the first "/bin" in the startkde path is placed under /etc, and the
		// SuSE applnk directory beneath it is checked. For example, "/opt/kde3/bin/startkde" gives
		// the prefix "/opt/kde3", and the check is on /etc/opt/kde3/share/applnk/SuSE. The path
		// must contain "/bin"; otherwise indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		String startKDEPath = locateExecutable("startkde");
		
		if (startKDEPath != null && startKDEPath.length() > 0 && startKDEPath.startsWith(File.separator))
			suseKDEInstalled = (new File(new StringBuffer("/etc").append(
				startKDEPath.substring(0, startKDEPath.indexOf("/bin")))
				.toString(), "/share/applnk/SuSE")).exists();

		return suseKDEInstalled;
		
	}

	private String locateExecutable(String executable) {
		return OpenDesktopUtils.locateExecutable(executable);
	}
	/**
        Removes a desktop folder that was previously installed.
	<br><br>
	@param dir	the name of the desktop folder
        */
        public void removeDesktopFolder(String dir) throws ServiceException {

		// Removal reaches every registered manager, so a folder created through several desktops
		// is removed from each. The CDE manager names this operation deleteDesktopFolder.
		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((CDEDesktopManager)desktopManager).deleteDesktopFolder(dir);
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.removeDesktopFolder(
					openDesktopManager.parseFolderContext(dir),
					openDesktopManager.parseFolderProgramGroup(dir));
			}
		}
        }
	/**
        Removes a desktop folder that was previously installed.
	<br><br>
	@param context		the desktop context
	@param programGroup	the name of the desktop folder
        */
        public void removeDesktopFolder(String context, String programGroup) throws ServiceException {

		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((CDEDesktopManager)desktopManager).deleteDesktopFolder(context, programGroup);
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				((AbstractOpenDesktopManager)desktopManager).removeDesktopFolder(context, programGroup);
			}
		}
        }
	/**
        Removes the desktop entry for the named application.
	<br><br>
	@param context	the desktop context
	@param name	the name of the desktop item
        */
        public void removeDesktopItem(String context, String name) throws ServiceException {

		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			// name goes into the second slot of both definition builders, the slot the create
			// methods use for programGroup, and the fields after it are empty.
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				CDEDesktopManager cdeDesktopManager = (CDEDesktopManager)desktopManager;
				cdeDesktopManager.removeDesktopItem(
					cdeDesktopManager.createCDEDesktopItem(context,name,"","","",""));
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.removeDesktopItem(
					openDesktopManager.createOpenDesktopItemDef(context,name,"","","",""));
			}
		}
        }
	/**
        Removes the desktop entry for the named application.
	<br><br>
	@param context	the desktop context
	@param name	the program group of the desktop item
	@param folder	the name of the desktop item
        */
        public void removeDesktopItem(String context, String name, String folder) throws ServiceException {

		Enumeration e = desktopManagers.elements();
		while (e.hasMoreElements()) {
			Object desktopManager = e.nextElement();
			// The arguments reach the builders in the order context, name, folder. The second
			// parameter fills the program-group slot and folder fills the name slot, as the
			// parameter comments describe.
			if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				CDEDesktopManager cdeDesktopManager = (CDEDesktopManager)desktopManager;
				cdeDesktopManager.removeDesktopItem(
					cdeDesktopManager.createCDEDesktopItem(context,name,folder,"","","",""));
			} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
				AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
				openDesktopManager.removeDesktopItem(
					openDesktopManager.createOpenDesktopItemDef(context,name,folder,"","","",""));
			}
		}
        }
	/**
        Sets the attributes for the desktop folder for the current user.
	<br><br>
	@param dir	the desktop folder for which to set attributes
	@param fileAttributes an object containing the desired folder attributes
        */
        public void setDesktopFolderAttributes( String dir, FileAttributes fileAttributes )
                                        throws ServiceException {

		// Setters change only the current user's desktop, unlike create and remove, which touch
		// every registered manager. If the current manager belongs to neither family, the call
		// does nothing and reports nothing.
		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set attributes for the desktop folder "+dir+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderAttributes(dir,fileAttributes);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopFolderAttributes(
				openDesktopManager.parseFolderContext(dir),
				openDesktopManager.parseFolderProgramGroup(dir),
				fileAttributes);
		}

	}
	/**
        Sets the attributes for the desktop folder for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder for which to set attributes
	@param fileAttributes an object containing the desired folder attributes
        */
        public void setDesktopFolderAttributes( String context, String programGroup, 
							FileAttributes fileAttributes )
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set attributes for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderAttributes(context, programGroup,fileAttributes);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((AbstractOpenDesktopManager)desktopManager).setDesktopFolderAttributes(context, programGroup,fileAttributes);
		}

        }
	/**
        Sets the owner of the desktop folder for the current user.
	<br><br>
	@param dir	the desktop folder for which to set the owner
	@param owner	the name of the folder owner
        */
        public void setDesktopFolderOwner(String dir, String owner) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set ownwer for the desktop folder "+dir+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderOwner(dir,owner);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopFolderOwner(
				openDesktopManager.parseFolderContext(dir),openDesktopManager.parseFolderProgramGroup(dir),owner);
		}
	}

	/**
        Sets the owner of the desktop folder for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder for which to set the owner
	@param owner		the name of the folder owner
        */
        public void setDesktopFolderOwner(String context, String programGroup, String owner) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set ownwer for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderOwner(context,programGroup,owner);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((AbstractOpenDesktopManager)desktopManager).setDesktopFolderOwner(context,programGroup,owner);
		}
        }

	/**
        Sets the group of the desktop folder for the current user.
	<br><br>
	@param dir	the desktop folder for which to set the group
	@param group	the name of the folder group
        */
        public void setDesktopFolderOwnerGroup(String dir, String group) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set group for the desktop folder "+dir+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderOwnerGroup(dir,group);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopFolderOwnerGroup(
				openDesktopManager.parseFolderContext(dir),openDesktopManager.parseFolderProgramGroup(dir),group);
		}
        }

	/**
        Sets the group of the desktop folder for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop folder for which to set the group
	@param group		the name of the folder group
        */
        public void setDesktopFolderOwnerGroup(String context, String programGroup, String group) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set group for the desktop folder "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopFolderOwnerGroup(context,programGroup,group);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((AbstractOpenDesktopManager)desktopManager).setDesktopFolderOwnerGroup(context,programGroup,group);
		}
        }
	
	/**
        Sets the attributes for the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop item for which to set attributes
	@param fileAttributes an object containing the desired item attributes
        */
        public void setDesktopItemAttributes( String context, String programGroup, 
							FileAttributes fileAttributes )
                                        throws ServiceException {

		// Item setters identify the item the same way the item getters do. Overloads without a
		// name use the six-argument definition, and those with a name use the seven-argument one.
		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set attributes for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemAttributes(context, programGroup,fileAttributes);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemAttributes(
				openDesktopManager.createOpenDesktopItemDef(context, programGroup,"","","",""),
				fileAttributes);
		}

        }
	/**
        Sets the attributes for the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group of the item
	@param name		the desktop item for which to set attributes
	@param fileAttributes an object containing the desired item attributes
        */
        public void setDesktopItemAttributes( String context, String programGroup, 
							String name, FileAttributes fileAttributes )
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set attributes for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemAttributes(context, programGroup,name,fileAttributes);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemAttributes(
				openDesktopManager.createOpenDesktopItemDef(context, programGroup,name,"","","",""),
				fileAttributes);
		}

        }
	/**
        Sets the owner of the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop item for which to set the owner
	@param owner		the name of the item owner
        */
        public void setDesktopItemOwner(String context, String programGroup, String owner) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set ownwer for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemOwner(context,programGroup,owner);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemOwner(
				openDesktopManager.createOpenDesktopItemDef(context,programGroup,"","","",""),
				owner);
		}
        }
	/**
        Sets the owner of the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group of the item
	@param name		the desktop item for which to set the owner
	@param owner		the name of the item owner
        */
        public void setDesktopItemOwner(String context, String programGroup, String name, String owner) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set owner for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemOwner(context,programGroup,name,owner);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemOwner(
				openDesktopManager.createOpenDesktopItemDef(context,programGroup,name,"","","",""),
				owner);
		}
        }

	/**
        Sets the group of the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the desktop item for which to set the group
	@param group		the name of the item group
        */
        public void setDesktopItemOwnerGroup(String context, String programGroup, String group) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set group for the desktop item "+programGroup+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemOwnerGroup(context,programGroup,group);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemOwnerGroup(
				openDesktopManager.createOpenDesktopItemDef(context,programGroup,"","","",""),
				group);
		}
        }

	/**
        Sets the group of the desktop item for the current user.
	<br><br>
	@param context		the desktop context
	@param programGroup	the program group of the item
	@param name		the desktop item for which to set the group
	@param group		the name of the item group
        */
        public void setDesktopItemOwnerGroup(String context, String programGroup, String name, String group) 
                                        throws ServiceException {

		Object desktopManager = desktopManagers.get(getCurrentDesktopManager());

		if (desktopManager == null)
			throw new ServiceException(2, "Cannot set group for the desktop item "+name+" - unable to detect the current desktop manager.");


		if (DesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			((CDEDesktopManager)desktopManager).setDesktopItemOwnerGroup(context,programGroup,name,group);
		} else if (OpenDesktopManager.class.isAssignableFrom(desktopManager.getClass())) {
			AbstractOpenDesktopManager openDesktopManager = (AbstractOpenDesktopManager)desktopManager;
			openDesktopManager.setDesktopItemOwnerGroup(
				openDesktopManager.createOpenDesktopItemDef(context,programGroup,name,"","","",""),
				group);
		}
        }
}
