/*
 * Plain holder for one network address with its dotted mask and MAC string, as built by
 * CommonUtility.getLocalHostLANAddress.
 */
package com.vk7000.installer.utilities;

import java.net.InetAddress;

/**
 * 網路介面資料類別.
 */
public class InternetAddressModel {
	private InetAddress m_inetAddr = null;
	/**
	 * Mask and MAC default to the empty string, which is also what the fallback address and a
	 * missing hardware address leave in them.
	 */
	private String m_maskAddr = "";
	private String m_macAddr = "";
	
	public InternetAddressModel() {
		// NOP
	}
	
	public InternetAddressModel(InetAddress inetAddr, String maskAddr, String macAddr) {
		setInetAddr(inetAddr);
		setMaskAddr(maskAddr);
		setMacAddr(macAddr);
	}
	
	public InetAddress getInetAddr() {
		return m_inetAddr;
	}
	public void setInetAddr(InetAddress inetAddr) {
		this.m_inetAddr = inetAddr;
	}
	public String getMaskAddr() {
		return m_maskAddr;
	}
	public void setMaskAddr(String maskAddr) {
		this.m_maskAddr = maskAddr;
	}
	public String getMacAddr() {
		return m_macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.m_macAddr = macAddr;
	}
}
