/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

/**
 * The proxy handed to uninstall().
 */
public class UninstallerProxy extends IAProxy
{
	public UninstallerProxy()
	{
	}
}
