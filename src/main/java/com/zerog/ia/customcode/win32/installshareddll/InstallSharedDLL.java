/*
 * Installer custom action that copies one DLL resource to a destination path. install turns on
 * debug output from several switches and resolves the source and destination from installer
 * variables. It hands them to installSharedDLL, which extracts the resource and writes the
 * destination path into the installer log output. A missing source or destination is reported on
 * standard output rather than thrown.
 */
package com.zerog.ia.customcode.win32.installshareddll;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.customcode.util.fileutils.ExtractToFile;
import com.zerog.ia.customcode.win32.registry.SimpleRegistryManagerPlus;

import java.io.DataOutput;
import java.io.IOException;
import java.net.URL;

public class InstallSharedDLL extends CustomCodeAction
{
	SimpleRegistryManagerPlus srmp;
	private static final String SOURCE_VAR_NAME = "$InstallSharedDLL_Source$";
	private static final String DEST_VAR_NAME = "$InstallSharedDLL_Destination$";
	
	private static final String CLASS_NAME = "InstallSharedDLL";
	
	private static final String INSTALL_MESSAGE = "Win32 Shared DLL";
	private static final String UNINSTALL_MESSAGE = "Win32 Shared DLL";

	private String resourceDirectory = "";
	private boolean isLoaded = false;
	/**
	 * Static, so once any instance turns it on, debug output stays on for every instance in the
	 * JVM.
	 */
	public static boolean debug = false;
	
	private static void debugMsg(String msg) {
		if (debug) System.err.println(CLASS_NAME + "(D): " + msg);
	}
	
	private static void stdMsg(String msg) {
		System.out.println(CLASS_NAME + msg);
	}
	
	public void setResourceDirectory(String resourceDirectory)
	{
		this.resourceDirectory = resourceDirectory;
	}		
	
	public InstallSharedDLL()
	{
	}
	
	/**
	 *	Install
	 */
	public void install(InstallerProxy ip) throws NonfatalInstallException
	{
		// only run once per instance
		if(isLoaded)
			return;
		else 
			isLoaded = true;
		
		String checkDebug = null;
		// && binds tighter than ||, so each test pairs a lookup with its TRUE check, compared
		// ignoring case: first the CC_DEBUG installer variable, then lax.nl.env.CC_DEBUG, then the
		// cc_debug system property.
		if(debug || (checkDebug = (String)ip.getVariable("CC_DEBUG")) != null && checkDebug.equalsIgnoreCase("TRUE") 
			|| (checkDebug = (String)ip.getVariable("lax.nl.env.CC_DEBUG")) != null && checkDebug.equalsIgnoreCase("TRUE")
			|| (checkDebug = System.getProperty("cc_debug")) != null && checkDebug.equalsIgnoreCase("TRUE"))
			debug = true;
		
		String source = ip.substitute(SOURCE_VAR_NAME);
		String destination = ip.substitute(DEST_VAR_NAME);
		
		if(!source.equals(""))
		{
			// Only a non-empty source is prefixed with resourceDirectory, so setResourceDirectory
			// must run before install for the prefix to apply.
			source = resourceDirectory + source;
			debugMsg("source = " + source);
		}
		
		if(!destination.equals(""))
		{
			debugMsg("destination = " + destination);
		}
		
		
		if (source.equals(""))
		{
			stdMsg("Failure: no source DLL specified.");
		}
		else if (destination.equals(""))
		{
			stdMsg("Failure: no destination path specified.");
		}
		else
		{
			try 
			{
				installSharedDLL(source, destination, ip);
			}
			catch (IOException ioe)
			{
				stdMsg("Error installing SharedDLL");
				// An I/O failure during extraction or logging becomes a NonfatalInstallException
				// carrying the same message.
				throw new NonfatalInstallException(ioe.getMessage());
			}
		}
		
	}
	
	/**
	 * Install the DLL.
	 **/
	void installSharedDLL(String source, String destination, InstallerProxy ip) throws IOException, NonfatalInstallException
	{
		URL sourceURL = ip.getResource(source);
		ExtractToFile.extractResource(sourceURL, destination);
		DataOutput dout = ip.getLogOutput();
		// Records the installed path in the log output as a length-prefixed modified-UTF-8 string.
		dout.writeUTF(destination);
		debugMsg(destination + " successfully installed.");
	}
	
	public void uninstall(UninstallerProxy up) throws NonfatalInstallException
	{
		
	}
	
	/**
	 *  Not implemented.
	 **/
	private void incrementRefCount(String file, int count) throws NonfatalInstallException
	{
		
	}
	
	private void decrementRefCount(String file) throws NonfatalInstallException
	{
		incrementRefCount(file, -1);
	}
	
	private void incrementRefCount(String file) throws NonfatalInstallException
	{
		incrementRefCount(file, 1);
	}
	
	/**
	 * Will remove all sequences of two backslashes and replace them with one backslash.
	 **/
	private String removeDoubleSlashes(String original)
	{
		// Needs a non-empty string, because charAt(0) throws otherwise. Any run of backslashes
		// collapses to one, since each character is compared with the original previous character,
		// so three in a row become one.
		String returnString = "" + original.charAt(0);
		for(int i = 1; i < original.length(); i++)
		{
			if(original.charAt(i) == '\\' && original.charAt(i-1) == '\\');
			else 
				returnString += original.charAt(i);
		}
		
		return returnString;
	}
	
	public String getInstallStatusMessage()
	{
		return INSTALL_MESSAGE;
	}
	
	public String getUninstallStatusMessage()
	{
		return UNINSTALL_MESSAGE;
	}
}
