/*
 * Keeps a per-machine license state in an encrypted certificate file under the public Documents
 * folder and applies licenses against it. The certificate holds a generated UUID, a timestamp,
 * accumulated days and the current license; readCertificate reads it, generateCertificate creates
 * it and updateCertificate rewrites it, and the license methods build on these three.
 * generateLicenseRequest packs the local MAC addresses and the certificate UUID into an encrypted
 * request file. updateLicense and createDummyLicense validate or create a license, store it in the
 * certificate, then write its device count and upgrade interval to the preference store. Every
 * encryption call goes through the library path set in the constructor.
 */
package com.vk7000.installer.license;

import com.obterel.utility.EncryptUtility;
import com.vk7000.installer.PreferenceManager;
import com.vk7000.installer.Version;
import com.vk7000.installer.utilities.CommonUtility;
import com.vk7000.installer.utilities.InternetAddressModel;
import com.vk7000.installer.utilities.JsonObjectMappingUtility;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;

public class LicenseHandler
{
	/**
	 * When present, it resolves the installer temp directory used as the encryption library
	 * location.
	 */
	InstallerProxy	m_ip				= null;
	/**
	 * Static, so each constructor call overwrites the library path for every instance.
	 */
	private static String		m_dllPath			= "";

	public static final String	LICENSE_CERTIFICATE_FILE_NAME	= "license.certificate";

	public static final String	LICENSE_FILE_EXT				= "lic";
	public static final String	SID_FILE_EXT					= "sid";
	public static final String	UNIZON							= "unizon";

	/**
	 * Preference node under which the device count and upgrade interval are written encrypted by
	 * writeStringToRegNEncrypt.
	 */
	public static final String	LICENSE_CONFIG_PATH				= "/aten/AtenUnizon/License";
	public static final String	LICENSE_DEVICE_COUNT			= "deviceCount";
	public static final String	LICENSE_UPGRADE_INTERVAL		= "upgradeInterval";

	/**
	 * Values written to the preference store and given to the free license when createDummyLicense
	 * finds no license in the certificate.
	 */
	public static final int		DUMMY_LICENSE_DEV_CNT			= 3;
	public static final int		DUMMY_LICENSE_UPGRADE_INTERVAL	= 365000;

	/**
	 * Built once at class load from the PUBLIC environment variable; if that variable is unset,
	 * String.valueOf makes the text "null" the first path segment.
	 */
	private static final String	m_certificatePath				= new StringBuilder(
			String.valueOf(System.getenv("PUBLIC"))).append(File.separator)
			.append("Documents").append(File.separator).append("ATEN")
			.append(File.separator).append("AtenUnizon").append(File.separator)
			.append(LICENSE_CERTIFICATE_FILE_NAME).toString();
	
	/**
	 * One pattern for parsing license dates and for formatting create dates and the certificate
	 * timestamp, so stored dates can be compared only after parsing.
	 */
	private SimpleDateFormat licenseDateFormat = null;
	
	public LicenseHandler(InstallerProxy ip)
	{
		licenseDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		m_ip = ip;
		// Without a proxy, a fixed path inside the installed web application is used instead.
		if (m_ip != null)
		{
			m_dllPath = m_ip.substitute("$INSTALLER_TEMP_DIR$");
		}
		else
		{
			m_dllPath = "C:\\Program Files (x86)\\ATEN Unizon\\Web\\webapps\\ROOT\\WEB-INF\\classes\\jni\\Encrypt";
		}
	}

	public String getCertificatePath()
	{
		return m_certificatePath;
	}

