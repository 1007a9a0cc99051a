/*
 * Drives Dlg_LicenseConfig through LicenseConfig.install, which runs on its own thread while the
 * test works the dialog: the trial path, writing a license request, refusing an imported license,
 * and an expired upgrade. Results are read back through LicenseHandler's certificate, the
 * encrypted license preferences and the proxy's abort code. The machine's MAC address is the fixed
 * value each test expects.
 */
package com.vk7000.installer.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obterel.utility.EncryptUtility;
import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.InstallerTestBase;
import com.vk7000.installer.LicenseConfig;
import com.vk7000.installer.license.HardwareInfoModel;
import com.vk7000.installer.license.LicenseCertificateModel;
import com.vk7000.installer.license.LicenseHandler;
import com.vk7000.installer.license.LicenseModel;
import com.vk7000.installer.license.LicenseRequestModel;
import com.vk7000.installer.utilities.JsonObjectMappingUtility;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;

import org.junit.Test;

/**
 * The license step as LicenseConfig runs it. The LAN adapter stand-in gives this machine the MAC
 * 02:00:5E:10:4D:5E.
 */
public class LicenseConfigTest extends InstallerTestBase
{
	private static final String MAC = "02:00:5E:10:4D:5E";

	/**
	 * JUnit 4 makes a new test-class instance for each test method, so each test gets a fresh
	 * proxy whose abort code starts unset.
	 */
	private final InstallerProxy m_ip = installer("INSTALL_MODE", "new_install");

	private Dlg_LicenseConfig open() throws Exception
	{
		start(() -> {
			new LicenseConfig().install(m_ip);
			return null;
		});
		return window(Dlg_LicenseConfig.class);
	}

	private static String decryptedPreference(String key) throws Exception
	{
		// License figures are stored as the hex of CryptoUtility's output, so the test decodes the
		// hex before decrypting.
		String hex = getPreference(LicenseHandler.LICENSE_CONFIG_PATH, key);
		return new String(new CryptoUtility().decryptMemoryToMemory(DatatypeConverter.parseHexBinary(hex)), StandardCharsets.UTF_8);
	}

	private static EncryptUtility encryption()
	{
		return EncryptUtility.getInstance("target");
	}

	@Test
	public void trialWritesDummyLicenseToCertificateAndPreferences() throws Throwable
	{
		Dlg_LicenseConfig dialog = open();
		// On a new install the dialog opens with the trial choice already selected.
		assertTrue(dialog.skipLicRadioBtn.isSelected());
		click(dialog.m_buttonOK);
		finish();

		assertEquals(0, m_ip.getAbortCode());
		LicenseModel license = new LicenseHandler(m_ip).readCertificate().getLicense();
		assertEquals(LicenseModel.LICENSE_TYPE_TRIAL, license.getPrivilegeType());
		assertEquals(3, license.getSupportCount());
		// A trial is expected to carry 3 devices and an upgrade interval of 365000.
		assertEquals(365000, license.getUpgradeInterval());
		assertEquals(Arrays.asList(MAC), license.getHwInfo().getMacAddr());
		// The raw certificate bytes must not contain the word "Trial" in clear.
		assertFalse(new String(Files.readAllBytes(new File(new LicenseHandler(m_ip).getCertificatePath()).toPath()),
				StandardCharsets.ISO_8859_1).contains("Trial"));
		assertEquals("3", decryptedPreference(LicenseHandler.LICENSE_DEVICE_COUNT));
		assertEquals("365000", decryptedPreference(LicenseHandler.LICENSE_UPGRADE_INTERVAL));
	}

	@Test
	public void licenseRequestCarriesCertificateUuidAndMac() throws Throwable
	{
		File folder = Files.createTempDirectory(new File("target").toPath(), "request").toFile();
		Dlg_LicenseConfig dialog = open();
		// The request-path button stays disabled until the import choice is selected.
		assertFalse(dialog.m_licenseReqPathButton.isEnabled());
		click(dialog.importLicRadioBtn);
		click(dialog.m_licenseReqPathButton);
		choose(folder);
		waitFor("the saved tip", dialog.m_fileTipLabel::isVisible);

		// The file name ends with the last two octets of the MAC without the colon: "4D" and "5E"
		// give "unizon_4D5E.sid".
		File request = new File(folder, "unizon_4D5E.sid");
		assertTrue(dialog.m_fileTipLabel.getText().endsWith(request.getAbsolutePath()));
		LicenseRequestModel model = JsonObjectMappingUtility.getInstance().toObject(
				new String(encryption().DecryptFileToBuf(request.getPath(), null, 128, 1), StandardCharsets.UTF_8),
				LicenseRequestModel.class);
		// The request must carry the same UUID as the certificate already written on this machine.
		assertEquals(new LicenseHandler(m_ip).readCertificate().getUuId(), model.getUuId());
		assertEquals(Arrays.asList(MAC), model.getHwInfo().getMacAddr());

		click(dialog.m_buttonCancel);
		// Answering No keeps the dialog open; answering Yes ends the action with abort code 100.
		answer(JOptionPane.NO_OPTION);
		assertTrue(isShowing(dialog));
		click(dialog.m_buttonCancel);
		answer(JOptionPane.YES_OPTION);
		finish();
		assertEquals(100, m_ip.getAbortCode());
	}

