/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

/**
 * An error that the installer host reports and then goes on installing.
 */
public class NonfatalInstallException extends InstallException
{
	private static final long serialVersionUID = 1L;

	public NonfatalInstallException(String message)
	{
		super(message);
	}
}
