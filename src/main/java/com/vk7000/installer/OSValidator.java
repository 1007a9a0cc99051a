package com.vk7000.installer;

/**
 * Tells the OS from the os.name property. Any other OS, macOS among them, is neither Windows nor
 * Unix.
 */
public class OSValidator
{
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows()
	{
		return OS.contains("win");
	}

	public static boolean isUnix()
	{
		return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
	}
}
