package com.zerog.ia.customcode.util.fileutils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ExtractToFile
{
	/**
	 * Copies the resource to the file at path, replacing the file if it exists. The folder must
	 * exist.
	 */
	public static void extractResource(URL resource, String path) throws IOException
	{
		try (InputStream in = resource.openStream())
		{
			Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