	// Read encrypted license certificate file then decrypt it and parse the
	// JSON format string into LicenseCertificateModel.
	public LicenseCertificateModel readCertificate()
	{
		LicenseCertificateModel certificate = null;

		// If it's the first time to run Unizon Web, there is no certificate in
		// this location.
        File cerFile = new File(m_certificatePath);
        // A missing or empty file means no certificate yet; callers treat the null result as a
        // first run and generate one.
        if (!cerFile.exists())
        {
        	return null;
        }

        if (cerFile.length() == 0)
        {
        	return null;
        }

		// Decrypts the whole file into memory, passing the same 128 and 1 arguments that the
		// encrypting calls in this class use.
		byte[] plainBuf = EncryptUtility.getInstance(m_dllPath).DecryptFileToBuf(m_certificatePath, null, 128, 1);
		if (plainBuf == null)
		{
			return null;
		}

		// Decodes with the platform default charset, whereas readLicenseFile decodes as UTF-8.
		String plainStr = new String(plainBuf);
		try
		{
			// A parse failure is printed and leaves null, so the caller sees the same result as
			// for a missing file.
			certificate = JsonObjectMappingUtility.getInstance().toObject(plainStr.toString(), LicenseCertificateModel.class);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return certificate;
	}

	// Generate license certificate and store it in an unreadable file under the
	// ATEN folder.
	public LicenseCertificateModel generateCertificate()
	{
		// A fresh certificate carries only a UUID; the timestamp is empty, accumulated days are 0
		// and the license is null, and that is the JSON that gets encrypted.
		LicenseCertificateModel certificate = new LicenseCertificateModel();

		// Generate UUID
		certificate.setUuId(CommonUtility.createUUID());

		File certificateFile = new File(m_certificatePath);
		// Creates the folder chain so the encrypted write has a parent directory.
		if (!certificateFile.getParentFile().exists())
			certificateFile.getParentFile().mkdirs();

		int encryptResult = EncryptUtility.getInstance(m_dllPath)
				.EncryptBufToFile(certificate.toString(), m_certificatePath, null, 128, 1, false);
		// A negative result from the encryption library means failure; the UUID just generated is
		// then not returned.
		if (encryptResult < 0)
		{
			// TODO: Show error message
			return null;
		}
		

		return certificate;
	}

	// The destFolder can be the web folder or customer assigned folder
	public Map<String, LicenseRequestModel> generateLicenseRequest(
			String destFolder) throws UnknownHostException
	{
		// Stays empty when no file is written, so the returned map then uses "" as its key.
		String destPath = "";
		LicenseRequestModel request = null;

		try
		{
			ArrayList<InternetAddressModel> ipList = CommonUtility
					.getLocalHostLANAddress();
			// If there is no available IP address, we should not generate
			// license request.
			if (ipList != null && !ipList.isEmpty())
			{
				// Reuses an existing certificate's UUID, so repeated requests from one machine
				// carry the same identity.
				LicenseCertificateModel certificate = readCertificate();
				if (certificate == null)
				{
					// Generate certificate when the user run the Unizon Web for the
					// first time
					certificate = generateCertificate();
				}
				// TODO: Remove this ********************
				System.out.println("Certificate:");
				System.out.println(certificate.toString());
				// TODO: *********************************

				// Collect mac addresses
				ArrayList<String> macList = new ArrayList<String>();
				// Adds one MAC per address entry in the order getLocalHostLANAddress returns them;
				// duplicates are kept when several entries share an adapter.
				for (InternetAddressModel addrModel : ipList)
				{
					String macAddr = addrModel.getMacAddr();
					macList.add(macAddr);
				}

				HardwareInfoModel hwInfo = new HardwareInfoModel();
				hwInfo.setMacAddr(macList);

				request = new LicenseRequestModel();
				request.setHwInfo(hwInfo);
				request.setUuId(certificate.getUuId());

				// A null folder skips writing the file and only returns the request in memory, as
				// createDummyLicense uses it.
				if (destFolder != null)
				{
					// The file name uses the last four hex digits of the first MAC with colons
					// removed, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and the file is
					// destFolder/unizon_EEFF.sid.
					String macAddr = macList.get(0).replace(":", ""); // only get 0
					String macAddrToken = macAddr.substring(macAddr.length() - 4,
							macAddr.length());
					destPath = new StringBuilder(destFolder).append(File.separator)
							.append(UNIZON).append('_').append(macAddrToken)
							.append('.').append(SID_FILE_EXT).toString();

					File reqestFile = new File(destPath);
					if (!reqestFile.getParentFile().exists())
						reqestFile.getParentFile().mkdirs();

					int encryptResult = EncryptUtility.getInstance(m_dllPath)
							.EncryptBufToFile(request.toString(), destPath, null, 128, 1, false);
					// On failure it returns null rather than a map, while an UnknownHostException
					// is rethrown to the caller.
					if (encryptResult < 0)
					{
						return null;
					}
				}
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			throw e;
		}

		// A single-entry map pairs the written path, or "", with the request.
		Map<String, LicenseRequestModel> map = new HashMap<String, LicenseRequestModel>();
		map.put(destPath, request);
		return map;
	}

	/**
	 * Returns 0 on success and -1 at the first failed step. It checks that a license MAC matches a
	 * local one, that the certificate exists, that the UUIDs match, and that the license date
	 * parses and is not earlier than the stored license's date. Only then does it store the
	 * license and write the two preference values.
	 */
	public int updateLicense(LicenseModel license)
	{
		try
		{
			ArrayList<InternetAddressModel> ipList = CommonUtility.getLocalHostLANAddress();
			ArrayList<String> licenseMacList = license.getHwInfo().getMacAddr();
			boolean bMacFound = false;
			// Matching ignores case; one MAC shared between the license list and any local address
			// is enough.
			for (InternetAddressModel ipAddr : ipList)
			{
				for (String addr : licenseMacList)
				{
					if (ipAddr.getMacAddr().equalsIgnoreCase(addr))
					{
						bMacFound = true;
					}
				}
			}
			if (!bMacFound)
				return -1;
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			return -1;
		}
		
		LicenseCertificateModel certificate = readCertificate();
		if (certificate == null)
		{
			// TODO: Show error message
			return -1;
		}
		// TODO: Remove this ********************
		System.out.println("Certificate:");
		System.out.println(certificate.toString());
		// TODO: *********************************
		
		// Check UUID
		if (!certificate.getUuId().equalsIgnoreCase(license.getUuId()))
		{
			// TODO: Show error message
			return -1;
		}
		
		// Check timestamp
		Date licenseDate = null;
		try
		{
			licenseDate = licenseDateFormat.parse(license.getLicenseDate());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return -1;
		}

		// Only the first license applied sets the timestamp; later updates keep it.
		if (certificate.getTimestamp().isEmpty())
		{
			// Very first entry.
			// Retrieve current time and set it to certificate.
			String currentDate = licenseDateFormat.format(new Date());
			certificate.setTimestamp(currentDate);
		}

		// Start checking
		if (certificate.getLicense() != null)
		{
			Date oldLicDate = null;
			try
			{
				oldLicDate = licenseDateFormat.parse(certificate.getLicense().getLicenseDate());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return -1;
			}
			// Only a strictly earlier license date is refused, so reapplying a license with the
			// same date succeeds.
			if (licenseDate.before(oldLicDate))
			{
				// Old license is newer than the updating one
				return -1;
			}
			// A different license ID resets accumulated days to 0; with the same ID a count of 120
			// stays 120.
			if (! certificate.getLicense().getLicenseId().equalsIgnoreCase(license.getLicenseId()))
			{
				// Change the validity period, reset accumulate days
				certificate.setAccumulateDays(0);
			}
		}
		
		certificate.setLicense(license);
		
		// The certificate is written before the preference values, so if a later write fails the
		// certificate already holds the new license.
		int updateResult = updateCertificate(certificate);
		if (updateResult < 0)
			return -1;

		boolean bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
				LICENSE_CONFIG_PATH, LICENSE_DEVICE_COUNT,
				Integer.toString(license.getSupportCount()));
		if (!bUpdateSuccess)
			return -1;
		
		bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
				LICENSE_CONFIG_PATH, LICENSE_UPGRADE_INTERVAL,
				Integer.toString(license.getUpgradeInterval()));
		
		if (!bUpdateSuccess)
			return -1;

		return 0;
	}
	
