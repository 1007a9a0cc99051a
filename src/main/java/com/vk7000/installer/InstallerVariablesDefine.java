/*
 * Names of installer variables; CheckInstall and LicenseConfig set the HTTPS and DB port ones,
 * wrapped in dollar signs as in $VK7000HttpsPort$.
 */
package com.vk7000.installer;

public class InstallerVariablesDefine {
	public static final String KEY_HTTPS_PORT = "VK7000HttpsPort";
	public static final String KEY_SSL_FILE_PATH = "VK7000SSLFilePath";
	public static final String KEY_SSL_PASSWORD = "VK7000SSLPwd";
	public static final String KEY_DB_DATA_PATH = "VK7000DBDataPath";
	public static final String KEY_DB_IP = "VK7000DBIp";
	public static final String KEY_DB_PORT = "VK7000DBPort";
	public static final String KEY_DB_USER = "VK7000DBUser";
	public static final String KEY_DB_PASSWORD = "VK7000DBPwd";
	public static final String KEY_ROOT_PASSWORD = "VK7000ROOTPwd";
}
