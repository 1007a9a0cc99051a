/*
 * Runs as an installer custom code action (CustomCodeAction). During install it reads the chosen
 * feature list and the install mode from installer variables, logs the feature list, and opens one
 * configuration dialog chosen by whether the list contains DB, Web or both. Before the dialogs
 * that include DB, on Windows, it checks System32 for two runtime DLLs and shows an alert if
 * either is missing. In update mode it looks up earlier DB and web settings in Java preferences
 * through PreferenceManager and records which were found in $UPDATE_LIST$ before the dialog opens.
 * A failed check or a dialog's cancelled flag leads to abortInstallation(100), and uninstall does
 * nothing.
 */
package com.vk7000.installer;

import com.vk7000.installer.dialogs.Dlg_DbOnlyShort;
import com.vk7000.installer.dialogs.Dlg_Message;
import com.vk7000.installer.dialogs.Dlg_ServerConfig;
import com.vk7000.installer.dialogs.Dlg_WebOnly;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.prefs.BackingStoreException;

import javax.swing.JFrame;

public class ServerConfig extends CustomCodeAction {
    
    /**
     * Preference node paths handed to PreferenceManager; the PostgreSQL node sits under the server
     * node.
     */
    public final static String VK_SERVER_CONFIG_PATH = "/aten/AtenUnizon";
    public final static String POSTGRESQL_CONFIG_PATH = "/aten/AtenUnizon/Postgresql";
    /**
     * Key under POSTGRESQL_CONFIG_PATH that holds the database data path; a non-null value marks
     * an earlier DB install.
     */
    final private static String PREF_DB_DATAPATH = "dataPath";
    
    /**
     * These are static, so the values install() sets stay on the class after it returns and are
     * shared by every instance.
     */
    static String m_featureList = "";
    static String m_installMode = "";
    static String m_updateList = "";
    
    public ServerConfig() {
    }
    
    /**
     * No status text is supplied for either the install or the uninstall phase.
     */
    @Override
    public String getInstallStatusMessage() {
        return null;
    }
    
    @Override
    public String getUninstallStatusMessage() {
        return null;
    }
    
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        // CustomError is fetched as a service from the proxy and used here only for logging; each
        // appendMessage is followed by log().
        CustomError error = (CustomError)ip.getService(CustomError.class);
        // substitute() resolves installer variables. The feature list is later tested with
        // contains(), so DB and Web match as substrings anywhere in it.
        m_featureList = ip.substitute("$CHOSEN_FEATURE_LIST$"); 
        m_installMode = ip.substitute("$INSTALL_MODE$");
        error.setLogDescription("ServerConfig");
        error.appendMessage("\nInstall Feature List:" + m_featureList);
        error.log();
        
        // Start with only one form
        JFrame myFrame = new JFrame("");
        
        // The screen size drives the placement of every dialog below. The hidden 20x20 frame goes
        // to ((screenW - dlgW)/2 + 5, (screenH - dlgH)/2 + 20) and the dialog is moved to the
        // frame's location; a 1920x1080 screen and a 488x330 dialog give (721, 395).
        Toolkit tk=Toolkit.getDefaultToolkit();
        Dimension dimScreenSize=tk.getScreenSize();
        
