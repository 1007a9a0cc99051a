/*
 * Runs as the installer's custom action that sets up and removes the server's services. install
 * copies installer variables into the static fields, shared state that later steps read, then by
 * chosen feature installs the database service, the application service, a keystore, edited
 * wrapper settings and the Tomcat service, and last records ports, addresses and an encrypted
 * database password in preferences. Each service change runs a platform script through
 * executeJavaWrapperBatch, which logs the script's output and feeds sudo the root password on
 * standard input. uninstall stops and removes those services, deletes their folders and, by
 * feature and keep-settings choice, removes preference nodes.
 */
package com.vk7000.installer;

import com.vk7000.installer.dialogs.Dlg_Uninstall;
import com.vk7000.installer.utilities.CommonUtility;
import com.vk7000.installer.utilities.InternetAddressModel;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.xml.bind.DatatypeConverter;

/**
 * install and uninstall are the entry points the installer framework calls; the two status-message
 * methods supply no text for either phase.
 */
public class ServiceConfig extends CustomCodeAction
{
	// Server configuration
	public static final String			VK_SERVER_CONFIG_PATH 		= "/aten/AtenUnizon";
	/**
	 * Preference node for database connection values; uninstallDatabase reads the stored data path
	 * from it before deleting that folder.
	 */
	public static final String			POSTGRESQL_CONFIG_PATH 		= "/aten/AtenUnizon/Postgresql";
	/**
	 * Removed by uninstall whenever preference removal is chosen and the server node exists, even
	 * when other settings are kept.
	 */
	public static final String			LICENSE_CONFIG_PATH 		= "/aten/AtenUnizon/License";

	//For HTTPS Certification
	private static final String keysize			= "2048";
	/**
	 * The backslash escapes the comma inside the distinguished name, so keytool keeps it as part
	 * of the value instead of starting a new field.
	 */
	private static final String commonName 		= "EXAMPLE CO.\\, LTD";
	private static final String organizationalUnit = "R&D";
	private static final String organization 	= "EXAMPLE CO.\\, LTD";
	private static final String city 			= "Example District";
	private static final String state 			= "Example State";
	private static final String country			= "TW";
	/**
	 * Name of the key entry in the generated keystore.
	 */
	private static final String alias			= "vk7000";
	private static final String email			= "service@vendor.example";
	/**
	 * Prefixes of JVM options searched in wrapper conf text; each match is replaced from the
	 * prefix up to the next newline.
	 */
	private static final String PARAM_HTTPS_PORT 			= "-Dport.https=";
	private static final String PARAM_KEYSTORE_PASS 		= "-DkeystorePass=";
	private static final String PARAM_PREF_PATH 			= "-DprefPath=";

	//Preference setting
	private static final String PREF_INSTALL_FOLDER 		= "installFolder";
	private static final String PREF_PRODUCT_VERSION 		= "productVersion";
	private static final String PREF_HTTPS_PORT 			= "serverPort";
	private static final String PREF_RPC_PORT 				= "servicePort";
	private static final String PREF_TCP_PORT 				= "devConnectionPort";
	private static final String PREF_SERVER_IP 				= "serverIp";
	/**
	 * Keys under the database node; dataPath is written only when the DB feature is chosen.
	 */
	private static final String PREF_DB_IP 					= "ip";
	private static final String PREF_DB_PORT 				= "port";
	private static final String PREF_DB_PASSWORD 			= "password";
	private static final String PREF_DB_USERNAME 			= "username";
	private static final String PREF_DB_DATAPATH 			= "dataPath";

	//Components folder name
	private static final String WEB_FOLDER 					= "Web";
	private static final String WRAPPER_FOLDER 				= "Service";
	private static final String DB_BIN_FOLDER 				= "Database";
	private static final String JAVA_FOLDER 				= "Java";
	private static final String CONF_FOLDER 				= "conf";
	
	//Default value
	static String 		m_HttpsPort = "8765";
	static String 		m_TCPPort = "1688";
	static String 		m_RPCPort = "1829";
	/**
	 * While null or empty, configureSSLCertificate generates a new keystore instead of copying a
	 * file from this path; nothing in this class assigns it.
	 */
	static String 		m_SSLFilePath = null;
	/**
	 * Used by keytool as both key and keystore password, and written into the wrapper conf as the
	 * keystore password.
	 */
	static String 		m_SSLPwd = "123456";
	static String 		m_DBDataPath = "D:\\TTT";
	static String 		m_DBPwd = "1234";
	static String 		m_DBPort = "1234";
	static String 		m_DBUser = "1234";
	static String 		m_DBIp = "localhost";
	/**
	 * Fills the User= line of the systemd unit and the /home/<user> preference path; it is read
	 * from the installer only on Unix.
	 */
	static String 		m_CurrentUser = "";// for linux only
	/**
	 * Feature and update lists are tested with String.contains, so a list such as "Web,DB" selects
	 * both the Web and the DB branches.
	 */
	static String 		m_featureList = "";
	static String 		m_featureTotalNum = "";
	static String 		m_installMode = "";
	static String 		m_updateList = "";
	/**
	 * Root password fed to sudo -S on standard input by writeRootPassword; it is placed in no
	 * command argument.
	 */
	static String 		m_rootPwd = "";
	/**
	 * Set true by uninstall or uninstallDatabase when the keep-settings variable equals true,
	 * ignoring case; nothing in this class sets it back to false.
	 */
	static boolean 		m_keepSetting = false;
	
	@Override
	public String getInstallStatusMessage()
	{
		return null;
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return null;
	}
	
