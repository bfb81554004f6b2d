/*
 * Writes a small /bin/sh launcher script for a generic Unix desktop link and hands its absolute
 * path back to the caller. The script changes into a working directory and then runs the target
 * with its arguments. The script name and a terminal flag are plain properties. The constructor
 * supplies a default folder context.
 */
package com.installshield.wizard.platform.genericunix.extras;

import com.installshield.product.ProductException;

/**
 * This is an action extra for creating a desktop Link on the generic unix target OS
 */
public class GenericUnixDesktopIconExtra extends com.installshield.product.actions.DesktopIconExtra {

    private String   scriptFileName = "";
    private boolean  terminalWindow = false;
    
    public GenericUnixDesktopIconExtra() {

	super();
	// A null or blank folder context from the superclass is replaced with a default. A context
	// that is already set is kept.
	if (getFolderContext() == null || getFolderContext().trim().length() <= 0) {
	    setFolderContext("User Specific Application Manager");
	}
    }

    
    protected String createScriptFile(String targetDirectory, 
				  String dependentDirectory, 
				  String linkTo, 
				  String args) throws ProductException {
		
	java.io.File launcherFile = null ;
	java.io.PrintWriter writer = null ;
	// An empty scriptFileName gives a random name such as 482913_lchr.sh. Such names can repeat,
	// and FileOutputStream overwrites any existing file with that name.
	if (!(scriptFileName.length() == 0)) {
	    launcherFile = new java.io.File(targetDirectory, scriptFileName);
	} else {
	    launcherFile = new java.io.File(targetDirectory, (int) (Math.random() * 1000000) + "_lchr.sh");
	}

	// create the working directory if it does not already exist,
	// since the script changes into it before running the target
	java.io.File workingDir = new java.io.File (dependentDirectory);
	if (!workingDir.exists()) {
	    workingDir.mkdirs();
	}


	// The parent is targetDirectory, created here so the stream can open. If it still cannot be
	// opened, the IOException becomes ProductException 200.
	java.io.File scriptDir = new java.io.File (launcherFile.getParent());
	if (!scriptDir.exists()) {
	    scriptDir.mkdirs();

	}
	
	try {

	    writer = new java.io.PrintWriter(new java.io.FileOutputStream(launcherFile.getAbsolutePath()));
	    
	    writer.println("#!/bin/sh");
	    writer.print("cd");
	    writer.print(' ');
	    // Quoting keeps paths with spaces as one shell word. args is written unquoted, so the
	    // shell splits it.
	    writer.println(encloseDoubleQuote(dependentDirectory));	    

	    writer.print(encloseDoubleQuote(linkTo));
	    writer.print(' ');
	    writer.println(args);

	    writer.flush ();
	    writer.close ();

	} catch (java.io.IOException e) {
	    
	    if (System.getProperty("is.debug") != null) {
		e.printStackTrace();
	    }

	    throw new ProductException(200, "Error creating script Launcher@" + this + " Got exception: " + e);	    
	}
	    
	return launcherFile.getAbsolutePath();
    }


    
    /**
     * Adds dbleQuote only at an end that lacks one: abc becomes "abc", and "abc" stays unchanged.
     */
    private String encloseDoubleQuote(String inMe) {
	
	String dbleQuote = new String(new byte[] {34});
	String result = inMe ;


	if (!inMe.startsWith(dbleQuote)) {
	    result = dbleQuote + inMe;
	}

	if (!result.endsWith(dbleQuote)) {
	    result = result + dbleQuote;
	}
	
	return result ;
    }
    

  
  protected String getPlatformIdImpl() {
      return "genericunix.desktop";
  }


  /*==============================================*/
  /*	Getters and setters for our properties	*/
  /*==============================================*/

  public String getScriptFileName() {
      return scriptFileName;
  }


  /**
   * terminalWindow is only stored and returned in this class; createScriptFile never reads it.
   */
  public boolean getTerminalWindow() {
      return terminalWindow;
  }
  

  public void setScriptFileName(String scriptFileName) {
      this.scriptFileName = scriptFileName;
  }


  public void setTerminalWindow(boolean enable) {
      this.terminalWindow = enable;
  }

}