        // Exactly one of three branches runs, chosen by which of DB and Web appear; with neither,
        // no dialog opens, $UPDATE_LIST$ is not set, and only the frame is disposed.
        if (m_featureList.contains("DB") && m_featureList.contains("Web")) {
            // The runtime check runs only on Windows. When a DLL is missing, the alert is shown
            // and abortInstallation(100) is requested before the update lookup.
            if (OSValidator.isWindows() && !isRedistributableInstalled()) {
                Dlg_Message alertMsg = new Dlg_Message(myFrame, ip, "redist_not_installed");
                myFrame.setBounds((int)(dimScreenSize.getWidth()-alertMsg.getWidth())/2+5, (int)(dimScreenSize.getHeight()-alertMsg.getHeight())/2+20, 20 , 20);                
                alertMsg.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
                myFrame.setVisible(false);
                alertMsg.setVisible(true);       
                ip.abortInstallation(100);
            }
            
            // Update mode is matched case-insensitively. A stored data path marks an earlier DB
            // install and a stored server port an earlier web install; DB is appended first, so
            // from an empty list, finding both gives DB,Web and finding only the port gives Web.
            if (m_installMode.equalsIgnoreCase("update")) {
                int updateCount = 0;
                String previousDataPath = getPreviousDataPath();
                if (previousDataPath != null) {
                    updateCount++;
                    m_updateList = "DB";
                }
                
                String previousServerPort = getPreviousServerPort();
                if (previousServerPort != null) {
                    updateCount++;
                    if (m_updateList.length() > 0) {
                        m_updateList = m_updateList + ",Web";
                    }
                    else {
                        m_updateList = "Web";
                    }
                }
                
                if (updateCount < 0) {
                    ip.abortInstallation(100);
                }
            }
            
            // This is written even outside update mode, so the dialog sees the list as it stands.
            ip.setVariable("$UPDATE_LIST$", m_updateList);
            
	        try {
	            // If building or showing the dialog throws, the message is logged and install()
	            // goes on without aborting.
	            Dlg_ServerConfig dlg_serverConfig = new Dlg_ServerConfig(myFrame, ip);
	            myFrame.setBounds((int)(dimScreenSize.getWidth()-dlg_serverConfig.getWidth())/2+5, (int)(dimScreenSize.getHeight()-dlg_serverConfig.getHeight())/2+20, 20 , 20);
		        dlg_serverConfig.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
		        myFrame.setVisible(false);
	            dlg_serverConfig.setVisible(true);
	            // The dialog's cancelled flag is read right after setVisible(true) returns.
	            if (dlg_serverConfig.cancelled) {
				    ip.abortInstallation(100);
				}
	        }
	        catch(Exception e) {
	            error.appendMessage(e.getMessage());
	            error.log();
	        }
        }
        else if (m_featureList.contains("DB") && !m_featureList.contains("Web")) {
            if (OSValidator.isWindows() && !isRedistributableInstalled()) {
                Dlg_Message alertMsg = new Dlg_Message(myFrame, ip, "redist_not_installed");
                myFrame.setBounds((int)(dimScreenSize.getWidth()-alertMsg.getWidth())/2+5, (int)(dimScreenSize.getHeight()-alertMsg.getHeight())/2+20, 20 , 20);                
                alertMsg.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
                myFrame.setVisible(false);
                alertMsg.setVisible(true);       
                ip.abortInstallation(100);
            }
            
            if (m_installMode.equalsIgnoreCase("update")) {
                String previousDataPath = getPreviousDataPath();
                if (previousDataPath != null) {
                    m_updateList = "DB";
                }
            }
            
            ip.setVariable("$UPDATE_LIST$", m_updateList);
            
            try {
                Dlg_DbOnlyShort dlg_dbOnly = new Dlg_DbOnlyShort(myFrame, ip);
                myFrame.setBounds((int)(dimScreenSize.getWidth()-dlg_dbOnly.getWidth())/2+5, (int)(dimScreenSize.getHeight()-dlg_dbOnly.getHeight())/2+20, 20 , 20);
                dlg_dbOnly.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
                myFrame.setVisible(false);
                dlg_dbOnly.setVisible(true);
                
                if (dlg_dbOnly.cancelled) {
                    ip.abortInstallation(100);
                }       
            }
            catch(Exception e) {
                error.appendMessage(e.getMessage());
                error.log();
            }
        }
        else if (!m_featureList.contains("DB") && m_featureList.contains("Web")) {
            if (m_installMode.equalsIgnoreCase("update")) {                
                String previousServerPort = getPreviousServerPort();
                if (previousServerPort != null) {
                    m_updateList = "Web";
                }                
            }
            
            ip.setVariable("$UPDATE_LIST$", m_updateList);
            
            try {
                Dlg_WebOnly dlg_webOnly = new Dlg_WebOnly(myFrame, ip);
                myFrame.setBounds((int)(dimScreenSize.getWidth()-dlg_webOnly.getWidth())/2+5, (int)(dimScreenSize.getHeight()-dlg_webOnly.getHeight())/2+20, 20 , 20);
                dlg_webOnly.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
                myFrame.setVisible(false);
                dlg_webOnly.setVisible(true);
                
                if (dlg_webOnly.cancelled) {
                    ip.abortInstallation(100);
                }      
            }
            catch(Exception e) {
                error.appendMessage(e.getMessage());
                error.log();
            }
        }
        
