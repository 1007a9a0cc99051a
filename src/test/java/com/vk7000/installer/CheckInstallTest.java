/*
 * Tests CheckInstall against stored preferences and a laid-in install folder. With only a folder
 * stored, install must choose a new install and fill in default ports. With a lower stored version
 * and a keystore in the folder, it must choose update and copy the keystore and the wrapper conf
 * into the data folder. Uninstall asks on a prompt, and the answer sets KEEP_SETTINGS.
 */
package com.vk7000.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vk7000.installer.dialogs.Dlg_UpdatePrompt;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CheckInstallTest extends InstallerTestBase
{
	private static final String NODE = "/aten/AtenUnizon";

	/**
	 * An earlier install in a folder with a keystore, as ServiceConfig leaves it.
	 */
	private static File installed() throws Exception
	{
		File folder = layPayload();
		Files.write(new File(folder, "Web/conf/server.keystore").toPath(), new byte[] { 1, 2, 3 });
		// "1.0" is below the "2.0" that the base class gives every proxy as
		// PRODUCT_VERSION_NUMBER.
		setPreference(NODE, "productVersion", "1.0");
		setPreference(NODE, "installFolder", folder.getPath());
		return folder;
	}

	private static void assertBackedUp(File folder) throws Exception
	{
		// The backup must hold exactly the three bytes that installed() wrote, compared byte for
		// byte.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(DATA_FOLDER, "server.keystore").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(folder, "Service/conf/wrapper.tomcat.conf").toPath()),
				Files.readAllBytes(new File(DATA_FOLDER, "wrapper.tomcat.conf").toPath()));
	}

	@Test
	public void newInstallWithoutStoredVersion() throws Exception
	{
		// A folder is stored but no version, and the test still expects a new install.
		setPreference(NODE, "installFolder", "/opt/elsewhere");
		InstallerProxy ip = installer();
		new CheckInstall().install(ip);

		assertEquals("new_install", ip.getVariable("$INSTALL_MODE$"));
		String user = System.getenv("USER");
		// getenv gives null when USER is unset, and the test then expects an empty string.
		assertEquals(user == null ? "" : user, ip.getVariable("CURRENT_USER"));
		assertEquals("8765", ip.getVariable("VK7000HttpsPort"));
		assertEquals("5432", ip.getVariable("VK7000DBPort"));
		// cleanInstallerState deleted the data folder before the test, so a new install must not
		// create it.
		assertFalse(DATA_FOLDER.exists());
	}

	@Test
	public void updateBacksUpKeystoreAndWrapperConf() throws Exception
	{
		File folder = installed();
		InstallerProxy ip = installer();
		new CheckInstall().install(ip);

		assertEquals("update", ip.getVariable("INSTALL_MODE"));
		assertBackedUp(folder);
	}

	private String keepSettings(UninstallerProxy up, String answer) throws Throwable
	{
		// Uninstall waits on the modal prompt, so it runs on its own thread while the test presses
		// the answer.
		start(() -> {
			new CheckInstall().uninstall(up);
			return null;
		});
		click(window(Dlg_UpdatePrompt.class), answer);
		finish();
		// Read only after finish(), once the action's thread has ended.
		return (String) up.getVariable("KEEP_SETTINGS");
	}

	@Test
	public void uninstallYesKeepsSettingsAndNoDoesNot() throws Throwable
	{
		File folder = installed();
		UninstallerProxy up = proxy(new UninstallerProxy());
		// The same proxy is used for both answers, so the "No" run must overwrite the "true" left
		// by the "Yes" run.
		assertEquals("true", keepSettings(up, "Yes"));
		assertBackedUp(folder);
		assertEquals("false", keepSettings(up, "No"));
	}
}
