/*
 * Loads a native library named Encrypt and exposes its four native methods, which encrypt data
 * into files and decrypt files back into bytes. getInstance creates one shared instance under
 * double-checked locking. The constructor stores the given folder in the static m_dllPath, and
 * loadDLL prepends that folder to java.library.path before calling System.loadLibrary. Because
 * getInstance builds the instance only once, any folder passed on a later call is ignored.
 */
package com.obterel.utility;

import com.vk7000.installer.OSValidator;

import java.io.File;
import java.lang.reflect.Field;

public class EncryptUtility {
	
	private static String LIBRARY_PATH_DELIMITER_WIN  = ";";
	private static String LIBRARY_PATH_DELIMITER_UNIX = ":";
	private static String m_dllPath = "";

	/**
	 * These are implemented by the loaded library; calling any of them before it loads throws
	 * UnsatisfiedLinkError.
	 */
	public native int EncryptBufToFile(String data, String path, byte[] pc ,int kb ,int dkb ,boolean isOverwrite);
	public native int CSEncryptByFile(String data, String pemFile, byte[] pc ,int kb ,int dkb ,boolean isOverwrite);
	public native byte[] DecryptFileToBuf(String path, byte[] pc,int kb,int dkb);
	public native int CSDecryptByFile(String pemFile,String path, byte[] pc,int kb,int dkb);

	public boolean loadDLL(String librayName) {
		try {

			String orginalPath = System.getProperty("java.library.path");

			System.out.println("Origin java.library.path:" + orginalPath);

			StringBuilder sb = new StringBuilder();
			// On Windows the folder itself is prepended; elsewhere a jni subfolder is used, so
			// m_dllPath "/opt/x" gives a path starting "/opt/x/jni/:".
			if(OSValidator.isWindows()){
				sb.append(m_dllPath).append(LIBRARY_PATH_DELIMITER_WIN).append(orginalPath);
			}else {
				sb.append(m_dllPath).append(File.separator + "jni" + File.separator).append(LIBRARY_PATH_DELIMITER_UNIX).append(orginalPath);
			}
			
			System.setProperty("java.library.path", sb.toString());

			// reset the cached library paths so the new java.library.path is used
			Field sysPathField = ClassLoader.class
					.getDeclaredField("sys_paths");
			// The field is private, so it must be made accessible; a refusal lands in the
			// SecurityException catch below.
			sysPathField.setAccessible(true);
			sysPathField.set(null, null);

			System.out.println(System.getProperty("java.library.path"));

			// If the library is not found, loadLibrary throws UnsatisfiedLinkError, an Error that
			// none of these catches handles, so it leaves loadDLL instead of returning false.
			System.loadLibrary(librayName);
			

			return true;

		} catch (NoSuchFieldException e) {
			// Java 12 and later hide sys_paths from reflection, so the prepended folder is not
			// searched: the library loads from the java.library.path the JVM was started with.
			System.loadLibrary(librayName);
			return true;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Reached only after one of the three printed exceptions, when no library was loaded.
		return false;
	}
	public static String getDllPath() {
		return m_dllPath;
	}
	public static void setDllPath(String m_dllPath) {
		EncryptUtility.m_dllPath = m_dllPath;
	}


	/**
	 * Declared volatile so a thread that sees it non-null outside the lock also sees the fully
	 * built instance.
	 */
	private static volatile EncryptUtility m_Instance = null;

	// private constructor
	private EncryptUtility(String dllPath) {

		m_dllPath = dllPath;
	}

	public static EncryptUtility getInstance(String dllPath) {

		if (m_Instance == null)
			synchronized (EncryptUtility.class) {
				if (m_Instance == null) {
					// Published only once the library is loaded, so no other thread calls a native
					// method before then.
					EncryptUtility instance = new EncryptUtility(dllPath);
					boolean bRetValue = false;
					// Both branches use the same name; System.loadLibrary maps it to the platform
					// file name, such as Encrypt.dll or libEncrypt.so.
					if(OSValidator.isWindows()){
						
						bRetValue = instance.loadDLL("Encrypt");
					}else {
						bRetValue = instance.loadDLL("Encrypt");
					}
					// This is assigned even when loadDLL returned false, and its native calls then
					// throw UnsatisfiedLinkError.
					m_Instance = instance;

					
					if (!bRetValue) {

						System.err.println("EncryptUtility Native code loadLibraryPath failed to load.\n");
					}

				}
			}
		return m_Instance;
	}
	
	public static void main(String[] args) {
		// Sample run that encrypts a short JSON text into a file, passing null for pc.
		EncryptUtility.getInstance("C:\\Program Files (x86)\\ATEN Unizon\\Web\\webapps\\ROOT\\WEB-INF\\classes\\jni\\Encrypt").EncryptBufToFile("{\t\t\"hwInfo\" : {\t\t\t\"macAddr\" : \"00:00:5E:00:53:01\"\t},\t\"uuId\" : \"00000000-0000-0000-0000-000000000001\"}", "D:\\02_Project\\VK7000R1\\TTT1210.encrypt",null, 128, 1, false);
	}
}