	@Test
	public void importedLicenseForAnotherMachineOrUnreadableIsRefused() throws Throwable
	{
		LicenseModel license = new LicenseModel();
		HardwareInfoModel hardware = new HardwareInfoModel();
		// This MAC differs from the machine's, so the license must be refused when OK is pressed.
		hardware.setMacAddr(new ArrayList<String>(Arrays.asList("00:11:22:33:44:55")));
		license.setHwInfo(hardware);
		license.setUuId("00000000-0000-0000-0000-000000000001");
		license.setLicenseId("licence-1");
		license.setLicenseDate("2026-01-01-00-00-00");
		license.setPrivilegeType(LicenseModel.LICENSE_TYPE_STANDARD);
		license.setSupportCount(50);
		license.setUpgradeInterval(730);
		File other = new File(Files.createTempDirectory(new File("target").toPath(), "license").toFile(), "other.lic");
		// The test treats a negative result as a failed write.
		assertTrue(encryption().EncryptBufToFile(license.toString(), other.getPath(), null, 128, 1, false) >= 0);

		Dlg_LicenseConfig dialog = open();
		click(dialog.importLicRadioBtn);
		click(dialog.m_licensePathButton);
		choose(other);
		// Choosing a file fills in its figures before any machine check, so the tip stays hidden
		// until OK.
		waitFor("the license figures", () -> dialog.m_totalNodesValLabel.getText().contains("50"));
		assertTrue(dialog.m_freeUpdateValLabel.getText().contains("730"));
		assertFalse(dialog.m_toolTipLabel.isVisible());
		click(dialog.m_buttonOK);
		assertTrue(dialog.m_toolTipLabel.isVisible());
		assertEquals("The license is not valid for this machine.", dialog.m_toolTipLabel.getText());
		assertTrue(isShowing(dialog));

		File unreadable = new File(other.getParentFile(), "plain.lic");
		// Written unencrypted, so it cannot be read as a license, and the tip shows as soon as the
		// file is chosen.
		Files.write(unreadable.toPath(), license.toString().getBytes(StandardCharsets.UTF_8));
		click(dialog.m_licensePathButton);
		choose(unreadable);
		waitFor("the invalid license tip", dialog.m_toolTipLabel::isVisible);
		click(dialog.m_buttonOK);
		assertTrue(isShowing(dialog));
	}

	@Test
	public void expiredUpgradeBlocksSkipAndOk() throws Throwable
	{
		LicenseModel license = new LicenseModel();
		license.setPrivilegeType(LicenseModel.LICENSE_TYPE_BASIC);
		license.setUpgradeInterval(365);
		LicenseCertificateModel certificate = new LicenseCertificateModel();
		certificate.setUuId("00000000-0000-0000-0000-000000000002");
		certificate.setLicense(license);
		// 365 accumulated days against an upgrade interval of 365 is the case the dialog shows as
		// expired.
		certificate.setAccumulateDays(365);
		assertTrue(new LicenseHandler(m_ip).updateCertificate(certificate) >= 0);
		// The stored version marks an earlier install for the dialog to weigh.
		setPreference("/aten/AtenUnizon", "productVersion", "1.0");

		Dlg_LicenseConfig dialog = open();
		assertNotNull(label(dialog, "Basic license, free update expired"));
		// With the upgrade expired, skip is disabled and import is preselected, and OK without a
		// file leaves the dialog open.
		assertFalse(dialog.skipLicRadioBtn.isEnabled());
		assertTrue(dialog.importLicRadioBtn.isSelected());
		click(dialog.m_buttonOK);
		assertTrue(dialog.m_toolTipLabel.isVisible());
		assertTrue(isShowing(dialog));
	}
}