	/**
	 * Returns the installed productVersion preference, or null when the node is absent or the
	 * store throws.
	 */
	public String getPreviousVersion()
	{
		String root = "/aten/AtenUnizon";
		String installedVersion = null;

		PreferenceManager prefManager = new PreferenceManager();
		try
		{
			if (prefManager.isNodeExists(root))
				installedVersion = prefManager.getPreference(root, "productVersion");
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}

		return installedVersion;
	}
	
	/**
	 * Expiry is only possible for Demo, Demo-3, Basic, Standard and Promotion licenses whose
	 * interval minus accumulated days is at most 0, and only when the installer version differs
	 * from the installed one. For example, interval 365 with 400 days gives -35, so the versions
	 * are compared, and equal versions still give false. Other types, and a missing certificate or
	 * license, return false.
	 */
	public boolean isUpgradeExpired(String installerProductVersion)
	{
		boolean bExpired = false;
		LicenseCertificateModel certificate = readCertificate();
		// A totally new installation has no certificate or no license yet
		if (certificate != null && certificate.getLicense() != null)
		{
			LicenseModel license = certificate.getLicense();
			if (license.getPrivilegeType().equalsIgnoreCase(LicenseModel.LICENSE_TYPE_DEMO)
					|| license.getPrivilegeType().equalsIgnoreCase(LicenseModel.LICENSE_TYPE_DEMO_3)
					|| license.getPrivilegeType().equalsIgnoreCase(LicenseModel.LICENSE_TYPE_BASIC)
					|| license.getPrivilegeType().equalsIgnoreCase(LicenseModel.LICENSE_TYPE_STANDARD)
					|| license.getPrivilegeType().equalsIgnoreCase(LicenseModel.LICENSE_TYPE_PROMOTION))
			{
				int accuDays = certificate.getAccumulateDays();
				int upgradeInterval = certificate.getLicense().getUpgradeInterval();
				// Start checking
				if ((upgradeInterval - accuDays) <= 0)
				{
					Version installedVersion = new Version(getPreviousVersion());
					Version installerVersion = new Version(installerProductVersion);
					if (installedVersion.compareTo(installerVersion) != 0)
					{
						bExpired = true;
					}
				}
			}
		}
		
		return bExpired;
	}
	

