/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * The proxy handed to install(). An abort is only recorded: the runner reads it after each action.
 */
public class InstallerProxy extends IAProxy
{
	private int m_abortCode = 0;

	public InstallerProxy()
	{
	}

	public void abortInstallation(int code)
	{
		m_abortCode = code;
	}

	/**
	 * 0 until an action aborts the installation.
	 */
	public int getAbortCode()
	{
		return m_abortCode;
	}

	/**
	 * Resolves a name on the class path; null when there is no such resource.
	 */
	public URL getResource(String name)
	{
		return getClass().getClassLoader().getResource(name);
	}

	/**
	 * Appends to install.log in $USER_INSTALL_DIR$.
	 */
	public DataOutput getLogOutput() throws IOException
	{
		return new DataOutputStream(new FileOutputStream(new File(substitute("$USER_INSTALL_DIR$"), "install.log"), true));
	}
}
