/*
 * Tests ServiceConfig's post-install set-up, for a new install and for an update, and its
 * uninstall, with and without kept settings. Each test lays in a fresh install folder and captures
 * System.out, so it can see which scripts ran and with what arguments. It then checks the
 * rewritten conf files, the keystore and the preferences. The preference node paths come from
 * ServiceConfig's own constants.
 */
package com.vk7000.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.xml.bind.DatatypeConverter;

import org.junit.Test;

/**
 * The post-install set-up and the uninstall, run on the payload stand-in, whose scripts print
 * their names and arguments into ServiceConfig's log.
 */
public class ServiceConfigTest extends InstallerTestBase
{
	private static final String SERVER = ServiceConfig.VK_SERVER_CONFIG_PATH;
	private static final String DB = ServiceConfig.POSTGRESQL_CONFIG_PATH;
	/**
	 * This lies under the data folder that cleanInstallerState deletes, so it starts each test
	 * absent.
	 */
	private static final File DATA_PATH = new File(DATA_FOLDER, "Database");

	/**
	 * Runs the step and returns what it printed.
	 */
	private static String log(Callable<?> step) throws Exception
	{
		// The real console is kept so the finally block can restore it even when the step throws;
		// without that, later output would go into a buffer nobody reads.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			step.call();
		}
		finally
		{
			System.setOut(console);
		}
		// Echoes the captured output so it still shows in the test run.
		console.print(out);
		return out.toString();
	}

	private static String read(File folder, String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(folder, file).toPath()), StandardCharsets.UTF_8);
	}

	private static InstallerProxy settings(File folder, String features, String installMode)
	{
		// Arguments go as NAME, VALUE pairs. UPDATE_LIST repeats the features only in update mode
		// and is empty otherwise.
		return installer("USER_INSTALL_DIR", folder.getPath(), "CHOSEN_FEATURE_LIST", features, "INSTALL_MODE", installMode,
				"UPDATE_LIST", installMode.equals("update") ? features : "", "CURRENT_USER", "tester",
				"VK7000HttpsPort", "9443", "VK7000DBDataPath", DATA_PATH.getPath(), "VK7000DBIp", "127.0.0.1",
				"VK7000DBPort", "5433", "VK7000DBUser", "dbuser", "VK7000DBPwd", "secret1");
	}

	@Test
	public void installRunsScriptsRewritesConfsAndStoresPreferences() throws Exception
	{
		File folder = layPayload();
		String log = log(() -> {
			new ServiceConfig().install(settings(folder, "Web,DB", "new_install"));
			return null;
		});

		String bin = folder + "/Database/bin/";
		// Each argument traces back to the settings: root is the folder's Database folder, then
		// the data path, port 5433, user dbuser and password secret1.
		assertTrue(log.contains("installPGDB.sh -root " + folder + "/Database -datapath " + DATA_PATH + " -port 5433 -username dbuser -password secret1"));
		assertTrue(log.contains("configPGDBService.sh " + folder + "/Database"));
		for (String script : new String[] { "installVK7000ServiceDaemon.sh", "startVK7000ServiceDaemon.sh", "installTomcatDaemon.sh", "startTomcatDaemon.sh" })
			assertTrue(script, log.contains("\n" + script + " \n"));
		String tomcatConf = read(folder, "Service/conf/wrapper.tomcat.linux.conf");
		// Port 9443 comes from the settings, and the prefPath /home/tester is built from
		// CURRENT_USER "tester".
		assertTrue(tomcatConf.contains("=-Dport.https=9443\n") && tomcatConf.contains("=-DkeystorePass=123456\n") && tomcatConf.contains("=-DprefPath=/home/tester\n"));
		assertTrue(read(folder, "Service/conf/wrapper.service.jar.linux.conf").contains("=-DprefPath=/home/tester\n"));
		String unit = read(folder, "Database/bin/VK7000PGDB.service");
		// The unit must run as the install user, with ExecStart and ExecStop pointing at scripts
		// in this install's Database/bin.
		assertTrue(unit.contains("\nUser=tester\nExecStart=" + bin + "startPGDB.sh\nExecStop=" + bin + "stopPGDB.sh\n"));
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(folder, "Web/conf/server.keystore")))
		{
			// Loading as PKCS12 with "123456" fails unless the keystore uses the same password
			// that the keystorePass line names.
			keystore.load(in, "123456".toCharArray());
		}
		assertTrue(keystore.containsAlias("vk7000"));

		assertEquals("2.0", getPreference(SERVER, "productVersion"));
		assertEquals(folder.getPath(), getPreference(SERVER, "installFolder"));
		assertEquals("9443", getPreference(SERVER, "serverPort"));
		// serverIp is not among the settings passed in, yet the test expects this value.
		assertEquals("192.168.77.10", getPreference(SERVER, "serverIp"));
		assertEquals("127.0.0.1", getPreference(DB, "ip"));
		assertEquals("5433", getPreference(DB, "port"));
		assertEquals("dbuser", getPreference(DB, "username"));
		assertEquals(DATA_PATH.getPath(), getPreference(DB, "dataPath"));
		// The password is stored as the hex of CryptoUtility's output, so the test decodes the hex
		// and then decrypts.
		assertEquals("secret1", new String(new CryptoUtility().decryptMemoryToMemory(
				DatatypeConverter.parseHexBinary(getPreference(DB, "password"))), StandardCharsets.UTF_8));
	}

	@Test
	public void updateRestoresBackedUpKeystoreAndCertLines() throws Exception
	{
		File folder = layPayload();
		Path keystore = new File(folder, "Web/conf/server.keystore").toPath();
		Path tomcatConf = new File(folder, "Service/conf/wrapper.tomcat.conf").toPath();
		Files.write(keystore, new byte[] { 9, 9 });
		List<String> oldConf = Files.readAllLines(tomcatConf);
		// The conf must have at least 302 lines; these two lines are changed so the later equality
		// check can tell whether the old file came back.
		oldConf.set(300, "wrapper.java.additional.20=-DkeystorePass=oldpass");
		oldConf.set(301, "wrapper.java.additional.21=-Dhttps.protocols=TLSv1.3");
		Files.write(tomcatConf, oldConf);
		setPreference(SERVER, "productVersion", "1.0");
		setPreference(SERVER, "installFolder", folder.getPath());
		InstallerProxy ip = settings(folder, "Web", "update");
		// CheckInstall runs first, as in a real update, so that it backs up the keystore and conf
		// before the new files overwrite them.
		new CheckInstall().install(ip);
		// the installer host lays in the new version's files
		Files.write(keystore, new byte[] { 1 });
		Files.copy(Paths.get("stubs/payload/Service/conf/wrapper.tomcat.conf"), tomcatConf, StandardCopyOption.REPLACE_EXISTING);

		String log = log(() -> {
			new ServiceConfig().install(ip);
			return null;
		});

		// An update must uninstall the old Tomcat daemon before setting it up again.
		assertTrue(log.contains("\nuninstallTomcatDaemon.sh \n"));
		assertArrayEquals(new byte[] { 9, 9 }, Files.readAllBytes(keystore));
		assertEquals(oldConf, Files.readAllLines(tomcatConf));
		// Once the backup has been restored, the backup copy must be gone.
		assertFalse(new File(DATA_FOLDER, "server.keystore").exists());
		// The linux conf is expected to carry changeit, while the restored generic conf keeps
		// oldpass.
		assertTrue(read(folder, "Service/conf/wrapper.tomcat.linux.conf").contains("=-DkeystorePass=changeit\n"));
	}

	/**
	 * An install of both features as ServiceConfig.install leaves it.
	 */
	private static File installed() throws Exception
	{
		File folder = layPayload();
		DATA_PATH.mkdirs();
		// Seeds the preferences that install would have stored, so that uninstall has something to
		// remove or keep.
		setPreference(SERVER, "serverPort", "9443");
		setPreference(SERVER, "serverIp", "192.168.77.10");
		setPreference(DB, "dataPath", DATA_PATH.getPath());
		setPreference(DB, "port", "5433");
		// A license node is added so the test can check that uninstall removes it in both modes.
		setPreference(ServiceConfig.LICENSE_CONFIG_PATH, "deviceCount", "00");
		return folder;
	}

	private static void uninstall(File folder, String keepSettings) throws Exception
	{
		// Both features are listed, so all three folders must go.
		UninstallerProxy up = proxy(new UninstallerProxy(), "USER_INSTALL_DIR", folder.getPath(),
				"CHOSEN_FEATURE_LIST", "Web,DB", "KEEP_SETTINGS", keepSettings);
		log(() -> {
			new ServiceConfig().uninstall(up);
			return null;
		});
		for (String removed : new String[] { "Service", "Web", "Database" })
			assertFalse(removed, new File(folder, removed).exists());
		assertFalse(Preferences.userRoot().nodeExists(ServiceConfig.LICENSE_CONFIG_PATH));
	}

	@Test
	public void uninstallRemovesFoldersAndPreferencesUnlessSettingsKept() throws Exception
	{
		// Not kept first: ServiceConfig holds on to a kept-settings choice for the rest of the run.
		uninstall(installed(), "false");
		assertFalse(DATA_PATH.exists());
		// When settings are not kept, the whole server node and the data folder are gone.
		assertFalse(Preferences.userRoot().nodeExists(SERVER));

		// installed() writes the preferences and creates DATA_PATH again for the second run.
		uninstall(installed(), "true");
		assertTrue(DATA_PATH.exists());
		assertEquals("9443", getPreference(SERVER, "serverPort"));
		assertEquals("5433", getPreference(DB, "port"));
	}
}
