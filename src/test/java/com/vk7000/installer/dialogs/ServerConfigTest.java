/*
 * Runs the ServerConfig action for each feature choice (Web and DB, DB only, Web only) and drives
 * the dialog it opens. The tests check the tip text for bad field values while the dialog stays
 * open, the Dlg_Confirm step, and the installer variables or abort code left on the proxy. open()
 * builds a fresh proxy with the feature list, install mode and default ports, then starts the
 * action and returns the expected dialog. type(), tip() and confirm() then fill the fields and
 * answer the confirmation. Update mode is checked against stored preferences, and the default data
 * path is checked in a child JVM without PUBLIC.
 */
package com.vk7000.installer.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.InstallerTestBase;
import com.vk7000.installer.ServerConfig;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import javax.xml.bind.DatatypeConverter;

import org.junit.Test;

/**
 * The server configuration step as ServerConfig runs it, for each choice of features.
 */
public class ServerConfigTest extends InstallerTestBase
{
	/**
	 * Expected value of VK7000DBDataPath when the data path field is left as the dialog fills it
	 * in this test environment.
	 */
	private static final String DB_PATH = new File(DATA_FOLDER, "Database").getPath();

	/**
	 * Reassigned by every open(), so the assertions in a test read the proxy of that test's run.
	 */
	private InstallerProxy m_ip;

	private <T extends Window> T open(Class<T> dialog, String features, String installMode) throws Exception
	{
		// installer() takes alternating names and values. The web-only test expects VK7000DBPort
		// to stay at the 5432 given here, because it never types a database port.
		m_ip = installer("CHOSEN_FEATURE_LIST", features, "INSTALL_MODE", installMode, "VK7000HttpsPort", "8765",
				"VK7000DBPort", "5432", "USER_INSTALL_DIR", new File("target/installs/server").getAbsolutePath());
		start(() -> {
			new ServerConfig().install(m_ip);
			return null;
		});
		return window(dialog);
	}

