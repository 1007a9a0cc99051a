/*
 * Holds license content mapped from JSON: the MAC addresses and UUID it is bound to, create and
 * license date strings, a privilege type, a device support count, an upgrade interval and a
 * license ID. LicenseHandler reads it from decrypted license files and checks it against the
 * stored certificate. It then copies the support count and upgrade interval to the preference
 * store. toObject and toString convert through the shared mapping utility.
 */
package com.vk7000.installer.license;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vk7000.installer.utilities.JsonObjectMappingUtility;

import java.io.IOException;

public class LicenseModel
{
	/**
	 * Privilege type values, compared without case against m_privilegeType; isUpgradeExpired
	 * checks Demo, Demo-3, Basic, Standard and Promotion, and generateFreeLicense assigns Trial.
	 */
	public static final String LICENSE_TYPE_FREE = "Free";
	public static final String LICENSE_TYPE_DEMO = "Demo";
	public static final String LICENSE_TYPE_DEMO_3 = "Demo-3";
	public static final String LICENSE_TYPE_TRIAL = "Trial";
	public static final String LICENSE_TYPE_BASIC = "Basic";
	public static final String LICENSE_TYPE_STANDARD = "Standard";
	public static final String LICENSE_TYPE_PREMIUM = "Premium";
	public static final String LICENSE_TYPE_PROMOTION = "Promotion";
	public static final String LICENSE_TYPE_TRIAL_FOR_UTILITIES = "TrialForUtilities";

	private HardwareInfoModel	m_hwInfo			= null;
	private String				m_uuId				= "";
	private String				m_createDate		= "";
	private String				m_privilegeType		= "";
	/**
	 * Written to the preference store as the device count.
	 */
	private int				m_supportCount		= 0;
	/**
	 * Compared with the certificate's accumulated days; an upgrade can expire once the difference
	 * reaches 0 or below.
	 */
	private int				m_upgradeInterval	= 0;
	/**
	 * Parsed with yyyy-MM-dd-HH-mm-ss; an update carrying an earlier value than the stored license
	 * is refused.
	 */
	private String 				m_licenseDate			= "";
	private String				m_licenseId		= "";
	/**
	 * Left out of the JSON while null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String				m_additionalInfo	= null;

	public LicenseModel()
	{
	}

	public HardwareInfoModel getHwInfo() {
		return m_hwInfo;
	}

	public void setHwInfo(HardwareInfoModel hwInfo) {
		this.m_hwInfo = hwInfo;
	}
	
	public String getUuId() {
		return m_uuId;
	}

	public void setUuId(String uuId) {
		this.m_uuId = uuId;
	}

	public String getCreateDate() {
		return m_createDate;
	}

	public void setCreateDate(String createDate) {
		this.m_createDate = createDate;
	}

	public String getLicenseId() {
		return m_licenseId;
	}

	public void setLicenseId(String licenseId) {
		this.m_licenseId = licenseId;
	}

	public String getPrivilegeType()
	{
		return m_privilegeType;
	}

	public void setPrivilegeType(String privilegeType)
	{
		m_privilegeType = privilegeType;
	}

	public int getSupportCount()
	{
		return m_supportCount;
	}

	public void setSupportCount(int supportCount)
	{
		m_supportCount = supportCount;
	}

	public int getUpgradeInterval()
	{
		return m_upgradeInterval;
	}

	public void setUpgradeInterval(int upgradeInterval)
	{
		m_upgradeInterval = upgradeInterval;
	}
	
	
	public String getAdditionalInfo()
	{
		return m_additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo)
	{
		m_additionalInfo = additionalInfo;
	}

	public String getLicenseDate()
	{
		return m_licenseDate;
	}

	public void setLicenseDate(String licenseDate)
	{
		m_licenseDate = licenseDate;
	}

	/**
	 * Returns a new instance parsed from content and leaves this one unchanged; null when parsing
	 * throws.
	 */
	public LicenseModel toObject(String content)
	{
		LicenseModel obj = null;
		try
		{
			obj = JsonObjectMappingUtility.getInstance()
					.toObject(content, this.getClass());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	public String toString()
	{
		String jsonInString = null;
		try
		{
			jsonInString = JsonObjectMappingUtility.getInstance()
					.toString(this, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return jsonInString;
	}
}
