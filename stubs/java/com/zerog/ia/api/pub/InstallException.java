/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InstallException(String message)
	{
		super(message);
	}
}