	private static void type(JTextComponent field, String text) throws Exception
	{
		// The text is set inside onEdt(), the same wrapper used elsewhere in these tests to build
		// Swing dialogs, rather than directly from the test thread.
		onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	/**
	 * Types the text, presses OK and returns the tip, which must show while the dialog stays open.
	 */
	private static String tip(Window dialog, JTextComponent field, String text, AbstractButton ok, JLabel tip) throws Exception
	{
		// Order matters: the tip is only checked after OK, and the dialog still showing proves
		// that OK rejected the value instead of moving on to the confirmation.
		type(field, text);
		click(ok);
		assertTrue(isShowing(dialog));
		assertTrue(tip.isVisible());
		return tip.getText();
	}

	private void confirm(String button) throws Throwable
	{
		// The confirmation is a separate window looked up after OK, and a button on it is clicked
		// by its text; finish() then lets the action's run end.
		click(window(Dlg_Confirm.class), button);
		finish();
	}

	@Test
	public void webAndDbChecksFieldsThenConfirmSetsVariables() throws Throwable
	{
		Dlg_ServerConfig dialog = open(Dlg_ServerConfig.class, "Web,DB", "new_install");
		AbstractButton ok = dialog.m_buttonOK;
		// An empty port is tried first, then 80 (below 1024), then 5683 (in range but reserved),
		// each producing a different tip.
		assertEquals("Enter the HTTPS port.", tip(dialog, dialog.m_HttpsPort, "", ok, dialog.m_toolTipLabel));
		assertEquals("The HTTPS port must be from 1024 to 65535.", tip(dialog, dialog.m_HttpsPort, "80", ok, dialog.m_toolTipLabel));
		assertEquals("Port 5683 is reserved for internal usage.", tip(dialog, dialog.m_HttpsPort, "5683", ok, dialog.m_toolTipLabel));
		// The port and password are made valid before "select" is tried, so the next tip can only
		// come from the user field.
		type(dialog.m_HttpsPort, "8765");
		type(dialog.m_DBPwd, "secret1");
		assertEquals("select is a reserved key word of the database.", tip(dialog, dialog.m_DBUser, "select", ok, dialog.m_toolTipLabel));
		type(dialog.m_DBUser, "DBuser");
		type(dialog.m_RootPwd, "rootpw");
		click(ok);
		// The root password must not appear as a label on the confirmation window.
		assertNull(label(window(Dlg_Confirm.class), "rootpw"));
		confirm("OK");

		assertEquals(0, m_ip.getAbortCode());
		assertEquals("8765", m_ip.getVariable("VK7000HttpsPort"));
		assertEquals(DB_PATH, m_ip.getVariable("VK7000DBDataPath"));
		assertEquals("127.0.0.1", m_ip.getVariable("VK7000DBIp"));
		assertEquals("5432", m_ip.getVariable("VK7000DBPort"));
		// The user was typed as "DBuser" but is stored lower-cased as "dbuser".
		assertEquals("dbuser", m_ip.getVariable("VK7000DBUser"));
		assertEquals("secret1", m_ip.getVariable("VK7000DBPwd"));
		assertEquals("rootpw", m_ip.getVariable("VK7000ROOTPwd"));
	}

	@Test
	public void cancelConfirmedAborts() throws Throwable
	{
		Dlg_ServerConfig dialog = open(Dlg_ServerConfig.class, "Web,DB", "new_install");
		click(dialog.m_buttonCancel);
		// Cancel brings up a JOptionPane, and answering it with YES is what leads to the abort
		// code of 100.
		answer(JOptionPane.YES_OPTION);
		finish();

		assertEquals(100, m_ip.getAbortCode());
	}

	@Test
	public void updateListsStoredComponentsAndPrefillsFields() throws Exception
	{
		// Update mode reads these stored values. The password is stored as the hex text of
		// CryptoUtility's encryption, so the dialog must decrypt it to show "oldpass1".
		setPreference(ServerConfig.VK_SERVER_CONFIG_PATH, "serverPort", "9443");
		setPreference(ServerConfig.POSTGRESQL_CONFIG_PATH, "dataPath", "/var/lib/database");
		setPreference(ServerConfig.POSTGRESQL_CONFIG_PATH, "port", "5433");
		setPreference(ServerConfig.POSTGRESQL_CONFIG_PATH, "username", "olduser");
		setPreference(ServerConfig.POSTGRESQL_CONFIG_PATH, "password", DatatypeConverter.printHexBinary(
				new CryptoUtility().encryptMemoryToMemory("oldpass1".getBytes(StandardCharsets.UTF_8))));

		Dlg_ServerConfig dialog = open(Dlg_ServerConfig.class, "Web,DB", "update");

		// The features are passed as "Web,DB", but UPDATE_LIST is expected in the order "DB,Web".
		assertEquals("DB,Web", m_ip.getVariable("UPDATE_LIST"));
		assertEquals("9443", dialog.m_HttpsPort.getText());
		assertEquals("/var/lib/database", dialog.m_DBDataPath.getText());
		assertEquals("5433", dialog.m_DBPort.getText());
		assertEquals("olduser", dialog.m_DBUser.getText());
		assertEquals("oldpass1", new String(dialog.m_DBPwd.getPassword()));
		// In update mode the stored password is shown but its field cannot be edited.
		assertFalse(dialog.m_DBPwd.isEnabled());
	}

	@Test
	public void dbOnlyChecksFieldsThenConfirmSetsVariables() throws Throwable
	{
		Dlg_DbOnlyShort dialog = open(Dlg_DbOnlyShort.class, "DB", "new_install");
		AbstractButton ok = dialog.m_buttonOK;
		assertEquals("Enter the database port.", tip(dialog, dialog.m_DBPort, "", ok, dialog.m_toolTipLabel));
		assertEquals("The database port must be from 1024 to 65535.", tip(dialog, dialog.m_DBPort, "80", ok, dialog.m_toolTipLabel));
		// For the DB-only dialog the reserved port checked is 1900, and a reserved word is
		// rejected in the password field as well as the user field.
		assertEquals("Port 1900 is reserved for internal usage.", tip(dialog, dialog.m_DBPort, "1900", ok, dialog.m_toolTipLabel));
		type(dialog.m_DBPort, "5433");
		type(dialog.m_DBUser, "dbuser");
		assertEquals("table is a reserved key word of the database.", tip(dialog, dialog.m_DBPwd, "table", ok, dialog.m_toolTipLabel));
		type(dialog.m_DBPwd, "secret1");
		click(ok);
		confirm("OK");

		assertEquals(0, m_ip.getAbortCode());
		assertEquals(DB_PATH, m_ip.getVariable("VK7000DBDataPath"));
		assertEquals("5433", m_ip.getVariable("VK7000DBPort"));
		assertEquals("secret1", m_ip.getVariable("VK7000DBPwd"));
	}

	@Test
	public void dbOnlyCancelOnConfirmationAborts() throws Throwable
	{
		Dlg_DbOnlyShort dialog = open(Dlg_DbOnlyShort.class, "DB", "new_install");
		type(dialog.m_DBUser, "dbuser");
		type(dialog.m_DBPwd, "secret1");
		click(dialog.m_buttonOK);
		confirm("Cancel");

		assertEquals(100, m_ip.getAbortCode());
		// Cancel on the confirmation sets no variables, so the user variable stays unset and
		// getVariable returns null.
		assertNull(m_ip.getVariable("VK7000DBUser"));
	}

	@Test
	public void webOnlyChecksFieldsThenConfirmSetsVariables() throws Throwable
	{
		Dlg_WebOnly dialog = open(Dlg_WebOnly.class, "Web", "new_install");
		AbstractButton ok = dialog.m_buttonOK;
		assertEquals("Enter the HTTPS port.", tip(dialog, dialog.m_HttpsPort, "", ok, dialog.m_toolTipLabel));
		assertEquals("The HTTPS port must be from 1024 to 65535.", tip(dialog, dialog.m_HttpsPort, "80", ok, dialog.m_toolTipLabel));
		assertEquals("Port 6667 is reserved for internal usage.", tip(dialog, dialog.m_HttpsPort, "6667", ok, dialog.m_toolTipLabel));
		type(dialog.m_HttpsPort, "8765");
		assertEquals("The database IP address is not valid.", tip(dialog, dialog.m_DBIp, "10.1.2", ok, dialog.m_toolTipLabel));
		type(dialog.m_DBIp, "10.1.2.3");
		type(dialog.m_DBUser, "dbuser");
		type(dialog.m_DBPwd, "secret1");
		click(ok);
		confirm("OK");

		assertEquals(0, m_ip.getAbortCode());
		assertEquals("10.1.2.3", m_ip.getVariable("VK7000DBIp"));
		// Without the DB feature, the port keeps the proxy's 5432 and the data path is set to the
		// empty string.
		assertEquals("5432", m_ip.getVariable("VK7000DBPort"));
		assertEquals("", m_ip.getVariable("VK7000DBDataPath"));
	}

	/**
	 * Prints the data path that each DB dialog shows when nothing is stored.
	 */
	public static class DefaultDataPaths
	{
		/**
		 * Builds each DB dialog with null arguments and prints its default data path after the
		 * "data path: " marker that the parent test filters on. System.exit ends the child process
		 * even if building the dialogs started AWT threads.
		 */
		public static void main(String[] args)
		{
			System.out.println("data path: " + new Dlg_ServerConfig(null, null).m_DBDataPath.getText());
			System.out.println("data path: " + new Dlg_DbOnlyShort(null, null).m_DBDataPath.getText());
			System.exit(0);
		}
	}

	@Test
	public void defaultDataPathWithoutPublicLiesInHome() throws Exception
	{
		// The child runs the same java with the same class path and preferences root, so it sees
		// the same classes and the same stored preferences as this test.
		ProcessBuilder java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				"-cp", System.getProperty("java.class.path"), DefaultDataPaths.class.getName());
		// The missing PUBLIC variable is the case under test, so it is removed only from the
		// child's environment.
		java.environment().remove("PUBLIC");
		// The child's error output goes straight to the test output, while its standard output is
		// read below.
		java.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = java.start();
		List<String> paths = new ArrayList<String>();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream())))
		{
			for (String line = out.readLine(); line != null; line = out.readLine())
				if (line.startsWith("data path: "))
					paths.add(line.substring(11));
		}
		// The child is waited for after its output has been read to the end, and it must exit with
		// status 0.
		assertEquals(0, process.waitFor());

		// Both dialogs should give the same path under the user's home; a missing line or an extra
		// one makes the list comparison fail.
		String home = new File(System.getProperty("user.home"), "Documents/ATEN/AtenUnizon/Database").getPath();
		assertEquals(Arrays.asList(home, home), paths);
	}

	@Test
	public void previewOpensWithoutProxy() throws Exception
	{
		start(() -> {
			// ServerConfig.main is run with no arguments, and the dialog must still show without a
			// proxy.
			ServerConfig.main(new String[0]);
			return null;
		});
		assertTrue(isShowing(window(Dlg_ServerConfig.class)));
	}
}