	/**
	 * Order of work: read variables, then the database branch, then the web branch, then write
	 * preferences, then, in update mode only, delete old shortcut and launcher files.
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		// Each step appends text to this error service and calls log to record it, so it serves as
		// the install log.
		CustomError error = (CustomError)ip.getService(CustomError.class);
		error.setLogDescription("ATEN Unizon PostInstall:");
	    error.log();
		if(ip != null)
		{
			//Get Https Port
    		m_HttpsPort = ip.substitute("$VK7000HttpsPort$");
    		error.appendMessage("\nHTTPs Port:" + m_HttpsPort);
    		error.log();

    		//Get DB Data path
    		m_DBDataPath = ip.substitute("$VK7000DBDataPath$");
    		error.appendMessage("\nDB Data path:" + m_DBDataPath);
    		error.log();

    		//Get DB PWD
    		m_DBPwd = ip.substitute("$VK7000DBPwd$");
    		// Passwords are masked in the log; their real values are kept only in the static
    		// fields.
    		error.appendMessage("\nDB PWD:******");
    		error.log();

    		//Get DB Port
    		m_DBPort = ip.substitute("$VK7000DBPort$");
    		error.appendMessage("\nDB Port:" + m_DBPort);
    		error.log();

    		//Get DB User
    		m_DBUser = ip.substitute("$VK7000DBUser$");
    		error.appendMessage("\nDB User:" + m_DBUser);
    		error.log();

    		//Get DB IP
    		m_DBIp = ip.substitute("$VK7000DBIp$");
    		error.appendMessage("\nDB IP:" + m_DBIp);
    		error.log();

			//Get install feature list
    		m_featureList = ip.substitute("$CHOSEN_FEATURE_LIST$");
    		error.appendMessage("\nInstall Feature List:" + m_featureList);
    		error.log();

    		//Get install feature number
    		m_featureTotalNum = ip.substitute("$CHOSEN_FEATURE_NUM$");
    		error.appendMessage("\nTotal feature number:" + m_featureTotalNum);
    		error.log();

			//Get install mode
    		m_installMode = ip.substitute("$INSTALL_MODE$");
    		error.appendMessage("\nInstall mode:" + m_installMode);
    		error.log();

			//Get update list
    		m_updateList = ip.substitute("$UPDATE_LIST$");
    		error.appendMessage("\nUpdate List:" + m_updateList);
    		error.log();

			//Get root password
    		m_rootPwd = ip.substitute("$VK7000ROOTPwd$");
    		error.appendMessage("\nRoot password:******");
    		error.log();

    		// The current user is read only on Unix, where it sets the systemd unit's User= line
    		// and the /home/<user> preference path.
    		if(OSValidator.isUnix())
    		{
    			//Get current user for linux only
        		m_CurrentUser = ip.substitute("$CURRENT_USER$");
        		error.appendMessage("\nCurrent user:" + m_CurrentUser);
        		error.log();
    		}
		}

		// Taken from the installer, not from preferences; every script and conf path below is
		// built under it.
		String installFolder = ip.substitute("$USER_INSTALL_DIR$");
		System.out.println("Prepare Install to folder:" + installFolder);
		error.appendMessage("\nInstall to folder:" + installFolder);
		error.log();

		//Install database
		if(!m_DBDataPath.isEmpty() && m_featureList.contains("DB"))
		{
			// When DB is also in the update list, the existing database service is stopped and
			// uninstalled before the new one is installed.
			if( m_updateList.contains("DB") )
			{
				error.appendMessage("\nAbout to uninstallPGDBService...");
				error.log();
				//uninstall service
				uninstallPGDBService(installFolder, ip);
				error.appendMessage("\nUninstall PGDBService done.");
				error.log();
			}

			//Start install PGDB service
			error.appendMessage("\nInstall PGDBService...");
			System.out.println("\nInstall PGDBService...");
			error.log();
			installPGDBService(installFolder, ip);
			error.appendMessage("\nInstall PGDBService done.");
			System.out.println("\nInstall PGDBService done.");
			error.log();
			// Waits three seconds after the database service install before any web restart.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			//Restart web service
			if(!m_featureList.contains("Web") && getPreviousServerPort()!=null)
			{
				restartWeb(ip);
			}
		}

		System.out.println("m_featureList:"+m_featureList);
		//Install Web
		if(m_featureList.contains("Web"))
		{
			// For an update of Web, both the application service and the Tomcat service are
			// stopped and uninstalled before reinstalling.
			if ( m_updateList.contains("Web") )
			{
				System.out.println("m_updateList.contains(\"Web\")");
				//uninstall service
				uninstallVK7000Service(installFolder, ip);
				uninstallTomcatService(installFolder, ip);
			}
			installVK7000Service(installFolder, ip);

			//Install SSL certificate
			System.out.println("m_installMode:"+m_installMode);
			// A new install generates a fresh keystore; update mode instead restores the keystore
			// and certificate conf lines saved under the public Documents folder.
			if (!m_installMode.equalsIgnoreCase("update"))
			{
				configureSSLCertificate(installFolder, ip);
			}
			else
			{
				restoreSettings(error, installFolder);
			}

			//Configure keystore password and https port
			configureHttpsPort(installFolder, ip, m_installMode );

			//Start Tomcat service
			installTomcatService(installFolder, ip);
		}
		// Preferences are written whichever features were chosen; only some keys depend on Web or
		// DB.
		System.out.println("insertSystemPreference start");
		//Insert system preference
		insertSystemPreference(ip);
		System.out.println("insertSystemPreference end");
		error.log();

		// Update mode removes the listed shortcut, launcher and icon files from the install folder
		// and the Start Menu.
		if ( m_installMode.equalsIgnoreCase("update") )
		{
			deleteOldCmsLink( installFolder );
			deleteOldUtilities(installFolder);
		}
	}
	
	/**
	 * Deletes a jar in the service folder and three files in the install root; only the jar is
	 * checked for existence first, so a missing root file logs a failed delete.
	 */
	public void deleteOldUtilities( String installFolder )
	{
		String oldUtilities = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "Unizon Utilities.jar";
		File f = new File( oldUtilities );
		if ( f.exists() )
		{
			if ( f.delete() )
			{
				System.out.println( f.getName() + " deleted" );
			}
			else
			{
				System.out.println( "Delete old utilities jar failed" );
			}
	    }
		
		String oldUtilitiesShortcut = installFolder + File.separator + "Unizon Utilities.exe";
		f = new File( oldUtilitiesShortcut );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete Unizon Utilities.exe failed" );
		}
		
