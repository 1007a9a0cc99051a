/*
 * Installer custom action that chooses between a fresh install and an update, and backs up
 * settings files. install records the Unix login user. It reads the stored product version from
 * the preferences node /aten/AtenUnizon and sets $INSTALL_MODE$ to update or new_install, backing
 * up settings when updating. It then sets two port variables. uninstall asks through a dialog
 * whether to keep settings and sets $KEEP_SETTINGS$ to match. backupSettings uses copyfile to copy
 * a keystore and a service config from the previous install folder into a folder built from the
 * PUBLIC environment variable.
 */
package com.vk7000.installer;

import com.vk7000.installer.dialogs.Dlg_UpdatePrompt;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;

import javax.swing.JFrame;

public class CheckInstall extends CustomCodeAction {
    /**
     * These are subfolder names under the install folder; backupSettings reads conf files from the
     * Web and Service folders.
     */
    private static final String WEB_FOLDER = "Web";
    private static final String WRAPPER_FOLDER = "Service";
    private static final String DB_BIN_FOLDER = "Database";
    private static final String JAVA_FOLDER = "Java";


    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {
    	CustomError error = (CustomError) ip.getService(CustomError.class);
    	error.setLogDescription("CheckInstall");
    	error.log();
    	
    	if ( OSValidator.isUnix() ) {
    		//get execute user
    		final String cmd[] = {"sh", "-c", "echo $USER"};
    		Process pro;
    		String user = null;
    		String line = null;
       	 	try {
       	 		pro = Runtime.getRuntime().exec(cmd);
       	 		BufferedReader reader = new BufferedReader(new InputStreamReader(pro.getInputStream()));
       	 		
       	 		// Each line read overwrites user and $CURRENT_USER$, so the last line wins; if the
       	 		// command prints nothing, the variable is never set.
       	 		while ( (line = reader.readLine()) != null ) {
       	 			if ( line != null )
       	 				user = line;
       	 				
       	 			ip.setVariable("$CURRENT_USER$", user);
       	 			error.appendMessage ("Current login user: " + user);
           	    	error.log();
       	 		}
       	 		reader.close();
       	 	} catch (IOException e1) {
       	 		e1.printStackTrace();
       	 	}
    	}
    	
    	// Any stored productVersion, whatever its value, selects update; only null selects
    	// new_install.
    	if ( getPreviousVersion() != null ) {
    		ip.setVariable("$INSTALL_MODE$", "update");
    		System.out.println("Set install mode: update");     		
    		error.appendMessage ("\nINSTALL_MODE: update");
	    	error.log();
	    	
	    	// The false result, returned when the backup folder can't be created, is not checked
	    	// here.
	    	backupSettings(error);
    	}
    	else {
    		System.out.println("Set install mode: new_install");
    		ip.setVariable("$INSTALL_MODE$", "new_install");
    		error.appendMessage ("\nINSTALL_MODE: new_install");
	    	error.log();
    	}
        
    	// Both modes get these ports, 8765 for HTTPS and 5432 for the database, under the names
    	// listed in InstallerVariablesDefine.
    	if (ip != null)
   	 	{
    		ip.setVariable("$VK7000HttpsPort$", "8765");
    		ip.setVariable("$VK7000DBPort$", "5432");
    	}
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    	// This is the same node that install reads; here installedFolder is only logged.
    	String nodePath = "/aten/AtenUnizon";
    	String installedFolder = "";
        PreferenceManager prefManager = new PreferenceManager();
      
        
        CustomError error = (CustomError) uninstallerProxy.getService(CustomError.class);
        try {
			// A BackingStoreException is printed, and the dialog still shows.
			if (prefManager.isNodeExists(nodePath)){
				installedFolder = prefManager.getPreference(nodePath, "installFolder");      
				error.appendMessage ("uninstall installFolder:" +  installedFolder);
		    	error.log();
			}
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		} 
    	
        // The hidden 20x20 frame only owns and places the dialog at the screen centre, offset by
        // the dialog's size plus 5 and 20 pixels; for example, a 1920x1080 screen and a 400x300
        // dialog give (765, 410).
        JFrame myFrame = new JFrame("");         
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize( );
        Dlg_UpdatePrompt dlg_updatePrompt = new Dlg_UpdatePrompt(myFrame, null, "keep_setting_prompt" );
        
        myFrame.setBounds( (int)(screenSize.getWidth( ) - dlg_updatePrompt.getWidth( )) / 2 + 5,
                (int)(screenSize.getHeight( ) - dlg_updatePrompt.getHeight( )) / 2 + 20, 20, 20);
        
        dlg_updatePrompt.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
        
        myFrame.setVisible(false);
        dlg_updatePrompt.setVisible(true);
        myFrame.dispose();
        
        // cancelled is read after setVisible returns; any choice other than cancel backs up
        // settings and sets $KEEP_SETTINGS$ to true.
        if ( !dlg_updatePrompt.cancelled) {     	
        	backupSettings(error);       	
        	uninstallerProxy.setVariable("$KEEP_SETTINGS$", "true");        	
        } else
        	uninstallerProxy.setVariable("$KEEP_SETTINGS$", "false");
    }
    