        // The placeholder frame is disposed after whichever branch ran, including when none
        // matched.
        myFrame.dispose();
    }
    
    /**
     * Returns null when the backing store throws, as install() reads no previous DB install then.
     * What a missing key yields depends on PreferenceManager.
     */
    public String getPreviousDataPath() {
        PreferenceManager prefManager = new PreferenceManager();
        String dbPath = null;
        
        try {
            dbPath = prefManager.getPreference(POSTGRESQL_CONFIG_PATH, PREF_DB_DATAPATH);
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        
        return dbPath;
    }
    
    /**
     * Returns an empty string when the server node is missing or the backing store throws, whereas
     * getPreviousServerPort returns null in those cases.
     */
    public String getPreviousVersion() {
        String root = VK_SERVER_CONFIG_PATH;
        String installedVersion = "";
        
        PreferenceManager prefManager = new PreferenceManager();
        try {            
            if (prefManager.isNodeExists(root)) {
                installedVersion = prefManager.getPreference(root, "productVersion");
            }            
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }        
        return installedVersion;
    }
    
    /**
     * Returns null when the server node does not exist or the store throws; install() counts a
     * non-null value as an earlier web install.
     */
    public String getPreviousServerPort() {
        String root = VK_SERVER_CONFIG_PATH;
        String port = null;
        
        PreferenceManager prefManager = new PreferenceManager();
        try {            
            if (prefManager.isNodeExists(root)) {
                port = prefManager.getPreference(root, "serverPort");
            }            
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }        
        return port;
    }
    
    /**
     * True only when both DLLs exist in the System32 folder under SystemRoot; install() calls this
     * only on Windows. The resolved folder is printed to standard output.
     */
    public boolean isRedistributableInstalled() {
        String system32Path = System.getenv("SystemRoot") + File.separator + "System32";
        System.out.println("system32Path:"+system32Path);
        File file1 = new File(system32Path + File.separator + "msvcr120.dll");
        File file2 = new File(system32Path + File.separator + "msvcp120.dll");
        if (file1.exists() && file2.exists()) {
            return true;
        }
        
        return false;
    }
    
	/**
	 * No uninstall step.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

	}
	
	/**
	 * Opens Dlg_ServerConfig on its own with a null proxy, placed the same way as in install(), to
	 * view the dialog outside an install.
	 */
	public static void main( String[] args ) {
		// Start with only one form
		JFrame myFrame = new JFrame("TTT");
		
		Toolkit tk=Toolkit.getDefaultToolkit();
        Dimension dimScreenSize=tk.getScreenSize();
        
		Dlg_ServerConfig dlg_serverConfig = new Dlg_ServerConfig(myFrame, null);
		myFrame.setBounds((int)(dimScreenSize.getWidth()-dlg_serverConfig.getWidth())/2+5, (int)(dimScreenSize.getHeight()-dlg_serverConfig.getHeight())/2+20, 20 , 20);
        dlg_serverConfig.setLocation(myFrame.getLocation().x,myFrame.getLocation().y);
        myFrame.setVisible(false);
        dlg_serverConfig.setVisible(true);
        
        myFrame.dispose();
	}
}
