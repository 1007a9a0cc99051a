/*
 * Runs InstallSharedDLL with installer variables. When both the source and the destination are
 * set, it copies the named class path resource byte for byte and writes the destination path with
 * writeUTF to install.log in USER_INSTALL_DIR. When either one is missing, nothing is copied.
 */
package com.zerog.ia.customcode.win32.installshareddll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vk7000.installer.InstallerTestBase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class InstallSharedDLLTest extends InstallerTestBase
{
	private final File m_folder = new File("target/installs/shared").getAbsoluteFile();
	private final File m_destination = new File(m_folder, "shared.dll");

	@Test
	public void copiesResourceAndLogsDestination() throws Exception
	{
		// The folder is deleted first so that a copy or log left by an earlier run cannot pass the
		// checks. mkdirs is needed because the log is opened in append mode inside
		// USER_INSTALL_DIR.
		delete(m_folder.toPath());
		m_folder.mkdirs();
		new InstallSharedDLL().install(installer("InstallSharedDLL_Source", "tooltips.png",
				"InstallSharedDLL_Destination", m_destination.getPath(), "USER_INSTALL_DIR", m_folder.getPath()));

		// "tooltips.png" is resolved on the class path, and the copy must match the source file in
		// src/main/resources exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/tooltips.png")), Files.readAllBytes(m_destination.toPath()));
		try (DataInputStream log = new DataInputStream(new FileInputStream(new File(m_folder, "install.log"))))
		{
			// The log is appended to, so readUTF reads this run's entry only because the folder
			// was deleted first.
			assertEquals(m_destination.getPath(), log.readUTF());
		}
	}

	@Test
	public void emptySourceOrDestinationOnlyReports() throws Exception
	{
		delete(m_folder.toPath());
		// Each call leaves one of the two variables unset, and neither call may create the
		// destination file.
		new InstallSharedDLL().install(installer("InstallSharedDLL_Destination", m_destination.getPath()));
		new InstallSharedDLL().install(installer("InstallSharedDLL_Source", "tooltips.png"));

		assertFalse(m_destination.exists());
	}
}