	// Call this method for upgrade
	public int createDummyLicense() 
	{
		// This is read before generateLicenseRequest, which creates a certificate when none
		// exists; the second read below then picks up that new file.
		LicenseCertificateModel certificate = readCertificate();

		LicenseRequestModel request = null;
		try
		{
			Map<String, LicenseRequestModel> map = generateLicenseRequest(null);
			// The map always has one entry, so its value is the request; it is null when no LAN
			// address was found.
			request = map.entrySet().iterator().next().getValue();
			if (request == null)
				return -1;

		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			return -1;
		}

		if (certificate == null)
		{
			certificate = readCertificate();
		}
		// TODO: Remove this ********************
		System.out.println("Certificate:");
		System.out.println(certificate.toString());
		// TODO: *********************************

		if (certificate.getLicense() == null)
		{
			// generate dummy license and update to registry
			LicenseModel dummyLicense = generateFreeLicense(request,
					DUMMY_LICENSE_DEV_CNT, DUMMY_LICENSE_UPGRADE_INTERVAL);
			// TODO: Remove this ********************
			System.out.println("Dummy License:");
			System.out.println(dummyLicense.toString());
			// TODO: *********************************
			certificate.setLicense(dummyLicense);
			// This timestamp uses yyyy-MM-dd, not the handler's full date-time pattern.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = formatter.format(new Date());
			certificate.setTimestamp(currentDate);
			// The certificate write result is not checked; only the preference writes decide the
			// return value.
			updateCertificate(certificate);

			boolean bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
					LICENSE_CONFIG_PATH, LICENSE_DEVICE_COUNT,
					String.valueOf(DUMMY_LICENSE_DEV_CNT));
			if (!bUpdateSuccess)
				return -1;
			
			bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
					LICENSE_CONFIG_PATH, LICENSE_UPGRADE_INTERVAL,
					String.valueOf(DUMMY_LICENSE_UPGRADE_INTERVAL));
			