		String oldUtilitiesIcon = installFolder + File.separator + "Unizon Utilities.ico";
		f = new File( oldUtilitiesIcon );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete Unizon Utilities.ico failed" );
		}
		
		String oldUtilitiesLax = installFolder + File.separator + "Unizon Utilities.lax";
		f = new File( oldUtilitiesLax );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete Unizon Utilities.lax failed" );
		}
	}
	
	public void deleteOldCmsLink( String installFolder )
	{
		// Builds the path of a shortcut in the current user's roaming Start Menu programs folder,
		// the Windows per-user layout.
		String oldCmsLink = System.getProperty("user.home") + File.separator +
				"AppData" + File.separator +
				"Roaming" + File.separator +
				"Microsoft" + File.separator +
				"Windows" + File.separator +
				"Start Menu" + File.separator +
				"Programs" + File.separator +
				"ATEN" + File.separator +
				"ATEN Unizon" + File.separator +
				"CMS Utilities.lnk";
		
		// Each delete result only chooses which message is printed; a missing file counts as a
		// failed delete.
		File f = new File(oldCmsLink);
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete CMS Utilities.lnk failed" );
		}
		
		String oldCmsShortcut = installFolder + File.separator + "CMS Utilities.exe";
		f = new File( oldCmsShortcut );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete CMS Utilities.exe failed" );
		}
		
		String oldCmsIcon = installFolder + File.separator + "CMS Utilities.ico";
		f = new File( oldCmsIcon );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete CMS Utilities.ico failed" );
		}
		
		String oldCmsLax = installFolder + File.separator + "CMS Utilities.lax";
		f = new File( oldCmsLax );
		if ( f.delete() )
		{
			System.out.println( f.getName() + " deleted" );
		}
		else
		{
			System.out.println( "Delete CMS Utilities.lax failed" );
		}
	}
	
	/**
	 * Recursively removes the conf folder directly under the install folder, if one is present.
	 */
	public void deleteDeprecatedFiles( String installFolder )
	{
		String confFolderPath = installFolder + File.separator + CONF_FOLDER;
		File confFolder = new File( confFolderPath );
		if (confFolder.exists())
		{
			deleteFolder(confFolder);
		}
	}
	
	/**
	 * Returns null when the server node or its port is missing, or when reading preferences
	 * throws.
	 */
	public String getPreviousServerPort()
    {
    	String root = VK_SERVER_CONFIG_PATH;
    	String port = null;
    	PreferenceManager prefManager = new PreferenceManager();
    	try
    	{
    		if ( prefManager.isNodeExists(root) )
        	{
    			port =  prefManager.getPreference( root, PREF_HTTPS_PORT );
        	}
    	}
    	catch (BackingStoreException e)
    	{
			e.printStackTrace();
		}

    	return port;
    }

	/**
	 * Copies the saved keystore and two certificate lines of the saved wrapper conf into the new
	 * install, deleting each saved file only after its restore succeeds, so a failed restore keeps
	 * the backup.
	 */
	public void restoreSettings( CustomError errorProxy, String installFolder )
	{
		System.out.println( "restoreSettings start" );
		// PUBLIC is the Windows environment variable for the shared public profile folder; the
		// saved files sit in its Documents subtree.
		String oldKeyPath = System.getenv("PUBLIC") + File.separator + "Documents" + File.separator + "ATEN" + File.separator + "AtenUnizon" +
				File.separator + "server.keystore";

		File oldKeyFile = new File(oldKeyPath);
		if (oldKeyFile.exists())
		{
			System.out.println( "restoreSettings:" + oldKeyPath );
			String keyStorePath = installFolder + File.separator + WEB_FOLDER + File.separator + CONF_FOLDER + File.separator + "server.keystore";
			File keystoreFile = new File( keyStorePath );
			// The saved keystore is copied only over an existing new keystore, never to a path
			// where none exists.
			if (keystoreFile.exists())
			{
				boolean result = copyfile( oldKeyPath, keyStorePath );
				if ( result )
				{
					oldKeyFile.delete();
				}
			}
		}


		String oldWebConfPath = System.getenv("PUBLIC") + File.separator + "Documents" + File.separator + "ATEN" + File.separator + "AtenUnizon" +
						File.separator + "wrapper.tomcat.conf";

		File oldWebConfFile = new File(oldWebConfPath);
		if (oldWebConfFile.exists())
		{
			System.out.println( "restoreSettings:" + oldWebConfPath );
			String webConfPath = installFolder + File.separator + WRAPPER_FOLDER + File.separator + CONF_FOLDER +
									File.separator + "wrapper.tomcat.conf";
			File webConfFile = new File( webConfPath );
			if (webConfFile.exists())
			{
				//read old cert pwd line from old web conf file
				String oldCertPwdLine = readNthLine(300, oldWebConfPath);

				//read old tls setting line from old web conf file
				String oldTlsSettingLine = readNthLine(301, oldWebConfPath);

				errorProxy.appendMessage( "\nOLD_CERT_PWD: " + oldCertPwdLine );
				errorProxy.appendMessage( "\nOLD_TLS_SETTING: " + oldTlsSettingLine );
				errorProxy.log();

				//overwrite new cert pwd/tls setting line to the new web conf file
				boolean result = replaceCertSettings(errorProxy, webConfPath, oldCertPwdLine, oldTlsSettingLine);
				if( result )
				{
					oldWebConfFile.delete();
				}
			}
		}

	}
	
	/**
	 * Overwrites the lines at zero-based indexes 300 and 301 of the target file in place, keeping
	 * the line count; returns true after the write, false when reading or writing throws.
	 */
	public static boolean replaceCertSettings(CustomError errorProxy, String targetFilePath, String certPwdLine, String tlsSettingLine)
	{
		try
		{
			//read all lines of the target file
			List<String> fileContent = new ArrayList<>(Files.readAllLines(
					Paths.get(targetFilePath), StandardCharsets.UTF_8));

			//overwrite line not add line
			fileContent.set(300, certPwdLine);
			// The lines sit in a mutable ArrayList so set can replace them; Files.write below ends
			// every line with the platform line separator.
			fileContent.set(301, tlsSettingLine);

			//write overwrite new line
			Files.write(Paths.get(targetFilePath), fileContent, StandardCharsets.UTF_8);

			errorProxy.appendMessage( "\nOverwrite cert pwd: " + certPwdLine );
			errorProxy.appendMessage( "\nOverwrite tls setting: " + tlsSettingLine );
			errorProxy.log();
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			errorProxy.appendMessage( "\nOverwrite cert settings failed." );
			errorProxy.log();
		}

		return false;
	}

	/**
	 * Returns the line at a zero-based index, read as UTF-8; on an I/O failure it returns the
	 * empty string.
	 */
	public static String readNthLine( int lineIdx, String srcFilePath )
	{
		String nThLine = "";
		try
		{
			//read all lines of the file
			List<String> fileContent = Files.readAllLines(
					Paths.get(srcFilePath));

			//read Nth line of a list
			nThLine = fileContent.get(lineIdx);
			System.out.println( nThLine );
		}
		catch(IOException e)
		{
			System.out.println(e);
		}
		return nThLine;
	}

	/**
	 * Writes version and install folder always, server ports and addresses only with Web, database
	 * connection values always, and the data path only with DB.
	 */
	public static void insertSystemPreference( InstallerProxy ip )
    {
    	PreferenceManager prefManager = new PreferenceManager();

    	//Insert registry keys
    	String productVersion = ip.substitute( "$PRODUCT_VERSION_NUMBER$" );
    	prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_PRODUCT_VERSION, productVersion );

    	String installFolder = ip.substitute( "$USER_INSTALL_DIR$" );
    	prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_INSTALL_FOLDER, installFolder );

    	if ( m_featureList.contains("Web") )
    	{
    		prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_HTTPS_PORT, m_HttpsPort );
        	prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_RPC_PORT, m_RPCPort );
        	prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_TCP_PORT, m_TCPPort );

			//Get server IP after installation
			ArrayList<String> addrList = new ArrayList<String>();
			try
			{
				// Collects the host address of each LAN address that getLocalHostLANAddress
				// reports, in the order given.
				for (InternetAddressModel addr : CommonUtility.getLocalHostLANAddress())
				{
					addrList.add(addr.getInetAddr().getHostAddress());
				}
				String serverIp = addrList.toString().replaceAll("[ \\[\\]]","");
        		prefManager.setPreference( VK_SERVER_CONFIG_PATH, PREF_SERVER_IP, serverIp );
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
    	}

    	prefManager.setPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_IP, m_DBIp );
    	prefManager.setPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_USERNAME, m_DBUser );

    	// The password is encrypted in memory and stored as uppercase hex, two characters per
    	// byte; getBytes uses the platform default charset.
    	CryptoUtility cryptoUtility = new CryptoUtility();
    	byte[] encryptDbPwdBytes = cryptoUtility.encryptMemoryToMemory(m_DBPwd.getBytes());
		String enDbPwdStr = DatatypeConverter.printHexBinary(encryptDbPwdBytes);

    	prefManager.setPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_PASSWORD, enDbPwdStr );
    	prefManager.setPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_PORT, m_DBPort );

    	// Only a DB install records the data path, which uninstallDatabase needs before it deletes
    	// that folder.
    	if ( m_featureList.contains("DB") )
    	{
    		prefManager.setPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_DATAPATH, m_DBDataPath );
    	}
    }

	/**
	 * Removes the server preference node, printing any backing-store failure instead of throwing.
	 */
	public static void deleteSystemPreference( InstallerProxy ip )
    {
    	PreferenceManager prefManager = new PreferenceManager();
    	try
    	{
			prefManager.removeNode( VK_SERVER_CONFIG_PATH );
		}
    	catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Depth-first: files and subfolders go first because a folder must be empty before File.delete
	 * can remove it; delete results are ignored and each path is printed either way.
	 */
	public void deleteFolder( File folder )
	{
	    File[] files = folder.listFiles();
	    // listFiles returns null for a non-directory or on an I/O error; then only the folder
	    // itself is tried.
	    if( files!=null )
	    {
	        for( File f : files )
	        {
	            if( f.isDirectory() )
	            {
	                deleteFolder( f );
	            }
	            else
	            {
	                f.delete();
	                System.out.println( "Delete :" + f.getAbsolutePath());
	            }
	        }
	    }
	    folder.delete();
	    System.out.println( "Delete :" + folder.getAbsolutePath() );
	}

	//Configure SSL certificate
	private void configureSSLCertificate( String installFolder, InstallerProxy ip )
	{
		//Keystore path
		String keyStorePath = installFolder + File.separator + WEB_FOLDER + File.separator +
				CONF_FOLDER + File.separator + "server.keystore";

		//Import or generate SSL
		if( m_SSLFilePath != null && !m_SSLFilePath.isEmpty() )
		{
			// The import path copies a file over the keystore path; any exception is printed and
			// the install goes on.
			try
			{
				importCert( installFolder, keyStorePath, m_SSLPwd, ip );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println( "configureSSLCertificate start:" + keyStorePath );
			generateCertByKeytool( installFolder, keyStorePath, ip );
			System.out.println("configureSSLCertificate end");
		}
	}

	//Set keystore password and https port by editing the wrapper conf
	private void configureHttpsPort( String installFolder, InstallerProxy ip, String installMode )
	{
		// Rewrites the HTTPS port, the keystore password and, on Unix, the preference path inside
		// the Tomcat wrapper conf, whose file name differs by platform.
		CustomError error = (CustomError)ip.getService(CustomError.class);
		String wrapperConfName = "";
		if ( OSValidator.isWindows() )
		{
			wrapperConfName = installFolder + File.separator + WRAPPER_FOLDER + File.separator +
					CONF_FOLDER + File.separator + "wrapper.tomcat.conf";
		}
		else
		{
			wrapperConfName = installFolder + File.separator + WRAPPER_FOLDER + File.separator +
					CONF_FOLDER + File.separator + "wrapper.tomcat.linux.conf";
		}

		System.out.println( "Modify conf file:" + wrapperConfName );
		String content = null;
		File file = new File( wrapperConfName );
		FileReader reader = null;
		try
		{
			reader = new FileReader( file );
			char[] chars = new char[ (int)file.length() ];
			// Multi-byte characters decode to fewer chars than the file has bytes.
			content = new String( chars, 0, reader.read( chars ) );
			reader.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			error.appendMessage( "Line 395:" + e.getMessage() );
			error.log();
		}
		finally
		{
			if ( reader != null )
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
					error.appendMessage( "Line 404:" + e.getMessage() );
					error.log();
				}
			}

		}

		// Nothing is rewritten unless the HTTPS port option is present; then the whole file is
		// written back.
		if( content.contains( PARAM_HTTPS_PORT ) )
		{
			//override https port
			int beginIndex = content.indexOf( PARAM_HTTPS_PORT );
			int endIndex = content.indexOf("\n", beginIndex );
			String oldPort = content.substring(beginIndex, endIndex);

			// replaceAll reads the old text as a regular expression and changes every occurrence,
			// not just the first.
			content = content.replaceAll(  oldPort, PARAM_HTTPS_PORT + m_HttpsPort );

			// In update mode the password line stays as restoreSettings wrote it, matching the
			// restored keystore.
			if( content.contains( PARAM_KEYSTORE_PASS ) && !installMode.equalsIgnoreCase("update") )
			{
				//override key store password
				int beginPassIndex = content.indexOf( PARAM_KEYSTORE_PASS );
				int endPassIndex = content.indexOf("\n", beginPassIndex );
				String oldPass = content.substring(beginPassIndex, endPassIndex);

				content = content.replaceAll( oldPass, PARAM_KEYSTORE_PASS + m_SSLPwd );
			}
			error.appendMessage( "Line 437: Config Password done." );
	    	error.log();

			// Set prefPath for linux only
			if ( OSValidator.isUnix() && content.contains( PARAM_PREF_PATH ))
			{
				String prefPath = File.separator + "home" + File.separator +m_CurrentUser;
				int beginPrefIndex = content.indexOf( PARAM_PREF_PATH );
				int endPrefIndex = content.indexOf("\n", beginPrefIndex );
				String oldPref = content.substring(beginPrefIndex, endPrefIndex);
				content = content.replace( oldPref, PARAM_PREF_PATH + prefPath );
				error.appendMessage("Line 445: Set prefPath to " + prefPath );
				error.log();
			}

			FileWriter fw = null;

			try
			{
				// Passing false opens the file for overwrite, so the edited content replaces the
				// old file.
				fw = new FileWriter( wrapperConfName, false );
				fw.write(content);
				fw.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				error.appendMessage( "Line 431:" + e.getMessage() );
				error.log();
			}
			finally
			{
				if ( fw != null )
				{
					try
					{
						fw.close();
					}
					catch( IOException e )
					{
						e.printStackTrace();
						error.appendMessage( "Line 440:" + e.getMessage() );
						error.log();						
					}
				}
			}

			error.appendMessage( "Set HTTPs port to " + m_HttpsPort + " done." );
			error.log();
		}
	}
	
	//Set prefPath for the current user in wrapper.service.jar.linux.conf (Linux only)
	private void configureLinuxVK7000Service( String installFolder, InstallerProxy ip, String installMode )
	{
		// Points the service wrapper's preference path option at the current user's home folder,
		// then writes the file back whether or not it changed.
		CustomError error = (CustomError)ip.getService(CustomError.class);
		String wrapperConfName = installFolder + File.separator + WRAPPER_FOLDER
				+ File.separator + CONF_FOLDER + File.separator + "wrapper.service.jar.linux.conf";
		String content = null;
		File file = new File( wrapperConfName );
		FileReader reader = null;
		try
		{
			reader = new FileReader( file );
			char[] chars = new char[ (int)file.length() ];
			// Multi-byte characters decode to fewer chars than the file has bytes.
			content = new String( chars, 0, reader.read( chars ) );
			reader.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			error.appendMessage( "Line 498:" + e.getMessage() );
			error.log();
		}
		finally
		{
			if ( reader != null )
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
					error.appendMessage( "Line 506:" + e.getMessage() );
					error.log();						
				}
			}
		}

		// Set prefPath for linux only
		if (content.contains(PARAM_PREF_PATH))
		{
			String prefPath = File.separator + "home" + File.separator +m_CurrentUser;
			int beginPrefIndex = content.indexOf( PARAM_PREF_PATH );
			int endPrefIndex = content.indexOf("\n", beginPrefIndex );
			String oldPref = content.substring(beginPrefIndex, endPrefIndex);
			content = content.replace( oldPref, PARAM_PREF_PATH + prefPath );
			error.appendMessage("Line 518: Set prefPath to " + prefPath );
			error.log();
		}

		FileWriter fw = null;
		try
		{
			fw = new FileWriter( wrapperConfName, false );
			fw.write(content);
			fw.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			error.appendMessage( "Line 529:" + e.getMessage() );
			error.log();
		}
		finally
		{
			if ( fw != null )
			{
				try
				{
					fw.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
					error.appendMessage( "Line 537:" + e.getMessage() );
					error.log();
				}
			}
		}
	}

	//Set Current User in VK7000PGDB.service for install linux service (Linux only)
	private void configureLinuxDBService( String installFolder, InstallerProxy ip, String currentUser )
	{
		// Edits the systemd unit in the database bin folder so it runs as the given user and calls
		// the start and stop scripts under this install folder.
		CustomError error = (CustomError)ip.getService(CustomError.class);
		String serviceFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator +
				"bin" + File.separator + "VK7000PGDB.service";
		String content = null;
		File file = new File( serviceFile );
		FileReader reader = null;
		try
		{
			reader = new FileReader( file );
			char[] chars = new char[ (int)file.length() ];
			// Multi-byte characters decode to fewer chars than the file has bytes.
			content = new String( chars, 0, reader.read( chars ) );
			reader.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			error.appendMessage( "Line 395:" + e.getMessage() );
			error.log();
		}
		finally
		{
			if ( reader != null )
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
					error.appendMessage( "Line 404:" + e.getMessage() );
					error.log();
				}
			}

		}

		// User=, ExecStart= and ExecStop= are handled only when a User= line exists; otherwise the
		// file is neither changed nor written.
		if( content.contains( "User=" ) )
		{
			//override current user
			int beginIndex = content.indexOf( "User=" );
			// The match ends at the next newline; with user "user1", a line "User=olduser" becomes
			// "User=user1".
			int endIndex = content.indexOf("\n", beginIndex );
			String oldUser = content.substring(beginIndex, endIndex);

			content = content.replaceAll(  oldUser, "User=" + currentUser );

			//override service start script
			if( content.contains( "ExecStart=" ) )
			{
				int beginExecIndex = content.indexOf( "ExecStart=" );
				int endExecIndex = content.indexOf("\n", beginExecIndex );
				String oldExecLine = content.substring(beginExecIndex, endExecIndex);

				// ExecStart gets the absolute path of the start script under
				// <install>/Database/bin; ExecStop below gets the stop script the same way.
				content = content.replaceAll( oldExecLine, "ExecStart=" + installFolder + File.separator +
						DB_BIN_FOLDER + File.separator + "bin" + File.separator + "startPGDB.sh" );
			}

			//override service stop script
			if( content.contains( "ExecStop=" ) )
			{
				int beginExecIndex = content.indexOf( "ExecStop=" );
				int endExecIndex = content.indexOf("\n", beginExecIndex );
				String oldExecLine = content.substring(beginExecIndex, endExecIndex);

				content = content.replaceAll( oldExecLine, "ExecStop=" + installFolder + File.separator +
						DB_BIN_FOLDER + File.separator + "bin" + File.separator + "stopPGDB.sh" );
			}

			FileWriter fw = null;
			try
			{
				fw = new FileWriter( serviceFile, false );
				fw.write(content);
				fw.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				error.appendMessage( "Line 503:" + e.getMessage() );
				error.log();
			}
			finally
			{
				if ( fw != null )
				{
					try
					{
						fw.close();
					}
					catch( IOException e )
					{
						e.printStackTrace();
						error.appendMessage( "Line 511:" + e.getMessage() );
						error.log();
					}
				}
			}

			error.appendMessage( "Set Current user as " + currentUser + " done." );
			error.log();
		}
	}
	
	/**
	 * Copies the file named by m_SSLFilePath over the keystore path; copyfile reports failure by
	 * returning false, not by throwing.
	 */
	public void importCert( String installFolder, String certPath, String password, InstallerProxy ip ) throws Exception
	{
		this.copyfile( m_SSLFilePath, certPath );
	}
	
	private void importCertByKeytool( String installFolder, String certPath, InstallerProxy ip )
	{
		CustomError error = (CustomError)ip.getService(CustomError.class);
		String keyStorePath = installFolder + File.separator + "apache-tomcat-8.5.24-windows-x86" + File.separator + "apache-tomcat-8.5.24" + File.separator + CONF_FOLDER + File.separator +
				"server.keystore";

		String[] keyToolCmd = new String[16];
		keyToolCmd[0] = installFolder + File.separator + "openjdk-1.8.0.131" + File.separator + "bin" + File.separator + "keytool";
		error.appendMessage( "\nkeyToolCmd path: " + keyToolCmd[0] );
		error.log();
		// keytool -importkeystore converts the JKS keystore under the bundled Tomcat conf folder
		// into a PKCS12 store at certPath, using m_SSLPwd for both stores.
		keyToolCmd[1] = "-importkeystore";
		keyToolCmd[2] = "-srckeystore";
		keyToolCmd[3] = keyStorePath;
		keyToolCmd[4] = "-srcstorepass";
		keyToolCmd[5] = m_SSLPwd;
		keyToolCmd[6] = "-srcstoretype"; 
		keyToolCmd[7] = "jks";
		keyToolCmd[8] = "-destkeystore";
		keyToolCmd[9] = certPath;
		keyToolCmd[10] = "-deststoretype";
		keyToolCmd[11] = "pkcs12";
		keyToolCmd[12] = "-deststorepass";
		keyToolCmd[13] = m_SSLPwd;

		Process keyToolSrv = null;
		try
		{
			keyToolSrv = Runtime.getRuntime().exec(keyToolCmd);

			// Yields and sleeps one second before reading standard output; the loop then reads
			// until the tool closes it, and waitFor collects the exit.
			Thread.yield();
			Thread.sleep(1000);

			BufferedReader reader = new BufferedReader(new InputStreamReader(keyToolSrv.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				error.appendMessage(line);
				error.log();
			}
			keyToolSrv.waitFor();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error.appendError(e.getMessage(), 98);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public void generateCertByKeytool( String installFolder, String keyStorePath, InstallerProxy ip )
	{
		CustomError error = (CustomError)ip.getService(CustomError.class);
		File keyStoreFile = new File( keyStorePath );
		// An old keystore is deleted first so keytool -genkey starts a new store instead of
		// finding this alias already present.
		if ( keyStoreFile.exists() )
		{
			keyStoreFile.delete();
		}

		String[] keyToolCmd = new String[22];
		// keytool is run from the bundled JDK under the install folder, not from the system path.
		keyToolCmd[0] = installFolder + File.separator + JAVA_FOLDER + File.separator + "bin" + File.separator + "keytool";
		error.appendMessage( "\nkeyToolCmd path: " + keyToolCmd[0] );
		error.log();
		keyToolCmd[1] = "-genkey";
		keyToolCmd[2] = "-keyalg";
		keyToolCmd[3] = "RSA";
		keyToolCmd[4] = "-sigalg";
		keyToolCmd[5] = "SHA256withRSA";
		keyToolCmd[6] = "-alias";
		keyToolCmd[7] = alias;
		keyToolCmd[8] = "-keystore";
		keyToolCmd[9] = keyStorePath;
		keyToolCmd[10] = "-keysize";
		keyToolCmd[11] = keysize;
		keyToolCmd[12] = "-dname";
		// for Windows
		if ( OSValidator.isWindows() )
		{
			keyToolCmd[13] = "\"CN=" + commonName +
			", OU=" + organizationalUnit +
			", O=" + organization +
			", L=" + city +
			", ST=" + state +
			", C=" + country +
			", EMAILADDRESS=" + email + "\"";
		}
		// for Linux
		else
		{
			keyToolCmd[13] = "CN=" + commonName +
				", OU=" + organizationalUnit +
				", O=" + organization +
				", L=" + city +
				", ST=" + state +
				", C=" + country +
				", EMAILADDRESS=" + email;
		}
		// m_SSLPwd guards both the private key and the keystore.
		keyToolCmd[14] = "-keypass";
		keyToolCmd[15] = m_SSLPwd;
		keyToolCmd[16] = "-storepass";
		keyToolCmd[17] = m_SSLPwd;
		keyToolCmd[18] = "-storetype";
		keyToolCmd[19] = "PKCS12";
		// Validity is counted in days: 3650 days is about ten years.
		keyToolCmd[20] = "-validity";
		keyToolCmd[21] = "3650";

		Process keyToolSrv = null;
		try
		{
			keyToolSrv = Runtime.getRuntime().exec(keyToolCmd);

			Thread.yield();
			Thread.sleep(1000);

			BufferedReader reader = new BufferedReader(new InputStreamReader(keyToolSrv.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				error.appendMessage(line);
				error.log();
			}
			keyToolSrv.waitFor();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error.appendError(e.getMessage(), 98);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		System.out.println( "generateCertByKeytool done" );
	}

	/**
	 * Writes the database password as the entire contents of Database/pwdFile.txt, replacing any
	 * earlier file; exceptions are printed, not thrown.
	 */
	private static void generatePwdFile( String installFolder, InstallerProxy ip )
	{
		String pwdFileName = installFolder + File.separator + DB_BIN_FOLDER + File.separator
				+ "pwdFile.txt";

		String content = m_DBPwd;
		File file = new File( pwdFileName );
		FileOutputStream fop = null;

		try
		{
			fop = new FileOutputStream ( file );
			fop.write( content.getBytes() );
			fop.close();
		}
		catch( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fop.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the password file; a missing file or a failed delete goes unreported.
	 */
	private static void deletePwdFile( String installFolder, InstallerProxy ip )
	{
		String pwdFileName = installFolder + File.separator + DB_BIN_FOLDER
				+ File.separator + "pwdFile.txt";

		File file = new File( pwdFileName );
		file.delete();
	}

	private void installPGDBService( String installFolder, InstallerProxy ip )
    {
    	// Runs the platform install script with the database root, data path, port, user name and
    	// password, and on Unix then registers and configures the systemd unit.
    	CustomError error = (CustomError)ip.getService(CustomError.class);

		if ( OSValidator.isWindows() )
		{
			error.appendMessage( "Start installing ATEN Unizon DB service... " );
			error.log();
			String batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator +
					"bin" + File.separator + "installPGDB.bat";
			String pgsqlDBRoot = installFolder + File.separator + DB_BIN_FOLDER;
			// The command is the script followed by pairs such as -root <install>/Database,
			// -datapath <data path> and -port <port>.
			executeJavaWrapperBatch( batchFile, ip, "-root", pgsqlDBRoot,
					"-datapath", m_DBDataPath, "-port", m_DBPort, "-username", m_DBUser, "-password", m_DBPwd );
			error.appendMessage( "Done installing ATEN Unizon DB service." );
			error.log();
			try
			{
				// Three-second pause after the Windows install script.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else if ( OSValidator.isUnix() )
		{
			error.appendMessage( "Start installing ATEN Unizon DB service... " );

			error.log();
			String batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator +
					"bin" + File.separator + "installPGDB.sh";
			String pgsqlDBRoot = installFolder + File.separator + DB_BIN_FOLDER;
			executeJavaWrapperBatch( batchFile, ip, "-root", pgsqlDBRoot,
					"-datapath", m_DBDataPath, "-port", m_DBPort, "-username", m_DBUser, "-password", m_DBPwd );

			error.appendMessage( "Done installing ATEN Unizon DB service." );
			error.log();

			//Modify VK7000PGDB.service for the current user (Linux only)
			configureLinuxDBService( installFolder, ip, m_CurrentUser );

			//Copy service to /etc/systemd/system for install linux service (Linux only)
			Path sourceFile = Paths.get( installFolder + File.separator + DB_BIN_FOLDER +
					File.separator + "bin" + File.separator + "VK7000PGDB.service" );
			// The edited unit replaces any earlier copy in the systemd unit folder; a failed copy
			// is printed and the install continues.
			Path targetFile = Paths.get( "/etc/systemd/system/VK7000PGDB.service" );

			try
			{
				Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

			//Run installFolder/Database/bin/configPGDBService.sh as root
			String[] serviceCommand = new String[]{"sudo" , "-S", "sh",
			installFolder + File.separator + DB_BIN_FOLDER + File.separator +
			"bin" + File.separator + "configPGDBService.sh",
			installFolder + File.separator + DB_BIN_FOLDER };

			// The logged command shows the password as "******". The command actually run gets
			// the real password on its standard input, where sudo -S reads it.
			error.appendMessage( "serviceCommand: echo \"******\" | sudo -S sh " +
					installFolder + File.separator + DB_BIN_FOLDER + File.separator +
					"bin" + File.separator + "configPGDBService.sh" + " " +
					installFolder + File.separator + DB_BIN_FOLDER );
		    error.log();

			Process process;
			try
			{
				process = Runtime.getRuntime().exec(serviceCommand);
				// The password is written before output is read, since sudo -S waits on standard
				// input before the script produces output.
				writeRootPassword( process );
				String line = null;
				BufferedReader reader =
		        new BufferedReader(new InputStreamReader(process.getInputStream()));
		            while ((line = reader.readLine()) != null)
		            {
		        	error.appendMessage(line);
		        	error.log();
		            }
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			//Wait for VK7000PGDB service activated
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * sudo -S reads the root password from standard input, so it goes there and into no argument
	 * list. The input is then closed, as the end of a pipe would close it.
	 */
	private static void writeRootPassword( Process process )
	{
		try
		{
			OutputStream in = process.getOutputStream();
			// An empty root password still sends a bare newline, ending the line sudo reads.
			in.write( ( m_rootPwd + "\n" ).getBytes() );
			in.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	private static void executeJavaWrapperBatch( String batchFileName, IAProxy ip, String... params )
	{
		// Callers pass a script path first, or "sudo" followed by sudo's own arguments.
		CustomError error = (CustomError)ip.getService(CustomError.class);
		// The command is the name followed by params: ("sudo", "-S", "sh", path) becomes [sudo,
		// -S, sh, path].
		String[] command = new String[1 + params.length];
		command[0] = batchFileName;

		for( int i = 0; i < params.length; ++i )
		{
			command[i+1] = params[i];
		}
		error.appendMessage( "Execute service wrapper batch: " + command[0] );
		error.log();

		Process process = null;

		try
		{
			process = Runtime.getRuntime().exec( command );
			// A command run through sudo gets the root password on its standard input.
			if ( batchFileName.equals( "sudo" ) )
			{
				writeRootPassword( process );
			}

			// Waits two seconds, copies each line of standard output into the log until the
			// process closes it, then waits for exit; standard error is not read.
			Thread.yield();
			Thread.sleep( 2000 );

			BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
			String line;
			while ( ( line = reader.readLine() ) != null )
			{
				error.appendMessage( "\n" + line );
				error.log();
			}

			process.waitFor();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			// I/O failures go through appendError; interruption is only printed, and the closing
			// message is logged in every case.
			error.appendError( e.getMessage(), 98 );
			error.log();
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}

		error.appendMessage( "\nDone executing: " + command[0] );
		error.log();
	}

	/**
	 * Stops and then starts the web service using the install folder saved in preferences, so the
	 * scripts of the earlier install are used.
	 */
	public static void restartWeb( InstallerProxy ip )
	{
		PreferenceManager prefManager = new PreferenceManager();
		String installFolder = "";
		try
		{
			// If reading fails, installFolder stays empty and every script path starts at the
			// separator.
			installFolder = prefManager.getPreference( VK_SERVER_CONFIG_PATH, PREF_INSTALL_FOLDER );
		}
		catch (BackingStoreException e1)
		{
			e1.printStackTrace();
		}

		// Two separate ifs, not else-if, choose the platform scripts.
		if ( OSValidator.isWindows() )
		{
			//Stop ATEN Unizon service
			System.out.println("------- Stopping ATEN Unizon Web service-------");
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "stopTomcatService.bat";
			executeJavaWrapperBatch( batchFile, ip );

			try {
				// Five seconds separate the stop and start scripts.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			//Start ATEN Unizon service
			System.out.println("------- Start ATEN Unizon Web service-------");
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "startTomcatService.bat";
			executeJavaWrapperBatch( batchFile, ip );
		}

		if ( OSValidator.isUnix() )
		{
			//Stop ATEN Unizon service
			System.out.println("------- Stopping ATEN Unizon Web service-------");
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "stopTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );

			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			//Start ATEN Unizon service
			System.out.println("------- Start ATEN Unizon Web service-------");
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "startTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );
		}
	}

	//Install tomcat service windows/linux
	private static void installTomcatService( String installFolder, InstallerProxy ip )
	{
		// Installs, then starts, the Tomcat service: bat scripts on Windows, shell scripts in the
		// bin folder on Unix.
		CustomError error = (CustomError)ip.getService(CustomError.class);
        if ( OSValidator.isWindows() )
        {
	        //Install ATEN Unizon Tomcat service
        	error.appendMessage( "Start installing ATEN Unizon Tomcat... " );
    		error.log();
    		System.out.println("Start installing ATEN Unizon Tomcat... ");

    		String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "installTomcatService.bat";
    		executeJavaWrapperBatch( batchFile, ip );

    		error.appendMessage( "Done installing ATEN Unizon Tomcat." );
    		System.out.println("Done installing ATEN Unizon Tomcat.");
    		error.log();

    		//Activate ATEN Unizon Tomcat service
    		error.appendMessage( "Activating ATEN Unizon Tomcat... " );
    		error.log();
    		System.out.println("Activating ATEN Unizon Tomcat... ");

    		batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "startTomcatService.bat";
    		executeJavaWrapperBatch( batchFile, ip );

    		error.appendMessage( "Done activating ATEN Unizon Tomcat." );
    		System.out.println("Done activating ATEN Unizon Tomcat.");
    		error.log();
		}
		else if ( OSValidator.isUnix() )
		{
			error.appendMessage( "Start installing ATEN Unizon Tomcat... " );
			error.log();

			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "installTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );

			error.appendMessage( "Done installing ATEN Unizon Tomcat." );
			error.log();

			//Activate ATEN Unizon Tomcat service
			error.appendMessage( "Activating ATEN Unizon Tomcat... " );
			error.log();

			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "startTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );

			error.appendMessage( "Done activating ATEN Unizon Tomcat." );
			error.log();
		}
	}

    private static void uninstallTomcatService( String installFolder, IAProxy up )
    {
        // The service is stopped before it is uninstalled, on Windows and Unix alike.
        if ( OSValidator.isWindows() )
        {
			//Stop ATEN Unizon Tomcat service
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "stopTomcatService.bat";
			executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon Tomcat service
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "uninstallTomcatService.bat";
			executeJavaWrapperBatch( batchFile, up );
        }
        else if ( OSValidator.isUnix() )
		{
			//Stop ATEN Unizon Tomcat service
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "stopTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon Tomcat service
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "uninstallTomcatDaemon.sh";
			executeJavaWrapperBatch( batchFile, up );
		}
    }

    private void installVK7000Service( String installFolder, InstallerProxy ip )
    {
        // On Windows installs and starts the application service; on Unix edits its wrapper conf
        // first, so the daemon starts with the user's home as its preference path.
        CustomError error = (CustomError)ip.getService(CustomError.class);
        if ( OSValidator.isWindows() )
        {
            //Install ATEN Unizon service
        	error.appendMessage( "Start installing ATEN Unizon service... " );
        	System.out.println("Start installing ATEN Unizon service... ");
    		error.log();
        	
    		String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "installVK7000Service.bat";
    		executeJavaWrapperBatch( batchFile, ip );

    		error.appendMessage( "Done installing ATEN Unizon service." );
    		System.out.println("Done installing ATEN Unizon service.");
    		error.log();
    		

    		//Activate ATEN Unizon service
    		error.appendMessage( "Activating ATEN Unizon service... " );
    		System.out.println("Activating ATEN Unizon service... ");
    		error.log();
    		batchFile = installFolder + File.separator + WRAPPER_FOLDER +
    				File.separator + "bat" + File.separator + "startVK7000Service.bat";
    		executeJavaWrapperBatch( batchFile, ip );

    		error.appendMessage( "Done activating ATEN Unizon service." );
    		System.out.println("Done activating ATEN Unizon service.");
    		error.log();
		}
		else if ( OSValidator.isUnix() )
		{
			configureLinuxVK7000Service( installFolder, ip, m_CurrentUser );
			error.appendMessage( "Start installing ATEN Unizon service... " );
			error.log();
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "installVK7000ServiceDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );

			error.appendMessage( "Done installing ATEN Unizon service." );
			error.log();

			//Activate ATEN Unizon service
			error.appendMessage( "Activating ATEN Unizon service... " );
			error.log();

			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "startVK7000ServiceDaemon.sh";
			executeJavaWrapperBatch( batchFile, ip );

			error.appendMessage( "Done activating ATEN Unizon service." );
			error.log();
		}
    }

    private static void uninstallVK7000Service( String installFolder, IAProxy up )
    {
        // Stops, then uninstalls, the application service with the platform's scripts.
        if ( OSValidator.isWindows() )
        {
        	//Stop ATEN Unizon service
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "stopVK7000Service.bat";
			executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon service
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bat" + File.separator + "uninstallVK7000Service.bat";
			executeJavaWrapperBatch( batchFile, up );
        }
        else if ( OSValidator.isUnix() )
		{
			//Stop ATEN Unizon service
			String batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "stopVK7000ServiceDaemon.sh";
			executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon service
			batchFile = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "bin" + File.separator + "uninstallVK7000ServiceDaemon.sh";
			executeJavaWrapperBatch( batchFile, up );
		}
    }

    private static void uninstallPGDBService( String installFolder, IAProxy up )
    {
    	// Stops the database service, then uninstalls it; the Windows uninstall script also gets
    	// the database root.
    	if ( OSValidator.isWindows() )
    	{
    		//stop service
    		String batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator + "bin" + File.separator + "stopPGDB.bat";
    		executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon DB service
    		batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator + "bin" + File.separator + "uninstallPGDB.bat";
    		String pgsqlDBRoot = installFolder + File.separator + DB_BIN_FOLDER;
    		executeJavaWrapperBatch( batchFile, up, "-root", pgsqlDBRoot );
    	}
    	// Unix runs the stop script directly but the uninstall script through sudo.
    	if ( OSValidator.isUnix() )
		{
    		//stop service
    		String batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator + "bin" + File.separator + "stopPGDB.sh";
    		executeJavaWrapperBatch( batchFile, up );

			//Uninstall ATEN Unizon DB service
    		batchFile = installFolder + File.separator + DB_BIN_FOLDER + File.separator + "bin" + File.separator + "uninstallPGDB.sh";
			// The Unix uninstall script runs under sudo, with the root password fed on stdin.
			executeJavaWrapperBatch( "sudo", up, "-S", "sh", batchFile );
		}
    }
	
	/**
	 * Copies srFile to dtFile in 1024-byte chunks; returns true only after every byte is written,
	 * false when either file cannot be opened or a read or write fails.
	 */
	private boolean copyfile( String srFile, String dtFile )
	{
		boolean result = false;
		File f1 = new File(srFile);
		File f2 = new File(dtFile);
		// FileOutputStream truncates an existing target, so the copy replaces it rather than
		// appending. Both streams are closed however the copy ends.
		try (InputStream in = new FileInputStream(f1);
			//For Overwrite the file.
			OutputStream out = new FileOutputStream(f2))
		{
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			System.out.println("File copied.");

			result = true;
			return result;
		}
		catch(FileNotFoundException ex)
		{
			// A missing source or an unopenable target fails this copy alone.
			System.out.println(ex.getMessage() + " in the specified directory.");
		}
		catch(IOException e)
		{
			System.out.println(e.getMessage());
		}
		return result;
	}			

	/**
	 * Runs restoreSettings alone against a fixed Windows install folder, outside the installer and
	 * with no error service.
	 */
	public static void main(String[] args)
	{
		ServiceConfig serviceconfig = new ServiceConfig();

		serviceconfig.restoreSettings( null, "C:\\Program Files (x86)\\ATEN\\ATEN Unizon");
	}

	/**
	 * Shows the uninstall dialog and returns its remove-all choice. A hidden helper frame is
	 * positioned first so the dialog can take its location; the frame is disposed once setVisible
	 * returns.
	 */
	private boolean showUninstallDbDlg( UninstallerProxy uip )
	{
		Dlg_Uninstall dlg_uninstall;
		JFrame myFrame = new JFrame();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
	    Dimension screenSize = toolkit.getScreenSize();

	    dlg_uninstall = new Dlg_Uninstall( myFrame, uip );
	    // x is (screen width - dialog width) / 2 + 5: with a 1920-pixel screen and a 400-pixel
	    // dialog, 1520 / 2 + 5 = 765; y is found the same way but adds 20.
	    myFrame.setBounds( (int) ( screenSize.getWidth() - dlg_uninstall.getWidth() ) / 2 + 5, (int) ( screenSize.getHeight() - dlg_uninstall.getHeight() ) / 2 + 20, 20, 20 );

	    dlg_uninstall.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
	    myFrame.setVisible( false );
	    dlg_uninstall.setVisible( true );
	    myFrame.dispose();

		boolean bRemoveAll = dlg_uninstall.isRemoveAll();

		return bRemoveAll;
	}
	
	/**
	 * Reads the keep-settings choice, feature list and root password, removes the chosen web and
	 * database parts, then decides whether to remove preference nodes; nothing is removed when the
	 * install folder no longer exists.
	 */
	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException
	{
		//Get keep settings selection from installer
		String keepSettingsVar = (String)uip.getVariable( "$KEEP_SETTINGS$" );
		if( keepSettingsVar.equalsIgnoreCase("true") )
		{
			m_keepSetting = true;
		}

		CustomError error = (CustomError)uip.getService(CustomError.class);
		error.setLogDescription("ATEN Unizon PostUninstall:");
	    error.log();

		m_featureList = uip.substitute("$CHOSEN_FEATURE_LIST$");
		error.appendMessage( "m_featureList:" + m_featureList );
		error.log();

		m_featureTotalNum = uip.substitute("$CHOSEN_FEATURE_NUM$");
		error.appendMessage("\nTotal feature number:" + m_featureTotalNum);
		error.log();

		//Get root password
		m_rootPwd = uip.substitute("$VK7000ROOTPwd$");
		error.appendMessage("\nRoot password:******");
		error.log();

		String installPath = uip.substitute( "$USER_INSTALL_DIR$" );
		File installFolder = new File(installPath);

		error.appendMessage( "installFolder:" + installFolder );
		error.log();

		if ( installFolder.exists() )
        {
	        //uninstall web
        	if ( m_featureList.contains("Web") )
        	{
        		// Tomcat is removed by uninstallWeb before the application service, and the
        		// service folder holding their scripts is deleted last, after both scripts have
        		// run.
        		uninstallWeb( installPath, uip );
        		uninstallVK7000Service( installPath, uip );

        		//delete service folder
        		String wrapperPath = installPath + File.separator + WRAPPER_FOLDER;
        		File wrapperFolder = new File( wrapperPath );
        		if( wrapperFolder.exists() )
        		{
        			deleteFolder( wrapperFolder );
        		}
        	}

        	//uninstall database
        	if ( m_featureList.contains("DB") )
        	{
        		uninstallDatabase( installPath, uip );
        	}

			boolean isRemoveAllRegistry = false;
			// Preference nodes go when both features are removed together, or when one is removed
			// without keeping settings and the other's folder is already gone; for example, Web
			// alone with no Database folder left removes them.
			if ( m_featureList.contains("Web") && m_featureList.contains("DB") )
			{
				isRemoveAllRegistry = true;
			}
			else
			{
				if ( m_featureList.contains("Web") && ( m_keepSetting == false) )
				{
					String dbPath = installPath + File.separator + DB_BIN_FOLDER;
					File dbFolder = new File(dbPath);
					if ( !dbFolder.exists() )
					{
						isRemoveAllRegistry = true;
					}
				}

				if ( m_featureList.contains("DB") && ( m_keepSetting == false ) )
				{
					String webPath = installPath + File.separator + WEB_FOLDER;
					File webFolder = new File(webPath);
					if ( !webFolder.exists() )
					{
						isRemoveAllRegistry = true;
					}
				}
			}

			if (isRemoveAllRegistry == true )
			{
				try
				{
					PreferenceManager prefManager = new PreferenceManager();
	        		// The license node is removed whenever removal is chosen and the server node
	        		// exists, even if settings are kept; the server node goes only when they are
	        		// not.
	        		if ( prefManager.isNodeExists(VK_SERVER_CONFIG_PATH) )
	        		{
	        			prefManager.removeNode( LICENSE_CONFIG_PATH );

	            		if ( m_keepSetting == false)
	            		{
	            			prefManager.removeNode( VK_SERVER_CONFIG_PATH );
	            		}
	        		}
				}
				catch (BackingStoreException e)
				{
					e.printStackTrace();
				}
			}
        }
	}

	public void uninstallWeb( String installPath, UninstallerProxy uip )
	{
		// Removes the Tomcat service first, then clears web preference keys and deletes the web
		// folder, but those last two steps run only when the server preference node exists.
		uninstallTomcatService( installPath, uip );
		
		try
		{
			CustomError error = (CustomError)uip.getService(CustomError.class);
			Preferences prefs = null;
			// Windows reads the system preference root, Unix the user root.
			if ( OSValidator.isWindows() && Preferences.systemRoot().nodeExists(VK_SERVER_CONFIG_PATH))
			{
				prefs = Preferences.systemRoot().node( VK_SERVER_CONFIG_PATH );
			}
			if ( OSValidator.isUnix() && Preferences.userRoot().nodeExists(VK_SERVER_CONFIG_PATH))
			{
				prefs = Preferences.userRoot().node( VK_SERVER_CONFIG_PATH );
			}

			if ( prefs != null )
			{
				if ( m_keepSetting == false )
				{
					// Only the HTTPS port, TCP port and server IP keys are removed; the RPC port,
					// version and install folder stay.
					prefs.remove( PREF_HTTPS_PORT );
					prefs.remove( PREF_TCP_PORT );
					prefs.remove( PREF_SERVER_IP );
				}

        		String webPath = installPath + File.separator + WEB_FOLDER;
        		
        		if ( OSValidator.isWindows() )
    	        {
        			File webFolder = new File(webPath);
	        		if ( webFolder.exists() )
	        		{
						deleteFolder(webFolder);
	        		}
    	        }

				if ( OSValidator.isUnix() )
    	        {
	        		// The web folder is removed with sudo rm -rf; "--" ends option parsing so a
	        		// path starting with a dash is not read as an option.
	        		executeJavaWrapperBatch( "sudo", uip, "-S", "rm", "-rf", "--", webPath );
	        		error.appendMessage( "echo \"******\" | sudo -S rm -rf " + webPath );
	        		error.log();
    	        }
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
	}

	public void uninstallDatabase( String installPath, UninstallerProxy uip )
	{
		// Reads the keep-settings variable again, then uninstalls the database service before any
		// of its folders is deleted.
		CustomError error = (CustomError)uip.getService(CustomError.class);
		//Get keep settings selection from installer
		String keepSettingsVar = (String)uip.getVariable( "$KEEP_SETTINGS$" );
		if( keepSettingsVar.equalsIgnoreCase("true") )
		{
			m_keepSetting = true;
		}

		//Uninstall ATEN Unizon DB service
		uninstallPGDBService( installPath, uip );

		PreferenceManager prefManager = new PreferenceManager();
		String dbPath = null;
		try {
			// The data path comes from the preference insertSystemPreference wrote, not from the
			// installer.
			dbPath = prefManager.getPreference( POSTGRESQL_CONFIG_PATH, PREF_DB_DATAPATH );
		} catch (BackingStoreException e1) {
			e1.printStackTrace();
		}

		//delete data folder, database folder and registry
		if ( dbPath != null && dbPath.isEmpty() == false )
		{
			if ( m_keepSetting == false )
			{
				if ( OSValidator.isWindows() )
				{
					File dbFolder = new File( dbPath );
					if ( dbFolder.exists() )
					{
						deleteFolder(dbFolder);
					}
				}

				if ( OSValidator.isUnix() )
				{
					executeJavaWrapperBatch( "sudo", uip, "-S", "rm", "-rf", "--", dbPath );
					error.appendMessage( "echo \"******\" | sudo -S rm -rf " + dbPath );
		    		error.log();
		    		// After the Unix delete the feature list is read again and logged.
		    		m_featureList = uip.substitute("$CHOSEN_FEATURE_LIST$");
					error.appendMessage( "m_featureList:" + m_featureList );
					error.log();
				}
			}

			String dbBinPath = installPath + File.separator + DB_BIN_FOLDER;
			if ( OSValidator.isWindows() )
			{
				File dbBinFolder = new File( dbBinPath );
				if ( dbBinFolder.exists() )
				{
					deleteFolder(dbBinFolder);
				}
			}

			if ( OSValidator.isUnix() )
			{
				executeJavaWrapperBatch( "sudo", uip, "-S", "rm", "-rf", "--", dbBinPath );
				error.appendMessage( "echo \"******\" | sudo -S rm -rf " + dbBinPath );
	    		error.log();
			}
		}

		// The database node is removed unless settings are kept.
		if( m_keepSetting == false )
		{
			try
			{
				prefManager.removeNode( POSTGRESQL_CONFIG_PATH );
			}
			catch (BackingStoreException e)
			{
				e.printStackTrace();
			}
		}
	}
}
