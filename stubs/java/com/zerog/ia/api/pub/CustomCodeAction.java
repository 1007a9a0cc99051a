/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

/**
 * An action that the installer host creates and calls, install() while installing and uninstall()
 * while uninstalling.
 */
public abstract class CustomCodeAction
{
	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
