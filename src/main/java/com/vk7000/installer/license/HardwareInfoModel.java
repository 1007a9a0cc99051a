/*
 * Holds the list of MAC address strings that identifies a machine, converting itself to and from
 * JSON through the shared mapping utility; license requests and licenses embed it so a license can
 * be matched against the local network adapters.
 */
package com.vk7000.installer.license;

import com.vk7000.installer.utilities.JsonObjectMappingUtility;

import java.io.IOException;
import java.util.ArrayList;

public class HardwareInfoModel
{
	private ArrayList<String>	m_macAddr;

	public HardwareInfoModel()
	{
		m_macAddr = null;
	}

	public ArrayList<String> getMacAddr()
	{
		return m_macAddr;
	}

	public void setMacAddr(ArrayList<String> macAddr)
	{
		m_macAddr = macAddr;
	}

	/**
	 * Returns a new instance parsed from content and leaves this one unchanged; null when parsing
	 * throws.
	 */
	public HardwareInfoModel toObject(String content)
	{
		HardwareInfoModel obj = null;
		try
		{
			obj = JsonObjectMappingUtility.getInstance().toObject(content, this.getClass());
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
			jsonInString = JsonObjectMappingUtility.getInstance().toString(this, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return jsonInString;
	}
}