    /**
     * Returns null when the node or the productVersion key is missing, or when the store fails.
     */
    public static String getPreviousVersion(){
    	
    	String nodePath = "/aten/AtenUnizon";
        PreferenceManager prefManager = new PreferenceManager();
        
        try {
			String installedVersion = null;		
			
			 if (prefManager.isNodeExists(nodePath)) {	         
	          installedVersion = prefManager.getPreference(nodePath, "productVersion");
	        }
			 
			return installedVersion;			
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}  
        
        return null;
    }
    
    /**
     * Returns an empty string when the node is missing, but null when the node lacks
     * installFolder, because getPreference falls back to null.
     */
    public static String getPreviousInstallFolder(){
    	
    	String nodePath = "/aten/AtenUnizon";
    	String installedFolder = "";
        PreferenceManager prefManager = new PreferenceManager();
        
        try {
			
			if (prefManager.isNodeExists(nodePath)){
				installedFolder = prefManager.getPreference(nodePath, "installFolder");      	  
			}
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}        
        
        return installedFolder;
    }
    
    /**
     * Copies in 1 KB blocks. A missing source, an unopenable target and other I/O errors are only
     * printed.
     */
    private void copyfile(String srFile, String dtFile) {
    	try {
    		File f1 = new File(srFile);
    		File f2 = new File(dtFile);
    		InputStream in = new FileInputStream(f1);
    		OutputStream out = new FileOutputStream(f2);
    		
    		byte[] buf = new byte[1024];
    		int len;
    		// read returns -1 at end of file, so the > 0 test ends the loop there.
    		while ((len = in.read(buf)) > 0) {
    			out.write(buf, 0, len);
    		}
    			in.close();
    			out.close();
    			System.out.println("File copied.(" + dtFile + ")");
    	} catch (FileNotFoundException ex) {
    		System.out.println(ex.getMessage() + " in the specified directory.");
    	} catch (IOException e) {
    		System.out.println(e.getMessage());
    	}
    }
    
    /**
     * Returns false only when the backup folder is missing and mkdir fails; mkdir creates just the
     * last level, so a missing parent also fails. Copy failures are only printed, and the method
     * still returns true.
     */
    private boolean backupSettings(CustomError error) {
    	boolean bResult;
    	 // If PUBLIC is unset, getenv returns null, and string concatenation makes the path start
    	 // with the text "null".
    	 String dataPath = System.getenv("PUBLIC") + File.separator + "Documents" + File.separator + "ATEN" + File.separator + "AtenUnizon";
         File dataFolder = new File(dataPath);
         if (!dataFolder.exists())
         {
             bResult = dataFolder.mkdir();
             if(! bResult)
             	return false;
         }
         
         String installFolder = getPreviousInstallFolder();
         // main runs without an installer, so it passes no log.
         if (error != null) {
             error.appendMessage("\nPreviousInstallFolder:" +  installFolder);
             error.log();
         }
	     
        // An empty install folder makes this path start with the separator.
        String keyStorePath = installFolder + File.separator + WEB_FOLDER + File.separator + "conf" + File.separator + "server.keystore";
        File keystoreFile = new File(keyStorePath);
        
        String backupKeystorePath = dataPath + File.separator + "server.keystore";
        
        // Each file is copied only if it exists, and an earlier backup of the same name is
        // overwritten.
        if (keystoreFile.exists()){
        	copyfile (keyStorePath, backupKeystorePath);         
        }          
        
        String wrapperConfPath = installFolder + File.separator + WRAPPER_FOLDER + File.separator + "conf" + File.separator + "wrapper.tomcat.conf";
        String backupWrapperConfPath =  dataPath + File.separator + "wrapper.tomcat.conf";
        
        File wrapperConfFile = new File(wrapperConfPath);        
        if (wrapperConfFile.exists()){
        	copyfile (wrapperConfPath, backupWrapperConfPath);  
        }

        return true;
    }
    
    public static void main(String[] args) { 
    	CheckInstall install = new CheckInstall();
    	install.backupSettings(null);
    }    
}
