/*
 * Models the locally stored license certificate: a generated UUID, a timestamp string, an
 * accumulated day count and the license last applied. It converts to and from JSON through the
 * shared mapping utility, and LicenseHandler encrypts that JSON into the certificate file and
 * decrypts it back.
 */
package com.vk7000.installer.license;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vk7000.installer.utilities.JsonObjectMappingUtility;

import java.io.IOException;

public class LicenseCertificateModel
{
	/**
	 * Counted against the license upgrade interval in isUpgradeExpired; updateLicense resets it to
	 * 0 when a license with a different ID is applied.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private int				m_accumulateDays	= 0;
	private String			m_uuId				= "";
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String			m_timestamp			= "";
	/**
	 * Stays null until a license is applied, which the handler treats as a new installation.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private LicenseModel	m_license			= null;

	public LicenseCertificateModel()
	{
	}

	public int getAccumulateDays()
	{
		return m_accumulateDays;
	}

	public void setAccumulateDays(int accumulateDays)
	{
		m_accumulateDays = accumulateDays;
	}

	public String getUuId()
	{
		return m_uuId;
	}

	public void setUuId(String uuId)
	{
		this.m_uuId = uuId;
	}

	public String getTimestamp()
	{
		return m_timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.m_timestamp = timestamp;
	}

	public LicenseModel getLicense()
	{
		return m_license;
	}

	public void setLicense(LicenseModel license)
	{
		this.m_license = license;
	}

	public LicenseCertificateModel toObject(String content)
	{
		LicenseCertificateModel obj = null;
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
