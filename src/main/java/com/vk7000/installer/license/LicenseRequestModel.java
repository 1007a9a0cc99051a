/*
 * Represents a machine's license request: its MAC address list and its certificate UUID,
 * serialized to JSON by toString. LicenseHandler encrypts that JSON into a .sid file and copies
 * both fields into any free license it generates.
 */
package com.vk7000.installer.license;

import com.vk7000.installer.utilities.JsonObjectMappingUtility;

import java.io.IOException;

public class LicenseRequestModel
{
	private HardwareInfoModel m_hwInfo;
	private String m_uuId;

	public LicenseRequestModel()
	{
		m_hwInfo = null;
		m_uuId = "";
	}

	public HardwareInfoModel getHwInfo()
	{
		return m_hwInfo;
	}

	public void setHwInfo(HardwareInfoModel m_hwInfo)
	{
		this.m_hwInfo = m_hwInfo;
	}
	
	public String getUuId()
	{
		return m_uuId;
	}

	public void setUuId(String m_uuId)
	{
		this.m_uuId = m_uuId;
	}

	public LicenseRequestModel toObject(String content)
	{
		LicenseRequestModel obj = null;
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

	/**
	 * Returns the JSON text, or null if the mapping utility throws.
	 */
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
