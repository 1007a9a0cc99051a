/*
 * Collects host details and small helpers for the installer. getLocalHostLANAddress walks every
 * network interface and keeps its site-local addresses, pairing each with a dotted mask from
 * calcMaskByPrefixLength and a MAC string from getMacAddress inside an InternetAddressModel. It
 * also holds one static DLL path shared across the JVM and makes random UUID strings. Its last
 * helper hex-encodes encrypted text before storing it through PreferenceManager.
 */
package com.vk7000.installer.utilities;

import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

public class CommonUtility {
	/**
	 * Stays the empty string until setDllPath is called.
	 */
	private static String m_dllPath = "";
	
	// 取得DLL路浄 
	public static String getDllPath() {
		return m_dllPath;
	}
	
	// 配置DLL路浄 
	public static void setDllPath(String m_dllPath) {
		CommonUtility.m_dllPath = m_dllPath;
	}
		
	/**
	 * 取得指定網路介面的實體位址.
	 * 
	 * @param inetAddr
	 * @return
	 */
	public static String getMacAddress(InetAddress inetAddr) {
		try {
			// A null interface or hardware address yields "" rather than an error, and a
			// SocketException is printed and also yields "".
			final NetworkInterface network = NetworkInterface.getByInetAddress(inetAddr);
			if (network == null)
				return "";
			final byte[] mac = network.getHardwareAddress();
			// 部分介面(如虛擬介面)沒有實體位址
			if (mac == null)
				return "";
			
			final StringBuilder sb = new StringBuilder();
			// Each byte becomes two uppercase hex digits with a colon between bytes, e.g.
			// 00:1A:2B:3C:4D:5E; a negative byte prints unsigned, so -1 becomes FF.
			for (int i = 0; i < mac.length; i++) {
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
			}
			return sb.toString();
		}
		catch (SocketException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 以傳入網路遮罩的位元長度，計算遮罩的點分十進位表示.
	 * 
	 * @param length
	 * @return
	 */
	public static String calcMaskByPrefixLength(final int length) {
		// For length 24 the shift by 8 gives 0xFFFFFF00.
		int mask = 0xffffffff << (32 - length);
		final int partsNum = 4;
		final int bitsOfPart = 8;
		final int[] maskParts = new int[partsNum];
		final int selector = 0x000000ff;
		
		for (int i = 0; i < maskParts.length; i++) {
			final int pos = maskParts.length - 1 - i;
			maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
		}
		
		String result = "";
		result += maskParts[0];
		
		for (int i = 1; i < maskParts.length; i++) {
			result += ("." + maskParts[i]);
		}
		
		return result;
	}
	
	/**
	 * 取得本機內部網路的IP位址與遮罩.
	 * 
	 * @return
	 * @throws UnknownHostException
	 */
	public static ArrayList<InternetAddressModel> getLocalHostLANAddress() throws UnknownHostException {
		final ArrayList<InternetAddressModel> addrList = new ArrayList<InternetAddressModel>();
        
		try {
            final Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            
            while (ifaces.hasMoreElements()) {
                final NetworkInterface iface = ifaces.nextElement();
                
                final List<InterfaceAddress> ncAddrList = iface.getInterfaceAddresses();
                
                for (InterfaceAddress networkCardAddress : ncAddrList) {
                    final InetAddress inetAddr = networkCardAddress.getAddress();
                    
                    // Keeps only non-loopback, site-local addresses (private ranges such as
                    // 192.168.x.x) from every interface.
                    if (!inetAddr.isLoopbackAddress()) {
                        if (inetAddr.isSiteLocalAddress()) {
                        	final String maskAddress = calcMaskByPrefixLength(networkCardAddress.getNetworkPrefixLength());
                            addrList.add(new InternetAddressModel(inetAddr, maskAddress, getMacAddress(inetAddr)));
                        }
                    }
                }
            }
            
            // Only when nothing qualified does it fall back to InetAddress.getLocalHost, whose
            // entry gets an empty mask because no prefix length is known for it.
            if (addrList.isEmpty()) {
            	// Try the JDK's (glitchy) address supplier.
                final InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
                
                // This exception is caught by the handler below and, like any other failure in the
                // block, rethrown as a new UnknownHostException whose cause is the original.
                if (jdkSuppliedAddress == null || jdkSuppliedAddress.isLinkLocalAddress() || jdkSuppliedAddress.isLoopbackAddress()) {
                	throw new UnknownHostException("The JDK InetAddress.getLocalHost() method unexpectedly returned null.");    
                }
                else {
                	addrList.add(new InternetAddressModel(jdkSuppliedAddress, "", getMacAddress(jdkSuppliedAddress)));
                    return addrList;    
                }
            }
            else {
            	return addrList;
            }
		}
		catch (Exception e) {
            final UnknownHostException unknownHostException = new UnknownHostException("Failed to determine LAN address: " + e);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
	}
	
	/**
	 * 產出一組UUID.
	 * 
	 * @return
	 */
	public static String createUUID() {
		String uuid = "";
		final UUID idGenerator = UUID.randomUUID();
		uuid = String.valueOf(idGenerator);
		return uuid;
	}
	
	/**
	 * 將指定值加密後寫入指定的登錄檔節點中.
	 * 
	 * @param nodePath
	 * @param regName
	 * @param orgStr
	 */
	public static boolean writeStringToRegNEncrypt(String nodePath, String regName, String orgStr) {
		boolean bSuccess = false;
		byte[] enIN = null;
		
		try {
			// A missing encoding or a null result from encryptMemoryToMemory returns false before
			// anything is stored.
			enIN = orgStr.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if (enIN == null)
			return bSuccess;
		
		byte[] enOUT = null;
		
		final CryptoUtility cryptoUtility = new CryptoUtility();

		enOUT = cryptoUtility.encryptMemoryToMemory(enIN);
		
		if (enOUT == null)
			return bSuccess;
		
		// The ciphertext is stored as uppercase hex, two characters per byte; true means
		// setPreference returned without throwing.
		String enStr = DatatypeConverter.printHexBinary(enOUT);
		
		final PreferenceManager prefManager = new PreferenceManager();
		prefManager.setPreference(nodePath, regName, enStr);
		
		bSuccess = true;
		
		return bSuccess;
	}
}