			if (!bUpdateSuccess)
				return -1;
			
			return 0;
		}
		else
		{
			int supportCnt = certificate.getLicense().getSupportCount();
			int upgradeInterval = certificate.getLicense().getUpgradeInterval();

			boolean bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
					LICENSE_CONFIG_PATH, LICENSE_DEVICE_COUNT,
					String.valueOf(supportCnt));
			if (!bUpdateSuccess)
				return -1;
			
			bUpdateSuccess = CommonUtility.writeStringToRegNEncrypt(
					LICENSE_CONFIG_PATH, LICENSE_UPGRADE_INTERVAL,
					String.valueOf(upgradeInterval));
			
			if (!bUpdateSuccess)
				return -1;
			
			return 0;
		}
	}

	/**
	 * Builds a Trial license bound to the request's UUID and hardware info. Both the create date
	 * and the license date are the current time in the handler's pattern, and the license ID is a
	 * fresh UUID, so each call gives a distinct ID. Nothing is written to disk here.
	 */
	public LicenseModel generateFreeLicense(
			LicenseRequestModel licenseRequest, int supportCnt,
			int upgradeInterval)
	{
		LicenseModel license = new LicenseModel();
		license.setUuId(licenseRequest.getUuId());
		license.setHwInfo(licenseRequest.getHwInfo());

		Date dNow = new Date();
		String createDate = licenseDateFormat.format(dNow);
		license.setCreateDate(createDate);

		license.setSupportCount(supportCnt);
		license.setUpgradeInterval(upgradeInterval);
		// Set license date to previous create date
		license.setLicenseDate(createDate);

		// Generate a random license ID
		license.setLicenseId(CommonUtility.createUUID());

		license.setPrivilegeType(LicenseModel.LICENSE_TYPE_TRIAL);

		return license;
	}

	// Encrypt to license certificate
	public int updateCertificate(LicenseCertificateModel certificate)
	{
        // Deletes the old file, recreates the parent folders and encrypts the JSON into place,
        // returning the library result; callers treat a negative value as failure.
        File certificateFile = new File(m_certificatePath);
        if (certificateFile.exists())
		{
			certificateFile.delete();
		}
        certificateFile.getParentFile().mkdirs();

		// TODO: Remove this ********************
        System.out.println("Updated Certificate:");
        System.out.println(certificate.toString());
        // TODO: *********************************
       
		int encryptResult = EncryptUtility.getInstance(m_dllPath).EncryptBufToFile(certificate.toString(),
				m_certificatePath, null, 128, 1, false);

		return encryptResult;
	}


	// Read encrypted license file then decrypt it and parse the JSON format
	// string into LicenseModel.
	public LicenseModel readLicenseFile(String licensePath)
	{
		File licenseFile = new File(licensePath);
        // length() is also 0 for a missing file, so a bad path returns null here.
        if (licenseFile.length() == 0)
        {
    		//TODO: Show error message
        	return null;
        }

		byte[] encryptResult = EncryptUtility.getInstance(m_dllPath).DecryptFileToBuf(licensePath, null, 128, 1);
		if (encryptResult == null)
		{
			// TODO: Show error message
			return null;
		}

		String plainText;
		LicenseModel license = null;
		try
		{
			plainText = new String(encryptResult,"UTF-8");
			System.out.println(plainText);

			// A parse failure returns null.
			license = JsonObjectMappingUtility.getInstance()
					.toObject(plainText, LicenseModel.class);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		return license;
	}
}
